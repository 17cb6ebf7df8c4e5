/*
 * Specializes the shared delivery order detail screen: the base class calls these overrides to
 * style the toolbar, show or hide buttons and summary rows from boolean flags on orderStatusInfo,
 * drive a step-by-step progress indicator from the status string, and wire click handlers. The
 * network actions share one pattern: show the root loading overlay, send the request, and hide the
 * overlay in the result callback. Reorder fetches the store, checks that it is visible and
 * delivers to the current location, then hands a NotificationData result back to the calling
 * activity and finishes. The options menu opens a customer service picker whose entries depend on
 * orderStatusInfo.pushable.
 */
package com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;
import com.norladex.comCommunity.model.ContactOption;
import com.norladex.comCommunity.model.ReorderAction;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.ShowMoreDeliveryDetailRow;

import java.util.HashMap;

import app.delivery.order.DeliveryOrderDetailActivity;
import app.ui.NoOpDialogCallback;
import app.delivery.orderdetail.NorladexConnectionRunnable;
import app.delivery.orderdetail.NorladexRefundAction;
import app.delivery.adapter.SimplePickerAdapter;
import app.ui.dialog.DialogsKt;
import app.ui.dialog.UrgeSuccessDialog;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.community.api.ApiClient;
import app.notification.NotificationData;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.StoreCache;
import app.analytics.ViewAnimations;
import app.update.HttpClient;
import app.util.DebugLog;

import org.json.JSONObject;

/**
 * All view fields, plus orderStatusInfo, order and orderId, are inherited from
 * DeliveryOrderDetailActivity; this subclass only fills in its setup hooks and adds click and
 * dialog handlers.
 */
public class NorladexDeliveryOrderDetailActivity extends DeliveryOrderDetailActivity {


    @Override
    public void initViews() {
        toolbarState.toolbar.setTitle(getString(com.norladex.comCommunity.R.string.order_detail));
        toolbarState.toolbar.setNavigationIcon(com.norladex.comCommunity.R.drawable.ic_nav_back_main);
    }

    @Override
    public void goBack() {
        // Leaves with the slide-right transition rather than a plain finish.
        finishSlideRight();
    }

    @Override
    public void setupDeliveryRows() {
        // Each row follows one flag on orderStatusInfo; GONE rather than INVISIBLE drops the view
        // from layout, so hidden buttons and rows leave no gap.
        cancelButton.setVisibility(orderStatusInfo.cancellable ? View.VISIBLE : View.GONE);
        callStoreButton.setVisibility(orderStatusInfo.editable ? View.VISIBLE : View.GONE);
        callDeliveryButton.setVisibility(orderStatusInfo.deletable ? View.VISIBLE : View.GONE);
        gotoFeedbackButton.setText(orderStatusInfo.feedbackLabel);
        gotoFeedbackButton.setVisibility(orderStatusInfo.shipped ? View.VISIBLE : View.GONE);
        reorderButton.setVisibility(orderStatusInfo.closed ? View.VISIBLE : View.GONE);
        cancelContentRow.containerLayout.setVisibility(orderStatusInfo.cancelled ? View.VISIBLE : View.GONE);
        alreadyPayTitleRow.setVisibility(orderStatusInfo.cardPayment ? View.VISIBLE : View.GONE);
        finalPriceTitleRow.setVisibility(orderStatusInfo.hasCharge ? View.VISIBLE : View.GONE);
        dividerBelowAlreadyPay.setVisibility(orderStatusInfo.prepaid ? View.VISIBLE : View.GONE);
        // refresh the customer service menu item
        this.invalidateOptionsMenu();
    }

