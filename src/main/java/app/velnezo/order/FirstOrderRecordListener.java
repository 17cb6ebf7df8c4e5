/*
 * Stores whether the loaded record list is non-empty under PREFERENCE_KEY_HAS_FIRST_ORDER_RECORD,
 * and only on success. In every case the page is told the load ended and its loading indicator is
 * hidden.
 */
package app.velnezo.order;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.Prefs;

public class FirstOrderRecordListener implements ResultCallback {
	public final ReceiverPrefs page;
	public FirstOrderRecordListener(ReceiverPrefs r) {
		page = r;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		ArrayList resultList = (ArrayList) result;
		if (successful) {
			Prefs.putBoolean(page, "PREFERENCE_KEY_HAS_FIRST_ORDER_RECORD", resultList.size() > 0);
		}
		
		ReceiverPrefs.onFirstOrderRecordLoaded(page);
		page.getRootHelper().hideLoading();
	}
}
