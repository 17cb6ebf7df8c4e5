/*
 * Shows the detail screen of a purchase delivery order by overriding the hooks of
 * DeliveryOrderDetailActivity. It relabels the progress steps, maps the order's status and
 * dispatch status onto the progress views, containers, buttons and price rows, and wires the
 * buttons. resetOrderViews binds the price TextViews that setupCaloriesRow writes.
 * setupCaloriesRow then computes the show flags that setupDeliveryRows applies, so those hooks
 * must run in that order. Button handlers and dialogs cancel the order through ToBuyApi, phone
 * people, open a URL or start other activities, and static helpers read or replace a given
 * instance's order and id.
 */
package com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.view.TitleRow;

import java.util.ArrayList;

import app.call.StoreCallActivity;
import core.api.ResourceUtils;
import app.delivery.order.DeliveryOrderDetailActivity;
import app.delivery.orderdetail.PurchaseFeeCallback;
import app.delivery.orderdetail.PurchaseOrderCancelCallback;
import app.delivery.orderdetail.PurchaseOrderFinishAction;
import app.ui.BaseActivity;
import app.ui.dialog.OkCancelDialog;
import app.ui.dialog.PurchaseValueNoticeDialog;
import app.ui.dialog.RunnableClickListener;
import app.community.storage.ToBuyApi;
import app.analytics.AnalyticsLogger;
import app.analytics.ViewAnimations;
import app.util.DebugLog;
import app.update.DateUtils;

public class PurchaseOrderDetailActivity extends DeliveryOrderDetailActivity {

    /**
     * These four price TextViews stay null until resetOrderViews binds them, and setupCaloriesRow
     * dereferences purchaseProductPrice in most branches.
     */
    public TextView checkedProductPrice;
    public TextView purchaseProductPrice;
    public TextView purchasePrice;
    public TextView finalPrice;
    /**
     * The six show flags are filled in by setupCaloriesRow and only read by setupDeliveryRows. The
     * boxed Boolean ones unbox there, so a null copied in from orderStatusInfo would throw at that
     * point.
     */
    public Boolean showCancelButton = false;
    public boolean showContactStoreButton = false;
    public Boolean showCallCourierButton = false;
    public Boolean showContactLineButton = false;
    public Boolean showFeedbackButton = false;
    public Boolean showExtraAction = false;
    /**
     * statusText, productPrice and the two price texts persist between calls. A status that
     * matches no branch in setupCaloriesRow therefore reuses whatever the previous call left, or
     * the initial "" and 0.
     */
    public String statusText = "";
    public int productPrice = 0;
    public String checkedProductPriceText = "";
    public String purchaseProductPriceText = "";

    @Override
    public void initViews() {
        toolbarState.setTitle(getString(R.string.purchase_order_title));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
    }

    @Override
    public void resetOrderViews() {
        // Only the purchase price container is shown for this order type; the in-house delivery
        // block is hidden.
        inHouseDeliveryOrderContainer.setVisibility(View.GONE);
        purchasePriceContainer.setVisibility(View.VISIBLE);

        // The TitleRow locals are looked up but not kept; only the TextViews are stored in fields
        // for later use.
        TitleRow checkedProductPriceTitleRow = (TitleRow) purchasePriceContainer.findViewById(R.id.checkedProductPriceTitleRow);
        checkedProductPrice = (TextView) purchasePriceContainer.findViewById(R.id.checkedProductPriceTextView);
        TitleRow purchaseProductPriceTitleRow = (TitleRow) purchasePriceContainer.findViewById(R.id.purchaseProductPriceTitleRow);
        TitleRow purchasePriceTitleRow = (TitleRow) purchasePriceContainer.findViewById(R.id.purchasePriceTitleRow);
        TitleRow finalPriceTitleRow = (TitleRow) purchasePriceContainer.findViewById(R.id.finalPriceTitleRow);
        purchaseProductPrice = (TextView) purchasePriceContainer.findViewById(R.id.purchaseProductPriceTextView);
        purchasePrice = (TextView) purchasePriceContainer.findViewById(R.id.purchasePriceTextView);
        finalPrice = (TextView) purchasePriceContainer.findViewById(R.id.finalPriceTextView);

    }

    @Override
    public void setupInHouseDeliveryRow() {
        // The only change here is hiding the divider below the already-paid row.
        dividerBelowAlreadyPay.setVisibility(View.GONE);
    }

