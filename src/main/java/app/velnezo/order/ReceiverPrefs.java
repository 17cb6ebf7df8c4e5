/*
 * Collects a checkout form (address, time, receiver, pay method, coupon, note) for the cart passed
 * in the intent, then posts the order and routes the reply. Loading is a strict chain of
 * callbacks: the first-order fetch in onCreate leads to onFirstOrderRecordLoaded, then
 * onStoreFetched, onRegionChecked and checkFee, and finally the TOBUY_MAX_EXPECTED_HOUR setting.
 * Each step hides the spinner and either shows a closing error or starts the next step. Submitting
 * runs onConfirmClick's checks, then the phone dialog, the confirm dialog, continueOrder and
 * placeOrder. The fields submitting, currentStep and confirmEnabled are shared across all of
 * these, and together they decide whether the confirm button can be pressed.
 */
package app.velnezo.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.dialog.OrderNoteDialog;
import com.norladex.comCommunity.dialog.TimeIntervalPickerDialog;
import com.norladex.comCommunity.kotlin.activity.payMethod.PayMethodListActivity;
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;
import com.norladex.comCommunity.model.SupplyPeriodErrorAction;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.DeliveryTextRow;
import com.norladex.comCommunity.view.VelneZoInfoRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.NetworkUtils;
import app.analytics.OrderNoteHistory;
import app.auth.DeviceInfo;
import app.auth.ErrorStatus;
import app.cache.EntryCache;
import app.client.core.view.LocationFormHolder;
import app.community.api.ApiClient;
import app.community.storage.BuyPermission;
import app.community.storage.CouponUseResult;
import app.community.storage.DeliveryOrderDetail;
import app.community.storage.OrderDraft;
import app.community.storage.OrderSettings;
import app.community.storage.ReceiverCache;
import app.community.storage.ToBuyApi;
import app.community.storage.ToBuyOrderCallback;
import app.delivery.adapter.SimplePickerAdapter;
import app.groupbuy.page.GroupBuySetTimeHolder;
import app.ui.BaseActivity;
import app.ui.dialog.EmailDialog;
import app.update.DateUtils;
import app.update.HttpClient;
import app.update.Prefs;

/**
 * The checkout screens' base (DeliveryVelnezoActivity, GroupVelnezoActivity): address, time,
 * receiver, pay method, coupon and note for the cart handed over by the store menu, then the order.
 * Loading runs as a chain: first-order record, store, region and its GPS check, the two order time
 * settings, then the whole page is drawn (PriceConfigListener). Confirming asks for the receiver's
 * phone once, then for the order itself (OrderStepCallback), checks a coupon, and sends the order;
 * PaymentResultCallback routes the answer to the payment screens or to success and failure.
 */
public abstract class ReceiverPrefs extends BaseActivity {

    /** currentStep: the form is being filled, or the order has been sent and waits for its answer. */
    public static final int STEP_FORM = 0;
    /**
     * While currentStep is STEP_ORDERING, updateConfirmButton keeps the button disabled whatever
     * confirmEnabled says; continueOrder enters this step before any network call.
     */
    public static final int STEP_ORDERING = 1;

    // What the store menu hands over (EXTRA_PRODUCT_ID is the store's id).
    public String orderId = "";
    /**
     * Holds the store id: it feeds fetchStoreWithLocation, the toBuyStore entry of the fee check,
     * the coupon parameter and the toBuyStoreId of the payload.
     */
    public String storeName = "";
    /**
     * Each product is turned into compact JSON twice, once for the fee check and once for the
     * order menu, so both requests carry the same list.
     */
    public ArrayList<DeliveryOrderProduct> orderProducts = new ArrayList<>();
    /**
     * Sent as presentCost both to the coupon picker and, through draft.couponCount, in the order
     * payload.
     */
    public int price = 0;
    /**
     * The extra's value is only a fallback: applyLocation replaces it with the location's landmark
     * when that is non-empty, and the payload sends the result.
     */
    public String landmarkId = "";

