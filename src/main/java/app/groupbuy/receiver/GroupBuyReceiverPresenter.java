/*
 * Holds the state of the order confirmation screen: the selected receiver, products, total price,
 * group buy and order ids, the hide-personal-info choice and a submitting flag. The constructor
 * loads the receiver from ReceiverCache and the hide choice from preferences. bindView wires the
 * screen's rows and listeners and shows these values, and handleOrderResult ends a submit started
 * by ConfirmOrderClickListener. Every view call casts view to GroupBuyReceiverActivity, so the
 * view must be that activity.
 */
package app.groupbuy.receiver;

import android.content.Context;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.community.api.ApiClient;
import app.community.storage.ReceiverCache;
import app.update.Prefs;

public class GroupBuyReceiverPresenter implements PresenterContract {
    public final GroupBuyReceiverView view;
    public Context context;
    /**
     * The constructor replaces this with the cached selected receiver.
     */
    public DeliveryReceiver receiver = new DeliveryReceiver();
    public int totalPrice = 0;
    public String groupBuyId = "";
    public ArrayList<DeliveryOrderProduct> products = new ArrayList<>();
    /**
     * Empty means confirm creates a new order; otherwise the order with this id is updated.
     */
    public String orderId = "";
    /**
     * The confirm listener sets this to true when a request starts, and the result callback sets
     * it back to false.
     */
    public AtomicBoolean submitting = new AtomicBoolean(false);
    public boolean hidePersonalInfo = false;

    /**
     * Initialize presenter with dependencies.
     *
     * @param view        View contract
     * @param context     Context
     * @param groupBuyId  ID of group buy event
     * @param products    Empty array or order products
     * @param orderId     Empty string or order id
     * @param totalPrice  Total product amount
     */
    public GroupBuyReceiverPresenter(
        GroupBuyReceiverView view,
        Context context,
        String groupBuyId,
        ArrayList<DeliveryOrderProduct> products,
        String orderId,
        int totalPrice
    ) {
        this.context = context;
        this.view = view;
        this.groupBuyId = groupBuyId;
        this.orderId = orderId;
        this.products = products;
        this.totalPrice = totalPrice;
        // The value from ReceiverCache is kept as returned. The confirm listener later checks it
        // for null and for an empty phone.
        this.receiver = ReceiverCache.getInstance(context).getSelectedReceiver(this.context);
        // Defaults to false when nothing is stored. ConfirmOrderClickListener writes this key
        // after each submit.
        this.hidePersonalInfo = Prefs.getBoolean(this.context, "PREF_SHOULD_HIDE_GROUP_BUY_PERSONAL_INFORMATION", false);
    }

    /**
     * Handle submitted order result.
     *
     * @param success API call result
     * @param result  API call result data
     * @param error   API call error
     */
    public void handleOrderResult(boolean success, DeliveryGroupBuyOrder result, ApiClient.ApiError error) {
        GroupBuyReceiverActivity v = (GroupBuyReceiverActivity) this.view;
        // The view is told the result first; then submitting is cleared and the progress view
        // hidden, whether the call succeeded or not.
        v.onOrderSubmitted(success, error);
        this.submitting.set(false);
        ((GroupBuyReceiverActivity) this.view).getRootHelper().hide();
    }

    /**
     * Set hide personal info state.
     *
     * @param hidePersonalInfo hide info
     */
    public void setHidePersonalInfo(boolean hidePersonalInfo) {
        this.hidePersonalInfo = hidePersonalInfo;
        GroupBuyReceiverActivity v = (GroupBuyReceiverActivity) this.view;
        // Shows the localized yes or no text so the row matches the new value.
        v.hidePersonalInfoRow.setValue(v.getString(hidePersonalInfo ? R.string.yes : R.string.no));
    }

    /**
     * Bind data to view fields.
     */
    public void bindView () {
        GroupBuyReceiverActivity v = (GroupBuyReceiverActivity) this.view;
        v.setToolbarOffset(false);
        v.toolbarState.toolbar.setTitle(v.getResources().getString(R.string.group_buy_confirm_title));
        v.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        v.receiverInfoRow = v.findViewById(R.id.receiverInfoRow);
        v.hidePersonalInfoRow = v.findViewById(R.id.hidePersonalInfoRow);
        v.productPriceRow = v.findViewById(R.id.productPriceRow);
        v.finalPriceRow = v.findViewById(R.id.finalPriceRow);
        v.confirmButton = v.findViewById(R.id.confirmButton);
        v.confirmButton.setOnClickListener(new ConfirmOrderClickListener(v));
        v.hidePersonalInfoRow.setOnClickListener(new HideInfoClickListener(v));
        v.receiverInfoRow.setOnClickListener(new ShowInfoClickListener(v));
        // A view keeps one click listener, so this replaces the HideInfoClickListener set above,
        // and taps on this row go to onSelectYesNo.
        v.hidePersonalInfoRow.setOnClickListener(view1 -> v.onSelectYesNo(view1));
        v.confirmButton.setText(v.getLocalizedString("group_buy_confirm_btn_text"));
        ((GroupBuyReceiverActivity)this.view).showReceiver(this.receiver);
        // The same text fills both price rows, so a totalPrice of 350 shows NT$350 in each.
        String value = "NT$" + this.totalPrice;
        ((GroupBuyReceiverActivity)this.view).productPriceRow.setValue(value);
        ((GroupBuyReceiverActivity)this.view).finalPriceRow.setValue(value);
        GroupBuyReceiverActivity activity = (GroupBuyReceiverActivity) this.view;
        // Shows the hide choice loaded from preferences in the constructor.
        activity.hidePersonalInfoRow.setValue(activity.getString(this.hidePersonalInfo ? R.string.yes : R.string.no));
    }
}
