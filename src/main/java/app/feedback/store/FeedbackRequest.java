package app.feedback.store;

import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import app.community.api.ApiClient;
import app.community.util.CallbackUtils;
import app.callback2.ResultCallback;

import org.json.JSONObject;

/**
 * Request state for store feedback. The title and store id start empty, and the prototype id and
 * type keep their defaults until a loaded prototype replaces them. loadPrototype records those two
 * values only on a successful, non-null result, then passes the result on unchanged.
 * onRequestFailed hands its arguments to CallbackUtils.handle.
 */
public class FeedbackRequest {
    public String title = "";
    public String toBuyStoreId = "";
    public String prototypeObjectId = "";
    public String prototypeType = "toBuyStoreWithoutOrder";

    public void loadPrototype(ResultCallback callback, boolean result,
                              FeedbackPrototype prototype, ApiClient.ApiError error) {
        if (result && prototype != null) {
            this.prototypeObjectId = prototype.objectId;
            this.prototypeType = prototype.type.getTypeString();
        }

        callback.onResult(result, prototype, error);
    }

    public static void onRequestFailed(ResultCallback callback, boolean result, JSONObject json, ApiClient.ApiError error) {
        CallbackUtils.handle(callback, result, json, error);
    }
}
