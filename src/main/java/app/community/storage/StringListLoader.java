/*
 * Logs the HTTP response and has ApiClient.requestArray parse it. Each element is copied as a
 * string into a list, which is posted with the success flag and error to the ResultCallback on
 * AppContext.mainHandler.
 */
package app.community.storage;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;

public class StringListLoader implements HttpClient.Listener {
	public final ResultCallback listener;

	public StringListLoader(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);
		ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
			@Override
			public void onResult(final Boolean success, final JSONArray array, final ApiClient.ApiError error) {
				final List<String> result = new ArrayList<>();
				// success is not checked. A null array makes array.length() throw, and any
				// exception ends the loop, keeping the strings read so far.
				try {
					for (int i = 0; i < array.length(); i++)
						result.add(array.getString(i));
				}
				catch (Exception ignored) {
				}

				if (listener != null) {
					AppContext.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(success, result, error);
						}
					});
				}
			}
		});
	}
}
