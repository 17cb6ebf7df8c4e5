/*
 * Reports the result of cancelling an order with a long toast and then, on success or failure
 * alike, broadcasts UPDATE_TOBUYORDER through the messaging service with no extra data, so
 * receivers are notified after every attempt.
 */
package app.listener;

import android.content.Context;
import android.widget.Toast;

import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class CancelOrderCallback implements ResultCallback {

    public final MyFirebaseMessagingService service;
    public final Context context;

    public CancelOrderCallback(MyFirebaseMessagingService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        DeliveryOrder order = (DeliveryOrder) response;
        if (success) {
            Toast.makeText(context, "取消訂單成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "取消訂單失敗", Toast.LENGTH_LONG).show();
        }
        MyFirebaseMessagingService.sendBroadcastWithoutData(service, context, "UPDATE_TOBUYORDER", null);
    }
}
