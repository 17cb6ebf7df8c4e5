/*
 * Shows a RecyclerView list of delivery group buys, optionally followed by one footer row that
 * adds a 100dp bottom margin. onBindViewHolder styles each row from a GroupBuyStatusStyle built
 * for that group buy. Which pay-method, deadline and unread-badge views show depends on two
 * things: whether the list holds the user's own group buys, and whether the entry is a system
 * group. Binding the second-to-last item calls the OnLoadMoreListener unless the loading flag is
 * set. The caller owns that flag and the list, and the adapter never notifies itself after either
 * changes.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyImages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.callback.ThemeUtils;
import app.community.storage.GroupBuyStatusStyle;
import app.analytics.ImageConfig;
import app.update.AppInfo;
import app.util.DebugLog;
import payment.util.PayMethodFormatter;

/**
 * Every row, footer included, is created as a ContentViewHolder, which is why onBindViewHolder can
 * cast any holder to GroupBuyViewHolder.
 */
public class DeliveryGroupBuyAdapter extends RecyclerView.Adapter{

    /**
     * Kept by reference from the constructor, so items the caller appends appear once the adapter
     * is notified; the footer slot always sits at index groupBuys.size().
     */
    public ArrayList<DeliveryGroupBuy> groupBuys;
    /**
     * True when listing the user's own group buys: the deadline is then shown and the unread badge
     * never is.
     */
    public boolean isMyGroupBuy;

    public DeliveryGroupBuyAdapter(ArrayList<DeliveryGroupBuy> groupBuys, boolean isMyGroupBuy) {
        this.groupBuys = groupBuys;
        this.isMyGroupBuy = isMyGroupBuy;
    }

    /**
     * Only read here, never set, so the caller must raise it while a page loads and clear it
     * afterwards, or each rebind of the trigger row asks again.
     */
    public Boolean loading = false;
    public OnLoadMoreListener onLoadMoreListener;
    public OnItemClickListener onItemClickListener;
    public FooterListener footerListener;
    /**
     * When true, one extra row follows the last group buy.
     */
    public Boolean showFooter = false;

    /**
     * The footer is the single slot just past the data, e.g. with 5 group buys and showFooter
     * true, position 5 is the footer.
     */
    public boolean isFooterPosition(int position) {
        return showFooter && position == groupBuys.size();
    }

    @Override
    public int getItemCount() {
        if (showFooter) return groupBuys.size() + 1;
        return groupBuys.size();
    }

