/*
 * Logs an HTTP response and passes it to ApiClient.requestJsonObject with an empty callback, so
 * the parsed object, success flag and error are all dropped.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.DebugLog;

import org.json.JSONObject;

public class EmptyResponseHandler implements HttpClient.Listener {
	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);

		ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
			@Override
			public void onResult(final Boolean success, final JSONObject obj, final ApiClient.ApiError error) {

			}
		});
	}
}