    @Override
    public void setupCaloriesRow() {
        // Sets the status title and builds the progress step indicator: labels first, then step
        // states chosen by status.
        statusRow.titleTextView.setText(orderStatusInfo.title);
        // The first step has no connector to its left and the last steps none to their right, so
        // the line never runs past the ends of the chain.
        createOrderView.upperLineImageView.setVisibility(View.INVISIBLE);
        orderFinishedView.lowerLineImageView.setVisibility(View.INVISIBLE);
        orderReturningView.lowerLineImageView.setVisibility(View.GONE);

        createOrderView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.create_order));
        orderHandlingView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.order_handling));
        storeHandlingView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.store_handling));
        shippingView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.shipping));
        orderFinishedView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.order_finished));
        orderReturningView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.order_status_refunding_delivery));
        orderRefundedView.progressTextView.setText(getResources().getString(com.norladex.comCommunity.R.string.order_refunded));
        DebugLog.log("orderProgress=" + orderStatusInfo.status);
        // A status not listed below changes nothing beyond the labels above, so the containers
        // keep whatever visibility they had; for example "await" marks create as done, order
        // handling as current and the remaining three steps as pending.
        switch (orderStatusInfo.status){
            case "established":
                //無貨態益
                ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                ViewAnimations.fadeIn(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                createOrderView.setStateDoing();
                orderHandlingView.setStateUndo();
                storeHandlingView.setStateUndo();
                shippingView.setStateUndo();
                orderFinishedView.setStateUndo();
                break;
            case "await":
                //已下單但未分配貨態益
                ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                ViewAnimations.fadeIn(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                createOrderView.setStateDone();
                orderHandlingView.setStateDoing();
                storeHandlingView.setStateUndo();
                shippingView.setStateUndo();
                orderFinishedView.setStateUndo();
                break;
            // Both statuses share one display, with the store handling step current.
            case "requestDelivery":
            case "handling":
                //物流處理中
                ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                ViewAnimations.fadeIn(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                createOrderView.setStateDone();
                orderHandlingView.setStateDone();
                storeHandlingView.setStateDoing();
                shippingView.setStateUndo();
                orderFinishedView.setStateUndo();
                break;
            case "shipping":
                //已取貨送貨中
                ViewAnimations.fadeIn(expectedTimeRelativeLayout);
                ViewAnimations.fadeIn(orderDoingLinearLayout);
                ViewAnimations.fadeIn(courierInfoContainer);

                createOrderView.setStateDone();
                orderHandlingView.setStateDone();
                storeHandlingView.setStateDone();
                shippingView.setStateDoing();
                orderFinishedView.setStateUndo();
                showCourierInfo();
                courierInfoContainer.setBackgroundResource(com.norladex.comCommunity.R.drawable.bg_order_courier_info_when_map_not_showing);
                break;
            case "shipped":
                //訂單已完成
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                break;
            case "refunding":
                //退款中
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                ViewAnimations.fadeIn(orderRefundedLinearLayout);
                orderReturningView.setStateDoing();
                orderRefundedView.setStateUndo();
                break;
            case "refunded":
                //退款完成
                ViewAnimations.fadeOut(expectedTimeRelativeLayout);
                ViewAnimations.fadeOut(orderDoingLinearLayout);
                ViewAnimations.fadeOut(courierInfoContainer);
                // Once refunded, both the normal and the refund progress blocks are hidden.
                ViewAnimations.fadeOut(orderRefundedLinearLayout);
                break;
        }
    }

    @Override
    public void resetOrderViews() {
        // Shows the order content and hides the courier search container.
        inHouseDeliveryOrderContainer.setVisibility(View.VISIBLE);
        searchCourierContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupInHouseDeliveryRow() {
        // The urge button appears only while orderStatusInfo.afterExpected is true.
        urgeCourierButton.setVisibility(orderStatusInfo.afterExpected ?
                View.VISIBLE : View.GONE
        );
    }

    @Override
    public void setupPriceRows() {
        // The expanded state is not stored anywhere; it is read from the detail view's current
        // visibility, so the first click undoes whatever updateState set up in
        // setupProgressRows.
        orderDetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at click time, so a refreshed orderStatusInfo is used rather than
                // the value present when the listener was attached.
                String status = orderStatusInfo.status;
                ShowMoreDeliveryDetailRow row = orderDetailContainer;
                View detailView = showAllDetailLinearLayout;
                if (detailView.getVisibility() == View.VISIBLE) {
                    ViewAnimations.fadeOut(detailView);
                    row.detailTextView.setText(row.getShowText());
                    updateExpandArrow(status, row.arrowImageView, false);
                } else {
                    ViewAnimations.fadeIn(detailView);
                    row.detailTextView.setText(row.getHideText());
                    updateExpandArrow(status, row.arrowImageView, true);
                }
            }
        });

        // discountLinearLayout's visibility stands for the whole group, and the two extra views
        // simply follow it; they stay in step only because setupProgressRows shows or hides all
        // three together.
        orderItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentStatus = orderStatusInfo.status;
                ShowMoreDeliveryDetailRow row = orderItemContainer;
                View discountView = discountLinearLayout;
                View[] extraViews = new View[]{productPriceTitleRow, caloriesOutContainer};
                if (discountView.getVisibility() == View.VISIBLE) {
                    ViewAnimations.fadeOut(discountView);
                    for (View extraView : extraViews) {
                        ViewAnimations.fadeOut(extraView);
                    }
                    row.detailTextView.setText(row.getShowText());
                    updateExpandArrow(currentStatus, row.arrowImageView, false);
                } else {
                    ViewAnimations.fadeIn(discountView);
                    for (View extraView : extraViews) {
                        ViewAnimations.fadeIn(extraView);
                    }
                    row.detailTextView.setText(row.getHideText());
                    updateExpandArrow(currentStatus, row.arrowImageView, true);
                }
            }
        });
        urgeCourierButton.setOnClickListener(new View.OnClickListener() {
            // Not part of OnClickListener; it is turned into a ResultCallback by the method
            // reference in onClick. Both outcomes re-enable the button and hide the loading
            // overlay, undoing what onClick did.
            public void onUrgeResult(boolean success, DeliveryOrder result, ApiClient.ApiError error) {
                if (success) {
                    Dialog dialog = new UrgeSuccessDialog(NorladexDeliveryOrderDetailActivity.this);
                    // Showing a dialog on an activity that is already finishing can fail, so the
                    // success dialog is skipped in that case.
                    if (!NorladexDeliveryOrderDetailActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    // An empty server message falls back to the generic retry text.
                    String message = error.message.isEmpty() ? getString(com.norladex.comCommunity.R.string.error_occur_please_try_again) : error.message;
                    showToastTextShort(message);
                }
                urgeCourierButton.setEnabled(true);
                getRootHelper().hideLoading();
            }

            @Override
            public void onClick(View v) {
                getRootHelper().showLoading();
                // The button stays disabled until onUrgeResult runs, which blocks repeated urge
                // requests while one is in flight.
                urgeCourierButton.setEnabled(false);
                ResultCallback<DeliveryOrder> callback = this::onUrgeResult;
                HashMap headers = new HashMap<>();
                headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
                JSONObject params = new JSONObject();
                // The placeholder is replaced with the order id, for example orderId "A1" gives
                // baseUrl + "toBuyOrders/A1/urge"; the request body is an empty JSON object.
                String url = (ApiClient.baseUrl + "toBuyOrders/:orderId/urge").replace(":orderId", orderId);
                // ToBuyApi.handleOrderResponse turns the raw success flag and response into the
                // DeliveryOrder callback.
                HttpClient.post(url, params, headers,
                        (success, response) -> ToBuyApi.handleOrderResponse(callback, success, response));
            }
        });
        reorderButton.setOnClickListener(this::onReorderClick);
        cancelButton.setOnClickListener(view -> {
            // The confirm dialog carries a NorladexRefundAction bound to this activity as its
            // action, with the cancel-order title and description.
            showConfirmDefault(getCancelOrderTitle(), getString(com.norladex.comCommunity.R.string.order_dialog_desc_cancel), getString(com.norladex.comCommunity.R.string.button_ok), new NorladexRefundAction(NorladexDeliveryOrderDetailActivity.this));
        });
        callStoreButton.setOnClickListener(this::onCallStoreClick);
        callDeliveryButton.setOnClickListener(this::onCallCourierClick);
        gotoFeedbackButton.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.orderDetailDeliveryRatingBtnEvent);
            // Passes the whole order to the feedback screen; request code 39 identifies this
            // launch when the result comes back through onActivityResult.
            Intent intent = new Intent().setClass(appContext, DeliveryOrderFeedbackActivity.class);
            intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ORDER_DETAIL_ACTIVITY");
            intent.putExtra("EXTRA_ORDER", order);
            startActivityForResult(intent, 39);
        });
    }

    @Override
    public void setupProgressRows() {
        // The show and hide texts must be set here before either toggle listener reads getShowText
        // or getHideText.
        orderDetailContainer.setShowText(getResources().getString(com.norladex.comCommunity.R.string.show_more_text));
        orderDetailContainer.setHideText(getResources().getString(com.norladex.comCommunity.R.string.hide_more_text));
        orderItemContainer.setShowText(getResources().getString(com.norladex.comCommunity.R.string.show_more_detail_text));
        orderItemContainer.setHideText(getResources().getString(com.norladex.comCommunity.R.string.hide_more_detail_text));
        orderDetailContainer.updateState(orderStatusInfo.status, showAllDetailLinearLayout);
        ShowMoreDeliveryDetailRow row = orderItemContainer;
        String status = orderStatusInfo.status;
        View[] views = new View[]{discountLinearLayout, productPriceTitleRow, caloriesOutContainer};
        // details start expanded only for finished or refund orders
        if (!status.equals("shipped") && !status.equals("refunding") && !status.equals("refunded")) {
            for (View view : views) {
                ViewAnimations.fadeOut(view);
            }
            row.detailTextView.setText(row.showText);
            row.arrowImageView.setImageResource(com.norladex.comCommunity.R.drawable.ic_cell_arrow_expand_main);
        } else {
            for (View view : views) {
                ViewAnimations.fadeIn(view);
            }
            row.detailTextView.setText(row.hideText);
            row.arrowImageView.setImageResource(com.norladex.comCommunity.R.drawable.ic_cell_arrow_collapse_main);
        }
    }

    /**
     * Points a toggle row's arrow up while its details are shown and down while they are hidden.
     */
    public void updateExpandArrow(String status, android.widget.ImageView arrowView, boolean expanded) {
        arrowView.setImageResource(expanded ? com.norladex.comCommunity.R.drawable.ic_cell_arrow_collapse_main
                : com.norladex.comCommunity.R.drawable.ic_cell_arrow_expand_main);
    }

    public String getCancelOrderTitle() {
        return getString(com.norladex.comCommunity.R.string.cancel_order);
    }

    /**
     * result must be a ReorderAction, as supplied by the picker built in handleReorderStoreResult;
     * both branches return RESULT_OK with a NotificationData extra and finish, leaving navigation
     * to the calling activity.
     */
    public void handleReorderAction(String storeId, Object result) {
        ReorderAction action = (ReorderAction) result;
        Intent intent = new Intent();
        switch (action){
            case goToStore:
                NotificationData notificationData = new NotificationData();
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put declares the checked JSONException, so the call must sit inside a
                // try.
                try{
                    jsonObject.put("toBuyStoreId", storeId);
                }catch (Exception e){
                }
                // Points the caller at the store menu page, with the store id carried in the JSON
                // param.
                notificationData.action = NotificationDataEnums.Action.none;
                notificationData.param = jsonObject;
                notificationData.page= NotificationDataEnums.Page.storeMenu;
                intent.putExtra("RESULT_NOTIFICATION_DATA", notificationData);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case addItemsToCart:
                notificationData = new NotificationData();
                // Carries the store id and this order's detail lines so the caller can refill the
                // cart.
                notificationData.setCartItems(storeId, order.details);
                intent.putExtra("RESULT_NOTIFICATION_DATA", notificationData);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Visibility is checked before delivery scope, so a hidden store reports only the visibility
     * error. Scope is tested against the landmark of the current location from LocationHistory.
     * hideLoading runs on every path, matching the showLoading in onReorderClick.
     */
    public void handleReorderStoreResult(String storeId, boolean success, DeliveryStore store, ApiClient.ApiError apiError) {
        if (success) {
            DeliveryLocation currentLocation = LocationHistory.getInstance().getCurrentLocation(true);
            boolean inscopeOfDelivery = StoreCache.getInstance().containsStore(currentLocation.landmarkId, store);
            if (!store.isVisible) {
                showToastTextShort(getString(com.norladex.comCommunity.R.string.reorder_error_store_is_not_visible));
            } else if (!inscopeOfDelivery) {
                showToastTextShort(getString(com.norladex.comCommunity.R.string.reorder_error_store_is_not_in_the_scope_of_delivery));
            } else {
                SimplePickerAdapter<ReorderAction> adapter = new SimplePickerAdapter<>((this));
                adapter.add(ReorderAction.goToStore);
                adapter.add(ReorderAction.addItemsToCart);
                showListDialog(com.norladex.comCommunity.R.string.reorder, adapter, value -> handleReorderAction(storeId, value));
            }
        } else {
            // On failure an empty API message falls back to the generic retry text, shown in a
            // confirm dialog whose action is a NoOpDialogCallback.
            String message = apiError.message.isEmpty() ? getString(com.norladex.comCommunity.R.string.error_occur_please_try_again) : apiError.message;
            showConfirmText(getString(com.norladex.comCommunity.R.string.remind), message, getString(com.norladex.comCommunity.R.string.got_it), new NoOpDialogCallback(this));
        }
        getRootHelper().hideLoading();
    }

    public void onReorderClick(View view) {
        // The store to reorder from is the one attached to this order, not one the user picks.
        String storeId = order.deliveryStore.objectId;
        getRootHelper().showLoading();
        ToBuyApi.fetchStore(storeId, (success, result, error) -> handleReorderStoreResult(storeId, success, result, error));
    }

    public void onCallStoreClick(View view) {
        // The call-store dialog is given the order number and a NorladexConnectionRunnable bound
        // to this activity.
        DialogsKt.showCallStoreDialog(this, order.orderNo, new NorladexConnectionRunnable(this));
    }

    public void onCallCourierClick(View view) {
        // Dials the courier phone stored on the order.
        callPhoneNumber(order.courierPhone);
    }

    /**
     * Results that are not a ContactOption are ignored; each branch logs its analytics event
     * before acting.
     */
    public void handleContactOption(Object result) {
        if (result instanceof ContactOption) {
            switch ((ContactOption) result) {
                case callService:
                    AnalyticsLogger.logEvent(appContext, AnalyticsLogger.orderDialogContactPhoneBtnEvent);
                    callPhoneNumber(order.servicePhone);
                    break;
                case callServiceLine:
                    AnalyticsLogger.logEvent(appContext, AnalyticsLogger.orderDialogContactOnlineBtnEvent);
                    // The online contact URL is read from a localized string resource rather than
                    // being fixed in code.
                    openUrl(getLocalizedString("web_url_line_message_url"));
                    break;
                case sendNoteToCourier:
                    AnalyticsLogger.logEvent(appContext, AnalyticsLogger.dialogContactCourierBtnEvent);
                    showNoteToCourierDialog();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.norladex.comCommunity.R.menu.menu_contact_customer_service, menu);
        MenuItem callCustomerService = menu.findItem(com.norladex.comCommunity.R.id.callCustomerService);
        // orderStatusInfo can still be null when the menu is first built, so the item starts hidden;
        // invalidateOptionsMenu in setupDeliveryRows rebuilds the menu once the data is known.
        callCustomerService.setVisible(orderStatusInfo != null && orderStatusInfo.active);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.norladex.comCommunity.R.id.callCustomerService) {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.orderDetailDeliveryContactBtnEvent);
            SimplePickerAdapter<ContactOption> adapter = new SimplePickerAdapter<>(this);
            adapter.add(ContactOption.callService);
            adapter.add(ContactOption.callServiceLine);
            int titleId;
            // When the order is pushable, a third option to message the courier is added and the
            // dialog title switches to the variant that mentions it.
            if (orderStatusInfo.pushable) {
                adapter.add(ContactOption.sendNoteToCourier);
                titleId = com.norladex.comCommunity.R.string.call_service_choosing_title_with_option_of_message_to_courier;
            } else {
                titleId = com.norladex.comCommunity.R.string.call_service_choosing_title;
            }
            showListDialog(titleId, adapter, this::handleContactOption);
        }
        // The super result is always returned, so this method never reports the selection as
        // consumed by itself.
        return super.onOptionsItemSelected(item);
    }
}
