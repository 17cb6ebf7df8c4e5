/*
 * Record-list actions that log the group-buy page-load analytics event and show the fragment's
 * loading indicator when a load starts, then hide the indicator when refresh reports a result.
 */
package app.fragment.recordlist;

import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;

import app.analytics.AnalyticsLogger;

public class AlternateRecordListActions implements RecordListActions {
    public final MainRecordListFragment fragment;

    public AlternateRecordListActions(MainRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        fragment.getLoadingHelper().hide();
    }

    @Override
    public void loadMore() {
        AnalyticsLogger.logEvent(fragment.getContext(), AnalyticsLogger.orderHistoryGroupBuyPageLoadEvent);
        fragment.getLoadingHelper().show();
    }
}
