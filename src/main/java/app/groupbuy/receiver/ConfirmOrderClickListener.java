/*
 * Handles a tap on the confirm button by checking that the signed-in user has a verified phone,
 * then that a receiver with a phone is set, and then sending the order to the server. The
 * presenter supplies the receiver, products, ids and the hide choice, and its submitting flag
 * stops a second tap from sending while a request is in flight. An empty order id creates the
 * order with a POST, and any other id updates it with a PUT. Either way, a callback hands the
 * response back, clears the flag and hides the progress view. Without a verified phone, the verify
 * dialog opens instead.
 */
package app.groupbuy.receiver;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.ui.BaseActivity;
import app.analytics.NetworkUtils;
import app.community.api.ApiClient;
import app.auth.DeviceInfo;
import app.auth.ErrorStatus;
import app.community.storage.DeliveryGroupBuyOrderHandler;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.util.DebugLog;
import app.update.AppInfo;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for confirm order button click.
 */
public class ConfirmOrderClickListener implements View.OnClickListener {
    public final GroupBuyReceiverActivity activity;

    public ConfirmOrderClickListener(GroupBuyReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Unverified users never reach the order code; the else branch at the end handles them.
        if (LoginUser.instance.hasVerifiedPhone()) {
            GroupBuyReceiverPresenter presenter = (GroupBuyReceiverPresenter) activity.presenter;
            DeliveryReceiver receiver = presenter.receiver;
            boolean hasReceiver;
            // A receiver counts only if it exists and has a non-empty phone. An empty name is
            // still accepted.
            if (receiver != null && !receiver.receiverPhone.isEmpty()) {
                hasReceiver = true;
            } else {
                ((BaseActivity) presenter.view).showToastRes(R.string.prompt_set_contact_fullname);
                hasReceiver = false;
            }
            // The submitting flag blocks a second request until the callback resets it
            if (hasReceiver && !presenter.submitting.getAndSet(true)) {
                Activity viewActivity = (GroupBuyReceiverActivity) presenter.view;
                // Sends network type, operator name, a localized URL and device details.
                // NoOpCallback discards the result, and the order request below never uses it.
                ToBuyApi.authenticate(new ErrorStatus(NetworkUtils.getNetworkType(viewActivity.getApplicationContext()),
                                NetworkUtils.getOperatorName(viewActivity.getApplicationContext())),
                        ((BaseActivity) presenter.view).getLocalizedString("web_url_hamifans"),
                        DeviceInfo.deviceModel, DeviceInfo.osVersion, NoOpCallback.INSTANCE);
                // Name and phone are read from the presenter's current receiver and sent as
                // buyerName and buyerPhone.
                DeliveryReceiver selected = presenter.receiver;
                String receiverName = selected.receiverName;
                String receiverPhone = selected.receiverPhone;
                // For example, orderId "" posts a new order to groupBuys/<id>/details, while a
                // non-empty orderId updates that order.
                if (presenter.orderId.isEmpty()) {
                    // No order yet: create a new one
                    JSONArray menu = new JSONArray();
                    // Each product becomes its compact JSON form, keeping list order, to build the
                    // menu array.
                    for (int i = 0; i < presenter.products.size(); i++) {
                        menu.put(presenter.products.get(i).toCompactJson());
                    }
                    ((GroupBuyReceiverActivity) presenter.view).getRootHelper().show();
                    GroupBuyReceiverActivity context = (GroupBuyReceiverActivity) presenter.view;
                    String appVersion = AppInfo.getVersionName(context);
                    String deviceModel = Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;
                    String groupBuyId = presenter.groupBuyId;
                    boolean hidePersonalInfo = presenter.hidePersonalInfo;
                    // Forwards to handleOrderResult, which reports the result, clears submitting
                    // and hides the progress view.
                    ResultCallback<DeliveryGroupBuyOrder> callback =
                            (success, order, error) -> presenter.handleOrderResult(success, order, error);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
                    JSONObject body = new JSONObject();
                    // If a put throws, the exception is printed and the request is still sent with
                    // the fields added up to that point.
                    try {
                        body.put("menu", menu);
                        body.put("buyerName", receiverName);
                        body.put("buyerPhone", receiverPhone);
                        body.put("isHiddenFromOtherParticipants", hidePersonalInfo);
                        body.put("appVersion", appVersion);
                        body.put("deviceModel", deviceModel);
                        body.put("deviceType", "android");
                        body.put("osVersion", osVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The :groupBuyId placeholder is replaced with the id, so groupBuyId "42"
                    // gives a URL ending in groupBuys/42/details.
                    HttpClient.post((ApiClient.baseUrl + "groupBuys/:groupBuyId/details").replace(":groupBuyId", groupBuyId),
                            body, headers, new DeliveryGroupBuyOrderHandler(callback));
                } else {
                    // Existing order: update it
                    String orderId = presenter.orderId;
                    JSONArray menu = new JSONArray();
                    for (int i = 0; i < presenter.products.size(); i++) {
                        menu.put(presenter.products.get(i).toCompactJson());
                    }
                    ((GroupBuyReceiverActivity) presenter.view).getRootHelper().show();
                    GroupBuyReceiverActivity context = (GroupBuyReceiverActivity) presenter.view;
                    String appVersion = AppInfo.getVersionName(context);
                    String deviceModel = Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;
                    String groupBuyId = presenter.groupBuyId;
                    boolean hidePersonalInfo = presenter.hidePersonalInfo;
                    // OrderSubmitCallback performs the same three steps as handleOrderResult.
                    OrderSubmitCallback callback = new OrderSubmitCallback(presenter);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
                    JSONObject body = new JSONObject();
                    try {
                        body.put("menu", menu);
                        body.put("buyerName", receiverName);
                        body.put("buyerPhone", receiverPhone);
                        body.put("isHiddenFromOtherParticipants", hidePersonalInfo);
                        body.put("appVersion", appVersion);
                        body.put("deviceModel", deviceModel);
                        body.put("deviceType", "android");
                        body.put("osVersion", osVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the update path logs the request body.
                    DebugLog.log("body: " + body.toString());
                    // ToBuyApi.orderUrl builds the target from both the group buy id and the order
                    // id.
                    HttpClient.put(ToBuyApi.orderUrl(groupBuyId, orderId), body, headers, new DeliveryGroupBuyOrderHandler(callback));
                }
                // Saves the hide choice under the key the presenter constructor reads, so the next
                // screen starts with it. This runs right after the request is sent, before any
                // response.
                Prefs.putBoolean(presenter.context, "PREF_SHOULD_HIDE_GROUP_BUY_PERSONAL_INFORMATION", presenter.hidePersonalInfo);
            }
        } else {
            // No order is sent here. The verify dialog is shown with request code 13.
            GroupBuyReceiverActivity.showVerifyPhoneDialog(activity, 13);
        }
    }
}
