/*
 * Reports the outcome of a purchase fee update with a long toast, one message for success and one
 * for failure, using the context of the PaymentCallback that created it; the response itself is
 * ignored.
 */
package app.listener;

import android.widget.Toast;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class CallResultCallback implements ResultCallback {

    public final PaymentCallback callback;

    public CallResultCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        if (success) {
            Toast.makeText(callback.context, "呼叫中", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(callback.context, "呼叫失敗", Toast.LENGTH_LONG).show();
        }
    }
}
