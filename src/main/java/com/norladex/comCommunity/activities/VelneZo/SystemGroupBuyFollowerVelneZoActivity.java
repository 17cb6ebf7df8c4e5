/*
 * Runs the checkout step for a user joining a system group buy: it totals the products passed in
 * the launching intent, asks the server for the delivery fee and store discounts, and lets the
 * user set receiver, coupon, pay method, note and privacy. Price data flows onCreate →
 * fetchDeliveryFee → onDeliveryFeeResult → refreshPriceRows, and a chosen coupon re-enters that
 * path through applyCoupon and onCouponChecked. Paying flows onPayClick → validatePayMethod →
 * checkAndSubmit → submitOrder → submitOrderRequest, which POSTs a new detail or PUTs the user's
 * existing one. Child screens report back through onActivityResult by request code, while
 * isLoading and isPaying gate submission.
 */
package com.norladex.comCommunity.activities.VelneZo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;
import com.norladex.comCommunity.dialog.OrderNoteDialog;
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard;
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.model.user.User;
import com.norladex.comCommunity.view.VelneZoInfoRow;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.auth.ApiResult;
import app.auth.DeviceInfo;
import app.auth.ErrorStatus;
import app.community.storage.BuyPermission;
import app.community.storage.CouponUseResult;
import app.community.storage.DeliveryOrderDetail;
import app.community.storage.OrderSettings;
import app.community.storage.OrderDraft;
import app.community.storage.ReceiverCache;
import app.community.storage.ToBuyApi;
import app.community.storage.ToBuyOrderCallback;
import app.community.storage.ToBuyOrderCallback;
import app.delivery.ShipmentApi;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.NetworkUtils;
import app.analytics.OrderNoteHistory;
import app.ui.dialog.EmailDialog;
import payment.util.CreditCardUtil;
import app.velnezo.order.VelneZoDialogCallback;
import app.velnezo.order.OrderNoteDialogCallback;
import app.velnezo.order.OrderConfirmCallback;
import app.velnezo.order.PaymentDialogCallback;
import app.velnezo.order.ProductListCallback;
import app.velnezo.order.StoreCallback;
import app.velnezo.order.StoreRefreshCallback;
import app.util.DebugLog;
import app.update.AppInfo;
import app.update.DateUtils;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemGroupBuyFollowerVelneZoActivity extends BaseActivity {

    /**
     * Copied from groupBuy.isEnableRemarks in onCreate; when false the note row is hidden and no
     * remarks extra is read.
     */
    public boolean isEnableRemarks = false;
    /**
     * Prefilled note text from the launching intent, read only when remarks are enabled; an empty
     * value makes onCreate show the hint text instead.
     */
    public String remarks = "";

    public Group couponGroup;
    public TextView noCouponTextView, couponTextView;

    public VelneZoInfoRow receiverInfoRow, payMethodRow,
                            productPriceRow, finalPriceRow, hidePersonalInfoRow;
    public TextView payButton, couponDeleteTextView;
    public ViewGroup noteContainer;
    public LinearLayout listContainer;
    public TextView couponTitleTextView, noteTextView;

    /**
     * Group buy from the EXTRA_GROUPBUY extra; supplies the store id, region, sponsor city, area
     * and location, the supported pay methods and the existing participant details.
     */
    public DeliveryGroupBuy groupBuy;
    public DeliveryStore store;
    public DeliveryReceiver receiver;
    public DeliveryRegion region;

    /**
     * Store id taken from groupBuy; sent as the toBuyStore entry of the fee check, as the extra
     * field of coupon checks and to the product and store fetches.
     */
    public String storeId = "";
    /**
     * Products the user picked, from EXTRA_ORDER_LIST; only copies of them are sent to the server,
     * through selectedProducts.
     */
    public ArrayList<DeliveryOrderProduct> orderProducts = new ArrayList<>();
    /**
     * Rebuilt by fetchDeliveryFee as a fresh list of copies of orderProducts; submitOrder sorts
     * this list and serialises it as the order menu.
     */
    public List<DeliveryOrderProduct> selectedProducts = new ArrayList<>();
    /**
     * totalPrice is the sum of sellingPrice × count over orderProducts; discountPrice is
     * recomputed by each refreshPriceRows call from the chosen store discount plus any
     * store-discount coupon.
     */
    public int totalPrice = 0, discountPrice = 0;
    /**
     * Passed through DateUtils.formatDate into the coupon picker, coupon checks and the order
     * draft subtitle.
     */
    public Date date = null;
    /**
     * True from the moment submitOrder commits to sending until orderCallback runs; while set,
     * submitOrder and onBackPressed only show a "paying" toast.
     */
    public AtomicBoolean isPaying = new AtomicBoolean(false);
    /**
     * Starts true so no order can be sent before prices are known; only a successful delivery-fee
     * check clears it.
     */
    public AtomicBoolean isLoading = new AtomicBoolean(true);
    /**
     * Only its bankInfo is read, by refreshPayMethodRow, to label a Card pay method when
     * non-empty.
     */
    public BuyPermission cardInfo = new BuyPermission();
    /**
     * Last successful fee-check result; refreshPriceRows reads its storeDiscounts list in order.
     */
    public DeliveryOrderDetail couponResult = new DeliveryOrderDetail();
    /**
     * Store discount picked by the latest refreshPriceRows, or null; its objectId is sent as the
     * only storeDiscounts entry of the order.
     */
    public DeliveryDiscount deliveryDiscount = null;
    /**
     * Coupon accepted by the last coupon check, or null after clearCoupon; its code is sent with
     * fee checks and orders.
     */
    public UserCoupon userCoupon = null;

    /**
     * Starts as None, which submitOrder rejects with a "select payment" toast; onCreate and the
     * pay-method screen result replace it.
     */
    public PayMethod payMethod = new PayMethod.None();
    /**
     * Restored from and saved to PREF_SHOULD_HIDE_GROUP_BUY_PERSONAL_INFORMATION and sent as
     * isHiddenFromOtherParticipants.
     */
    public boolean hidePersonalInfo = false;

    /* events */
    public View.OnClickListener receiverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs the analytics event first, then opens the receiver list with the flag that
            // jumps straight to adding a receiver; the pick returns under request code 20.
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.receiverAddEvent);
            startReceiverList(SystemGroupBuyFollowerVelneZoActivity.this, true);
        }
    };

    public View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker is refused while store is still null, so the coupon list never opens with
            // an incomplete store reference.
            if (store == null) {
                showToastResShort(R.string.prompt_is_loading);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(SystemGroupBuyFollowerVelneZoActivity.this, UserCouponActivity.class);
            UserCouponListPageParameter parameter = new UserCouponListPageParameter();
            parameter.isChooseMode = true;
            // Pre-selects the coupon already applied, or none when userCoupon is null; the current
            // product total and the sponsor's city and area let the picker filter coupons.
            parameter.selectedCouponCode = userCoupon != null ? userCoupon.code : "";
            parameter.presentCost = totalPrice;
            parameter.expectedTime = DateUtils.formatDate(date);
            parameter.presentCounty = groupBuy.sponsor.addressCity;
            parameter.presentDistrict = groupBuy.sponsor.addressArea;
            parameter.toBuyStoreId = ((BaseModel) store).objectId;
            parameter.groupBuyId = groupBuy.objectId;
            parameter.orderTarget = "systemGroup";
            parameter.couponMenuResId = R.menu.menu_coupon_clear_and_info;

            intent.putExtra("EXTRA_USER_COUPON_PARAMETER", parameter);
            // Request code 23 is handled in onActivityResult, which applies the returned code or
            // clears the coupon.
            startActivityForResult(intent, 23);
        }
    };

    // Handles the result of creating or updating the order
    public ResultCallback<DeliveryOrder> orderCallback = new ResultCallback<DeliveryOrder>() {
        @Override
        public void onResult(boolean isSuccess, DeliveryOrder order, ApiClient.ApiError error) {
            // Cleared before any branch so the user can retry after a failure or after the payment
            // page returns.
            isPaying.set(false);
            // Dialogs are shown unless the order is waitingPay with a non-empty paymentHtml; for
            // example waitingPay with empty HTML still lands in the result dialogs, and only
            // waitingPay plus HTML opens the payment page.
            if (!order.status.equals("waitingPay") || order.paymentHtml.length() <= 0) {
                if (isSuccess) {
                    // A successful call can still report a denied order; the denial text is
                    // denyReason, or resultCodeText when denyReason is empty.
                    if (order.isInProgress()) {
                        showConfirmText(getString(R.string.remind),
                                getString(R.string.remind_system_group_buy_order_success),
                                getString(R.string.button_ok),
                                new OrderConfirmCallback(SystemGroupBuyFollowerVelneZoActivity.this, order));
                    }
                    else {
                        showErrorDialog(order.denyReason.equals("") ? order.resultCodeText : order.denyReason,
                                new ArrayList<>());
                    }
                }
                else {
                    // Product ids listed under toBuyStoreProductIds in the error data are
                    // collected for the error dialog; unparsable or missing data leaves the list
                    // empty.
                    ArrayList<String> productIds = new ArrayList<>();
                    try {
                        JSONArray idArray = new JSONObject(error.data).getJSONArray("toBuyStoreProductIds");
                        for (int i = 0; i < idArray.length(); i++) {
                            productIds.add(idArray.getString(i));
                        }
                    } catch (JSONException ignored) { }
                    // With no server message, the fallback text is followed by the service phone
                    // number stored under PREF_SERVICE_PHONENUMBER.
                    if (!error.message.isEmpty()) {
                        showErrorDialog(error.message, productIds);
                    }
                    else {
                        String servicePhone = Prefs.getString(appContext, "PREF_SERVICE_PHONENUMBER");
                        showErrorDialog(getString(R.string.transaction_fail_please_check) + servicePhone, productIds);
                    }
                }
            }
            else {
                // The payment HTML is shown in CreateOrderLoadHtmlActivity under request code 12;
                // onActivityResult then reads the toBuyOrder extra and passes it to onOrderResult.
                Intent intent = new Intent();
                Bundle bundle = HttpHelper.bundleWithString("EXTRA_WEBVIEW_HTML", order.paymentHtml);
                bundle.putString("EXTRA_WEBVIEW_TITLE", getString(R.string.neweb_pay));
                intent.putExtras(bundle);
                intent.setClass(SystemGroupBuyFollowerVelneZoActivity.this, CreateOrderLoadHtmlActivity.class);
                startActivityForResult(intent, 12);
            }
            getRootHelper().hideLoading();
        }
    };

    /**
     * Resets the coupon row to its "no coupon" state and drops userCoupon; callers must refresh
     * prices afterwards, as the delete button and the empty picker result do.
     */
    public void clearCoupon() {
        noCouponTextView.setVisibility(View.VISIBLE);
        couponGroup.setVisibility(View.GONE);
        couponTextView.setText("");

        userCoupon = null;
    }

    /**
     * Packs a coupon check into CouponUseResult.Draft fields under other names: name holds the
     * code, quantity the product total, description and note the sponsor's city and area, label
     * the group-buy id, code the formatted date, enabled the eligibility flag, extra the store id
     * and remark the order target.
     */
    public CouponUseResult.Draft createCouponRequest(String code, boolean canUseHamiFans) {
        CouponUseResult.Draft couponRequest = new CouponUseResult.Draft();
        couponRequest.name = code;
        couponRequest.quantity = totalPrice;
        // The character 台 is swapped for 臺 in both the city and the area before sending.
        couponRequest.description = groupBuy.sponsor.addressCity.replace("台", "臺");
        couponRequest.note = groupBuy.sponsor.addressArea.replace("台", "臺");
        couponRequest.label = ((BaseModel) groupBuy).objectId;
        couponRequest.code = DateUtils.formatDate(date);
        couponRequest.enabled = canUseHamiFans;
        couponRequest.extra = storeId;
        couponRequest.remark = "systemGroup";
        return couponRequest;
    }

    /**
     * Coupons whose exclusiveType is "hamipass" need an extra verifyHamiFans call first, and its
     * result.success becomes the eligibility flag; every other type is checked at once with the
     * flag set to true.
     */
    public final void applyCoupon(String code, String exclusiveType) {
        switch (exclusiveType) {
            case "hamipass":
                getRootHelper().showLoading();
                ToBuyApi.verifyHamiFans(new ErrorStatus(
                        NetworkUtils.getNetworkType(getApplicationContext()), NetworkUtils.getOperatorName(getApplicationContext())),
                        getLocalizedString("web_url_hamifans"), DeviceInfo.deviceModel, DeviceInfo.osVersion,
                        new ResultCallback<ApiResult>() {
                            @Override
                            public void onResult(boolean isSuccess, ApiResult result, ApiClient.ApiError error) {
                                // Runs after verifyHamiFans answers, so the coupon check always
                                // follows it; onCouponChecked handles the reply for both branches.
                                CouponUseResult.Draft couponRequest = createCouponRequest(code, result.success);
                                getRootHelper().showLoading();
                                ToBuyApi.checkCoupon(couponRequest, SystemGroupBuyFollowerVelneZoActivity.this::onCouponChecked);
                                getRootHelper().hideLoading();
                            }
                        });
                break;

            default:
                CouponUseResult.Draft couponRequest = createCouponRequest(code, true);
                getRootHelper().showLoading();
                ToBuyApi.checkCoupon(couponRequest, this::onCouponChecked);
                break;
        }
    }

    /**
     * An allowed coupon becomes userCoupon and triggers a fresh fee check, whose reply updates the
     * coupon's discount value; a refused coupon shows denyReason and is cleared; a failed call or
     * null result only shows a retry toast and leaves the previous coupon in place.
     */
    public void onCouponChecked(boolean success, CouponUseResult checkCouponResult, ApiClient.ApiError errorInfo) {
        if (success && checkCouponResult != null) {
            if (checkCouponResult.allowUse) {
                String couponTitle = getString(R.string.remind_coupon_valid) + "-" + checkCouponResult.coupon.code;
                userCoupon = checkCouponResult.coupon;
                fetchDeliveryFee();
                showConfirmText(couponTitle, userCoupon.title, getString(R.string.button_ok), null);
            }
            else {
                showConfirmText(getString(R.string.remind_coupon_invalid), checkCouponResult.denyReason, getString(R.string.button_ok), null);
                clearCoupon();
            }
        }
        else {
            showToastResShort(R.string.error_occur_please_try_again);
        }
        getRootHelper().hideLoading();
    }

    /**
     * Sends the current menu, store, region, group-buy id and coupon code to
     * deliveries/systemGroupBuyDeliveryFeeCheck; the reply goes through
     * ShipmentApi.fetchShipmentRecord into onDeliveryFeeResult. region must be set before the
     * call, because its objectId is read here.
     */
    public final void fetchDeliveryFee() {
        JSONArray payload = new JSONArray();
        ArrayList<DeliveryOrderProduct> orderedProducts = new ArrayList<>();
        // Each product is copied with addProductCopy into a new list, so the serialised menu is
        // built from copies and not from the objects in orderProducts.
        for (int i = 0; i < orderProducts.size(); i++) {
            DeliveryOrderProduct.addProductCopy(orderedProducts, orderProducts.get(i));
            selectedProducts = orderedProducts;
        }

        for (int i = 0; i < selectedProducts.size(); i++)
            payload.put(selectedProducts.get(i).toCompactJson());

        JSONArray storeTypes = new JSONArray();
        try {
            JSONObject storeJSON = new JSONObject();
            storeJSON.put("type", "toBuyStore");
            storeJSON.put("objectId", storeId);
            storeTypes.put(storeJSON);

            JSONObject regionJSON = new JSONObject();
            regionJSON.put("type", "region");
            regionJSON.put("objectId", region.objectId);
            storeTypes.put(regionJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getRootHelper().showLoading();

        new Date();

        // The menu sent to the server is rebuilt from fresh copies of orderProducts, and
        // selectedProducts ends up pointing at this list.
        JSONArray menu = new JSONArray();
        ArrayList<DeliveryOrderProduct> menuProducts = new ArrayList<>();
        for (int i = 0; i < orderProducts.size(); i++) {
            DeliveryOrderProduct.addProductCopy(menuProducts, orderProducts.get(i));
            selectedProducts = menuProducts;
        }

        for (int i = 0; i < selectedProducts.size(); i++)
            menu.put(selectedProducts.get(i).toCompactJson());

        // The types array holds two entries in this order: the store as type toBuyStore, then the
        // region as type region.
        JSONArray types = new JSONArray();
        try {
            JSONObject storeJSON = new JSONObject();
            storeJSON.put("type", "toBuyStore");
            storeJSON.put("objectId", storeId);
            types.put(storeJSON);

            JSONObject regionJSON = new JSONObject();
            regionJSON.put("type", "region");
            regionJSON.put("objectId", region.objectId);
            types.put(regionJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String groupBuyId = ((BaseModel) groupBuy).objectId;
        // The coupon code is added to the body only when a coupon with a non-empty code is
        // applied, so clearing the coupon makes the next check price without it.
        String couponCode = userCoupon != null && !userCoupon.code.isEmpty() ? userCoupon.code : "";

        ResultCallback<DeliveryOrderDetail> callback1 = this::onDeliveryFeeResult;

        JSONObject payload1 = new JSONObject();

        try {
            payload1.put("types", types);
            payload1.put("menu", menu);
            payload1.put("systemGroupBuyId", groupBuyId);
            if (!couponCode.isEmpty()) {
                payload1.put("couponCode", couponCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = new HashMap<>();
        // Authorization is added to the header map through HttpHelper.addAuthorization from
        // LoginUser.instance before the URL is built.
        String url = HttpHelper.buildUrl(HttpHelper.addAuthorization(LoginUser.instance, headers, "Authorization"),
                ApiClient.baseUrl, "deliveries" + "/systemGroupBuyDeliveryFeeCheck");
        // The raw status and body are handed to ShipmentApi.fetchShipmentRecord, which calls back
        // with success, a DeliveryOrderDetail and an error.
        HttpClient.postJson(url, payload1, headers, (statusCode, response) -> {
            ShipmentApi.fetchShipmentRecord(callback1, statusCode, response);
        });
    }

    /**
     * On success, submission is unlocked, the result is stored, the coupon's discount value is
     * replaced by the server's couponDiscount value when both exist, and the price rows are
     * redrawn. On failure showPayError is shown, whose negative button closes the screen.
     */
    public void onDeliveryFeeResult(boolean success, DeliveryOrderDetail orderResult, ApiClient.ApiError errorInfo) {
        if (success) {
            isLoading.set(false);
            couponResult = orderResult;
            if (userCoupon != null)
                if (orderResult.couponDiscount != null)
                    userCoupon.discountValue = orderResult.couponDiscount.value;
            refreshPriceRows();
        } else {
            showPayError(errorInfo.message);
        }
        getRootHelper().hideLoading();
    }

    /**
     * Request code 20: the picked DeliveryReceiver comes back under RESULT_GET_RECEIVER and
     * replaces receiver; a missing or wrong-typed extra is caught and the old receiver stays.
     */
    public final void onReceiverResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                receiver = (DeliveryReceiver) data.getSerializableExtra("RESULT_GET_RECEIVER");
                showReceiver(receiver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 13: after a successful phone verification the pending payment continues through
     * checkAndSubmit.
     */
    public final void onVerifyResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            checkAndSubmit();
        }
    }

    /**
     * Ends the flow once an order is confirmed: a "card" order clears the card cache, then
     * RESULT_OK is returned to the caller.
     */
    public void onOrderResult(DeliveryOrder order) {
        if (order.payMethod.equals("card"))
            ThemeUtils.clearCardCache(null);
        setResult(RESULT_OK);
        finishSlideRight();
    }

    /**
     * Rebuilds the discount list and final price from totalPrice, couponResult and userCoupon. The
     * discount row is recreated on each call, so the container is emptied and hidden first.
     */
    public final void refreshPriceRows() {
        listContainer.setVisibility(View.GONE);
        listContainer.removeAllViews();

        int totalPrice = this.totalPrice;
        DeliveryDiscount newDeliveryDiscount = null;
        // The first store discount whose conditionValue is at most the total wins, so list order
        // matters: with conditions [1000, 500] and a total of 700, the 500 entry is chosen; with a
        // total of 400 none is.
        for (DeliveryDiscount deliveryDiscount : couponResult.storeDiscounts) {
            if (totalPrice >= deliveryDiscount.conditionValue) {
                newDeliveryDiscount = deliveryDiscount;
                break;
            }
        }

        if (newDeliveryDiscount != null) {
            DeliveryDiscount deliveryDiscount = newDeliveryDiscount;

            discountPrice = deliveryDiscount.value;

            VelneZoInfoRow discountRow = new VelneZoInfoRow(this, null);
            discountRow.setTitle(deliveryDiscount.describe(0));
            discountRow.setValue(ToBuyApi.formatPrice(discountPrice));
            // A negative top padding of 20 dp pulls the discount row up against the row above it.
            int marginPx = -AppInfo.getDisplay(this).dp(20);
            discountRow.setPadding(0, marginPx, 0, 0);

            listContainer.setVisibility(View.VISIBLE);
            listContainer.addView(discountRow);

            this.deliveryDiscount = deliveryDiscount;
        } else {
            deliveryDiscount = null;
            discountPrice = 0;
        }

        // Only a coupon of type storeDiscount changes the price and shows the coupon group; other
        // coupon types leave discountPrice and the coupon row untouched here.
        if (userCoupon != null) {
            UserCoupon.DiscountType discountType = userCoupon.discountType;
            if (discountType == UserCoupon.DiscountType.storeDiscount) {
                couponGroup.setVisibility(View.VISIBLE);
                noCouponTextView.setVisibility(View.GONE);
                discountPrice += userCoupon.discountValue;
                couponTitleTextView.setText(String.format(getResources().getString(R.string.coupon_for_new_ui), userCoupon.title));
                couponTextView.setText(ToBuyApi.formatPrice(userCoupon.discountValue));
            }
        }

        // The shown final price is totalPrice + discountPrice, and negative sums show 0; for
        // example 300 + (-350) is -50, displayed as 0.
        int finalPriceValue = this.totalPrice + discountPrice;
        finalPriceRow.setValue(ToBuyApi.formatPrice(finalPriceValue > 0 ? finalPriceValue : 0));
    }

    /**
     * Users without a verified phone get a prompt whose callback is given this activity; a
     * verification started from there returns under request code 13, which resumes through
     * checkAndSubmit.
     */
    public final void onPayClick() {
        if (LoginUser.instance.hasVerifiedPhone()) {
            validatePayMethod(true, payMethod);
        }
        else {
            showConfirmDefault(
                    getString(R.string.velnezo_verify_phone_title),
                    getString(R.string.velnezo_verify_phone_message),
                    getString(R.string.button_ok), new VelneZoDialogCallback(this));
        }
    }

    /**
     * Picker index 0 is "yes" and sets hidePersonalInfo; index 1 clears it. The choice is only
     * saved to preferences when an order is submitted.
     */
    public final void showHidePersonalInfoDialog() {
        ArrayList<String> selections = new ArrayList<>();
        selections.add(getString(R.string.yes));
        selections.add(getString(R.string.no));
        showSimplePicker(selections, index -> {
            hidePersonalInfo = index == 0;
            hidePersonalInfoRow.setValue(selections.get(index));
        });
    }

    /**
     * Stores the chosen method, then either goes on or first asks for an email. An email is needed
     * for every method except cash; with one present, or for cash, checkAndSubmit runs only when
     * needsCheckOrder is true.
     */
    public final void validatePayMethod(boolean needsCheckOrder, PayMethod payMethod) {
        this.payMethod = payMethod;
        boolean hasEmail = LoginUser.instance.me.email != null && LoginUser.instance.me.email.length() != 0;

        boolean isCash = payMethod.getServerKey().equals("cash");
        if (hasEmail || isCash) {
            if (needsCheckOrder) {
                checkAndSubmit();
            }
        }
        else {
            // Without an email, an EmailDialog is shown and needsCheckOrder is handed to
            // StoreRefreshCallback.
            StoreRefreshCallback storeRefreshCallback = new StoreRefreshCallback(this, needsCheckOrder);
            EmailDialog emailDialog = new EmailDialog(this, new PaymentDialogCallback(this), storeRefreshCallback);
            emailDialog.show();
        }
    }

    /**
     * Opens phone verification tagged FROM_VELNEZO_ACTIVITY under request code 13.
     */
    public static void startVerifyPhone(SystemGroupBuyFollowerVelneZoActivity activity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", "FROM_VELNEZO_ACTIVITY");
        intent.putExtras(bundle);
        intent.setClass(activity, VerifyPhoneActivity.class);
        activity.startActivityForResult(intent, 13);
    }

    /**
     * Opens the receiver list under request code 20; the jump-to-add extra is put only when
     * fromVelneZo is true.
     */
    public static void startReceiverList(SystemGroupBuyFollowerVelneZoActivity activity, boolean fromVelneZo) {
        Intent intent = new Intent();
        if (fromVelneZo) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_DIRECTLY_JUMP_TO_ADD_RECEIVER", fromVelneZo);
            intent.putExtras(bundle);
        }
        intent.setClass(activity, CommonReceiverListActivity.class);
        activity.startActivityForResult(intent, 20);
    }

    /**
     * Static wrapper that runs submitOrder on the given activity.
     */
    public static void submitOrderAfterConfirm(SystemGroupBuyFollowerVelneZoActivity activity) {
        activity.submitOrder();
    }

    /**
     * Static wrapper that runs checkAndSubmit on the given activity.
     */
    public static void startCheckAndSubmit(SystemGroupBuyFollowerVelneZoActivity activity) {
        activity.checkAndSubmit();
    }

    /* Other helper */
    public final Pair<Boolean, DeliveryGroupBuyOrder> findCurrentUserOrder() {
        // Linear search of groupBuy.details for the first entry whose buyer id equals the
        // logged-in user's id; returns (true, detail) on a match and (false, null) otherwise.
        String userId = LoginUser.instance.getUserId();
        for (DeliveryGroupBuyOrder detail : groupBuy.details) {
            DebugLog.log(detail.buyer.userId + " : " + userId);
            if (detail.buyer.userId.equals(userId)) {
                return new Pair<>(Boolean.TRUE, detail);
            }
        }

        return new Pair<>(Boolean.FALSE, null);
    }

    public final void showReceiver(DeliveryReceiver receiver) {
        String name = receiver.receiverName;
        // A receiver name equal to the "nickname not set" text is shown as blank.
        if (name.equals(getString(R.string.nickname_no_set))) { name = ""; }

        // Without a phone the whole row is blanked, even when a name exists; otherwise the row
        // starts from the name and a newline and the phone is appended.
        if (!receiver.receiverPhone.isEmpty()) {
            StringBuilder value = HttpHelper.stringBuilderOf(name, "\n");
            value.append(receiver.receiverPhone);
            receiverInfoRow.setValue(value.toString());
        }
        else {
            receiverInfoRow.setValue("");
        }
    }

    /* Order submission */
    public final void checkAndSubmit() {
        // Decides whether to ask before submitting. Only when the method is not cash and the user
        // already has an accepted detail with amountPayable above 0 is a confirm dialog shown;
        // confirming calls submitOrder.
        Pair<Boolean, DeliveryGroupBuyOrder> currentUserOrder = findCurrentUserOrder();

        boolean isEditingUnpaidOrder = false;
        if (!(payMethod instanceof PayMethod.Cash) && currentUserOrder.first.booleanValue()) {
            DeliveryGroupBuyOrder currentUserDetail = currentUserOrder.second;
            isEditingUnpaidOrder = currentUserDetail.accepted && currentUserDetail.amountPayable > 0;
        }

        if (!isEditingUnpaidOrder) {
            submitOrder();
        }
        else {
            showConfirmDefault(
                    getString(R.string.prompt_edit_group_buy_order_with_card_title),
                    getString(R.string.prompt_edit_group_buy_order_with_card_message),
                    getString(R.string.go_to_velnezo), new DialogCallback() {
                        @Override
                        public void onPositive() {
                            submitOrderAfterConfirm(SystemGroupBuyFollowerVelneZoActivity.this);
                        }

                        @Override
                        public void onNegative() { }
                    }
            );
        }
    }

    /**
     * Validates, builds an OrderDraft and starts the request chain. Checks run in order: still
     * loading, already paying, empty name, empty phone, phone format, no pay method; the first
     * failing one shows its toast. The phone must match one of two patterns, e.g. "02-1234-5678"
     * or "0912-345-678"; "0912345678" passes the first pattern as 091, 2345, 678.
     */
    public final void submitOrder() {
        boolean stillChecking = false;
        if (isLoading.get()) { showToastTextShort(getString(R.string.prompt_is_loading)); }
        else if (isPaying.get()) { showToastTextShort(getString(R.string.prompt_is_paying)); }
        else if (receiver.receiverName.equals("")) { showToastResShort(R.string.prompt_set_contact_fullname); }
        else if (receiver.receiverPhone.equals("")) { showToastResShort(R.string.prompt_set_contact_phone); }
        else if (!receiver.receiverPhone.matches("^\\(?\\d{2,3}\\)?[\\s\\-]?\\d{3,4}\\-?\\d{3,4}$")
                && !receiver.receiverPhone.matches("^09\\d{2}[\\s\\-]?\\d{3}\\-?\\d{3}$")) {
            showToastResShort(R.string.prompt_wrong_phone_format);
        }
        else if (!(payMethod instanceof PayMethod.None)) { stillChecking = true; }
        else {
            showToastResShort(R.string.prompt_please_select_payment);
        }
        // Nothing is sent unless every check passed and a pay method other than None is set.
        if (!stillChecking) { return; }

        // Set before any asynchronous work so a second tap or a back press during submission is
        // blocked.
        isPaying.set(true);
        OrderDraft order = new OrderDraft();
        // OrderDraft fields are reused under other names. title holds the group-buy id and
        // subtitle the date. quantity holds the UTC offset in minutes and address the pay-method server
        // key. link holds the card seq, district the receiver name and street the phone. label
        // holds the note and couponCount the item total. submitOrderRequest reads them back in
        // this layout.
        order.title = ((BaseModel) groupBuy).objectId;
        order.subtitle = DateUtils.formatDate(date);
        // The value from DateUtils.getCurrentMillis is divided by 60000 and stored in quantity,
        // which submitOrderRequest sends as timezoneOffset.
        int min = (int) DateUtils.getCurrentMillis()/(60*1000);
        order.quantity = min;
        JSONArray payload = new JSONArray();

        // The menu is sent sorted by toBuyStoreProductId string order, so the same selection
        // always serialises in the same order.
        Collections.sort(selectedProducts, new ProductIdComparator());
        for (int i = 0; i < selectedProducts.size(); i++) {
            payload.put(selectedProducts.get(i).toCompactJson());
        }
        order.options = payload;

        order.address = payMethod.getServerKey();
        // Only a bound card contributes a card sequence through link; for other methods link keeps
        // the OrderDraft default.
        if (payMethod instanceof PayMethod.BoundCard) {
            PayMethod.BoundCard boundCard = (PayMethod.BoundCard) payMethod;
            order.link = boundCard.getCreditCard().getSeq();
        }

        order.district = receiver.receiverName;
        order.street = receiver.receiverPhone;
        String note = noteTextView.getText().toString();
        // The note row holds the apply_note prefix plus the note once one is set, so only then is
        // the prefix stripped and the rest sent; the hint text sends no note from here.
        if (note.startsWith(getString(R.string.apply_note))) {
            order.label = note.replaceFirst(getString(R.string.apply_note), "");
        }
        order.settings = new OrderSettings(AppInfo.getVersionName(this), Build.MODEL, "android", Build.VERSION.RELEASE);
        // A missing coupon is replaced with an empty UserCoupon so submitOrderRequest can read its
        // code and exclusiveType.
        order.coupon = userCoupon != null ? userCoupon : new UserCoupon();
        order.couponCount = totalPrice;

        JSONArray selectedItems = new JSONArray();
        // At most one store discount id is sent: the one refreshPriceRows chose.
        if (deliveryDiscount != null)
            selectedItems.put(((BaseModel) deliveryDiscount).objectId);
        order.selectedItems = selectedItems;

        // The privacy choice and pay-method key are saved so onCreate can restore them the next
        // time this screen opens.
        Prefs.putBoolean(this, "PREF_SHOULD_HIDE_GROUP_BUY_PERSONAL_INFORMATION", hidePersonalInfo);
        Prefs.putString(this, "PREF_SYSTEM_GROUPBUY_PAYMENT_WAY", payMethod.getKey()); // Local data

        ToBuyApi.verifyHamiFans(new ErrorStatus(
                NetworkUtils.getNetworkType(getApplicationContext()), NetworkUtils.getOperatorName(getApplicationContext())),
                getLocalizedString("web_url_hamifans"), DeviceInfo.deviceModel, DeviceInfo.osVersion,
                (isSuccess, result, error) -> { });
        getRootHelper().showLoading();
        // The user's existing detail is looked up now, so the PUT-or-POST choice in
        // submitOrderRequest uses this snapshot of groupBuy.details.
        Pair<Boolean, DeliveryGroupBuyOrder> currentUserOrder = findCurrentUserOrder();

        // The order request itself is sent from this verifyHamiFans callback, so the verification
        // result is always known before submitOrderRequest runs.
        ToBuyApi.verifyHamiFans(new ErrorStatus(
                NetworkUtils.getNetworkType(getApplicationContext()), NetworkUtils.getOperatorName(getApplicationContext())),
                getLocalizedString("web_url_hamifans"), DeviceInfo.deviceModel, DeviceInfo.osVersion,
                (isSuccess, apiResult, apiError) -> {
                    submitOrderRequest(order, currentUserOrder, isSuccess, apiResult, apiError);
                });

        // The pending note, when non-empty, is moved into the saved note history and reset right
        // away, without waiting for the order reply.
        String note_readyForAdd = OrderNoteHistory.getInstance(this).currentNote.content;
        if (!note_readyForAdd.isEmpty()) {
            OrderNoteHistory.getInstance(this).addNote(note_readyForAdd);
            OrderNoteHistory.getInstance(this).saveHistory(this);
            OrderNoteHistory.getInstance(this).resetCurrentNote();
        }
    }

    /**
     * Turns the draft into the JSON body and sends it with the user's Authorization header; the
     * response is parsed by ToBuyOrderCallback and ends in orderCallback.
     */
    public void submitOrderRequest(OrderDraft order, Pair<Boolean, DeliveryGroupBuyOrder> currentUserOrder,
                                   boolean isSuccess, ApiResult apiResult, ApiClient.ApiError error) {
        // A coupon of type "hamipass" forces the eligibility flag to true; otherwise the
        // verifyHamiFans result decides it, sent as canUseHamipass.
        if (order.coupon.exclusiveType.equals("hamipass"))
            order.isDone = true;
        else
            order.isDone = apiResult.success;

        // An existing detail for this user is updated with PUT. Otherwise a new detail is created
        // with POST, and its response is parsed by ToBuyOrderCallback.
        if (currentUserOrder.first) {
            // Update the existing order of the current user
            String groupBuyId = order.title, detailId = currentUserOrder.second.objectId;
            // Both path placeholders are filled in: the group-buy id from order.title and the
            // detail id from the user's existing detail.
            String url = ApiClient.baseUrl + "groupBuys/:groupBuyId/details/:detailId/systemGroupBuyDetails"
                    .replace(":groupBuyId", groupBuyId).replace(":detailId", detailId);

            boolean hidePersonalInformation = hidePersonalInfo;
            ResultCallback<DeliveryOrder> resultCallback = orderCallback;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            String payMethod = order.address;
            JSONObject payload = new JSONObject();
            try {
                // buyerEmail is included only for card or piWallet payments and only when the
                // user's email is non-empty.
                if (payMethod.equals("card") && !LoginUser.instance.me.email.isEmpty()||
                        payMethod.equals("piWallet") && !LoginUser.instance.me.email.isEmpty()) {
                    payload.put("buyerEmail", LoginUser.instance.me.email);
                }
                payload.put("payMethod", payMethod);
                payload.put("timezoneOffset", order.quantity);
                payload.put("menu", order.options);
                payload.put("receiverName", order.district);
                payload.put("receiverPhone", order.street);
                payload.put("receiptType", "two");
                payload.put("isHiddenFromOtherParticipants", hidePersonalInformation);

                String value = order.coupon.code;
                // The coupon code, store discounts, group-buy id and card sequence are each added
                // only when present, so empty values are omitted from the body.
                if (!value.equals("")) payload.put("couponCode", value);

                if (order.selectedItems != null && order.selectedItems.length() > 0)
                    payload.put("storeDiscounts", order.selectedItems);
                if (!order.title.equals("")) payload.put("groupBuyId", order.title);
                if (!order.link.isEmpty()) payload.put("aldebexCardTokenSeq", order.link);
                // In the update request remarks are always written, even when the note is empty.
                payload.put("remarks", order.label);
                payload.put("presentCost", order.couponCount);
                payload.put("deviceType", "android");
                payload.put("canUseHamipass", order.isDone);
                payload.put("appVersion", order.settings.appVersion);
                payload.put("deviceModel", order.settings.deviceModel);
                payload.put("deviceType", order.settings.deviceType);
                payload.put("osVersion", order.settings.osVersion);
            } catch (JSONException ignored) { }
            HttpClient.putJson(url, payload, headers, new ToBuyOrderCallback(resultCallback));
        }
        else {
            // A new detail is created under groupBuys/{id}/systemGroupBuyDetails, with the id
            // taken from order.title.
            String url = HttpHelper.buildReplacedUrl(new StringBuilder(), ApiClient.baseUrl,
                    "groupBuys/:groupBuyId/systemGroupBuyDetails", ":groupBuyId", order.title);

            // Make content and send auth header
            boolean hidePersonalInformation2 = hidePersonalInfo;
            ResultCallback<DeliveryOrder> resultCallback2 = orderCallback;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            String payMethod = order.address;
            JSONObject payload = new JSONObject();
            try {
                if (payMethod.equals("card") && !LoginUser.instance.me.email.isEmpty()||
                        payMethod.equals("piWallet") && !LoginUser.instance.me.email.isEmpty()) {
                    payload.put("buyerEmail", LoginUser.instance.me.email);
                }
                payload.put("payMethod", payMethod);
                payload.put("timezoneOffset", order.quantity);
                payload.put("menu", order.options);
                payload.put("receiverName", order.district);
                payload.put("receiverPhone", order.street);
                payload.put("receiptType", "two");
                payload.put("canUseHamipass", order.isDone);

                payload.put("isHiddenFromOtherParticipants", hidePersonalInformation2);

                String value = order.coupon.code;
                if (!value.equals("")) payload.put("couponCode", value);

                if (order.selectedItems != null && order.selectedItems.length() > 0)
                    payload.put("storeDiscounts", order.selectedItems);
                if (!order.title.equals("")) payload.put("groupBuyId", order.title);
                // In the create request remarks are sent only when a note exists.
                if (!order.label.equals("")) payload.put("remarks", order.label);
                if (!order.link.isEmpty())
                    payload.put("aldebexCardTokenSeq", order.link);
                payload.put("presentCost", order.couponCount);
                payload.put("deviceType", "android");
                payload.put("appVersion", order.settings.appVersion);
                payload.put("deviceModel", order.settings.deviceModel);
                payload.put("deviceType", order.settings.deviceType);
                payload.put("osVersion", order.settings.osVersion);
            } catch (JSONException ignored) { }
            HttpClient.postJson(url, payload, headers, new ToBuyOrderCallback(resultCallback2));
        }
    }

    /**
     * An empty error text falls back to the generic pay-check message; the negative button closes
     * the screen and the positive one only dismisses the dialog.
     */
    public void showPayError(String error) {
        String text = error.isEmpty() ? getString(R.string.remind_pay_check_error) : error;
        showConfirmText(getString(R.string.remind), text, getString(R.string.button_ok), new DialogCallback() {
            @Override
            public void onNegative() {
                finish();
            }
            @Override
            public void onPositive() {  }
        });
    }

    /* Others */
    public class ProductIdComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DeliveryOrderProduct a = (DeliveryOrderProduct)o1, b = (DeliveryOrderProduct)o2;
            // Orders products by toBuyStoreProductId as strings, so "10" sorts before "9".
            return a.toBuyStoreProductId.compareTo(b.toBuyStoreProductId);
        }
    }

    /* Helper methods */
    public final void showErrorDialog(String errortext, final ArrayList<String> supplyPeriodProducts) {
        // Reports a failed order. The positive button only dismisses; the negative one returns
        // RESULT_CANCELED with the product ids under errorSupplyPeriodProductIdArray, finishes,
        // and then asks for a fresh fee check.
        showConfirmText(
                getString(R.string.transaction_fail), errortext, getString(R.string.button_ok),
                new DialogCallback() {
                    @Override
                    public void onPositive() { }
                    @Override
                    public void onNegative() {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("errorSupplyPeriodProductIdArray", supplyPeriodProducts);
                        setResult(0, intent);
                        finish();
                        refreshDeliveryFee(SystemGroupBuyFollowerVelneZoActivity.this);
                    }
                }
        );
    }

    /**
     * Static wrapper that runs fetchDeliveryFee on the given activity.
     */
    public static void refreshDeliveryFee(SystemGroupBuyFollowerVelneZoActivity activity) {
        activity.fetchDeliveryFee();
    }

    /* Request Code Callback */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes child-screen results by request code: 12 payment page, 13 phone verification, 20
        // receiver list, 23 coupon picker, 86 pay-method list.
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("requestCode=" + requestCode + "/resultCode=" + resultCode);
        switch (requestCode) {
            // A confirmed payment returns the order under toBuyOrder; read failures are caught and
            // the screen stays open.
            case 12:
                if (resultCode == RESULT_OK) {
                    try {
                        DeliveryOrder order = (DeliveryOrder) data.getExtras().getSerializable("toBuyOrder");
                        onOrderResult(order);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 13:
                onVerifyResult(resultCode);
                break;

            case 20:
                onReceiverResult(resultCode, data);
                break;

            case 23:
                if (resultCode == RESULT_OK) {
                    try {
                        String code = data.getExtras().getString("code");
                        String exclusiveType = data.getExtras().getString("exclusiveType");
                        // A non-empty code is verified through applyCoupon; an empty or missing
                        // code means the coupon was cleared in the picker, so the row is reset and
                        // prices are redrawn without another fee check.
                        if (code != null && code.length() != 0) {
                            applyCoupon(code, exclusiveType);
                        } else {
                            clearCoupon();
                            refreshPriceRows();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The pay-method screen returns the chosen method and isGoingToPay; any exception
            // while reading them is swallowed and the current method is kept.
            case 86:
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle bundle = data.getExtras();
                        PayMethod newSelectedPayMethod = bundle.getParcelable("payMethod");
                        boolean isGoingToPay = bundle.getBoolean("isGoingToPay");

                        // Cash is taken as is and never starts a submission from here, even when
                        // isGoingToPay is set.
                        if (newSelectedPayMethod instanceof PayMethod.Cash) {
                            payMethod = new PayMethod.Cash();
                            refreshPayMethodRow();
                        }
                        else if (newSelectedPayMethod instanceof PayMethod.PiWallet) {
                            // The wallet is accepted only when either of two app packages has a
                            // launch intent; otherwise a toast is shown and the previous method
                            // stays.
                            if (getPackageManager().getLaunchIntentForPackage("tw.com.pchome.android.pi") != null ||
                                    getPackageManager().getLaunchIntentForPackage("tw.com.pchome.android.pi.partner") != null) {

                                validatePayMethod(isGoingToPay, newSelectedPayMethod);
                                refreshPayMethodRow();
                            } else {
                                showToastResShort(R.string.not_installed_pi_wallet_app);
                            }
                        }
                        else if (newSelectedPayMethod instanceof PayMethod.Card) {
                            // Card and BoundCard go through validatePayMethod, which may ask for
                            // an email and, when isGoingToPay is true, continue straight to
                            // checkAndSubmit.
                            validatePayMethod(isGoingToPay, newSelectedPayMethod);
                            refreshPayMethodRow();
                        }
                        else if (newSelectedPayMethod instanceof PayMethod.BoundCard) {
                            validatePayMethod(isGoingToPay, newSelectedPayMethod);
                            refreshPayMethodRow();
                        }
                    }
                    catch (Exception ignored) { }
                }
                break;
        }
    }

    /**
     * Passes the group buy's supported methods as a set, the current method and isGoingToPay
     * false; the pick returns under request code 86.
     */
    public final void openPayMethodList() {
        HashSet<String> supportedPayMethodSet = new HashSet<>(groupBuy.payMethodList);
        Intent intent = new Intent(this, PayMethodListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("supportedPayMethodSet", supportedPayMethodSet);
        bundle.putParcelable("payMethod", payMethod);
        bundle.putBoolean("isGoingToPay", false);
        intent.putExtras(bundle);

        startActivityForResult(intent, 86);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Picks a card method for the user. An unexpired default card becomes BoundCard and an expired
     * one gives None. With no default card, a user who has no bound cards but has paid by card
     * before gets the unbound Card method; everyone else gets None.
     */
    public final void initBoundCardPayMethod() {
        boolean useUnboundCard;
        {
            User me = LoginUser.instance.me;
            boolean isUsedOldPaymentMethod = me.isUsedCardPaidOrder;
            boolean isBoundOneCard = me.creditCardList.size() > 0;
            useUnboundCard = !isBoundOneCard & isUsedOldPaymentMethod;
        }

        CreditCard defaultCard = CreditCardUtil.getDefaultCreditCard();

        if (defaultCard != null) {
            if (CreditCardUtil.isCardNotExpired(defaultCard)) {
                payMethod = new PayMethod.BoundCard(
                        "boundCard",
                        "card",
                        defaultCard
                );
            }
            else {
                payMethod =  new PayMethod.None();
            }
        }
        else if (useUnboundCard) {
            payMethod = new PayMethod.Card(
                    "card",
                    "card",
                    R.string.not_bound_card,
                    R.string.pay_method_not_bound_card_sub_title,
                    Color.BLACK
            );
        }
        else {
            payMethod = new PayMethod.None();
        }
    }

    public final void refreshPayMethodRow() {
        String title = "";

        // set TextView color
        {
            // The icon and main colour are reset first so a previous BoundCard icon or warning
            // colour does not linger after the method changes.
            int color = ThemeUtils.getThemeColor(this, R.attr.colorMain);
            payMethodRow.setIconImageRes(0);
            payMethodRow.setValueTextColorId(color);
        }

        if (payMethod instanceof PayMethod.Cash) {
            title = getString(((PayMethod.Cash) payMethod).getTitleRes());
        }
        else if (payMethod instanceof PayMethod.Card) {
            // An empty bankInfo shows the Card method's own title; otherwise the bank text is
            // shown instead.
            if (cardInfo.bankInfo.equals("")) {
                title = getString(((PayMethod.Card) payMethod).getTitleRes());
            }
            else {
                title = cardInfo.bankInfo;
            }
        }
        else if (payMethod instanceof PayMethod.PiWallet)
            title = getString(((PayMethod.PiWallet) payMethod).getTitleRes());
        else if (payMethod instanceof PayMethod.BoundCard) {
            CreditCard card = ((PayMethod.BoundCard) payMethod).getCreditCard();
            // A bound card shows its last four digits, and its brand icon is chosen from the first
            // six.
            title = getString(R.string.credit_card_number_with_short_hidden_sign, card.getCard4No());
            payMethodRow.setIconImageRes(CreditCardUtil.getCardBrandIcon(card.getCard6No()));
        }
        else {
            // none payment
            title = getString(R.string.please_select_payment);
            // With no method, the prompt text is shown in the warning colour.
            int color = ThemeUtils.getThemeColor(this, R.attr.colorWarning);
            payMethodRow.setValueTextColorId(color);
        }

        payMethodRow.setValue(title);
    }

    /* Overrides */
    @Override
    public int getLayoutResId() {
        // Layout inflated for this screen by the base activity.
        return R.layout.activity_system_group_buy_follower_buy_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: extras set groupBuy and totalPrice, views are bound, then the pay
        // method, note, receiver and privacy rows are filled, and only then are the product, fee
        // and store requests started.
        super.onCreate(savedInstanceState);
        appContext = this;

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Any failure reading extras is caught and printed, leaving the field defaults.
                orderProducts = (ArrayList<DeliveryOrderProduct>) bundle.getSerializable("EXTRA_ORDER_LIST");
                if (bundle.containsKey("EXTRA_GROUPBUY")) {
                    groupBuy = (DeliveryGroupBuy) bundle.getSerializable("EXTRA_GROUPBUY");
                    storeId = groupBuy.storeId;
                    int temp = 0;

                    // Total in the smallest shown unit: products of 2 × 120 and 1 × 80 give
                    // totalPrice 320.
                    for (DeliveryOrderProduct product : orderProducts) {
                        temp += product.sellingPrice * product.count;
                    }
                    totalPrice = temp;

                    isEnableRemarks = groupBuy.isEnableRemarks;
                }
                // The remarks extra is read only when the group buy enables remarks.
                if (isEnableRemarks) {
                    if (bundle.containsKey("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS")) {
                        remarks = bundle.getString("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // initial View
        TextView paymentWayTextView = findViewById(R.id.paymentWayTextView);

        couponTextView = findViewById(R.id.couponTextView);
        noCouponTextView = findViewById(R.id.noCouponTextView);
        couponGroup = findViewById(R.id.couponGroup);

        receiverInfoRow = findViewById(R.id.receiverInfoRow);
        payMethodRow = findViewById(R.id.payMethodRow);
        payButton = findViewById(R.id.payButton);

        listContainer = findViewById(R.id.listContainer);
        productPriceRow = findViewById(R.id.productPriceRow);
        finalPriceRow = findViewById(R.id.finalPriceRow);

        hidePersonalInfoRow = findViewById(R.id.hidePersonalInfoRow);

        // Coupon deleted icon
        couponDeleteTextView = findViewById(R.id.couponDeleteTextView);
        couponTitleTextView = findViewById(R.id.couponTitleTextView);

        // Note
        noteContainer = findViewById(R.id.noteContainer);
        noteTextView = findViewById(R.id.noteTextView);

        // With remarks disabled, the note row is hidden and gets no click listener below.
        if (!isEnableRemarks) {
            noteContainer.setVisibility(View.GONE);
        }

        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.confirm_order));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // set OnClickListener
        receiverInfoRow.setOnClickListener(receiverClickListener);
        noCouponTextView.setOnClickListener(couponClickListener);
        payButton.setOnClickListener(view -> onPayClick());
        payMethodRow.setOnClickListener(view -> openPayMethodList());
        hidePersonalInfoRow.setOnClickListener(view -> showHidePersonalInfoDialog());

        // Coupon clear
        couponDeleteTextView.setOnClickListener(view -> {
            clearCoupon();
            fetchDeliveryFee();
        });

        if (isEnableRemarks) {
            noteContainer.setOnClickListener(view -> {
                // The container is disabled before the dialog opens so a second tap cannot open
                // another one; if there is no fragment manager it is re-enabled at once.
                noteContainer.setEnabled(false);
                String text = noteTextView.getText().toString();
                // The dialog is seeded with the bare note: the apply_note prefix is stripped, and
                // the plain "note" label counts as empty.
                if (text.startsWith(getString(R.string.apply_note)))
                    text = text.replaceFirst(getString(R.string.apply_note), "");
                else if (text.equals(getString(R.string.note)))
                    text = "";

                if (getFragmentManager() != null) {
                    OrderNoteDialog orderNoteDialog = OrderNoteDialog.newInstance(text);
                    orderNoteDialog.show(getSupportFragmentManager(), orderNoteDialog.getClass().getName());
                    orderNoteDialog.setListener(new OrderNoteDialogCallback(this));
                } else {
                    noteContainer.setEnabled(true);
                }
            });
        }

        // default pay method
        {
            // Restores the pay method from PREF_SYSTEM_GROUPBUY_PAYMENT_WAY. The saved key is
            // mapped to 0–3 and kept when the group buy still supports it; otherwise the first
            // supported entry decides.
            List<String> supportedPayMethodList = groupBuy.payMethodList;
            String prePayWay = Prefs.getString(getApplicationContext(), "PREF_SYSTEM_GROUPBUY_PAYMENT_WAY");

            int hardCodePayWay = -1;
            switch (prePayWay) {
                case "card":
                    hardCodePayWay = 0;
                    break;
                case "boundCard":
                    hardCodePayWay = 1;
                    break;
                case "cash":
                    hardCodePayWay = 2;
                    break;
                case "piWallet":
                    hardCodePayWay = 3;
                    break;
            }

            // Example: saved "cash" with supported ["card", "cash"] gives Cash, while supported
            // ["card"] falls back to initBoundCardPayMethod; an empty list gives None.
            switch (hardCodePayWay) {
                case 0:
                    if (supportedPayMethodList.contains("card")) {
                        initBoundCardPayMethod();
                    }
                    else if (supportedPayMethodList.isEmpty()) {
                        payMethod = new PayMethod.None();
                    }
                    else if (supportedPayMethodList.get(0).equals("cash")) {
                        payMethod = new PayMethod.Cash();
                    }
                    else if (supportedPayMethodList.get(0).equals("piWallet")){
                        payMethod = new PayMethod.PiWallet(
                                "piWallet",
                                "piWallet",
                                R.string.pi_wallet,
                                "pay_method_pi_wallet_option_subtitle",
                                Color.BLACK
                        );
                    }
                    else {
                        payMethod = new PayMethod.None();
                    }
                    break;
                case 1:
                    if (supportedPayMethodList.contains("card")) {
                        initBoundCardPayMethod();
                    }
                    else if (supportedPayMethodList.isEmpty()) {
                        payMethod = new PayMethod.None();
                    }
                    else if (supportedPayMethodList.get(0).equals("cash")) {
                        payMethod = new PayMethod.Cash();
                    }
                    else if (supportedPayMethodList.get(0).equals("piWallet")){
                        payMethod = new PayMethod.PiWallet(
                                "piWallet",
                                "piWallet",
                                R.string.pi_wallet,
                                "pay_method_pi_wallet_option_subtitle",
                                Color.BLACK
                        );
                    }
                    else {
                        payMethod = new PayMethod.None();
                    }
                    break;
                case 2:
                    if (supportedPayMethodList.contains("cash")) {
                        payMethod = new PayMethod.Cash();
                    }
                    else if (supportedPayMethodList.isEmpty()) {
                        payMethod = new PayMethod.None();
                    }
                    else if (supportedPayMethodList.get(0).equals("card")) {
                        initBoundCardPayMethod();
                    }
                    else if (supportedPayMethodList.get(0).equals("piWallet")){
                        payMethod = new PayMethod.PiWallet(
                                "piWallet",
                                "piWallet",
                                R.string.pi_wallet,
                                "pay_method_pi_wallet_option_subtitle",
                                Color.BLACK
                        );
                    }
                    else {
                        payMethod = new PayMethod.None();
                    }
                    break;
                case 3:
                    if (supportedPayMethodList.contains("piWallet")) {
                        payMethod = new PayMethod.PiWallet(
                                "piWallet",
                                "piWallet",
                                R.string.pi_wallet,
                                "pay_method_pi_wallet_option_subtitle",
                                Color.BLACK
                        );
                    }
                    else if (supportedPayMethodList.isEmpty()) {
                        payMethod = new PayMethod.None();
                    }
                    else if (supportedPayMethodList.get(0).equals("cash")) {
                        payMethod = new PayMethod.Cash();
                    }
                    else if (supportedPayMethodList.get(0).equals("card")) {
                        initBoundCardPayMethod();
                    }
                    else {
                        payMethod = new PayMethod.None();
                    }
                    break;
                // With no usable saved key, piWallet is picked when supported anywhere in the
                // list; otherwise the first entry decides between cash and card.
                default:
                    if (supportedPayMethodList.isEmpty()) {
                        payMethod = new PayMethod.None();
                    }
                    else if (supportedPayMethodList.contains("piWallet")) {
                        payMethod = new PayMethod.PiWallet(
                                "piWallet",
                                "piWallet",
                                R.string.pi_wallet,
                                "pay_method_pi_wallet_option_subtitle",
                                Color.BLACK
                        );
                    }
                    else if (supportedPayMethodList.get(0).equals("cash")) {
                        payMethod = new PayMethod.Cash();
                    }
                    else if (supportedPayMethodList.get(0).equals("card")) {
                        initBoundCardPayMethod();
                    }
                    else {
                        payMethod = new PayMethod.None();
                    }
                    break;
            }
        }

        // A prefilled note is shown with the note_with_param format; otherwise the hint text
        // appears.
        if (isEnableRemarks) {
            if (!remarks.isEmpty()) {
                noteTextView.setText(String.format(getString(R.string.note_with_param), remarks));
            }
            else {
                noteTextView.setText(getString(R.string.hint_note));
            }
        }

        // refreshReceiver
        ReceiverCache receiverCache = ReceiverCache.getInstance(appContext);
        // Starts from the receiver saved in ReceiverCache; the row shows name and phone only when
        // both are non-empty.
        receiver = receiverCache.getSelectedReceiver(appContext);

        if (!receiver.receiverName.isEmpty() && !receiver.receiverPhone.isEmpty()) {
            receiverInfoRow.setValue(receiver.receiverName + "\n" + receiver.receiverPhone);
        }
        else {
            receiverInfoRow.setValue("");
        }

        // refresh HidePersonalInformation result
        hidePersonalInfo = Prefs.getBoolean(this, "PREF_SHOULD_HIDE_GROUP_BUY_PERSONAL_INFORMATION", false);
        // Restores the saved privacy choice, defaulting to "no" when nothing is stored.
        hidePersonalInfoRow.setValue(hidePersonalInfo ? getString(R.string.yes) : getString(R.string.no));

        // fetchProducts
        getRootHelper().showLoading();
        // Each request shows the loading indicator; product results are handled by
        // ProductListCallback with this activity.
        ToBuyApi.fetchProducts(storeId, new ProductListCallback(this));

        // region must be set before fetchDeliveryFee, which reads region.objectId for the request
        // body.
        region = groupBuy.region;
        fetchDeliveryFee();

        String id = storeId;
        getRootHelper().showLoading();
        // Store lookup uses the sponsor's coordinates; couponClickListener refuses to open the
        // picker while store is null.
        ToBuyApi.fetchStoreWithLocation(id, groupBuy.sponsor.lat, groupBuy.sponsor.lng, new StoreCallback(this));

        payButton.setText(getLocalizedString("group_buy_confirm_btn_text"));
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while an order is being sent, so the reply from orderCallback is not
        // lost.
        if (isPaying.get()) {
            showToastTextShort(getString(R.string.prompt_is_paying));
            return;
        }

        finishSlideRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen with the slide-right exit.
        if (item.getItemId() == android.R.id.home)
            finishSlideRight();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
