/*
 * Parses a JSON array response into a list of FeedbackPrototype objects and delivers it to a
 * ResultCallback on the main thread. ApiClient.requestArray supplies the success flag, array and
 * error, and elements are converted in order. Unlike the other list handler, any parse failure
 * downgrades the reported success to false.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackPrototypeListHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public FeedbackPrototypeListHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray listJSONArray, final ApiClient.ApiError error) {
                // A parse error marks the result as unsuccessful, since the list may be cut short or
                // empty.
                final List<FeedbackPrototype> list=new ArrayList<>();
                boolean parsed = true;
                // A null array from a failed request throws on length(), so parsed becomes false
                // and an empty list is sent.
                try {
                    for(int i=0;i<listJSONArray.length();i++){
                        JSONObject jsonObject = listJSONArray.getJSONObject(i);
                        FeedbackPrototype storeTag=new FeedbackPrototype(jsonObject);
                        list.add(storeTag);
                    }
                } catch (Exception ignored) {
                    parsed = false;
                }
                // For example, success true with a broken second element gives ok false and a
                // one-item list, while success false with a clean array stays false.
                final Boolean ok = parsed ? success : Boolean.FALSE;
                // The success flag is passed through only when parsing completed.
                if(callback != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ok, list, error);
                        }
                    });
                }
            }
        });
    }
}
