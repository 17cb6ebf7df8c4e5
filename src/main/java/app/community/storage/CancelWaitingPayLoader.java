/*
 * Handles the HTTP response of a cancel-waiting-pay request. It logs the raw text and lets
 * ApiClient.requestJsonObject turn it into a JSON object. That object is wrapped in a
 * DeliveryCancelWaitingPayResult, and success, result and error are posted to the ResultCallback
 * through AppContext.mainHandler.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryCancelWaitingPayResult;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class CancelWaitingPayLoader implements HttpClient.Listener {
	public final ResultCallback listener;

	public CancelWaitingPayLoader(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);
		ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
			@Override
			public void onResult(final Boolean success, final JSONObject obj, final ApiClient.ApiError error) {
				// The result is built from obj whether or not success is true, and when no
				// listener was given it is built and then dropped.
				final DeliveryCancelWaitingPayResult result = new DeliveryCancelWaitingPayResult(obj);

				final ResultCallback theListener = listener;
				if (theListener != null) {
					AppContext.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							theListener.onResult(success, result, error);
						}
					});
				}
			}
		});
	}
}