    public Context context;
    /**
     * Null until onStoreFetched succeeds; while null, the coupon list refuses to open, the pay
     * method list offers an empty set and getServiceTimes returns no times.
     */
    public DeliveryStore store = null;
    /**
     * Copied into store.currentRegion once the region check passes; while null, checkFee sends
     * only the store entry and getServiceTimes uses the store's own times.
     */
    public DeliveryRegion selectedRegion = null;
    /** The landmark the regions are looked up by, the store id the GPS check is asked with, and the landmark saved with a sent order. */
    public String regionId = "";
    public String regionCode = "";
    public String pendingRegion = "";
    /**
     * After applyLocation or setDeliveryLocation this and currentLocation point to the same
     * object; the payload's address, lat and lng come from this field.
     */
    public DeliveryLocation deliveryLocation = new DeliveryLocation();
    /**
     * Its lat and lng are what the store fetch is asked with.
     */
    public DeliveryLocation currentLocation = new DeliveryLocation();
    /**
     * Set together with pendingTimeSlot by applySelectedDate, but applyOrderConfig clears only
     * pendingTimeSlot; this field is what the coupon parameter and the order's expectedTime are
     * formatted from.
     */
    public Date selectedDate = null;
    /**
     * The time shown in timeView; null leaves the confirm button disabled.
     */
    public Date pendingTimeSlot = null;
    public boolean isFirstSlot = false;
    public int currentStep = STEP_FORM;
    /** TOBUY_MAX_EXPECTED_HOUR (how many hours ahead a time may be) and TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES. */
    public int orderToleranceMinutes = 0;
    /**
     * Passed to getServiceTimeMap, which uses it when computing the times still selectable.
     */
    public int closingToleranceMinutes = 0;
    /**
     * Atomic so that continueOrder's getAndSet lets only the first confirmation through; every
     * failure or cancel path sets it back to false.
     */
    public AtomicBoolean submitting = new AtomicBoolean(false);
    public Intent resultIntent = new Intent();
    public String referralId = "";
    /**
     * Starts as the receiver resolved from ReceiverCache and is replaced by the receiver list's
     * result (request 20); an empty name or phone blocks confirming.
     */
    public DeliveryReceiver receiver = new DeliveryReceiver();
    /**
     * Starts as None, which onConfirmClick rejects; its server key becomes the payload's
     * payMethod.
     */
    public PayMethod payMethod = new PayMethod.None();
    /**
     * Empty means no coupon; continueOrder checks a non-empty code before ordering.
     */
    public String couponCode = "";
    /**
     * Only the value "hamipass" changes the route in continueOrder, sending the coupon through
     * verifyHamiFans instead of saveDraft.
     */
    public String couponExclusiveType = "";
    /**
     * Set by saveOrderResult and read by onPayFinished to decide whether a payment screen is still
     * pending.
     */
    public DeliveryOrder lastOrder = null;
    /** The fee check's answer: shipments and the discounts the cart reaches. */
    public DeliveryOrderDetail feeDetail = null;
    /**
     * Remembers the last requested state, so refreshSubmitButton can reapply it after the step or
     * the submitting flag changes.
     */
    public boolean confirmEnabled = false;

    public LocationFormHolder locationHolder;
    public TextView timeView;
    public VelneZoInfoRow receiverRow, payMethodRow, couponRow;
    public View noteButton;
    public TextView noteTextView;
    public DeliveryTextRow priceRow;
    public View bottomBar;
    public TextView confirmButton;