    @Override
    public void setupCaloriesRow() {
        // This block relabels the shared progress steps for the courier purchase flow and removes
        // the store-handling step entirely.
        orderFinishedView.lowerLineImageView.setVisibility(View.GONE);
        createOrderView.progressTextView.setText(getResources().getString(R.string.search_courier));
        orderHandlingView.progressTextView.setText(getResources().getString(R.string.courier_handling));
        storeHandlingView.setVisibility(View.GONE);
        storeHandlingView.lowerLineImageView.setVisibility(View.GONE);
        shippingView.progressTextView.setText(getResources().getString(R.string.courier_shipping));
        orderFinishedView.progressTextView.setText(getResources().getString(R.string.order_finished));
        orderReturningView.progressTextView.setText(getResources().getString(R.string.order_status_refunding_delivery));
        orderRefundedView.progressTextView.setText(getResources().getString(R.string.order_refunded));
        callDeliveryButton.setText(getResources().getString(R.string.call_purchase_courier));

        // These are defaults taken from orderStatusInfo. The handling state overwrites all six,
        // and the shipping state overwrites two. The contact-store flag always starts false and
        // becomes true only in the handling and shipping states.
        showCancelButton = orderStatusInfo.cancellable;
        showContactStoreButton = false;
        showCallCourierButton = orderStatusInfo.deletable;
        showContactLineButton = orderStatusInfo.active;
        showFeedbackButton = orderStatusInfo.shipped;
        showExtraAction = orderStatusInfo.cancelled;

        // A switch on a null String throws NullPointerException, so orderStatusInfo.status must be
        // non-null here.
        DebugLog.log("orderProgress=" + orderStatusInfo.status);
        // The default of -1 matches no case below, so an unknown status keeps the default flags
        // and the previous status and price texts.
        int orderProgressState = -1;
        switch (orderStatusInfo.status) {
            case "handling":
                orderProgressState = 0;
                break;
            case "shipping":
                orderProgressState = 1;
                break;
            case "shipped":
                orderProgressState = 2;
                break;
            case "refunding":
                orderProgressState = 3;
                break;
            case "cancelled":
                orderProgressState = 4;
                break;
            case "refunded":
                orderProgressState = 5;
                break;
        }

        switch (orderProgressState) {
            // Handling state. The order is created but the courier step depends on the dispatch
            // status, which the nested switch resolves.
            case 0:
                createOrderView.setStateDone();
                orderHandlingView.setStateDoing();
                shippingView.setStateUndo();
                orderFinishedView.setStateUndo();

                showCancelButton = true;
                showContactStoreButton = true;
                showCallCourierButton = false;
                showContactLineButton = false;
                showFeedbackButton = false;
                showExtraAction = false;

                // getEffectiveDispatchStatus must not return null, because the following switch on
                // it would throw.
                String orderDispatchStatusButton = order.getEffectiveDispatchStatus();
                DebugLog.log("orderDispatchStatusButton=" + orderDispatchStatusButton);
                // Any dispatch value other than the four listed stays -1 and skips the nested
                // switch. statusText is then not set in this branch, so the previous text is
                // shown.
                int orderDispatchStatusState = -1;
                switch (orderDispatchStatusButton) {
                    case "notAssign":
                        orderDispatchStatusState = 0;
                        break;
                    case "assigned":
                        orderDispatchStatusState = 1;
                        break;
                    case "accepted":
                        orderDispatchStatusState = 2;
                        break;
                    case "rejected":
                        orderDispatchStatusState = 3;
                        break;
                }

                switch(orderDispatchStatusState) {
                    // notAssign and assigned both mean still searching. The searching container
                    // and the search dialog are shown, and the progress is wound back so that the
                    // create step is the one in progress.
                    case 0:
                    case 1:
                        ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                        ViewAnimations.fadeIn(searchCourierContainer);
                        ViewAnimations.fadeIn(orderDoingLinearLayout);
                        // showSearchCourierDialog runs on every pass through this branch, so each
                        // refresh in this state shows it again.
                        showSearchCourierDialog();
                        createOrderView.setStateDoing();
                        orderHandlingView.setStateUndo();
                        shippingView.setStateUndo();
                        orderFinishedView.setStateUndo();
                        statusText = getResources().getString(R.string.search_courier);
                        productPrice = order.consignmentProductValue;
                        break;
                    // accepted shows the expected-time area instead of the search container. It
                    // re-sets the same flag values already assigned above.
                    case 2:
                        ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                        ViewAnimations.fadeOut(searchCourierContainer);
                        ViewAnimations.fadeIn(orderDoingLinearLayout);
                        showCancelButton = true;
                        showContactStoreButton = true;
                        showCallCourierButton = false;
                        showContactLineButton = false;
                        showFeedbackButton = false;
                        showExtraAction = false;
                        statusText = getResources().getString(R.string.courier_handling);
                        break;
                    // rejected keeps the server-supplied title as status text and opens the search
                    // dialog again.
                    case 3:
                        statusText = orderStatusInfo.title;
                        showSearchCourierDialog();
                        ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                        ViewAnimations.fadeIn(orderDoingLinearLayout);
                        createOrderView.setStateDone();
                        orderHandlingView.setStateUndo();
                        shippingView.setStateUndo();
                        orderFinishedView.setStateUndo();
                }

                // Every handling sub-case ends with productPrice set to consignmentProductValue.
                // The checked price shows "--", so the total becomes consignmentProductValue plus
                // shipmentNum.
                purchaseProductPriceText = String.valueOf(productPrice = order.consignmentProductValue);
                checkedProductPriceText = "--";

                String courierHandlingTimeFormat = getString(R.string.courier_handing_time);
                String.format(courierHandlingTimeFormat, String.valueOf(order.shipmentNum));

                // The courier info container fades in for every handling sub-case, including while
                // searching.
                ViewAnimations.fadeIn(courierInfoContainer);

                break;
            // Shipping state. The first three steps are done or in progress and courier details
            // are shown. The price switches to the checked amount, purchaseProductAmount.
            case 1:
                statusText = getResources().getString(R.string.courier_shipping);
                ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                ViewAnimations.fadeIn(orderDoingLinearLayout);
                ViewAnimations.fadeOut(searchCourierContainer);
                ViewAnimations.fadeIn(courierInfoContainer);
                createOrderView.setStateDone();
                orderHandlingView.setStateDone();
                shippingView.setStateDoing();
                orderFinishedView.setStateUndo();
                String expectedTimeString = getString(R.string.time_as_soon_as_possible);
                String.format(expectedTimeString, DateUtils.formatTime(order.expectedTime));
                // Example: consignmentProductValue 500, purchaseProductAmount 480 and shipmentNum
                // 60. The struck-through row shows 500, the checked row shows NT$480, and the
                // final price is 480 + 60, shown as NT$540.
                productPrice = order.purchaseProductAmount;
                showCourierInfo();
                courierInfoContainer.setBackgroundResource(R.drawable.bg_order_courier_info_when_map_not_showing);
                purchaseProductPriceText = String.valueOf(order.consignmentProductValue);
                // The strike-through flag is OR-ed into the existing paint flags, and nothing in
                // this class ever clears it on this view.
                purchaseProductPrice.setPaintFlags(purchaseProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                checkedProductPriceText = "NT$" + String.valueOf(order.purchaseProductAmount);
                showContactStoreButton = true;
                showContactLineButton = false;
                break;
            // Shipped state. Every in-progress container is hidden, and prices are shown as in the
            // shipping state.
            case 2:
                statusText = orderStatusInfo.title;
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(searchCourierContainer);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                purchaseProductPriceText = String.valueOf(order.consignmentProductValue);
                purchaseProductPrice.setPaintFlags(purchaseProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                checkedProductPriceText = "NT$" + String.valueOf(order.purchaseProductAmount);
                productPrice = order.purchaseProductAmount;
                break;
            // Refunding state. The refund progress block is shown with the returning step in
            // progress. The price falls back to consignmentProductValue, with "--" for the checked
            // amount.
            case 3:
                statusText = orderStatusInfo.title;
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                ViewAnimations.fadeIn(orderRefundedLinearLayout);
                ViewAnimations.fadeOut(searchCourierContainer);
                ViewAnimations.fadeOut(courierInfoContainer);
                orderReturningView.setStateDoing();
                orderRefundedView.setStateUndo();
                productPrice = order.consignmentProductValue;
                purchaseProductPriceText = String.valueOf(productPrice);
                purchaseProductPrice.setPaintFlags(purchaseProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                checkedProductPriceText = "--";
                break;
            // Cancelled and refunded share one branch. All progress and courier containers are
            // hidden and the consignment value is used as the price.
            case 4:
            case 5:
                productPrice = order.consignmentProductValue;
                statusText = orderStatusInfo.title;
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                ViewAnimations.fadeOut(orderRefundedLinearLayout);
                ViewAnimations.fadeOut(searchCourierContainer);
                ViewAnimations.fadeOut(courierInfoContainer);
                purchaseProductPriceText = String.valueOf(productPrice = order.consignmentProductValue);
                purchaseProductPrice.setPaintFlags(purchaseProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                checkedProductPriceText = "--";
                break;
        }
        statusRow.detailTextView.setText(statusText);

        orderItemTitleTextView.setText(getResources().getString(R.string.purchase_buy_detail));
        storeAddressRow.setVisibility(View.VISIBLE);
        // The location format strings get an empty argument here so they read as bare labels;
        // showCourierBusyDialog fills the same resources with the store name and address.
        storeAddressRow.titleTextView.setText(String.format(getResources().getString(R.string.start_location), ""));
        storeAddressRow.detailTextView.setText(order.deliveryStore.name);
        addressRow.titleTextView.setText(String.format(getResources().getString(R.string.end_location), ""));
        addressRow.detailTextView.setText(order.receiver.address);

        purchaseProductPrice.setText(purchaseProductPriceText);
        checkedProductPrice.setText(checkedProductPriceText);
        // shipmentNum is shown as the purchase fee and is also added into the total below.
        purchasePrice.setText("NT$" + order.shipmentNum);
        // This is a plain int sum of whichever productPrice the status branch chose and
        // shipmentNum.
        int purchaseOrderFinalPrice = productPrice + order.shipmentNum;
        finalPrice.setText("NT$" + purchaseOrderFinalPrice);

    }

    @Override
    public void setupDeliveryRows() {
        // Each button's visibility comes from the flags computed in setupCaloriesRow; it gives
        // stale or default results if that method has not run first.
        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        callStoreButton.setVisibility(showContactStoreButton ? View.VISIBLE : View.GONE);
        callDeliveryButton.setVisibility(showCallCourierButton ? View.VISIBLE : View.GONE);
        callServiceButton.setVisibility(showContactLineButton ? View.VISIBLE : View.GONE);
        gotoFeedbackButton.setText(orderStatusInfo.feedbackLabel);
        gotoFeedbackButton.setVisibility(showFeedbackButton ? View.VISIBLE : View.GONE);
        cancelContentRow.containerLayout.setVisibility(showExtraAction ? View.VISIBLE : View.GONE);
        // The already-paid row is visible only when orderStatusInfo reports card payment.
        alreadyPayTitleRow.setVisibility(!orderStatusInfo.cardPayment ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupProgressRows() {
        // The detail container is hidden and always updated with the fixed state "shipped",
        // whatever the order's real status.
        orderDetailContainer.setVisibility(View.GONE);
        orderDetailContainer.updateState("shipped", showAllDetailLinearLayout);
    }

    @Override
    public void setupPriceRows() {
        // Cancelling asks for confirmation first. It then shows loading and posts status
        // "cancelled" for order.objectId, and PurchaseOrderCancelCallback receives this activity
        // for the response.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.cancel_order);
                String message = getString(R.string.order_dialog_desc_cancel);
                String okText = getString(R.string.button_ok);
                showConfirmDefault(title, message, okText, new BaseActivity.DialogCallback() {
                    @Override
                    public void onPositive() {
                        String orderId = order.objectId;
                        getRootHelper().showLoading();
                        ToBuyApi.updateOrderStatus(orderId, "cancelled", new PurchaseOrderCancelCallback(PurchaseOrderDetailActivity.this));
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });

        // The store button is made visible here unconditionally. setupDeliveryRows also sets it
        // from showContactStoreButton, so whichever of the two runs later decides.
        callStoreButton.setVisibility(View.VISIBLE);
        callStoreButton.setOnClickListener(view -> showContactStoreDialog());

        callDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = "";
                String message = getString(R.string.call_purchase_courier);
                String okText = getString(R.string.call_phone);
                String cancelText = getString(R.string.button_cancel);
                // On confirmation, this dials order.courierPhone through the inherited
                // callPhoneNumber; the empty title is passed through as is.
                showConfirmDialogFull(title, message, okText, cancelText, false, new BaseActivity.DialogCallback() {
                    @Override
                    public void onPositive() {
                        callPhoneNumber(order.courierPhone);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });

        callServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker has a single entry, so index 0 is the only choice that does anything.
                // It opens the URL from the localized string web_url_line_message_url.
                ArrayList<String> items = new ArrayList<>();
                items.add(getString(R.string.contact_service_by_line));

                showPickerDialog(null, items, 0, index -> {
                    if (index == 0) {
                        openUrl(PurchaseOrderDetailActivity.this, getLocalizedString("web_url_line_message_url"));
                    }

                });
            }
        });

        gotoFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is passed as an extra under EXTRA_ORDER with request code 39.
                // onActivityResult here has no branch for 39, so only the superclass sees that
                // result.
                Intent intent = new Intent().setClass(appContext, DeliveryOrderFeedbackActivity.class);
                intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ORDER_DETAIL_ACTIVITY");
                intent.putExtra("EXTRA_ORDER", order);
                startActivityForResult(intent, 39);
            }
        });

    }

    public final void showContactStoreDialog() {

        // An analytics event is logged before the dialog is built.
        AnalyticsLogger.logEvent(this, AnalyticsLogger.storeDetailSmsCallBtnEvent);
        String message = getResources().getString(R.string.contact_store);
        // OK passes the store's ordering phone to callCourier. Cancel has a null listener, and
        // setCancelable(true) lets the back key dismiss the dialog.
        Runnable okAction = () -> callCourier(order.deliveryStore.getOrderingPhone());
        String okText = getString(R.string.button_ok);
        String cancelText = getString(R.string.button_cancel);
        Dialog dialog = new OkCancelDialog(this, null, message, Gravity.CENTER, Gravity.CENTER, okText, cancelText,
                new RunnableClickListener(okAction), null);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The dialog depends on order.isFinished. When it is set, the courier-busy dialog with retry
     * and cancel choices appears; otherwise a notice with shipmentNum formatted into the message
     * does.
     */
    public void showSearchCourierDialog() {
        DebugLog.log("isFinished==" + order.isFinished);
        // Any Throwable from building or showing either dialog is printed and swallowed, so
        // setupCaloriesRow continues rendering.
        try {
            if (order.isFinished) {
                showCourierBusyDialog();
            } else {
                showConfirmText(getString(R.string.search_courier),
                        getString(R.string.search_courier_msg, order.shipmentNum), getString(R.string.btn_got_it), new PurchaseOrderFinishAction(this));
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void showCourierBusyDialog() {
        // All display fields are assigned before show(). The product price line is hidden, and the
        // fee, start and end texts reuse the same format resources as the main screen.
        PurchaseValueNoticeDialog dialog = new PurchaseValueNoticeDialog(this);
        dialog.productPriceVisibility = View.GONE;
        dialog.titleText = getString(R.string.courier_busy_title);
        dialog.shipmentTimeText = getString(R.string.courier_busy_msg);
        dialog.pickUpPriceText = String.format(getString(R.string.pick_up_product_price), order.shipmentNum);
        dialog.pickUpAddressText = String.format(getString(R.string.start_location), order.deliveryStore.name);
        dialog.sendToAddressText = String.format(getResources().getString(R.string.end_location), order.receiver.address);
        dialog.nextTimeText = getResources().getString(R.string.search_courier_again);
        dialog.gotoNextPageText = getResources().getString(R.string.cancel_order);
        // Both choices dismiss the dialog and then show loading. This one cancels using the
        // activity's orderId field rather than order.objectId, which the cancel button uses.
        dialog.gotoNextPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String orderId = PurchaseOrderDetailActivity.this.orderId;
                getRootHelper().showLoading();
                ToBuyApi.updateOrderStatus(orderId, "cancelled", new PurchaseOrderCancelCallback(PurchaseOrderDetailActivity.this));
            }
        };
        // Retry re-requests the purchase fee for the store's objectId and the receiver's
        // coordinates, and PurchaseFeeCallback handles the response.
        dialog.nextTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getRootHelper().showLoading();
                ResourceUtils.getPurchaseFee(order.deliveryStore.objectId, order.receiver.lat, order.receiver.lng,
                        new PurchaseFeeCallback(PurchaseOrderDetailActivity.this));
            }
        };

        dialog.show();
    }

    /**
     * After confirmation this opens StoreCallActivity with the delivery store as EXTRA_STORE under
     * request code 36, sliding in from the right.
     */
    public final void showCallOutDialog() {
        String title = getString(R.string.remind_call_out);
        String message = getString(R.string.prompt_confirm_to_call);
        String okString = getString(R.string.button_ok);
        showConfirmDefault(title, message, okString, new BaseActivity.DialogCallback() {
            @Override
            public void onPositive() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_STORE", order.deliveryStore);
                intent.setClass(PurchaseOrderDetailActivity.this, StoreCallActivity.class);
                startActivityForResult(intent, 36);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 77 is handled, and super is not called. An empty grantResults array,
        // as from an interrupted request, counts as a denial.
        switch (requestCode) {
            case 77: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallOutDialog();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every result, so the branches below only add to the base handling.
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("requestCode=" + requestCode + "/resultCode=" + resultCode);

        // Request 57 ends right after the superclass has handled it.
        if (requestCode == 57) {
            return;
        }

        // Request 78 leads to the call-out dialog only when the result is RESULT_OK; any other
        // result code is ignored.
        if (requestCode == 78 && resultCode == RESULT_OK) {
            showCallOutDialog();
            return;
        }

        return;
    }

    @Override
    public void goBack() {
        // Leaving asks for confirmation while the order is neither cancelled nor accepted by a
        // courier. The dialog's first button text is the "leave" label, and positive finishes
        // the activity. A null status or dispatch status throws here.
        if (!order.status.equals("cancelled") && !order.getEffectiveDispatchStatus().equals("accepted")) {
            String title = getString(R.string.leave_purchase_order_title);
            String message = getString(R.string.leave_purchase_order_msg);
            String negativeButton = getString(R.string.stay_purchase_page);
            String positiveButton = getString(R.string.leave_purchase_page);
            // The positive and negative labels are passed in okText and cancelText order, so the
            // "stay" text sits on the cancel slot.
            showConfirmDialogFull(title, message, positiveButton, negativeButton, false, new BaseActivity.DialogCallback() {
                @Override
                public void onPositive() {
                    // Confirming leaves with finish(), whereas the other path uses
                    // finishSlideRight().
                    finish();
                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            // Cancelled or courier-accepted orders close without any prompt.
            finishSlideRight();
        }

        return;
    }

    /**
     * This static helper starts an ACTION_VIEW intent for the parsed URL. startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    public static void openUrl(final PurchaseOrderDetailActivity t, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        t.startActivity(intent);
    }

    /**
     * getOrder, getCourierOrder, getFeedbackOrder, getStoreOrder and getStoreOrderForCall all
     * return the same order field of the given instance.
     */
    public static DeliveryOrder getOrder(PurchaseOrderDetailActivity t) {
        return t.order;
    }

    public static DeliveryOrder getCourierOrder(PurchaseOrderDetailActivity t) {
        return t.order;
    }

    /**
     * This only assigns the field and returns the argument; nothing here redraws the screen, so
     * reloadStatus or another refresh is needed to show the new order.
     */
    public static DeliveryOrder setOrder(PurchaseOrderDetailActivity t, DeliveryOrder deliveryOrder) {
        t.order = deliveryOrder;
        return deliveryOrder;
    }

    /**
     * This delegates to the inherited loadOrder of the given instance.
     */
    public static void reloadStatus(PurchaseOrderDetailActivity t) {
        t.loadOrder();
    }

    public static DeliveryOrder getFeedbackOrder(PurchaseOrderDetailActivity t) {
        return t.order;
    }

    public static DeliveryOrder getStoreOrder(PurchaseOrderDetailActivity t) {
        return t.order;
    }

    /**
     * This returns the orderId field, which is separate from order.objectId and not kept in step
     * with it by this class.
     */
    public static String getDispatchOrderId(PurchaseOrderDetailActivity t) {
        return t.orderId;
    }

    public static DeliveryOrder getStoreOrderForCall(PurchaseOrderDetailActivity t) {
        return t.order;
    }

    /**
     * This returns the same orderId field as getDispatchOrderId.
     */
    public static String getOrderId(PurchaseOrderDetailActivity t) {
        return t.orderId;
    }
}
