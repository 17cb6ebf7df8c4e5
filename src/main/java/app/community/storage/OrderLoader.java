/*
 * Logs the HTTP response and has ApiClient.requestJsonObject parse it. It then posts a
 * PushUserSettings built from the object, with the success flag and error, to the ResultCallback
 * on AppContext.mainHandler.
 */
package app.community.storage;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class OrderLoader implements HttpClient.Listener {
	public final ResultCallback listener;

	public OrderLoader(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);

		ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
			@Override
			public void onResult(final Boolean success, final JSONObject obj, final ApiClient.ApiError error) {
				if (listener != null) {
					AppContext.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The settings object is built inside the posted Runnable, and from
							// obj even when success is false.
							listener.onResult(success, new PushUserSettings(obj), error);
						}
					});
				}
			}
		});
	}
}
