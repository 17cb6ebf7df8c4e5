/*
 * Builds a FeedbackPrototype from a JSON object response and hands it to a ResultCallback on the
 * main thread. ApiClient.requestJsonObject decides success and supplies the object, and the
 * prototype is only parsed when that succeeded.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class FeedbackPrototypeHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public FeedbackPrototypeHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject result, final ApiClient.ApiError error) {
                // This empty default reaches the callback whenever the request failed or parsing
                // threw, so the callback never sees null.
                FeedbackPrototype feedbackPrototype = new FeedbackPrototype();
                if (success)
                {
                    try{
                        feedbackPrototype=new FeedbackPrototype(result);
                    }catch(Exception ignored){

                    }
                }
                if(callback != null) {
                    final FeedbackPrototype finalFeedbackPrototype = feedbackPrototype;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, finalFeedbackPrototype, error);
                        }
                    });
                }
            }
        });
    }
}
