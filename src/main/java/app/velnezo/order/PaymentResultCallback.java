/*
 * Handles the reply to an order submission from a ReceiverPrefs screen. A successful order is
 * saved first. An unpaid order then goes to a payment screen chosen by its pay method, and any
 * other status is either reported as created or shown as a failure. A failed call offers a retry
 * that reloads the region. Every path ends with onPayFinished and hiding the loading indicator.
 */
package app.velnezo.order;

import android.content.Intent;
import android.os.Bundle;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.VelneZo.CheckingPiOrderActivity;
import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.GlobalSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResultCallback implements ResultCallback {

  public final ReceiverPrefs activity;

  public PaymentResultCallback(ReceiverPrefs activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object data, ApiClient.ApiError apiError) {
    DeliveryOrder order = (DeliveryOrder) data;
    if (success) {
      // The order is saved before any branching, so it is stored whether it still waits for
      // payment or is already settled.
      ReceiverPrefs.saveOrderResult(activity, order);
      switch (order.status) {
        case "waitingPay":
          switch (order.payMethod) {
            // Pi-wallet orders open CheckingPiOrderActivity with the order and a flag that allows
            // going back; the result returns under request code 82.
            case "piWallet": {
              Intent intent = new Intent(activity, CheckingPiOrderActivity.class);
              intent.putExtra("EXTRA_ORDER", order);
              intent.putExtra("canGoBackToVelnezoActivity", true);
              activity.startActivityForResult(intent, 82);
              break;
            }
            case "card": {
              String paymentHtml = order.paymentHtml;
              // Card payment needs the HTML sent with the order. When that HTML is empty, no
              // screen starts. Any other pay method also starts nothing.
              if (!paymentHtml.isEmpty()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_WEBVIEW_HTML", paymentHtml);
                bundle.putString("EXTRA_WEBVIEW_TITLE", activity.getString(R.string.neweb_pay));
                intent.putExtras(bundle);
                intent.setClass(activity, CreateOrderLoadHtmlActivity.class);
                activity.startActivityForResult(intent, 12);
              }
              break;
            }
            default:
              break;
          }
          break;
        default: {
          String orderNo = order.orderNo;
          // The referral is logged only when referralId is not the empty string.
          if (!activity.referralId.equals("")) {
            AnalyticsLogger.logReferralOrder(activity.context, activity.referralId, orderNo);
          }
          // In-progress orders count as created. The purchase is logged, and a first-purchase
          // event is added when the buyer has zero shipped orders.
          if (order.isInProgress()) {
            AnalyticsLogger.logPurchase(activity, order);
            if (order.buyer.shippedOrderCount == 0) {
              AnalyticsLogger.logFirstPurchase(activity, order);
            }
            activity.showToastText(activity.getString(R.string.remind_delivery_order_success));
            activity.onOrderCreated(order);
          } else {
            activity.submitting.set(false);
            JSONObject errorData = new JSONObject();
            // Error data that cannot be parsed leaves errorData as an empty object, so the
            // product-id lookup below finds nothing.
            try {
              errorData = new JSONObject(order.errorDataString);
            } catch (JSONException e) {
              // Keeps the empty object.
            }
            ArrayList<String> productIds = new ArrayList<>();
            if (errorData.has("toBuyStoreProductIds")) {
              try {
                JSONArray jsonArray = errorData.getJSONArray("toBuyStoreProductIds");
                for (int i = 0; i < jsonArray.length(); i++) {
                  productIds.add(jsonArray.getString(i));
                }
              } catch (Exception e) {
                // Keeps the ids read so far.
              }
            }
            if (productIds.isEmpty()) {
              // The message is denyReason when that is non-empty, otherwise resultCodeText. For
              // example, denyReason "" with resultCodeText "E12" shows "E12".
              String message = order.denyReason.equals("") ? order.resultCodeText : order.denyReason;
              activity.showConfirmText(activity.getString(R.string.transaction_fail), message,
                      activity.getString(R.string.button_ok), new RunnableCallback(activity, new Runnable() {
                        @Override
                        public void run() {
                          activity.onOrderFailureConfirmed();
                        }
                      }));
            } else {
              // The ids are put into resultIntent, which is set with result code 0 (Android's
              // RESULT_CANCELED). The list dialog then lets the user pick one of getErrorActions.
              activity.resultIntent.putStringArrayListExtra("errorSupplyPeriodProductIdArray", productIds);
              activity.setResult(0, activity.resultIntent);
              activity.showListDialog(R.string.remind_supply_period_error, activity.getErrorActions(),
                      result -> activity.onSupplyPeriodErrorConfirmed(result));
            }
          }
          break;
        }
      }
    } else {
      // A failed call clears submitting and shows apiError.message; confirming that dialog runs
      // onRetryPayment.
      activity.submitting.set(false);
      activity.showConfirmText(activity.getString(R.string.transaction_fail), apiError.message,
              activity.getString(R.string.button_ok), new RunnableCallback(activity, new Runnable() {
                @Override
                public void run() {
                  onRetryPayment();
                }
              }));
    }
    // This runs on every path, including the payment-screen branches, after any dialog or screen
    // has been started.
    ReceiverPrefs.onPayFinished(activity, success);
    activity.getRootHelper().hideLoading();
  }

  /**
   * Resets the payment state, loads pendingRegion and fetches the region by regionId into
   * RegionCallback, which goes on to a GPS check. It also flags the main delivery store list for
   * reload in the global settings set and shows the refreshing state.
   */
  public void onRetryPayment() {
    activity.resetPaymentState();
    activity.loadRegion(activity.pendingRegion);
    String regionId = activity.regionId;
    activity.getRootHelper().showLoading();
    ToBuyApi.fetchRegion(regionId, new RegionCallback(activity));
    GlobalSettings.getInstance().addToSet("GLOBAL_SETS_KEY_SHOULD_RELOAD_STORE_LIST",
            "RELOAD_STORE_LIST_MAIN_DELIVERY");
    activity.setRefreshing(true);
  }
}
