/*
 * Shows a blocking dialog while an order waits for payment in an external wallet app, then asks
 * the server for the order's status until it settles. On the first onResume it opens the wallet
 * when fromVelnezo is set, and otherwise goes straight to the main screen. Each later onResume
 * posts pollRunnable, whose onPollResult does one of three things: it goes to the main screen once
 * the order has reached a paid or later status, it polls again after five seconds while payment is
 * pending, or it shows a failure dialog. onResume and onPause toggle pollResumed and clear pending
 * callbacks, so a response that arrives after pausing schedules no further poll.
 * onSaveInstanceState keeps the order, its id and both flags across recreation.
 */
package com.norladex.comCommunity.activities.VelneZo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.OrderBrief;
import app.community.storage.OrderProductCache;
import app.community.storage.ToBuyApi;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.YesNoDialog;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckingPiOrderActivity extends BaseActivity
{
    /**
     * Replaced by the order from the intent or from saved state; launchPiWallet reads its
     * piWalletUrlInfo, and the field is saved whole in onSaveInstanceState.
     */
    public DeliveryOrder deliveryOrder = new DeliveryOrder();

    public ConfirmDialog errorDialog;

    public YesNoDialog progressDialog2;

    public Handler handler2 = new Handler();

    /**
     * Taken from the order's objectId, from saved state or from a deep link, and put into both the
     * poll URL and the data handed to MainActivity.
     */
    public String orderId;

    /**
     * True until the first onResume runs, and saved with the state, so the wallet-or-main-screen
     * choice happens once and not again after recreation.
     */
    public boolean firstIn = true;

    public boolean fromVelnezo = false;

    /**
     * Set only between onResume and onPause; schedulePoll checks it so a late poll response does
     * not queue another request while the screen is hidden.
     */
    private boolean pollResumed = false;

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_checking_pi_wallet_dialog;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish() so that closing the screen plays no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 26)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The restored state uses its own keys ("fromVelnezoActivity", "IS_FIRST_IN",
        // "deliveryOrder", "ORDER_ID"), which differ from the intent extras read below.
        if (savedInstanceState != null)
        {
            fromVelnezo = savedInstanceState.getBoolean("fromVelnezoActivity");
            firstIn = savedInstanceState.getBoolean("IS_FIRST_IN");
            deliveryOrder = (DeliveryOrder) savedInstanceState.getSerializable("deliveryOrder");
            orderId = savedInstanceState.getString("ORDER_ID");
            errorDialog = new ConfirmDialog(this);
        }
        else
        {
            // If the extras can't be read, the exception is swallowed, leaving the default empty
            // DeliveryOrder and a null orderId.
            try
            {
                Bundle b = getIntent().getExtras();
                if (b != null)
                {
                    if (b.containsKey("EXTRA_ORDER"))
                    {
                        deliveryOrder = (DeliveryOrder) b.getSerializable("EXTRA_ORDER");
                        orderId = deliveryOrder.objectId;
                    }

                    if (b.containsKey("canGoBackToVelnezoActivity"))
                    {
                        fromVelnezo = b.getBoolean("canGoBackToVelnezoActivity");
                    }
                }
            }
            catch (Exception ignored)
            {

            }

            errorDialog = new ConfirmDialog(this);
        }

        // Built again on each creation and made non-cancelable, so only its two buttons close it:
        // one opens the wallet and the other cancels the order.
        progressDialog2 = new YesNoDialog(this);
        progressDialog2.titleText = getString(R.string.waiting_pi_pay_process);
        progressDialog2.confirmText = progressDialog2.getContext().getString(R.string.go_to_pi_wallet);
        progressDialog2.cancelText = progressDialog2.getContext().getString(R.string.use_other_pay_method);
        progressDialog2.setCancelable(false);
        progressDialog2.confirmListener = v -> launchPiWallet();
        // Cancels the order on the server. On success the screen finishes; on failure a toast
        // shows the server's message, or a network hint when that message is empty. The progress
        // indicator is hidden in both cases.
        progressDialog2.cancelListener = v -> ToBuyApi.cancelOrder((suds, err, error) -> {
            if (suds)
            {
                finish();
            } else
            {
                showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message);
            }
            getRootHelper().hideProgress();
        });
        progressDialog2.show();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the deep link carried by the newest intent, such
        // as the wallet returning to the app.
        setIntent(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pollResumed = false;
        // Drops any pending delayed poll, so no request is sent while the screen is paused.
        handler2.removeCallbacks(pollRunnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        pollResumed = true;
        Uri deeplink = getIntent().getData();
        // the order id is the path segment that follows "order"
        if (deeplink != null && !deeplink.toString().isEmpty())
        {
            String[] deeplinkPaths = deeplink.toString().split("/");
            String back = "";
            for (int index = 0; index < deeplinkPaths.length; index++)
            {
                if (back.equals("order"))
                {
                    orderId = deeplinkPaths[index];
                    break;
                }

                back = deeplinkPaths[index];
            }
        }
        // No poll runs on the first resume, because at that point the user has not yet been to the
        // wallet.
        if (firstIn)
        {
            firstIn = false;
            if (fromVelnezo)
            {
                launchPiWallet();
            } else
            {
                returnToMainActivity();
            }
        } else
        {
            // The pending callback is removed before posting, so repeated resumes still leave only
            // one poll queued.
            handler2.removeCallbacks(pollRunnable);
            handler2.post(pollRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("fromVelnezoActivity", fromVelnezo);
        outState.putBoolean("IS_FIRST_IN", firstIn);
        outState.putSerializable("deliveryOrder", deliveryOrder);
        outState.putString("ORDER_ID", orderId);
        super.onSaveInstanceState(outState);
    }

    public final void launchPiWallet()
    {
        String currentUrl = deliveryOrder.piWalletUrlInfo.android_scheme;
        String newUrl;
        if (currentUrl.startsWith("intent"))
        {
            newUrl = currentUrl.replaceAll("intent", "pi");
            deliveryOrder.piWalletUrlInfo.android_scheme = newUrl;
        }
        else
        {
            newUrl = currentUrl;
        }
        Uri uri = Uri.parse(newUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = getPackageManager();
        // The view intent is started only when some installed activity resolves it; otherwise a
        // toast says the wallet can't be launched.
        if (intent.resolveActivity(pm) != null)
        {
            startActivity(intent);
        } else
        {
            showToastResShort(R.string.cannot_launch_pi_wallet);
        }
    }

    /**
     * Empties each product list in the shared OrderProductCache while leaving its keys in place.
     * It then opens MainActivity with push action 9 and JSON holding the order id and a
     * purchase-event flag, and finishes this screen.
     */
    public final void returnToMainActivity()
    {
        OrderProductCache cache = OrderProductCache.getInstance();
        for (Map.Entry<String, ArrayList<DeliveryOrderProduct>> entry : cache.productsByKey.entrySet())
        {
            entry.getValue().clear();
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PUSH_ACTION", 9);
        try
        {
            JSONObject pushData = new JSONObject();
            pushData.put("toBuyOrderId", orderId);
            pushData.put("EXTRA_SHOULD_SEND_PURCHASE_EVENT", true);
            intent.putExtra("PUSH_DATA", pushData.toString());
        }
        catch (JSONException e)
        {
            // If building the JSON fails, MainActivity is still started, just without PUSH_DATA.
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    /**
     * The back key does nothing here, so the user leaves through the dialog buttons or the poll
     * outcome.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Clears any queued poll and then queues one five seconds ahead, but only while resumed and
     * not finishing.
     */
    private void schedulePoll()
    {
        handler2.removeCallbacks(pollRunnable);
        if (pollResumed && !isFinishing())
        {
            handler2.postDelayed(pollRunnable, 5000);
        }
    }

    public Runnable pollRunnable = new Runnable()
    {
        // Routes on the status string. Statuses not listed in the switch do nothing, which ends
        // polling until the next onResume.
        public void onPollResult(boolean success, OrderBrief order, ApiClient.ApiError error)
        {
            if (success)
            {
                switch (order.status)
                {
                    // Each of these statuses means payment went through, so the user is sent to
                    // the main screen with a success toast.
                    case "await":
                    case "established":
                    case "requestDelivery":
                    case "shipping":
                    case "shipped":
                    case "handling":
                    case "finish":
                        returnToMainActivity();
                        showToastResShort(R.string.remind_delivery_order_success);
                        break;
                    // Payment is still pending, so the order is checked again in five seconds.
                    case "waitingPay":
                        schedulePoll();
                        break;
                    case "cancelled":
                    case "error":
                    case "refunding":
                    case "refunded":
                        // The failure dialog is shown only when it exists, is not already showing,
                        // and the activity is neither finishing nor being recreated. Its confirm
                        // button closes the screen.
                        boolean isDead = (isChangingConfigurations() || isFinishing());
                        if (errorDialog != null && !errorDialog.isShowing() && !isDead)
                        {
                            progressDialog2.dismiss();
                            errorDialog.titleText = getString(R.string.pay_failed);
                            errorDialog.setCancelable(false);
                            errorDialog.confirmListener = view -> finish();
                            errorDialog.show();
                        }
                        break;
                }
            } else
            {
                // A failed request is retried after the same five-second delay.
                schedulePoll();
            }
        }

        @Override
        public void run()
        {
            // Each run reads the current orderId, so a deep-link id picked up in onResume is used.
            // The ":orderId" placeholder is replaced to give, for example,
            // ".../toBuyOrders/abc123/callbackToAppPageFromPiWallet". An empty JSON body is
            // posted, and the reply is passed through ToBuyApi.dispatchResult into onPollResult.
            String id = orderId;
            ResultCallback<OrderBrief> callback = this::onPollResult;

            HashMap<String, String> headers = new HashMap<>();
            // The signed-in user's authorization header goes with the poll.
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject body = new JSONObject();
            HttpClient.post((ApiClient.baseUrl + "toBuyOrders/:orderId/callbackToAppPageFromPiWallet").replace(":orderId", id),
                    body, headers, (succ, response) -> ToBuyApi.dispatchResult(callback, succ, response));
        }
    };
}
