/*
 * Shows one delivery order, fetched by its id, with its progress, items, prices, discounts,
 * receipt and courier, and leaves the status-specific rows to subclasses through abstract hooks.
 * onCreate gets orderId from saved state or the launching intent, binds every view, calls
 * initViews and setupPriceRows, then loadOrder, which fetches the order and hands it to showOrder
 * for rendering. showOrder fills the shared rows and calls the subclass setup hooks in a fixed
 * order on every render. The order is fetched and rendered again when an UPDATE_TOBUYORDER
 * broadcast arrives or request 39 returns RESULT_OK. Calling the courier goes through a CALL_PHONE
 * permission request with code 37, and the map callback u places the customer and courier markers
 * and schedules a one-shot DeliveryTimeoutTask.
 */
package app.delivery.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.dialog.NoteToCourierDialog;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderDiff;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryPointsShipmentDiscount;
import com.norladex.comCommunity.model.delivery.DeliveryReceipt;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;
import com.norladex.comCommunity.model.delivery.PhoneInfo;
import com.norladex.comCommunity.model.delivery.TimeFloat;
import com.norladex.comCommunity.model.delivery.TimeFloats;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.serviceChargeInfo.ServiceChargeInfo;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.DeliveryDetailTextRow;
import com.norladex.comCommunity.view.DeliveryTextRow;
import com.norladex.comCommunity.view.OrderDetailTitleRow;
import com.norladex.comCommunity.view.OrderProgressRow;
import com.norladex.comCommunity.view.ShowMoreDeliveryDetailRow;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import app.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.DeliveryOrderDisplay;
import app.community.storage.ToBuyApi;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.ui.dialog.ConfirmDialog;
import app.analytics.AnalyticsLogger;
import app.analytics.ViewAnimations;
import app.delivery.store.DeliveryOrderDiffTextRow;
import app.delivery.store.OrderDetailProductView;
import app.update.DateUtils;
import app.update.HttpClient;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeliveryOrderDetailActivity extends BaseActivity implements com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Null until onMapReady receives a map handle; addMapMarker and the calls in onMapReady use it
     * without a null check, so they must only run after onMapReady has stored it.
     */
    public GoogleMap googleMap = null;
    /**
     * Holds at most one pending DeliveryTimeoutTask; u cancels any earlier timer before it creates
     * a new one.
     */
    public Timer courierRefreshTimer;
    /**
     * Rebuilt from the current order on every non-error render in showOrder; showCourierInfo reads
     * its pushable flag.
     */
    public DeliveryOrderDisplay orderStatusInfo;
    /**
     * Keeps the number that callCourier could not dial yet, so the permission result for request
     * 37 can dial it once CALL_PHONE is granted.
     */
    public PhoneInfo orderPhoneInfo = new PhoneInfo();

    /**
     * Filled by parseHiddenSettings and passed to the ToBuyApi formatters for each product row's
     * sub-level and options text.
     */
    public List<String> hiddenSettings = new ArrayList<>();

    /**
     * True only for the first successful fetch after a purchase; loadOrder clears it after
     * logging, and it is saved in the instance state so a recreated screen does not log again.
     */
    public boolean shouldSendPurchaseEvent = false;
    /**
     * Stays empty if the intent has no EXTRA_ORDER_ID; it is restored from the saved state when
     * the activity is recreated.
     */
    public String orderId = "";

    /**
     * Starts as an empty DeliveryOrder and is replaced by each successful fetch, so showOrder and
     * u always read the latest copy.
     */
    public DeliveryOrder order = new DeliveryOrder();

    // order views
    public ScrollView scrollView;
    public TextView expectedTimeTopTextView;
    public TextView storeNameTextView;
    public TextView expectedTimeFloatsTopTextView;
    public TextView expectedTimeTitleTopTextView;
    public RelativeLayout expectedTimeRelativeLayout;
    public OrderProgressRow createOrderView;
    public View searchCourierContainer;
    public OrderProgressRow orderHandlingView;
    public OrderProgressRow orderFinishedView;
    public OrderProgressRow orderReturningView;
    public OrderProgressRow orderRefundedView;
    public OrderProgressRow storeHandlingView;
    public RelativeLayout orderRefundedLinearLayout;
    public RelativeLayout mapContainer;
    public LinearLayout expectedTimeFloatsContainer;
    public LinearLayout orderDoingLinearLayout;
    public OrderProgressRow shippingView;

    public DeliveryDetailTextRow orderNoRow;
    public DeliveryDetailTextRow storeAddressRow;
    public DeliveryDetailTextRow paymentRow;
    public DeliveryDetailTextRow statusRow;
    public DeliveryDetailTextRow expectedTimeRow;
    public DeliveryDetailTextRow cancelContentRow;
    public DeliveryDetailTextRow addressRow;
    public DeliveryDetailTextRow noteRow;
    public DeliveryDetailTextRow couponRow;
    public DeliveryDetailTextRow receiptRow;
    public RelativeLayout courierInfoContainer;
    public TextView courierNameTextView;
    public TextView courierPhoneTextView;
    public TextView sendNoteTextView;
    public ShowMoreDeliveryDetailRow orderDetailContainer;
    public ShowMoreDeliveryDetailRow orderItemContainer;
    public LinearLayout showAllDetailLinearLayout;
    public OrderDetailTitleRow productPriceTitleRow;
    public TextView productPriceTextView;
    public OrderDetailTitleRow serviceChargeTitleRow;
    public TextView serviceChargeTextView;
    public OrderDetailTitleRow shipPriceTitleRow;
    public TextView shipPriceTextView;
    public TextView finalPriceTextView;
    public TextView alreadyPayTextView;
    public OrderDetailTitleRow alreadyPayTitleRow;
    public View dividerBelowAlreadyPay;
    public OrderDetailTitleRow finalPriceTitleRow;

    public LinearLayout orderProductContainer;
    public LinearLayout discountLinearLayout;
    public LinearLayout storeDiscountContainer;
    public LinearLayout shipmentDiscountContainer;
    public LinearLayout paymentCommentsContainer;
    public View caloriesContainer;
    public TextView caloriesTextView;
    public View caloriesOutContainer;
    public TextView orderItemTitleTextView;

    public LinearLayout bottomContainer;
    public Button gotoFeedbackButton;
    public Button cancelButton;
    public Button callStoreButton;
    public Button callDeliveryButton;
    public Button reorderButton;
    public Button callServiceButton;
    public Button urgeCourierButton;

    public RelativeLayout inHouseDeliveryOrderContainer;
    public View purchasePriceContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_delivery_order_detail;
    }

    /**
     * showOrder calls resetOrderViews, setupCaloriesRow, setupProgressRows, setupDeliveryRows and
     * setupInHouseDeliveryRow in that order on each render; onCreate calls initViews and then
     * setupPriceRows once, after all fields are bound; back press and the home item both go to
     * goBack.
     */
    public abstract void goBack();
    public abstract void resetOrderViews();
    public abstract void setupPriceRows();
    public abstract void setupProgressRows();
    public abstract void setupDeliveryRows();
    public abstract void setupCaloriesRow();
    public abstract void setupInHouseDeliveryRow();
    public abstract void initViews();

    /**
     * Support methods
     */

    public void loadExtras() {
        // appContext is set before anything else, because the permission and analytics calls read
        // it later.
        appContext = this;
        // Each key is read only when present, so a missing key keeps the default (false, or an
        // empty id); any exception is swallowed and also leaves the defaults.
        try {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                if (extras.containsKey("EXTRA_SHOULD_SEND_PURCHASE_EVENT")) {
                    shouldSendPurchaseEvent = extras.getBoolean("EXTRA_SHOULD_SEND_PURCHASE_EVENT", false);
                }
                if (extras.containsKey("EXTRA_ORDER_ID")) {
                    orderId = extras.getString("EXTRA_ORDER_ID", "");
                }
            }
        } catch (Exception e) {
        }
    }

    public void loadOrder() {
        // The loading indicator is hidden again at the end of the callback whether or not the
        // fetch succeeded.
        getRootHelper().showLoading();

        ToBuyApi.fetchOrder(orderId, new ResultCallback() {
            @Override public void onResult(boolean didSucceed, Object data, ApiClient.ApiError error) {
                DeliveryOrder fetchedOrder = (DeliveryOrder) data;

                // On success the fetched order replaces the field before showOrder runs, so every
                // view shows the new data.
                if (didSucceed) {
                    order = fetchedOrder;
                    showOrder();
                    // The purchase is logged once; a first purchase is also logged when the
                    // buyer's shippedOrderCount is 0. The flag is then cleared so reloads from a
                    // broadcast or from request 39 do not log again.
                    if (shouldSendPurchaseEvent) {
                        AnalyticsLogger.logPurchase(DeliveryOrderDetailActivity.this, order);
                        if (order != null) {
                            if (order.buyer.shippedOrderCount == 0) {
                                AnalyticsLogger.logFirstPurchase(DeliveryOrderDetailActivity.this, order);
                            }
                        }
                        shouldSendPurchaseEvent = false;
                    }
                } else {
                    // On failure the current order and views are kept as they are, and only a
                    // toast is shown.
                    showToastResShort(R.string.error_occur_please_try_again);
                }

                getRootHelper().hideLoading();
            }
        });
    }

    public void showOrder() {
        // An order with status "error" gets only a dialog that cannot be dismissed, showing the
        // payable amount and payment method; confirming finishes the screen, and no rows are
        // filled.
        if (order.status.equals("error")) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.titleText = getString(R.string.pay_order_failed_title);
            confirmDialog.messageText = getString(R.string.order_total_price, order.total.userAmountPayable) + "\n"
                    + getString(R.string.order_pay_method, getPayMethodLabel());
            confirmDialog.setCancelable(false);
            confirmDialog.confirmListener = view -> finishSlideRight();
            confirmDialog.show();
        } else {
            // The subclass reset runs first on every render, before any shared row gets its text.
            resetOrderViews();
            storeNameTextView.setText(order.deliveryStore.name);
            orderNoRow.titleTextView.setText(getResources().getString(R.string.order_no));
            orderNoRow.detailTextView.setText(order.orderNo);

            String expectedTime;
            // ASAP orders show the time inside the "as soon as possible" string; scheduled orders
            // show the date and time in the display form.
            if (order.isAsap) {
                expectedTime = String.format(getString(R.string.time_as_soon_as_possible),
                        DateUtils.formatTime(order.expectedTime));
            } else {
                expectedTime = DateUtils.dateTimeFormat.format(order.expectedTime);
            }
            expectedTimeTopTextView.setText(expectedTime);
            // The sign picks the message. A positive value such as 15 gives a "later by 15
            // minutes" text, a negative value such as -10 gives the courier's "earlier by 10
            // minutes" text, and 0 gives no message.
            int floatsNumberForDisplay = order.timeFloats.getLastExpectedValue();
            TimeFloats timeFloats = order.timeFloats;

            // role of whoever created the latest expected time, read from its "createdBy" JSON
            String createdRole = "";
            // When the list is empty, or createdBy is not a JSON object with a non-empty roles
            // array, the JSONException is swallowed and createdRole stays empty, so the default
            // message is used.
            try {
                String createdBy;
                if (timeFloats.expectedTimeList.size() > 0) {
                    ArrayList<TimeFloat> expectedTimeList = timeFloats.expectedTimeList;
                    createdBy = expectedTimeList.get(expectedTimeList.size() - 1).createdBy;
                } else {
                    createdBy = "";
                }
                createdRole = new JSONObject(createdBy).getJSONArray("roles").getString(0);
            } catch (JSONException e) {
            }

            String floatsMsg = "";
            if (floatsNumberForDisplay > 0) {
                String dateStr = DateUtils.formatClockTime(order.timeFloats.getLastExpectedTime().getTime());

                // Only the first role counts: "toBuyStore" and "courier" get their own wording,
                // and any other role gets the generic later-than text.
                switch (createdRole) {
                    case "toBuyStore":
                        floatsMsg =
                                getString(R.string.order_detail_time_later_than_n_minutes_by_tobuystore,
                                        dateStr,
                                        floatsNumberForDisplay);
                        break;
                    case "courier":
                        floatsMsg = getString(
                                R.string.order_detail_time_later_than_n_minutes_by_courier,
                                dateStr,
                                floatsNumberForDisplay);
                        break;
                    default:
                        floatsMsg = getString(R.string.order_detail_time_later_than_n_minutes,
                                dateStr,
                                floatsNumberForDisplay);
                        break;
                }
            } else if (floatsNumberForDisplay < 0) {
                floatsMsg = getString(
                        R.string.order_detail_time_earlier_than_n_minutes_by_courier,
                        DateUtils.formatClockTime(order.timeFloats.getLastExpectedTime().getTime()),
                        -floatsNumberForDisplay);
            }
            // The floats line and the plain expected-time title take turns: when there is no
            // message the title shows, otherwise the floats text shows in its place.
            if (floatsMsg.isEmpty()) {
                expectedTimeFloatsContainer.setVisibility(View.GONE);
                expectedTimeTitleTopTextView.setVisibility(View.VISIBLE);
            } else {
                expectedTimeFloatsContainer.setVisibility(View.VISIBLE);
                expectedTimeTitleTopTextView.setVisibility(View.GONE);
                expectedTimeFloatsTopTextView.setText(floatsMsg);
            }

            String address = order.receiver.address;
            addressRow.titleTextView.setText(getResources().getString(R.string.address_title));
            addressRow.detailTextView.setText(address);
            // Note and coupon rows are hidden when their text is null or empty.
            setOptionalRow(noteRow.containerLayout,
                    noteRow.detailTextView,
                    order.description,
                    noteRow.titleTextView,
                    getResources().getString(R.string.apply_note));
            setOptionalRow(couponRow.containerLayout,
                    couponRow.detailTextView,
                    order.couponCode,
                    couponRow.titleTextView,
                    getResources().getString(R.string.coupon_title_with_colon));

            String payMethod = getPayMethodLabel();

            paymentRow.titleTextView.setText(getResources().getString(R.string.payment_title));
            paymentRow.detailTextView.setText(payMethod);

            Context context = getApplicationContext();
            // Built before the subclass setup hooks run and before expectedTimeRow reads timeLabel
            // and timeText below.
            orderStatusInfo = new DeliveryOrderDisplay(context, order);

            statusRow.titleTextView.setText(getResources().getString(R.string.status));
            setupCaloriesRow();
            setupProgressRows();
            setupDeliveryRows();
            setupInHouseDeliveryRow();

            expectedTimeRow.titleTextView.setText(orderStatusInfo.timeLabel);
            expectedTimeRow.detailTextView.setText(orderStatusInfo.timeText);

            // Cleared first so each render rebuilds the product list instead of adding a second
            // copy.
            orderProductContainer.removeAllViews();
            int totalPrice = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each line shows price times count, and the same product is added to totalPrice; for
            // example, sellingPrice 60 with count 2 shows "×2" and "NT$ 120" and adds 120 to the
            // subtotal.
            for (int i = 0; i < order.details.size(); i++) {
                OrderDetailProductView itemView = new OrderDetailProductView(this);
                DeliveryOrderProduct orderDetail = order.details.get(i);

                itemView.setLayoutParams(params);
                itemView.position = i;
                itemView.countTextView.setText("\u00d7" + orderDetail.count);
                itemView.titleTextView.setText(orderDetail.name);
                itemView.amountTextView.setText("NT$ " + orderDetail.sellingPrice * orderDetail.count);
                // The sub-level line appears only when a sub-level product id was selected;
                // otherwise it is hidden, so a reused view never keeps an old value.
                if (!orderDetail.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId.isEmpty()) {
                    itemView.subLevelProductTextView.setText(
                            ToBuyApi.formatSubLevelProduct(orderDetail.selectedSubLevelToBuyStoreProduct, hiddenSettings));
                    itemView.subLevelProductTextView.setVisibility(View.VISIBLE);
                } else {
                    itemView.subLevelProductTextView.setVisibility(View.GONE);
                }
                itemView.detailTextView.setText(
                        ToBuyApi.formatProductOptions(itemView.getContext(), orderDetail, hiddenSettings));
                itemView.actionTextView.setVisibility(View.GONE);
                orderProductContainer.addView(itemView);
                totalPrice += orderDetail.sellingPrice * orderDetail.count;
            }

            // The discount descriptions use the first shipment's value when there are shipments;
            // otherwise they use order.shipmentNum.
            int shipmentPoint = order.shipmentNum;
            if (order.shipments.size() > 0) {
                shipmentPoint = order.shipments.get(0).value;
            }

            storeDiscountContainer.removeAllViews();
            // Discount values are negated for display, so a value of -30 is shown as "-NT$30".
            for (DeliveryDiscount discount : order.storeDiscounts) {
                DeliveryTextRow textRow = new DeliveryTextRow(this);
                textRow.setStyledText(discount.describe(shipmentPoint),
                        "-NT$" + Integer.toString(-discount.value),
                        Boolean.FALSE
                );
                storeDiscountContainer.addView(textRow);
            }

            shipmentDiscountContainer.removeAllViews();
            for (DeliveryDiscount discount : order.shipmentDiscounts) {
                DeliveryTextRow textRow = new DeliveryTextRow(this);
                textRow.setStyledText(discount.describe(shipmentPoint),
                        "-NT$" + Integer.toString(-discount.value), Boolean.FALSE);
                shipmentDiscountContainer.addView(textRow);
            }

            // Points discounts are added after the shipment discounts in the same container, which
            // was cleared just above, so both lists are rebuilt together.
            for (DeliveryPointsShipmentDiscount discount : order.pointsShipmentDiscounts) {
                DeliveryTextRow textRow = new DeliveryTextRow(this);
                textRow.setStyledText(getLocalizedString("use_points_for_discount"),
                        "-NT$" + Integer.toString(-discount.value), Boolean.FALSE);
                shipmentDiscountContainer.addView(textRow);
            }

            paymentCommentsContainer.removeAllViews();
            // "storeOnly" diffs are skipped and never reach the row list; the remaining diffs get
            // a title by type, the diff description as subtitle, and the formatted varied price.
            for (DeliveryOrderDiff orderDiff : order.diffList) {
                if (orderDiff.type.equals("storeOnly")) {
                    continue;
                }
                DeliveryOrderDiffTextRow paymentCommentRow = new DeliveryOrderDiffTextRow(this);

                String title = "";

                switch (orderDiff.type) {
                    case "storeOnly":
                        title = getString(R.string.diff_type_pay_to_store);
                        break;
                    case "modifyBoth":
                        title = getString(R.string.diff_type_product_item);
                        break;
                    case "customerOnly":
                        title = getString(R.string.diff_type_get_paid_from_customer);
                        break;
                }
                String subtitle = orderDiff.description;
                String detail = ToBuyApi.formatPrice(orderDiff.variedPrice);
                paymentCommentRow.subTitleTextView.setVisibility(View.VISIBLE);
                paymentCommentRow.subTitleTextView.setText(subtitle);
                paymentCommentRow.titleTextView.setText(title);
                paymentCommentRow.detailTextView.setText(detail);
                paymentCommentRow.divider.setVisibility(View.INVISIBLE);

                paymentCommentsContainer.addView(paymentCommentRow);
            }

            // The int cast binds to calories alone, so any fraction is dropped per unit before it
            // is multiplied by count.
            int totalCalories = 0;
            for (DeliveryOrderProduct orderDetail : order.details) {
                final int calories = (int) orderDetail.calories * orderDetail.count;
                totalCalories += calories;
            }
            caloriesTextView.setText(String.format(getString(R.string.total_number_calories),
                    totalCalories));
            // The calories box is shown only when the total is above zero.
            caloriesContainer.setVisibility(totalCalories > 0 ? View.VISIBLE : View.GONE);
            productPriceTextView.setText(ToBuyApi.formatPrice(totalPrice));
            // The service charge row appears only when the order has service charge info, and it
            // uses that info's own title and value.
            if (order.hasServiceChargeInfo) {
                ServiceChargeInfo serviceChargeInfo = order.serviceChargeInfo;
                serviceChargeTitleRow.setVisibility(View.VISIBLE);
                serviceChargeTitleRow.titleTextView.setText(serviceChargeInfo.title);
                serviceChargeTextView.setText(ToBuyApi.formatPrice(serviceChargeInfo.value));
            } else {
                serviceChargeTitleRow.setVisibility(View.GONE);
            }
            // With at least one shipment, the first one sets both the label and the amount;
            // otherwise only the amount changes, to shipmentNum, and the title stays as it was.
            if (order.shipments.size() > 0) {
                DeliveryShipment shipment = order.shipments.get(0);
                shipPriceTitleRow.titleTextView.setText(shipment.title);
                shipPriceTextView.setText(ToBuyApi.formatPrice(shipment.value));
            } else {
                shipPriceTextView.setText(ToBuyApi.formatPrice(order.shipmentNum));
            }
            // The final price comes from total.cashFromUser, while the already-paid line shows
            // amountPayable.
            finalPriceTextView.setText(ToBuyApi.formatPrice(order.total.cashFromUser));
            alreadyPayTextView.setText(ToBuyApi.formatPrice(order.amountPayable));
            cancelContentRow.titleTextView.setText(getResources().getString(R.string.cancel_order_reason_title));
            cancelContentRow.detailTextView.setText(order.cancelMessage);

            DeliveryReceipt receipt = order.receipt;
            // Without a receipt object the row is hidden. Otherwise up to three numbers are joined
            // by line breaks, each followed by the donated note when isDonate is set: invoice "A"
            // and service "B" give "A<note>\nB<note>".
            if (receipt == null) {
                receiptRow.containerLayout.setVisibility(View.GONE);
            } else {
                StringBuilder receiptStringBuilder = new StringBuilder();
                String invoiceNumber = receipt.receiptNum;
                String mealNumber = receipt.mealReceiptNum;
                String serviceReceiptNum = receipt.serviceChargeReceiptNum;

                if (!invoiceNumber.isEmpty()) {
                    receiptStringBuilder.append(invoiceNumber);
                    String invoiceNote =
                            receipt.isDonate ? getString(R.string.receipt_was_donated_with_sign) : "";
                    receiptStringBuilder.append(invoiceNote);
                }
                if (!mealNumber.isEmpty()) {
                    if (receiptStringBuilder.length() > 0) {
                        receiptStringBuilder.append("\n");
                    }
                    receiptStringBuilder.append(mealNumber);
                    String mealNote =
                            receipt.isDonate ? getString(R.string.receipt_was_donated_with_sign) : "";
                    receiptStringBuilder.append(mealNote);
                }
                if (!serviceReceiptNum.isEmpty()) {
                    if (receiptStringBuilder.length() > 0) {
                        receiptStringBuilder.append("\n");
                    }
                    receiptStringBuilder.append(serviceReceiptNum);
                    String serviceChargeNote =
                            receipt.isDonate ? getString(R.string.receipt_was_donated_with_sign) : "";
                    receiptStringBuilder.append(serviceChargeNote);
                }

                // A receipt with all three numbers empty also hides the row.
                if (receiptStringBuilder.length() > 0) {
                    receiptRow.titleTextView.setText(getResources().getString(R.string.receipt_title));
                    receiptRow.detailTextView.setText(receiptStringBuilder.toString());
                    receiptRow.containerLayout.setVisibility(View.VISIBLE);
                } else {
                    receiptRow.containerLayout.setVisibility(View.GONE);
                }
            }

            // The content and bottom bar fade in only after a normal render; the error dialog path
            // skips this.
            ViewAnimations.fadeIn(scrollView);
            ViewAnimations.fadeIn(bottomContainer);
        }
    }

    /**
     * For shipped, refunding and refunded types the rotation is the reverse of all other types:
     * isRotate true rotates back for those and rotates forward for the rest.
     */
    public final void rotateStatusArrow(String type, ImageView view, boolean isRotate) {
        if (type.equals("shipped")
                || type.equals("refunding")
                || type.equals("refunded")) {
            if (isRotate) {
                ViewAnimations.rotateBack(view);
            } else {
                ViewAnimations.rotateForward(view);
            }
        } else {
            if (isRotate) {
                ViewAnimations.rotateForward(view);
            } else {
                ViewAnimations.rotateBack(view);
            }
        }
    }

    /**
     * Any payMethod other than card, piWallet or applePay, including unknown values, falls back to
     * the cash-on-delivery label.
     */
    public final String getPayMethodLabel() {
        String payMethod = getString(R.string.payment_cash_for_delivery);
        switch (order.payMethod) {
            case "card":
                payMethod = getString(R.string.credit_card_method);
                break;
            case "piWallet":
                payMethod = getString(R.string.pi_wallet);
                break;
            case "applePay":
                payMethod = getString(R.string.apple_pay);
                break;
        }
        return payMethod;
    }

    /**
     * Only ever hides the container, and never sets it visible itself, so a row keeps whatever
     * visibility it had when content is present.
     */
    public final void setOptionalRow(View containerLayout,
                                     TextView rowTextView,
                                     String content,
                                     TextView titleTextView,
                                     String title) {
        if (content == null || content.length() == 0) {
            containerLayout.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            rowTextView.setText(content);
        }
    }

    /**
     * Relies on orderStatusInfo, which is assigned in showOrder; u calls this after the markers
     * are placed.
     */
    public void showCourierInfo() {
        courierNameTextView.setText(order.courierName);
        String phone = order.courierPhone;
        // mask three digits before the last three of the courier's phone
        StringBuilder hiddenPhone = new StringBuilder(phone);
        // For example, "0912345678" becomes "0912***678"; a number shorter than six characters,
        // such as "12345", just gets "***" added to become "12345***".
        if (phone.length() >= 6) {
            hiddenPhone.replace(phone.length() - 6, phone.length() - 3, "***");
        } else {
            hiddenPhone.append("***");
        }
        courierPhoneTextView.setText(hiddenPhone.toString());
        sendNoteTextView.setVisibility(orderStatusInfo.pushable ? View.VISIBLE : View.GONE);
        sendNoteTextView.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.messageCourierBtnEvent);
            showNoteToCourierDialog();
        });
    }

    public void showNoteToCourierDialog() {
        NoteToCourierDialog messageNoteDialog = new NoteToCourierDialog();
        messageNoteDialog.setArguments(new Bundle());
        messageNoteDialog.show(getSupportFragmentManager(), NoteToCourierDialog.class.getName());

        // The new note is added to the existing description, with a line break only when the
        // description is not empty, and the whole text replaces the order's description on the
        // server.
        messageNoteDialog.listener = (CourierNoteHost.NoteCallback) note -> {
            StringBuilder desc = new StringBuilder(order.description.isEmpty()
                    ? ""
                    : (order.description + "\n"));
            desc.append(getString(R.string.new_note_to_courier, note));

            getRootHelper().showLoading();
            // The order's objectId is put into the URL path, the login token goes in the
            // Authorization header, and the JSON body holds only the description; the response
            // goes through ToBuyApi.handleResponse to a DeliveryOrderCallback for this activity.
            String objectId = ((BaseModel) order).objectId;
            String description = desc.toString();
            ResultCallback callback = new DeliveryOrderCallback(DeliveryOrderDetailActivity.this);
            HashMap headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject body = new JSONObject();
            try {
                body.put("description", description);
            } catch (JSONException e) {
            }
            HttpClient.sendJsonRequest(
                    (ApiClient.baseUrl + "toBuyOrders/:orderId/description").replace(":orderId", objectId),
                    body, headers, (response, error) -> ToBuyApi.handleResponse(callback, response, error));
        };
    }

    public void openUrl(String url) {
        // The URL is parsed without a check and handed to any activity that handles ACTION_VIEW.
        Uri webAddress = Uri.parse(url);
        Intent browser = new Intent(Intent.ACTION_VIEW, webAddress);
        startActivity(browser);
    }

    /**
     * Base Activity.
     */

    public final void handleActivityResultCode(int resultCode) {
        // Only RESULT_OK reloads the order; a cancelled result keeps the current view.
        if (resultCode == RESULT_OK) {
            loadOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 39 is the only one that triggers a reload here; other codes only reach the
        // superclass.
        if (requestCode == 39) {
            handleActivityResultCode(resultCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hiddenSettings are requested from the cache before the order fetch starts, and
        // parseHiddenSettings appends to the list when the entry arrives.
        super.onCreate(savedInstanceState);

        EntryCache.getInstance().load("STRING_HIDDEN_SETTING", false, this::parseHiddenSettings);

        // A recreated activity takes the flag and id from its saved state instead of reading the
        // intent again, so a purchase event already logged is not logged twice.
        if (savedInstanceState != null) {
            shouldSendPurchaseEvent = savedInstanceState.getBoolean("EXTRA_SHOULD_SEND_PURCHASE_EVENT");
            orderId = savedInstanceState.getString("EXTRA_ORDER_ID");
        } else {
            loadExtras();
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        storeNameTextView = (TextView) findViewById(R.id.storeNameTextView);
        expectedTimeRelativeLayout = (RelativeLayout) findViewById(R.id.expectedTimeRelativeLayout);
        expectedTimeTopTextView = (TextView) findViewById(R.id.expectedTimeTopTextView);
        expectedTimeTitleTopTextView = (TextView) findViewById(R.id.expectedTimeTitleTopTextView);
        expectedTimeFloatsTopTextView = (TextView) findViewById(R.id.expectedTimeFloatsTopTextView);
        expectedTimeFloatsContainer = (LinearLayout) findViewById(R.id.expectedTimeFloatsContainer);
        orderNoRow = (DeliveryDetailTextRow) findViewById(R.id.orderNoRow);
        paymentRow = (DeliveryDetailTextRow) findViewById(R.id.paymentRow);
        statusRow = (DeliveryDetailTextRow) findViewById(R.id.statusRow);
        expectedTimeRow = (DeliveryDetailTextRow) findViewById(R.id.expectedTimeRow);
        cancelContentRow = (DeliveryDetailTextRow) findViewById(R.id.cancelContentRow);
        receiptRow = (DeliveryDetailTextRow) findViewById(R.id.receiptRow);
        addressRow = (DeliveryDetailTextRow) findViewById(R.id.addressRow);
        couponRow = (DeliveryDetailTextRow) findViewById(R.id.couponRow);
        noteRow = (DeliveryDetailTextRow) findViewById(R.id.noteRow);
        orderDoingLinearLayout = (LinearLayout) findViewById(R.id.orderDoingLinearLayout);
        createOrderView = (OrderProgressRow) findViewById(R.id.createOrderView);
        orderHandlingView = (OrderProgressRow) findViewById(R.id.orderHandlingView);
        storeHandlingView = (OrderProgressRow) findViewById(R.id.storeHandlingView);
        shippingView = (OrderProgressRow) findViewById(R.id.shippingView);
        orderFinishedView = (OrderProgressRow) findViewById(R.id.orderFinishedView);
        orderRefundedLinearLayout = (RelativeLayout) findViewById(R.id.orderRefundedLinearLayout);
        orderReturningView = (OrderProgressRow) findViewById(R.id.orderReturningView);
        orderRefundedView = (OrderProgressRow) findViewById(R.id.orderRefundedView);
        mapContainer = (RelativeLayout) findViewById(R.id.mapContainer);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.courierMap);
        courierNameTextView = (TextView) findViewById(R.id.courierNameTextView);
        courierPhoneTextView = (TextView) findViewById(R.id.courierPhoneTextView);
        sendNoteTextView = (TextView) findViewById(R.id.sendNoteTextView);
        orderDetailContainer = (ShowMoreDeliveryDetailRow) findViewById(R.id.orderDetailContainer);
        orderItemContainer = (ShowMoreDeliveryDetailRow) findViewById(R.id.orderItemContainer);
        showAllDetailLinearLayout = (LinearLayout) findViewById(R.id.showAllDetailLinearLayout);
        productPriceTitleRow = (OrderDetailTitleRow) findViewById(R.id.productPriceTitleRow);
        productPriceTextView = (TextView) findViewById(R.id.productPriceTextView);
        discountLinearLayout = (LinearLayout) findViewById(R.id.discountLinearLayout);
        serviceChargeTitleRow = (OrderDetailTitleRow) findViewById(R.id.serviceChargeTitleRow);
        serviceChargeTitleRow = (OrderDetailTitleRow) findViewById(R.id.serviceChargeTitleRow);
        serviceChargeTextView = (TextView) findViewById(R.id.serviceChargeTextView);
        shipPriceTitleRow = (OrderDetailTitleRow) findViewById(R.id.shipPriceTitleRow);
        shipPriceTextView = (TextView) findViewById(R.id.shipPriceTextView);
        finalPriceTextView = (TextView) findViewById(R.id.finalPriceTextView);
        alreadyPayTextView = (TextView) findViewById(R.id.alreadyPayTextView);
        alreadyPayTitleRow = (OrderDetailTitleRow) findViewById(R.id.alreadyPayTitleRow);
        dividerBelowAlreadyPay = findViewById(R.id.dividerBelowAlreadyPay);
        finalPriceTitleRow = (OrderDetailTitleRow) findViewById(R.id.finalPriceTitleRow);
        orderProductContainer = (LinearLayout) findViewById(R.id.orderProductContainer);
        storeDiscountContainer = (LinearLayout) findViewById(R.id.storeDiscountContainer);
        shipmentDiscountContainer = (LinearLayout) findViewById(R.id.shipmentDiscountContainer);
        paymentCommentsContainer = (LinearLayout) findViewById(R.id.paymentCommentsContainer);
        gotoFeedbackButton = (Button) findViewById(R.id.gotoFeedbackButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        callStoreButton = (Button) findViewById(R.id.callStoreButton);
        callDeliveryButton = (Button) findViewById(R.id.callDeliveryButton);
        reorderButton = (Button) findViewById(R.id.reorderButton);
        callServiceButton = (Button) findViewById(R.id.callServiceButton);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        caloriesOutContainer = findViewById(R.id.caloriesOutContainer);
        caloriesContainer = findViewById(R.id.caloriesContainer);
        caloriesTextView = (TextView) findViewById(R.id.caloriesTextView);
        inHouseDeliveryOrderContainer =
                (RelativeLayout) findViewById(R.id.norladexDeliveryOrderContainer);
        purchasePriceContainer = findViewById(R.id.purchasePriceContainer);
        searchCourierContainer = findViewById(R.id.searchCourierContainer);
        LottieAnimationView scanAnimationView =
                (LottieAnimationView) findViewById(R.id.scanLottieAnimationView);
        storeAddressRow = (DeliveryDetailTextRow) findViewById(R.id.storeAddressRow);
        orderItemTitleTextView = (TextView) findViewById(R.id.orderItemTitleTextView);
        urgeCourierButton = (Button) findViewById(R.id.urgeCourierButton);
        courierInfoContainer = (RelativeLayout) findViewById(R.id.courierInfoContainer);

        // initViews runs only after every shared view field is bound, so subclasses can use them.
        setToolbarOffset(false);

        initViews();

        // The receiver is handed to broadcastManager with an UPDATE_TOBUYORDER filter, and
        // onDestroy hands it back through broadcastManager.unregisterReceiver.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("UPDATE_TOBUYORDER"));

        setupPriceRows();

        // The fetch starts last, because showOrder writes to the views bound above.
        loadOrder();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(updateReceiver);
        if (courierRefreshTimer != null) {
            courierRefreshTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item calls goBack but still falls through to the superclass result.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] results) {
        // Results are logged in order, and logging stops at the first denied permission.
        for (int i = 0; i < permissions.length; i++) {
            DebugLog.log("[Permission] " + permissions[i] + " is "
                    + (results[i] == PackageManager.PERMISSION_GRANTED ? "granted"
                    : "denied"));
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }

        // Whatever was logged above, the call is placed only for request 37 when the call
        // permission is now held, using the number saved by callCourier.
        if (requestCode == 37 && hasCallPermission(appContext)) {
            callCourier(orderPhoneInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both values are written before the superclass call, so onCreate can restore them after
        // recreation.
        savedInstanceState.putBoolean("EXTRA_SHOULD_SEND_PURCHASE_EVENT", shouldSendPurchaseEvent);
        savedInstanceState.putString("EXTRA_ORDER_ID", orderId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        DebugLog.log("onMapReady");
        this.googleMap = map;
        map.setMyLocationEnabled(false);
        com.google.android.gms.maps.UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        com.google.android.gms.maps.UiSettings uiSettings1 = map.getUiSettings();
        uiSettings1.setZoomControlsEnabled(false);
        // The map area fades in before the markers are placed.
        ViewAnimations.fadeIn(mapContainer);

        // Clearing first keeps old markers from piling up when this runs again.
        googleMap.clear();

        DebugLog.log("onMapReadyReceiverLoc=" + order.receiver.lat + "/" + order.receiver.lng);
        LatLng customerPosition = new LatLng(order.receiver.lat, order.receiver.lng);

        // The customer marker goes at the receiver coordinates and the courier marker at
        // courierLat and courierLng, each followed by a camera move to that position at zoom 16.0F; the
        // courier call comes last.
        addMapMarker(customerPosition, R.drawable.ic_order_map_user);
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(customerPosition, 16.0F));

        // Any earlier timer is purged and cancelled, so only one DeliveryTimeoutTask is pending;
        // the new one runs once, 60000 ms (60 s) later.
        if (courierRefreshTimer != null) {
            courierRefreshTimer.purge();
            courierRefreshTimer.cancel();
        }
        courierRefreshTimer = new Timer();
        DeliveryTimeoutTask timerTask = new DeliveryTimeoutTask(this);
        courierRefreshTimer.schedule(timerTask, 60000L);

        DebugLog.log("onMapReadyCourierLoc=" + order.courierLat + "/" + order.courierLng);
        LatLng courierPosition = new LatLng(order.courierLat, order.courierLng);

        addMapMarker(courierPosition, R.drawable.ic_order_map_motorcyclist);
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(courierPosition, 16.0F));

        DebugLog.log("courierPhone=" + order.receiver.lat + "/" + order.receiver.lng);
        // Courier name, masked phone and the note button are filled after the map setup.
        showCourierInfo();
    }

    /**
     * Needs googleMap set by onMapReady. It builds an icon object from drawableResId and an options
     * object holding the location and that icon, then passes the options to the map handle.
     */
    public final void addMapMarker(LatLng location,
                                   int drawableResId) {
        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(drawableResId);
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.position(location);
        options.icon(icon);

        googleMap.addMarker(options);
    }

    public void callCourier(PhoneInfo phoneInfo) {
        // With permission, ACTION_CALL dials the number directly; without it, the number is kept
        // in orderPhoneInfo and CALL_PHONE is requested with code 37, and
        // onRequestPermissionsResult dials it once granted.
        if (hasCallPermission(appContext)) {
            startActivity(new Intent(Intent.ACTION_CALL,
                    phoneInfo.toTelUri()
            ));
        } else {
            this.orderPhoneInfo = phoneInfo;
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CALL_PHONE
            },
                    37
            );
        }
    }

    /**
     * Wraps a bare number in a new PhoneInfo so it takes the same permission path as a courier
     * call.
     */
    public void callPhoneNumber(String phoneNumber) {
        PhoneInfo info = new PhoneInfo();
        info.number = phoneNumber;
        callCourier(info);
    }

    /**
     * The cached value is read as a JSON array of strings and each one is appended without
     * clearing the list first; on bad JSON the parse error is swallowed and the list keeps any
     * entries added before the failure.
     */
    public void parseHiddenSettings(boolean success, CacheEntry entry, ApiClient.ApiError error) {
        if (success) {
            try {
                JSONArray hiddenSettingsArray = new JSONArray(String.valueOf(entry.value));
                for (int i = 0; i < hiddenSettingsArray.length(); i++) {
                    hiddenSettings.add(hiddenSettingsArray.getString(i));
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The intent's action string is compared with UPDATE_TOBUYORDER, and a match refetches and
     * renders the order again through loadOrder.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String updatedOrderObjectId = intent.getAction();
            if (updatedOrderObjectId.equals("UPDATE_TOBUYORDER")) {
                loadOrder();
            }
        }
    };
}
