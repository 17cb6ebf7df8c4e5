/*
 * Holds the statistics count-increase endpoint URL, built once from ApiClient.baseUrl at class
 * initialization.
 */
package app.statistics;

import app.community.api.ApiClient;
import app.community.api.PickerBase;
import app.helper.HttpHelper;

public class ToBuyStoreStatisticsApi extends PickerBase {
    public static final String INCREASE_COUNT_URL = HttpHelper.joinPath(new StringBuilder(), ApiClient.baseUrl, "toBuyStoreStatistics/increaseCount");
}
