/*
 * Turns the HTTP response of a feedback request into a FeedbackPrototype. The text is logged and
 * parsed by ApiClient.requestJsonObject, and the prototype is posted with the success flag and
 * error to the ResultCallback on AppContext.mainHandler.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class FeedbackLoader implements HttpClient.Listener {
	public final ResultCallback listener;

	public FeedbackLoader(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);
		ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
			@Override
			public void onResult(final Boolean success, final JSONObject obj, final ApiClient.ApiError error) {
				// Starts as an empty prototype, which is kept when the request failed or the JSON
				// constructor throws, so a parse error still reports success true.
				FeedbackPrototype result = new FeedbackPrototype();
				if (success) {
					try {
						result = new FeedbackPrototype(obj);
					}
					catch (Exception ignored) {
					}
				}

				if (listener != null) {
					// The copy is needed because result is reassigned above and so cannot be
					// captured by the Runnable.
					final FeedbackPrototype result2 = result;
					AppContext.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(success, result2, error);
						}
					});
				}
			}
		});
	}
}
