/*
 * Lists the accepted orders of a group-buy order as RecyclerView rows, numbering them, searching
 * them, and hiding or masking details according to who is viewing. updateOrders rebuilds allOrders
 * from a fresh order list and then calls filterOrders, which fills filteredOrders and refreshes
 * the view; rows read only from filteredOrders. The fields currentUserId, isManager, orderStatus,
 * showRemarks and allowRemarks are read at bind time to decide which buttons, payment badges,
 * remarks and buyer data a row shows. Row clicks go through the listener, which must be a
 * GroupBuyOrderDetailActivity.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.product.ShippingInfo;
import com.norladex.comCommunity.model.user.LoginUser;

import app.delivery.store.OrderProductView;
import app.helper.HttpHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PurchaserAdapter extends RecyclerView.Adapter {

    /**
     * Accepted orders in display order, with purchaserNumber already assigned; rebuilt by
     * updateOrders.
     */
    public List<DeliveryGroupBuyOrder> allOrders = new ArrayList<>();
    /**
     * The subset of allOrders that the rows show; getItemCount and onBindViewHolder read only this
     * list.
     */
    public List<DeliveryGroupBuyOrder> filteredOrders = new ArrayList<>();
    /**
     * Handed to each OrderProductView.bind; the constructor stores the caller's list object
     * itself, not a copy.
     */
    public List<String> selectedIds = new ArrayList<>();

    public interface PurchaserListener {
    }

    /**
     * While null, row clicks do nothing; once set it must be a GroupBuyOrderDetailActivity,
     * because the click handlers cast it to that type.
     */
    public PurchaserListener listener;
    /**
     * Compared with each buyer's userId to decide whether a row is the viewer's own order.
     */
    public String currentUserId = "";
    /**
     * Matched against the literal statuses recruiting, dead and ended in onBindViewHolder; any
     * other status hides the action button.
     */
    public String orderStatus = "";
    /**
     * Boxed, but it is unboxed in conditions, so it must not be null.
     */
    public Boolean isManager = false;
    /**
     * When true, the action button appears only on the viewer's own order while recruiting, and
     * remarks may be shown if allowRemarks is also true.
     */
    public boolean showRemarks = false;
    public boolean allowRemarks = false;


    /**
     * An empty query keeps every order. Otherwise an order matches when its number plus an ASCII
     * or full-width period contains the query, when any product name contains it ignoring case,
     * or, for managers, when the buyer name (ignoring case) or phone contains it. The query must
     * not be null.
     */
    public void filterOrders(String str) {
        filteredOrders.clear();

        if (str.isEmpty()) {
            filteredOrders.addAll(allOrders);
        } else {
            for (DeliveryGroupBuyOrder item : allOrders) {
                boolean isMatch = false;
                // With the period appended, a query of 2. matches numbers 2 and 12 but not 20 or
                // 21, while 2 alone matches all four.
                if ((item.purchaserNumber + ".").contains(str) || (item.purchaserNumber + "．").contains(str)) {
                    isMatch = true;
                } else {
                    if (item.details.size() > 0) {
                        for (DeliveryOrderProduct product : item.details) {
                            if (product.name.toLowerCase().contains(str.toLowerCase())) {
                                isMatch = true;
                                break;
                            }
                        }
                    }
                }

                // a manager can also search by buyer name or phone
                if (isManager) {
                    // Checked only when no number or product match was found; the phone test is
                    // case-sensitive.
                    if (!isMatch && (item.buyer.fullname.toLowerCase().contains(str.toLowerCase()) || item.buyer.phone.contains(str))) {
                        isMatch = true;
                    }
                }

                if (isMatch) {
                    filteredOrders.add(item);
                }
            }
        }

        // Called even when nothing changed, so every row is rebound after each search.
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and all current lists and rows stay as they were. Otherwise only
     * accepted orders are kept and numbered from 1 in input order, so for accepted, rejected,
     * accepted the numbers are 1 and 2.
     */
    public final void updateOrders(List<DeliveryGroupBuyOrder> orders, String str) {
        if (orders == null) {
            return;
        }

        allOrders.clear();
        int number = 1;
        for (DeliveryGroupBuyOrder order : orders) {
            if (order.accepted) {
                order.purchaserNumber = number;
                allOrders.add(order);
                number += 1;
            }
        }
        // the logged-in user's own order is shown first
        for(int i=0; i<allOrders.size(); i++) {
            DeliveryGroupBuyOrder item = allOrders.get(i);
            if (item.buyer.userId.equals(LoginUser.instance.getUserId())) {
                // Removing before inserting at 0 keeps one copy of the order; the break ends the
                // loop before the shifted indices are visited.
                allOrders.remove(i);
                allOrders.add(0, item);
                break;
            }
        }

        // Reapplies the caller's current query so a refresh keeps the search results in place.
        filterOrders(str);
    }

    public PurchaserAdapter() {

    }

    public PurchaserAdapter(List<DeliveryGroupBuyOrder> orders,
                            String creatorId, Boolean isManager, String orderStatus, String str, List<String> selectedIds) {

        // Fields are set before updateOrders so the first filter pass already sees isManager.
        this.currentUserId = creatorId;
        this.isManager = isManager;
        this.orderStatus = orderStatus;
        this.selectedIds = selectedIds;
        updateOrders(orders, str);
    }


    @Override
    public int getItemCount() {
        return filteredOrders == null ? 0 : filteredOrders.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = HttpHelper.inflate(parent, R.layout.item_view_purchaser, parent, false);
            return new PurchaserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            PurchaserViewHolder vh = (PurchaserViewHolder) holder;

            // Position is an index into the search result, not into allOrders.
            DeliveryGroupBuyOrder item = filteredOrders.get(position);

            vh.purchaserNumberView.setText(item.purchaserNumber + ".");
            int actionViewVisibility;
            // With remarks shown, only the viewer's own order while recruiting; otherwise, while
            // recruiting, the viewer's own order or any order for a manager; when dead, every
            // order for a manager; in all other cases hidden.
            if (showRemarks) {
                actionViewVisibility = (orderStatus.equals("recruiting") &&
                        item.buyer.userId.equals(currentUserId)) ? View.VISIBLE : View.GONE;
            } else if (orderStatus.equals("recruiting")) {
                actionViewVisibility = (isManager || item.buyer.userId.equals(currentUserId)) ?
                        View.VISIBLE : View.GONE;


            } else if (orderStatus.equals("dead") && isManager) {
                actionViewVisibility = View.VISIBLE;

            } else {
                actionViewVisibility = View.GONE;
            }

            vh.actionView.setVisibility(actionViewVisibility);

            // Both remark views are reset first because holders are reused; they reappear only for
            // the viewer's own order or a manager, when both remark flags are set and the remark
            // is non-empty.
            vh.remarkView.setVisibility(View.GONE);
            vh.noteView.setVisibility(View.GONE);
            if (showRemarks && allowRemarks && (item.buyer.userId.equals(currentUserId) || isManager)) {
                String remark = item.remarks;

                if (!remark.equals("")) {
                    vh.remarkView.setVisibility(View.VISIBLE);
                    vh.noteView.setVisibility(View.VISIBLE);
                    vh.noteView.setText(remark);
                }
            }


            boolean isPaid = item.isPaid;
            // For ended orders, managers get an enabled toggle button, the viewer's own order gets
            // a disabled text badge with an icon, and other buyers' orders hide the badge.
            if (orderStatus.equals("ended")) {
                String payMethod = item.payMethod;
                if (isManager) {
                    vh.paidStatusContainer.setVisibility(View.VISIBLE);
                    vh.paidStatusContainer.setEnabled(true);
                    vh.paidStatusImage.setVisibility(View.GONE);
                    int padding = vh.paidStatusContainer.getResources().
                            getDimensionPixelOffset(R.dimen.item_view_purchaser_paid_status_left_right_padding_for_button);
                    int padding_v = vh.paidStatusContainer.getResources().
                            getDimensionPixelOffset(R.dimen.item_view_purchaser_paid_status_top_bottom_padding_for_button);
                    vh.paidStatusContainer.setPadding(padding, padding_v, padding, padding_v);
                    if (isPaid) {
                        // Cash orders use the got and not_got strings; any other pay method uses
                        // the took_meal strings.
                        int str_id = payMethod.equals("cash") ? R.string.group_buy_order_detail_paid_status_got : R.string.group_buy_order_detail_paid_status_took_meal;
                        vh.paidStatusText.setText(str_id);
                        HttpHelper.setTextColorRes(vh.paidStatusText, R.color.white_color);
                        vh.paidStatusContainer.setBackgroundResource(R.drawable.btn_gray_selector);
                    } else {
                        int str_id = payMethod.equals("cash") ? R.string.group_buy_order_detail_paid_status_not_got : R.string.group_buy_order_detail_paid_status_not_took_meal;
                        vh.paidStatusText.setText(str_id);
                        HttpHelper.setTextColorRes(vh.paidStatusText, R.color.white_color);
                        vh.paidStatusContainer.setBackgroundResource(R.drawable.btn_group_buy_round_rect_green_selector);
                    }
                } else {
                    if (item.buyer.userId.equals(currentUserId)) {
                        vh.paidStatusContainer.setVisibility(View.VISIBLE);
                        vh.paidStatusContainer.setEnabled(false);
                        vh.paidStatusImage.setVisibility(View.VISIBLE);
                        int padding = vh.paidStatusContainer.getResources().
                                getDimensionPixelOffset(R.dimen.item_view_purchaser_paid_status_left_right_padding_for_text);
                        int padding_v = vh.paidStatusContainer.getResources().
                                getDimensionPixelOffset(R.dimen.item_view_purchaser_paid_status_top_bottom_padding_text);
                        vh.paidStatusContainer.setPadding(padding, padding_v, padding, padding_v);
                        if (isPaid) {
                            int str_id = payMethod.equals("cash") ? R.string.group_buy_order_detail_paid_status_paid : R.string.group_buy_order_detail_paid_status_took_meal;
                            HttpHelper.setTextColorRes(vh.paidStatusText, R.color.main_green_color);
                            vh.paidStatusText.setText(str_id);
                            vh.paidStatusContainer.setBackgroundResource(R.color.transparent);
                            vh.paidStatusImage.setBackgroundResource(R.drawable.btn_store_menu_tag_highline);
                        } else {
                            int str_id = payMethod.equals("cash") ? R.string.group_buy_order_detail_paid_status_not_paid : R.string.group_buy_order_detail_paid_status_not_took_meal;

                            HttpHelper.setTextColorRes(vh.paidStatusText, R.color.groupbuy_detail_light_gray_color);

                            vh.paidStatusText.setText(str_id);
                            vh.paidStatusContainer.setBackgroundResource(R.color.transparent);
                            vh.paidStatusImage.setBackgroundResource(R.drawable.btn_norladex_together_nopay);
                        }
                    } else {
                        vh.paidStatusContainer.setVisibility(View.GONE);
                        vh.paidStatusContainer.setEnabled(false);
                    }
                }
            }
            ShippingInfo shippingInfo = item.buyer;

            boolean isAnonymous = item.isHiddenFromOtherParticipants;
            String purchaseName = shippingInfo.fullname;
            String purchasePhone = shippingInfo.phone;

            // other participants only see masked or anonymous buyer data
            if (!isManager && !shippingInfo.userId.equals(currentUserId)) {
                if (isAnonymous) {
                    purchaseName = "匿名使用者";
                    purchasePhone = "*****";
                } else {
                    purchaseName = vh.maskText(purchaseName);
                    purchasePhone = vh.maskText(purchasePhone);
                }
            }

            vh.nameView.setText(purchaseName);
            vh.phoneView.setText(purchasePhone);

            ArrayList<DeliveryDiscount> storeDiscounts = item.storeDiscounts;
            // When there are discounts the container is cleared before refilling, so a reused
            // holder drops entries from its previous order; otherwise it is only hidden.
            if (storeDiscounts.size() > 0) {
                vh.storeDiscountContainer.removeAllViews();
                vh.storeDiscountContainer.setVisibility(View.VISIBLE);

                for (DeliveryDiscount discount : storeDiscounts) {
                    View discountContainer = LayoutInflater.from(vh.itemView.getContext()).inflate(R.layout.item_view_purchaser_store_discount, vh.storeDiscountContainer, false);
                    ((TextView) discountContainer.findViewById(R.id.discountTextView)).setText(discount.describe(0) + "：" + "-NT$" + Integer.toString(-discount.value));
                    vh.storeDiscountContainer.addView(discountContainer);
                }
            } else {
                vh.storeDiscountContainer.setVisibility(View.GONE);
            }


            List<DeliveryOrderProduct> details = item.details;
            // The total starts from storeDiscountNum and adds sellingPrice times count for each
            // product: -30 plus two items at 100 shows NT$170.
            int total = item.storeDiscountNum;
            int count = 0;
            // Cleared because a reused holder still holds the product views of its previous order.
            vh.itemsContainer.removeAllViews();
            for (DeliveryOrderProduct detail : details) {
                Context context = vh.itemsContainer.getContext();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                OrderProductView orderProductView = new OrderProductView(context);
                orderProductView.setLayoutParams(lp);
                // A new empty set per product, so bind never sees groups left over from another
                // product.
                HashSet<String> groups = new HashSet<>();
                orderProductView.bind(0, detail, selectedIds, groups);
                orderProductView.actionTextView.setVisibility(View.GONE);

                vh.itemsContainer.addView(orderProductView);

                total += detail.sellingPrice * detail.count;
                count += detail.count;
            }

            vh.totalSumView.setText("NT$" + (total));
            vh.quantityView.setText(count + "");

            // These values are taken at bind time, so each listener acts on this row's order even
            // after the holder is reused.
            boolean isOther = !item.buyer.userId.equals(currentUserId);
            String orderId = item.objectId;
            String buyerName = item.buyer.fullname;

            vh.actionView.setOnClickListener(v -> vh.onActionClick(orderId, buyerName, isOther, v));

            String orderId1 = item.objectId;
            // Carries the state to switch to: an unpaid order sends true and a paid one sends
            // false.
            boolean isPayed = !item.isPaid;
            vh.paidStatusContainer.setOnClickListener(v -> vh.onPaidClick(orderId1, isPayed, v));
    }

    /**
     * Inner rather than static so its click handlers can reach the adapter's listener.
     */
    public class PurchaserViewHolder extends RecyclerView.ViewHolder {

        public TextView purchaserNumberView;
        public TextView nameView;
        public TextView phoneView;
        public TextView actionView;
        public TextView quantityView;
        public TextView totalSumView;

        public LinearLayout itemsContainer;
        public LinearLayout storeDiscountContainer;

        public RelativeLayout paidStatusContainer;
        public ImageView paidStatusImage;
        public TextView paidStatusText;
        public TextView remarkView;
        public TextView noteView;

        public PurchaserViewHolder(@NonNull View itemView) {
            super(itemView);

            purchaserNumberView = itemView.findViewById(R.id.purchaserNumberTextView);
            nameView = itemView.findViewById(R.id.purchaserNameTextView);
            phoneView = itemView.findViewById(R.id.phoneTextView);
            quantityView = itemView.findViewById(R.id.quantityTextView);
            totalSumView = itemView.findViewById(R.id.totalSumTextView);
            actionView = itemView.findViewById(R.id.actionTextView);
            itemsContainer = itemView.findViewById(R.id.itemsLinearLayout);
            storeDiscountContainer = itemView.findViewById(R.id.storeDiscountContainer);
            paidStatusContainer = itemView.findViewById(R.id.paidStatusContainer);
            paidStatusImage = itemView.findViewById(R.id.paidStatusImageView);
            paidStatusText = itemView.findViewById(R.id.paidStatusTextView);
            remarkView = itemView.findViewById(R.id.remarkItemTextView);
            noteView = itemView.findViewById(R.id.noteTextView);
        }

        // keeps only the first and the last character
        public String maskText(String title) {
            String newString = "";

            // Empty input returns an empty string; otherwise the result is the first character,
            // three stars and the last character, so A becomes A***A and Alice becomes A***e.
            if (title.isEmpty()) {
                return newString;
            }

            newString = Character.toString(title.charAt(0));
            newString += "***";
            newString += Character.toString(title.charAt(title.length() - 1));

            return newString;
        }

        public void onActionClick(String orderId, String name, boolean isOtherUser, View v) {

            // The activity shows the delete dialog for this order, told whether the order belongs
            // to someone else.
            if (PurchaserAdapter.this.listener != null) {
                ((GroupBuyOrderDetailActivity) PurchaserAdapter.this.listener).showDeleteOrderDialog(orderId, name, isOtherUser);
            }
        }

        public void onPaidClick(String purchaseDetailId, boolean isPayed, View v) {
            // Forwards the order id and the target paid state to the activity's
            // batchUpdateDetails.
            if(PurchaserAdapter.this.listener != null) {
                ((GroupBuyOrderDetailActivity) PurchaserAdapter.this.listener).batchUpdateDetails(purchaseDetailId, isPayed);
            }
        }
    }
}