    /**
     * Footer rows get their own layout in onCreateViewHolder; user and system groups share one
     * item layout, so the two data types only keep them in separate recycling pools.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_SYSTEM = 2;

    @Override public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return VIEW_TYPE_FOOTER;
        }
        DeliveryGroupBuy groupBuy = groupBuys.get(position);
        // Only the exact type string "systemGroup" counts as a system row; any other value falls
        // back to a user row.
        if (groupBuy.type.equals("systemGroup")) {
            return VIEW_TYPE_SYSTEM;
        } else {
            return VIEW_TYPE_USER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder upperHolder, int position) {
        GroupBuyViewHolder holder = (GroupBuyViewHolder) upperHolder;
        DebugLog.log("adapter: onBindViewHolder: " + position);
        if (isFooterPosition(position)) {
            // The footer branch touches only itemView, resetting its layout params on each bind so
            // it fills the width and leaves 100dp of empty space below it.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, AppInfo.getInstance(holder.itemView.getContext()).dpToPx(100));
            holder.itemView.setLayoutParams(layoutParams);
            // Footer taps go to a listener bound to the adapter, not to any group buy.
            holder.itemView.setOnClickListener(new MainGroupBuyClickListener(this));
        } else {
            DeliveryGroupBuy groupBuy = groupBuys.get(position);

            holder.systemGroupBuyTag.setVisibility(groupBuy.isSystemGroup() ? View.VISIBLE : View.GONE);
            holder.sponsorNameText.setText(groupBuy.sponsor.fullname);
            holder.groupNameText.setText(groupBuy.name);
            holder.storeNameText.setText(groupBuy.storeName);

            Context context = holder.rootView.getContext();
            boolean myGroupBuy = isMyGroupBuy;
            // The style's third flag is true only for a system group shown in the user's own list.
            GroupBuyStatusStyle groupBuyStatusStyle = new GroupBuyStatusStyle(context, groupBuy, groupBuy.isSystemGroup() && myGroupBuy);

            holder.groupStatusText.setText(groupBuyStatusStyle.leftTextTop);
            holder.groupStatusText.setTextColor(groupBuyStatusStyle.leftTextTopColor);

            // Own list: the deadline is always shown, and pay methods, formatted from
            // payMethodList, are shown only for system groups.
            if (myGroupBuy) {
                holder.deadlineText.setText(groupBuyStatusStyle.deadlineText);
                holder.deadlineTitleText.setText(groupBuyStatusStyle.deadlineLabel);
                holder.deadlineText.setTextColor(groupBuyStatusStyle.timeColor);
                holder.deadlineGroup.setVisibility(View.VISIBLE);

                holder.payMethodTitleText.setTextColor(groupBuyStatusStyle.topColor);
                holder.payMethodText.setTextColor(groupBuyStatusStyle.topColor);
                if (groupBuy.isSystemGroup()) {
                    holder.payMethodGroup.setVisibility(View.VISIBLE);
                    holder.payMethodText.setText(PayMethodFormatter.formatPayMethods(groupBuy.payMethodList, holder.payMethodText.getContext()));
                } else {
                    holder.payMethodGroup.setVisibility(View.GONE);
                }
            } else {
                // Others' list: system groups hide pay methods, user groups show a pay-to-sponsor
                // line, and the deadline is always hidden.
                if (groupBuy.isSystemGroup()) {
                    holder.payMethodGroup.setVisibility(View.GONE);
                } else {
                    holder.payMethodGroup.setVisibility(View.VISIBLE);
                    holder.payMethodText.setText(holder.itemView.getContext().getString(R.string.pay_to_param, groupBuy.sponsor.fullname));
                }
                holder.deadlineGroup.setVisibility(View.GONE);
            }

            holder.expectedTimeText.setTextColor(groupBuyStatusStyle.priceColor);
            holder.expectedTimeText.setText(groupBuyStatusStyle.timeText);
            holder.storeNameText.setTextColor(groupBuyStatusStyle.rightColor);
            holder.groupNameText.setTextColor(groupBuyStatusStyle.leftColor);
            holder.expectedTimeTitleText.setTextColor(groupBuyStatusStyle.footerColor);
            holder.expectedTimeTitleText.setText(groupBuyStatusStyle.timeLabel);
            holder.expectedTimeText.setText(groupBuyStatusStyle.timeText);
            holder.deadlineTitleText.setTextColor(groupBuyStatusStyle.bottomColor);

            // The mask over the store image follows the visibility the style computed.
            holder.imageMaskLayout.setVisibility(groupBuyStatusStyle.visibility);

            holder.rootView.getContext();
            // The badge appears only outside the user's own list, and only when this group buy's
            // objectId is in BadgeManager's unread set.
            Set<String> unReadGroupBuySet = BadgeManager.getUnreadGroupBuySet();
            boolean taskSectionHasUnRead = unReadGroupBuySet.contains(groupBuy.objectId);
            holder.badgeView.setVisibility(!isMyGroupBuy && taskSectionHasUnRead ? View.VISIBLE : View.GONE);

            // Loads the sponsor's portrait thumbnail with default_head_burger as the fallback
            // drawable.
            ThemeUtils.loadImage(holder.sponsorImage.getContext(), groupBuy.sponsor.portraitImage.thumbFile, holder.sponsorImage, R.drawable.default_head_burger, 40, 0, -1);
            List<DeliveryGroupBuyImages> images = groupBuy.publicityImages;
            // Only the first publicity image's thumbnail is used; with no images a fixed drawable
            // URI is loaded instead, so a recycled row never keeps an earlier store's picture.
            if (images.size() > 0) {
                String url = images.get(0).thumbUrl;
                ImageLoader.getInstance().displayImage(url, holder.storeImage, ImageConfig.displayOptions);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131165996", holder.storeImage, ImageConfig.displayOptions);
            }

            // The listener captures the bind-time position and group buy.
            holder.itemView.setOnClickListener(new GroupBuyClickListener(this, position, groupBuy));

            // showMoreData
            if (position == groupBuys.size() - 2) {
                // Fires when the second-to-last group buy binds, e.g. at position 18 of 20 items;
                // lists with fewer than two items never trigger it.
                DebugLog.log("noMoreData:" + loading);
                if (onLoadMoreListener != null && !loading) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer layout need not contain the item views, since the footer branch of
        // onBindViewHolder reads only itemView.
        ContentViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_FOOTER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_buy_copyspace, parent, false);
                holder = new ContentViewHolder(view);
                break;
            }
            case VIEW_TYPE_USER:
            case VIEW_TYPE_SYSTEM:
            // Any unknown view type falls back to the group buy item layout.
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_delivery_groupbuy, parent, false);
                holder = new ContentViewHolder(view);
            }
        }

        return holder;
    }

    /**
     * Looks up each row view once per holder, so binds reuse the references instead of calling
     * findViewById again.
     */
    public class GroupBuyViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootView;
        // 外送商家圖片
        public ImageView storeImage;
        // 圖片遮罩
        public ConstraintLayout imageMaskLayout;
        // 發起人頭像
        public ImageView sponsorImage;
        // 發起人名稱
        public TextView sponsorNameText;
        // 團購名稱
        public TextView groupNameText;
        // 外送商家店名
        public TextView storeNameText;
        // 系統團 Tag
        public ImageView systemGroupBuyTag;
        // 未讀 Badge
        public View badgeView;