    // What each checkout kind does differently.
    public abstract void onOrderSuccess(DeliveryOrder result);
    public abstract void showBottomBar();
    /**
     * continueOrder calls this with the coupon code as the first argument and true as the second.
     */
    public abstract CouponUseResult.Draft buildDraft(String remindComment, boolean seperate);
    public abstract SimplePickerAdapter<SupplyPeriodErrorAction> getErrorActions();
    public abstract void bindLocationViews();
    public abstract DeliveryLocation createDeliveryLocation();
    public abstract void resetLocationView();
    /**
     * Empty means a general order: address and time become tappable, and the payload leaves out
     * groupBuyId.
     */
    public abstract String getGroupBuyId();
    public abstract void onStoreLoaded(DeliveryStore store);
    /**
     * Sent as orderTarget both to the coupon picker and in the order payload.
     */
    public abstract String getBuyType();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_velnezo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        parseIntentExtras();
        initViews();
        // The subclass builds the starting location; applyLocation then derives landmarkId and
        // regionId from it.
        deliveryLocation = createDeliveryLocation();
        applyLocation();
        bindLocationViews();
        showBottomBar();
        receiver = ReceiverCache.getInstance(this).resolveSelectedReceiver(this, true);
        refreshOptions();
        refreshPayment();
        updateConfirmButton(false);
        // The load chain starts with the first-order record (FirstOrderRecordListener).
        getRootHelper().showLoading();
        // The first argument pair is null and both flags are false; only the listener's reply
        // matters to this page, since it continues the chain.
        ToBuyApi.fetchOrders(null, null, false, false, new FirstOrderRecordListener(this));
    }

    /**
     * Without extras every field keeps its default and regionId stays "". Otherwise regionCode and
     * regionId are copied last, so they follow the extras just read.
     */
    public void parseIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b == null) return;
        orderId = b.getString("EXTRA_PRODUCT_ID", "");
        storeName = b.getString("EXTRA_STORE_NAME", "");
        landmarkId = b.getString("EXTRA_LANDMARK_ID", "");
        price = b.getInt("EXTRA_TOTAL_PRICE", 0);
        if (b.containsKey("EXTRA_ORDER_LIST")) {
            orderProducts = (ArrayList<DeliveryOrderProduct>) b.getSerializable("EXTRA_ORDER_LIST");
        }
        regionCode = orderId;
        regionId = landmarkId;
    }

    public void initViews() {
        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.confirm_order));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarState.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The floor field wrapped here is read again only when the payload is built.
        locationHolder = new LocationFormHolder(findViewById(R.id.addressTextView), findViewById(R.id.floorEditText));
        timeView = findViewById(R.id.timeTextView);
        receiverRow = findViewById(R.id.receiverInfoRow);
        payMethodRow = findViewById(R.id.payMethodRow);
        couponRow = findViewById(R.id.couponRow);
        noteButton = findViewById(R.id.noteContainer);
        noteTextView = findViewById(R.id.noteTextView);
        priceRow = findViewById(R.id.priceRow);
        bottomBar = findViewById(R.id.bottomBar);
        confirmButton = findViewById(R.id.payButton);

        receiverRow.setTitle(getString(R.string.velnezo_order_receiver_info));
        payMethodRow.setTitle(getString(R.string.select_payment));
        // The coupon title is formatted with an empty argument, so no count appears.
        couponRow.setTitle(String.format(getString(R.string.coupon_for_new_ui), ""));
        // A group buy's address and time are the sponsor's: only a general order picks them.
        locationHolder.addressView.setOnClickListener(v -> {
            if (getGroupBuyId().isEmpty()) openAddressSearch();
        });
        timeView.setOnClickListener(v -> {
            if (getGroupBuyId().isEmpty()) showTimePicker();
        });
        // Request 20 comes back to onActivityResult, which replaces the receiver.
        receiverRow.setOnClickListener(v -> startActivityForResult(new Intent(this, CommonReceiverListActivity.class), 20));
        payMethodRow.setOnClickListener(v -> openPayMethodList());
        couponRow.setOnClickListener(v -> openCouponList());
        noteButton.setOnClickListener(v -> openNoteDialog());
        confirmButton.setOnClickListener(v -> onConfirmClick());
    }

    /** Before the landmark's regions are back, the page works with the location it holds now. */
    public void applyLocation() {
        currentLocation = deliveryLocation;
        if (deliveryLocation.landmarkId != null && !deliveryLocation.landmarkId.isEmpty()) {
            landmarkId = deliveryLocation.landmarkId;
        }
        regionId = landmarkId;
    }

    public void refreshAddress() {
        bindLocationViews();
    }

    /**
     * Unlike applyLocation, this copies the location's landmark even when it is null or empty,
     * replacing the previous one.
     */
    public static void setDeliveryLocation(ReceiverPrefs page, DeliveryLocation location) {
        page.deliveryLocation = location;
        page.currentLocation = location;
        page.regionId = location.landmarkId;
        page.landmarkId = location.landmarkId;
    }

    /** A location with no delivery region is dropped: the form goes back to the location the page starts with. */
    public static void reloadForm(ReceiverPrefs page) {
        page.resetLocationView();
        page.deliveryLocation = page.createDeliveryLocation();
        page.applyLocation();
        page.bindLocationViews();
    }

    /**
     * Auto-unboxing means a null value throws here. The value stored is hours, though the field is
     * named in minutes.
     */
    public static void setSelectedIndex(ReceiverPrefs page, Integer maxExpectedHour) {
        page.orderToleranceMinutes = maxExpectedHour;
    }

    /**
     * Auto-unboxing means a null value throws here.
     */
    public static void setPickerIndex(ReceiverPrefs page, Integer closingToleranceMinutes) {
        page.closingToleranceMinutes = closingToleranceMinutes;
    }

    /**
     * applyOrderConfig runs first, so a time beyond the new limit is dropped before the header,
     * options and payment rows are redrawn.
     */
    public static void refreshView(ReceiverPrefs page) {
        page.applyOrderConfig();
        page.refreshHeader();
        page.refreshOptions();
        page.refreshPayment();
    }

    /**
     * Second link of the chain; the store is asked for with the current location's coordinates.
     */
    public static void onFirstOrderRecordLoaded(ReceiverPrefs page) {
        page.getRootHelper().showLoading();
        ToBuyApi.fetchStoreWithLocation(page.orderId, page.currentLocation.lat, page.currentLocation.lng,
                (success, result, error) -> page.onStoreFetched(success, result, error));
    }

    /**
     * The spinner is hidden first on both paths. A failure ends the chain in showError; a success
     * keeps the store and asks for the region by regionId, which holds the landmark.
     */
    public void onStoreFetched(boolean success, DeliveryStore result, ApiClient.ApiError error) {
        getRootHelper().hideLoading();
        if (!success) {
            showError(error.message);
            return;
        }
        store = result;
        getRootHelper().showLoading();
        ToBuyApi.fetchRegion(regionId, new RegionCallback(this));
    }

    /** The store may sell to the location: the page goes on to the time and the order settings. */
    public void onRegionChecked(boolean success, BuyPermission permission, ApiClient.ApiError error) {
        getRootHelper().hideLoading();
        if (!success) {
            showError(error.message);
        } else if (!permission.allowBuy) {
            showError(permission.denyReason.isEmpty() ? getString(R.string.remind_region_check_error) : permission.denyReason);
        } else {
            if (store == null) return;
            store.currentRegion = selectedRegion;
            checkFee();
        }
    }

    /** The cart's fee and discounts at this store and region (toBuyDiscounts/discountFeeCheck); refused (below the minimum...), nothing can be ordered. */
    public void checkFee() {
        JSONArray types = new JSONArray();
        JSONArray menu = new JSONArray();
        try {
            types.put(new JSONObject().put("type", "toBuyStore").put("objectId", orderId));
            if (selectedRegion != null) types.put(new JSONObject().put("type", "region").put("objectId", selectedRegion.objectId));
        } catch (JSONException ignored) {
        }
        for (DeliveryOrderProduct product : orderProducts) menu.put(product.toCompactJson());
        getRootHelper().showLoading();
        ToBuyApi.fetchDiscountFee(false, types, menu, (success, result, error) -> {
            getRootHelper().hideLoading();
            if (!success) {
                showError(error.message);
                return;
            }
            feeDetail = result;
            onStoreLoaded(store);
            getRootHelper().showLoading();
            EntryCache.getInstance().load("TOBUY_MAX_EXPECTED_HOUR", false, new ToleranceConfigListener(this));
        });
    }

    /** A picked time later than the longest wait allowed is dropped, so the user picks again. */
    public void applyOrderConfig() {
        if (pendingTimeSlot != null && orderToleranceMinutes > 0
                && pendingTimeSlot.getTime() > new Date().getTime() + orderToleranceMinutes * 60L * 60 * 1000) {
            pendingTimeSlot = null;
            timeView.setText("");
            updateConfirmButton(false);
        }
    }

    /**
     * An empty store name keeps the name passed in the extras.
     */
    public void bindStore(DeliveryStore store) {
        if (store == null) return;
        this.store = store;
        if (!store.name.isEmpty()) storeName = store.name;
    }

    /**
     * Only the form step redraws the bottom bar; both steps recompute the confirm button.
     */
    public void showStep(int step) {
        currentStep = step;
        if (step == STEP_FORM) {
            showBottomBar();
        }
        refreshSubmitButton();
    }

    public void refreshHeader() {
        toolbarState.setTitle(storeName.isEmpty() ? getString(R.string.confirm_order) : storeName);
    }

    /**
     * An empty receiver name leaves the row blank; otherwise the name and phone go on two lines.
     */
    public void refreshOptions() {
        receiverRow.setValue(receiver.receiverName.isEmpty() ? "" : receiver.receiverName + "\n" + receiver.receiverPhone);
        refreshOrderNote();
    }

    /**
     * Any PayMethod that is not None, Cash, PiWallet or Card reaches the last branch and is cast
     * to BoundCard, which shows the card's last four digits.
     */
    public void refreshPayment() {
        payMethodRow.setValue(payMethod instanceof PayMethod.None ? getString(R.string.please_select_payment)
                : payMethod instanceof PayMethod.Cash ? getString(((PayMethod.Cash) payMethod).getTitleRes())
                : payMethod instanceof PayMethod.PiWallet ? getString(((PayMethod.PiWallet) payMethod).getTitleRes())
                : payMethod instanceof PayMethod.Card ? getString(((PayMethod.Card) payMethod).getTitleRes())
                : getString(R.string.credit_card_number_with_short_hidden_sign, ((PayMethod.BoundCard) payMethod).getCreditCard().getCard4No()));
        // The coupon row shows the raw code, or nothing when no coupon is chosen.
        couponRow.setValue(couponCode);
    }

    public void refreshOrderNote() {
        String content = OrderNoteHistory.getInstance(this).currentNote.content;
        // An empty note shows the hint instead of the formatted note.
        noteTextView.setText(content.isEmpty() ? getString(R.string.hint_note) : String.format(getString(R.string.note_with_param), content));
    }

    public void refreshDeliveryViews() {
        bindLocationViews();
        showBottomBar();
    }

    /**
     * The button is enabled exactly when a slot is shown.
     */
    public void refreshTimeSlot() {
        if (pendingTimeSlot == null) {
            timeView.setText("");
            updateConfirmButton(false);
        } else {
            timeView.setText(DateUtils.formatTimeSlot(pendingTimeSlot));
            updateConfirmButton(true);
        }
    }

    /**
     * The button is enabled only when all three hold: enabled was requested, the step is
     * STEP_FORM, and nothing is submitting. A disabled button is drawn at 40% opacity.
     */
    public void updateConfirmButton(boolean enabled) {
        confirmEnabled = enabled;
        confirmButton.setEnabled(enabled && currentStep == STEP_FORM && !submitting.get());
        confirmButton.setAlpha(confirmButton.isEnabled() ? 1f : 0.4f);
    }

    public void refreshSubmitButton() {
        updateConfirmButton(confirmEnabled);
    }

    /**
     * Both time fields take the same date here; see applyOrderConfig for where they can diverge.
     */
    public void applySelectedDate(Date date) {
        selectedDate = date;
        pendingTimeSlot = date;
    }

    /**
     * The times still selectable on that day, as the menu announces them: the store's within its region's
     * times, outside its suspended times, moved by the store's and the region's expected gaps, the last one
     * by the closing tolerance.
     */
    public ArrayList<ServiceTime> getServiceTimes(DeliveryStore store, Date date) {
        if (store == null) return new ArrayList<>();
        if (store.currentRegion == null) return ToBuyApi.getAvailableServiceTimes(date, store.serviceTimes, store.serviceTimes, new Date(), store.suspendTimeList);
        return store.getServiceTimeMap(date, closingToleranceMinutes).get("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME");
    }

    /** The store's times today in TimeIntervalPickerDialog; the first may be offered as soon as possible. */
    public void showTimePicker() {
        TimeIntervalPickerDialog dialog = new TimeIntervalPickerDialog();
        dialog.serviceTimes = getServiceTimes(store, new Date());
        dialog.currentDate = pendingTimeSlot == null ? new Date() : pendingTimeSlot;
        dialog.isAsSoonAsPossible = true;
        dialog.listener = new GroupBuySetTimeHolder.DeliveryFormListener() {
            @Override
            public void onOkClicked(Date date) {
                applySelectedDate(DateUtils.combineDateTime(new Date(), date));
                isFirstSlot = dialog.isFirstSelected;
                timeView.setText(DateUtils.formatTimeSlot(pendingTimeSlot));
                applyOrderConfig();
                // If applyOrderConfig has just cleared the slot, this passes false again;
                // otherwise it enables the button.
                updateConfirmButton(pendingTimeSlot != null);
            }

            @Override
            public void onDatePicked(Date date) {
            }

            @Override
            public void onCancelClicked() {
            }
        };
        dialog.setStyle(1, 0);
        dialog.show(getSupportFragmentManager(), TimeIntervalPickerDialog.class.getName());
    }

    /**
     * Opens the search in location selection mode with request code 22.
     */
    public void openAddressSearch() {
        Intent intent = new Intent().setClass(this, SearchExactAddressActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_SELECT_LOCATION");
        startActivityForResult(intent, 22);
    }

    /**
     * The current method is preselected, and isGoingToPay is false because nothing is paid yet;
     * the choice returns as request 86.
     */
    public void openPayMethodList() {
        Intent intent = new Intent(this, PayMethodListActivity.class);
        Bundle bundle = new Bundle();
        // Only the methods the store takes are offered in the picker.
        bundle.putSerializable("supportedPayMethodSet", store == null ? new HashSet<String>() : store.supportPayMethods);
        bundle.putParcelable("payMethod", payMethod);
        bundle.putBoolean("isGoingToPay", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 86);
    }

    /**
     * The coupon list needs the store, so it is refused while loading. expectedTime is empty when
     * no date was picked; the county and district come from the normalized address.
     */
    public void openCouponList() {
        if (store == null) {
            showToastResShort(R.string.prompt_is_loading);
            return;
        }
        UserCouponListPageParameter parameter = new UserCouponListPageParameter();
        parameter.isChooseMode = true;
        parameter.selectedCouponCode = couponCode;
        parameter.presentCost = price;
        parameter.expectedTime = selectedDate == null ? "" : DateUtils.formatForApi(selectedDate);
        parameter.presentCounty = deliveryLocation.getNormalizedCity();
        parameter.presentDistrict = deliveryLocation.getNormalizedArea();
        parameter.toBuyStoreId = orderId;
        parameter.groupBuyId = getGroupBuyId();
        parameter.orderTarget = getBuyType();
        parameter.couponMenuResId = R.menu.menu_coupon_clear_and_info;
        Intent intent = new Intent().setClass(this, UserCouponActivity.class);
        intent.putExtra("EXTRA_USER_COUPON_PARAMETER", parameter);
        startActivityForResult(intent, 23);
    }

    public void openNoteDialog() {
        // Disabled until the dialog closes (OrderNoteCallback), so a second tap opens no second dialog.
        noteButton.setEnabled(false);
        OrderNoteDialog dialog = OrderNoteDialog.newInstance(OrderNoteHistory.getInstance(this).currentNote.content);
        dialog.setListener(new OrderNoteCallback(this));
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The checks run in order and the first failure shows one toast and stops. After the email
     * dialog succeeds, the whole method runs again, so every check is repeated. A phone equal to
     * the last one remembered skips the phone dialog.
     */
    public void onConfirmClick() {
        if (submitting.get()) {
            showToastTextShort(getString(R.string.prompt_is_paying));
        } else if (receiver.receiverName.isEmpty()) {
            showToastResShort(R.string.prompt_set_contact_fullname);
        } else if (receiver.receiverPhone.isEmpty()) {
            showToastResShort(R.string.prompt_set_contact_phone);
        } else if (payMethod instanceof PayMethod.None) {
            showToastResShort(R.string.prompt_please_select_payment);
        } else if (!payMethod.getServerKey().equals("cash") && (LoginUser.instance.me.email == null || LoginUser.instance.me.email.isEmpty())) {
            // Every method but cash needs an email for its receipt: set, the confirmation goes on.
            new EmailDialog(this, new EmailDialog.EmailDialogListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            }, (success, result, error) -> {
                if (success) onConfirmClick();
            }).show();
        } else if (!receiver.receiverPhone.equals(Prefs.getString(this, "PREF_LAST_CHECKED_RECEIVER_PHONE"))) {
            showPhoneConfirmDialog(receiver.receiverPhone);
        } else {
            onReceiverPhoneConfirmed();
        }
    }

    /** Asks once whether the receiver's phone is right; ticked, it is remembered and not asked again. */
    public void showPhoneConfirmDialog(String phone) {
        CheckBox remember = new CheckBox(this);
        remember.setText(R.string.remember_receiver_phone);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.remind)
                .setMessage(String.format(getString(R.string.confirm_receiver_phone_message), phone))
                .setView(remember)
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok),
                (d, which) -> BaseActivity.confirmAndRememberPhone(dialog, new ReceiverPrefsCallback(this, phone), remember, null));
        dialog.show();
    }

    /** The receiver's phone was confirmed in the dialog: the order goes on. */
    public static void onPhoneConfirmed(ReceiverPrefs page) {
        page.onReceiverPhoneConfirmed();
    }

    /** The last question before the order is sent (OrderStepCallback). */
    public void onReceiverPhoneConfirmed() {
        String time = timeView.getText().toString();
        showConfirmDialogFull(getString(R.string.confirm_order),
                locationHolder.addressView.getText() + (time.isEmpty() ? "" : "\n" + time),
                getString(R.string.button_ok), getString(R.string.button_cancel), true, new OrderStepCallback(this));
    }

    /** Confirmed: a chosen coupon is checked first (after the Hami pass check, ProductCreateListener), else the order goes out. */
    public static void continueOrder(ReceiverPrefs page, boolean confirmed) {
        if (!confirmed || page.submitting.getAndSet(true)) return;
        page.showStep(STEP_ORDERING);
        if (page.couponCode.isEmpty()) {
            page.placeOrder();
        } else if (page.couponExclusiveType.equals("hamipass")) {
            page.getRootHelper().showLoading();
            ToBuyApi.verifyHamiFans(new ErrorStatus(NetworkUtils.getNetworkType(page.getApplicationContext()), NetworkUtils.getOperatorName(page.getApplicationContext())),
                    page.getLocalizedString("web_url_hamifans"), DeviceInfo.deviceModel, DeviceInfo.osVersion,
                    new ProductCreateListener(page, page.couponCode));
        } else {
            CouponUseResult.Draft draft = page.buildDraft(page.couponCode, true);
            page.getRootHelper().showLoading();
            ToBuyApi.saveDraft(draft, (success, result, error) -> page.onDraftSaved(success, result, error));
        }
    }

    /**
     * A rejected coupon or a failed request resets submitting and the step directly, without
     * showStep. The dialog shows denyReason for a rejection and the error message for a failure.
     */
    public void onDraftSaved(boolean success, CouponUseResult result, ApiClient.ApiError error) {
        getRootHelper().hideLoading();
        if (success && result.allowUse) {
            placeOrder();
        } else {
            submitting.set(false);
            currentStep = STEP_FORM;
            showConfirmText(getString(R.string.remind_coupon_invalid), success ? result.denyReason : error.message,
                    getString(R.string.button_ok), new ResetPageCallback(this));
        }
    }

    /**
     * The draft's fields carry order data under unrelated names, and placeOrder reads them back by
     * those names. title holds the group buy id, subtitle the expected time, options the menu,
     * address the pay method key, link the card sequence, district the receiver name, street the
     * phone, label the note and couponCount the price.
     */
    public OrderDraft createOrderDraft() {
        OrderDraft draft = new OrderDraft();
        draft.title = getGroupBuyId();
        draft.subtitle = selectedDate == null ? "" : DateUtils.formatForApi(selectedDate);
        JSONArray menu = new JSONArray();
        for (DeliveryOrderProduct product : orderProducts) menu.put(product.toCompactJson());
        draft.options = menu;
        draft.address = payMethod.getServerKey();
        if (payMethod instanceof PayMethod.BoundCard) {
            draft.link = ((PayMethod.BoundCard) payMethod).getCreditCard().getSeq();
        }
        draft.district = receiver.receiverName;
        draft.street = receiver.receiverPhone;
        draft.label = OrderNoteHistory.getInstance(this).currentNote.content;
        draft.coupon.code = couponCode;
        draft.couponCount = price;
        draft.settings = new OrderSettings();
        return draft;
    }

    /** Sends the order; its answer goes to PaymentResultCallback. */
    public void placeOrder() {
        OrderDraft draft = createOrderDraft();
        JSONObject payload = new JSONObject();
        try {
            payload.put("toBuyStoreId", orderId);
            payload.put("menu", draft.options);
            payload.put("orderTarget", getBuyType());
            if (!draft.title.isEmpty()) payload.put("groupBuyId", draft.title);
            payload.put("expectedTime", draft.subtitle);
            payload.put("payMethod", draft.address);
            if (!draft.link.isEmpty()) payload.put("aldebexCardTokenSeq", draft.link);
            payload.put("receiverName", draft.district);
            payload.put("receiverPhone", draft.street);
            payload.put("landmarkId", landmarkId);
            payload.put("lat", deliveryLocation.lat);
            payload.put("lng", deliveryLocation.lng);
            payload.put("addressCity", deliveryLocation.getNormalizedCity());
            payload.put("addressArea", deliveryLocation.getNormalizedArea());
            payload.put("addressDetail", deliveryLocation.addressDetail);
            payload.put("addressFloor", locationHolder.floorView.getText().toString());
            if (!draft.label.isEmpty()) payload.put("remarks", draft.label);
            if (!draft.coupon.code.isEmpty()) payload.put("couponCode", draft.coupon.code);
            payload.put("presentCost", draft.couponCount);
            payload.put("appVersion", draft.settings.appVersion);
            payload.put("deviceModel", draft.settings.deviceModel);
            payload.put("deviceType", draft.settings.deviceType);
            payload.put("osVersion", draft.settings.osVersion);
        } catch (JSONException ignored) {
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        getRootHelper().showLoading();
        HttpClient.postJson(ToBuyApi.getOrdersUrl(), payload, headers, new ToBuyOrderCallback(new PaymentResultCallback(this)));
    }

    /** Every answer to a sent order is kept, with the landmark it was sent for. */
    public static void saveOrderResult(ReceiverPrefs page, DeliveryOrder order) {
        page.lastOrder = order;
        page.pendingRegion = page.regionId;
    }

    /** The ordering step lasts only while a payment screen is open for the order (its result ends it). */
    public static void onPayFinished(ReceiverPrefs page, boolean success) {
        DeliveryOrder order = page.lastOrder;
        boolean paying = success && order != null && order.status.equals("waitingPay")
                && (order.payMethod.equals("piWallet") || order.payMethod.equals("card") && !order.paymentHtml.isEmpty());
        if (!paying) {
            page.submitting.set(false);
            page.showStep(STEP_FORM);
        }
    }

    /**
     * Only regionId changes; nothing is fetched here.
     */
    public void loadRegion(String landmark) {
        regionId = landmark;
    }

    /**
     * The button is not redrawn here; the callers follow with showStep(STEP_FORM), which does
     * that.
     */
    public void resetPaymentState() {
        submitting.set(false);
        lastOrder = null;
        currentStep = STEP_FORM;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) getRootHelper().showLoading();
        else getRootHelper().hideLoading();
    }

    /**
     * The current note is archived and cleared only for a created order, so a failed order keeps
     * it for the next try. The subclass hook runs before RESULT_OK is set and the screen closes.
     */
    public void onOrderCreated(DeliveryOrder order) {
        submitting.set(false);
        // The note goes to the history once its order is placed.
        String note = OrderNoteHistory.getInstance(this).currentNote.content;
        if (!note.isEmpty()) {
            OrderNoteHistory.getInstance(this).addNote(note);
            OrderNoteHistory.getInstance(this).saveHistory(this);
            OrderNoteHistory.getInstance(this).resetCurrentNote();
        }
        onOrderSuccess(order);
        setResult(RESULT_OK);
        finish();
    }

    /** Opens the new order's detail. */
    public void startOrderFlow(String newOrderId) {
        Intent intent = new Intent().setClass(this, NorladexDeliveryOrderDetailActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", newOrderId);
        startActivity(intent);
    }

    public void onOrderFailureConfirmed() {
        resetPaymentState();
        showStep(STEP_FORM);
    }

    /** After a supply period error: back to the cart or the group buy's orders (the result is already set), or pick another time. */
    public void onSupplyPeriodErrorConfirmed(Object picked) {
        if (picked == SupplyPeriodErrorAction.editExpectedTime) {
            resetPaymentState();
            showStep(STEP_FORM);
            if (getGroupBuyId().isEmpty()) showTimePicker();
        } else {
            finish();
        }
    }

    /** Nothing can be ordered here: the message is shown and the screen closes (FinishCallback). */
    public void showError(String message) {
        if (isFinishing()) return;
        showConfirmText(getString(R.string.remind), message.isEmpty() ? getString(R.string.remind_pay_check_error) : message,
                getString(R.string.button_ok), new FinishCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 12: card payment page, 82: Pi wallet, 20: receiver list, 23: coupon picker, 86: pay method list.
            case 12:
            case 82:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                        && data.getExtras().getSerializable("toBuyOrder") instanceof DeliveryOrder) {
                    onOrderCreated((DeliveryOrder) data.getExtras().getSerializable("toBuyOrder"));
                } else {
                    resetPaymentState();
                    showStep(STEP_FORM);
                }
                break;
            case 20:
                if (resultCode == RESULT_OK && data != null) {
                    receiver = (DeliveryReceiver) data.getSerializableExtra("RESULT_GET_RECEIVER");
                    refreshOptions();
                }
                break;
            case 23:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String code = data.getExtras().getString("code");
                    String exclusiveType = data.getExtras().getString("exclusiveType");
                    couponCode = code == null ? "" : code;
                    couponExclusiveType = exclusiveType == null ? "" : exclusiveType;
                    refreshPayment();
                }
                break;
            case 86:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    PayMethod picked = data.getExtras().getParcelable("payMethod");
                    if (picked != null) payMethod = picked;
                    refreshPayment();
                }
                break;
        }
    }
}