        // 團購狀態文字
        public TextView groupStatusText;

        // 付款方式
        public Group payMethodGroup;
        public TextView payMethodTitleText;
        public TextView payMethodText;

        // 預計時間 / 取消時間
        public TextView expectedTimeTitleText;
        public TextView expectedTimeText;

        // 截止時間
        public Group deadlineGroup;
        public TextView deadlineText;
        public TextView deadlineTitleText;

        public GroupBuyViewHolder(View holderView) {
            super(holderView);

            rootView = holderView.findViewById(R.id.rootView);
            storeImage = holderView.findViewById(R.id.storeImageView);
            imageMaskLayout = holderView.findViewById(R.id.imageMaskLayout);
            sponsorImage = holderView.findViewById(R.id.sponsorImageView);
            sponsorNameText = holderView.findViewById(R.id.sponsorTextView);
            groupNameText = holderView.findViewById(R.id.groupNameTextView);
            storeNameText = holderView.findViewById(R.id.storeTextView);
            groupStatusText = holderView.findViewById(R.id.groupStatusTextView);

            payMethodTitleText = holderView.findViewById(R.id.payMethodTitleTextView);
            payMethodText = holderView.findViewById(R.id.payMethodTextView);
            payMethodGroup = holderView.findViewById(R.id.payMethodGroup);

            expectedTimeTitleText = holderView.findViewById(R.id.expectedOrCancelTimeTitleTextView);
            expectedTimeText = holderView.findViewById(R.id.expectedOrCancelTimeTextView);

            deadlineTitleText = holderView.findViewById(R.id.deadlineTitleTextView);
            deadlineText = holderView.findViewById(R.id.deadlineTextView);
            deadlineGroup = holderView.findViewById(R.id.deadlineGroup);

            systemGroupBuyTag = holderView.findViewById(R.id.systemGroupBuyTagTextView);
            badgeView = holderView.findViewById(R.id.badgeView);
        }
    }

    /**
     * Adds nothing to GroupBuyViewHolder; onCreateViewHolder creates it for both footer and item
     * rows.
     */
    public class ContentViewHolder extends GroupBuyViewHolder {
        public ContentViewHolder(View holderView) {
            super(holderView);
        }
    }

    public interface FooterListener {
        void onFooterClicked();
    }

    /**
     * Implemented by the owner to fetch the next page; onBindViewHolder calls it near the end of
     * the list.
     */
    public interface OnLoadMoreListener {
        abstract void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DeliveryGroupBuy groupBuy);
    }

}
