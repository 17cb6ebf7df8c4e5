/*
 * Shows one group buy's detail page as the view half of a presenter. onCreate builds a
 * GroupBuyDetailPresenter from the fragment arguments and the logged-in user id, and onCreateView
 * asks it to bind views. The presenter then calls back into bindGroupBuy, the dialog methods and
 * the navigation methods here. Click handlers log an analytics event and hand the action to the
 * presenter. While the fragment is resumed, a local broadcast receiver refreshes the data when a
 * push about this same group buy arrives, and results from order screens trigger refreshes too.
 * Scrolling over the cover image becomes toolbar-look changes reported to the host.
 */
package com.norladex.comCommunity.activities.GroupBuyDetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyImages;
import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;
import com.norladex.comCommunity.model.payment.PayMethod;
import com.norladex.comCommunity.model.user.LoginUser;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.groupbuy.detail.GroupBuyDetailContract;
import app.groupbuy.detail.GroupBuyDetailView;
import app.groupbuy.detail.ConfirmCancelDialogListener;
import app.groupbuy.detail.GroupBuyDetailPresenter;
import app.ui.dialog.GroupBuyMoreOptionsDialog;
import app.ui.dialog.ShareGroupBuyDialog;
import app.community.storage.GroupBuyStatus;
import app.community.storage.ToBuyApi;
import app.callback.ThemeUtils;
import app.analytics.AnalyticsLogger;
import app.analytics.ImageConfig;
import app.analytics.ViewAnimations;
import payment.util.PayMethodFormatter;
import app.update.DateUtils;
import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailFragment extends BaseFragment implements GroupBuyDetailView, GroupBuyMoreOptionsDialog.MoreOptionsListener {
    public GroupBuyDetailContract presenter;

    /**
     * The cast to GroupBuyDetailPresenter relies on onCreate always assigning that class.
     * PUSH_DATA must be a JSON string with a groupBuyId. Malformed JSON is printed and ignored, so
     * a bad push never refreshes the page.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_BROUPBUY")) {
                Bundle bundle = intent.getExtras();
                GroupBuyDetailPresenter detailPresenter = (GroupBuyDetailPresenter) presenter;
                try {
                    // Refresh only when the pushed update is for the group buy shown here.
                    if (new JSONObject(bundle.getString("PUSH_DATA")).getString("groupBuyId")
                            .equals(detailPresenter.groupBuy.objectId)) {
                        // This is the same refresh call used after returning from order screens.
                        detailPresenter.fetchMaxExpectedHour(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public ScrollView scrollView;
    /**
     * Remembers which toolbar look was last reported: 1 means hidden over the cover, 0 means
     * shown. onScrollChanged calls the listener only when this flips, not on every scroll event.
     */
    public int toolbarState = 1;
    public ImageView storeImageView;
    public ImageView sponsorImageView;
    public TextView sponsorTextView;
    public TextView systemGroupBuyTagTextView;
    public TextView statusTextView;
    public TextView groupNameTextView;
    public TextView storeNameTextView;
    public TextView rateTextView;
    public TextView payMethodTextView;
    public TextView favoriteTextView;
    public TextView likeTextView;
    public TextView allDetailTextView;
    public TextView nowTotalTextView;
    public TextView deadlineTimeTextView;
    public TextView expectedOrCancelTimeTextView;
    public Group descriptionGroup;
    public TextView editExpectedTimeTextView;
    public TextView descriptionTextView;
    public TextView addressTextView;
    public TextView editDeadlineTextView;

    public ToolbarListener toolbarListener;
    public CloseListener closeListener;
    public LinearLayout bottomContainer;
    public Button shareButton;
    public Button confirmGroupBuyButton;
    public Button orderMealButton;
    public Button orderEditMealButton;
    public Button orderEditButton;
    public Button cancelGroupBuyButton;
    public Button endEarlyButton;

    public GroupBuyDetailFragment() {
        new ManagementAnalysis();
    }

    /**
     * The id is stored under FRAGMENT_ARGS_GROUP_BUY_ID, not the activity's extra key. onCreate
     * reads back exactly these two keys.
     */
    public static GroupBuyDetailFragment newInstance(String groupBuyId, boolean showShareDialog) {
        Bundle args = new Bundle();
        args.putString("FRAGMENT_ARGS_GROUP_BUY_ID", groupBuyId);
        args.putBoolean("EXTRA_GROUP_BUY_SHOW_SHARE_DIALOG", showShareDialog);
        GroupBuyDetailFragment fragment = new GroupBuyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_buy_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DebugLog.log("CreateGroupBuyFragment: onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Example: a result of CANCELED carrying ["p1"] in errorSupplyPeriodProductIdArray
            // reopens the group buy info without a refresh. CANCELED with no data or an empty list
            // does nothing. OK refreshes.
            case 48:
                if (resultCode != Activity.RESULT_OK) {
                    // 如果回到此頁面的resultCode是CANCELED，而且intent有包含選項異動時段的errorSupplyPeriodProductIdArray，
                    if (resultCode == Activity.RESULT_CANCELED && data != null) {
                        ArrayList<String> errorSupplyPeriodProductIdArray = data.getStringArrayListExtra("errorSupplyPeriodProductIdArray");
                        if (errorSupplyPeriodProductIdArray != null && !errorSupplyPeriodProductIdArray.isEmpty()) {
                            presenter.openGroupBuyInfo();
                        }
                    }
                    break;
                }
                presenter.fetchMaxExpectedHour(null);
                break;
            // Refreshes only on RESULT_OK.
            case 49:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                presenter.fetchMaxExpectedHour(null);
                break;
            // Code 47 comes from openOrderDetail, and it refreshes whatever the result code is.
            case 47:
                presenter.fetchMaxExpectedHour(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host implements neither interface, the listeners stay null, and every use of them
        // checks for null first.
        if (activity instanceof ToolbarListener) {
            toolbarListener = (ToolbarListener) activity;
        } else {
            new ClassCastException("the activity should implement toolbar listener");
        }
        if (activity instanceof CloseListener) {
            closeListener = (CloseListener) activity;
        } else {
            new ClassCastException("the activity should implement toolbar listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives the more button in onOptionsItemSelected.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        String groupBuyId = bundle.getString("FRAGMENT_ARGS_GROUP_BUY_ID");
        boolean showShareDialog = bundle.getBoolean("EXTRA_GROUP_BUY_SHOW_SHARE_DIALOG", false);
        presenter = new GroupBuyDetailPresenter(groupBuyId, LoginUser.instance.getUserId(), showShareDialog, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        ((GroupBuyDetailPresenter) presenter).bindViews();
        return contentView;
    }

    @Override
    public void onDetach() {
        // Cleared so presenter callbacks that arrive after detach reach no activity;
        // notifyToolbarState and bindGroupBuy check for null.
        closeListener = null;
        toolbarListener = null;
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.log("MENU: FRAGMENT: onOptionsItemSelected");
        int selectedId = item.getItemId();
        if (item.getItemId() == R.id.action_item_groupbuy_more) {
            AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailMoreBtnEvent);
            GroupBuyDetailPresenter detailPresenter = (GroupBuyDetailPresenter) presenter;
            GroupBuyDetailView view = detailPresenter.view;
            DeliveryGroupBuy groupBuy = detailPresenter.groupBuy;
            GroupBuyStatus status = detailPresenter.state;
            GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) view;
            // Until the presenter has a status, tapping more does nothing. The dialog reports back
            // to this fragment through MoreOptionsListener.
            if (status != null) {
                new GroupBuyMoreOptionsDialog(fragment.getContext(), groupBuy, status, fragment).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so pushes refresh the page only while it is in
        // the foreground.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,
                new IntentFilter("UPDATE_BROUPBUY"));
    }

    public void onCancelGroupBuyClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailCancelBtnEvent);

        // ConfirmCancelDialogListener wraps this fragment so the confirm result can reach it.
        showConfirmDialog(getString(R.string.remind), getString(R.string.remind_groupbuy_cancel),
                new ConfirmCancelDialogListener((GroupBuyDetailFragment) this));
    }

    /**
     * Primary and secondary clicks both lead to editing the order.
     */
    public void onOrderEditClick(View v) {
        presenter.openEditOrder();
    }

    public void onOrderEditMealClick(View v) {
        presenter.openEditOrder();
    }

    public void onEditDeadlineClick(View v) {
        presenter.refreshEditTimeIfAllowed();
    }

    public void onShareClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailShareBtnEvent);
        presenter.showGroupBuyStatus();
    }

    public void onAllDetailClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailOrderListBtnEvent);
        presenter.openGroupBuyInfo();
    }

    public void onConfirmGroupBuyClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailCreateBtnEvent);
        presenter.submitOrder(getContext());
        // Marks the activity result OK as soon as submitOrder returns, whatever the submission's
        // outcome.
        getActivity().setResult(Activity.RESULT_OK);
    }

    public void onOrderMealClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailGoProductListBtnEvent);
        presenter.openAddOrder();
    }

    public void onEditExpectedTimeClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailJoinBtnEvent);
        presenter.refreshEditTimeIfFlagged();
    }

    public void onEndEarlyClick(View v) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.groupBuyDetailEndNowBtnEvent);
        presenter.remindEndEarly();
    }

    /**
     * Threshold = cover height minus the action bar value. Example: cover 600, value 150,
     * threshold 450. In state 1, scrollY 500 reaches it, so the toolbar is shown and the state
     * becomes 0. Scrolling back to 400 then hides it and returns to 1. Moves that stay on one side
     * make no call. The host activity must be of the cast type.
     */
    public void onScrollChanged() {
        if (storeImageView != null && storeImageView.getHeight() - ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight()
                > scrollView.getScrollY() && toolbarState == 0) {
            notifyToolbarState(false);
            toolbarState = 1;
        } else if (toolbarState == 1) {
            if (storeImageView != null && storeImageView.getHeight() - ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight()
                    <= scrollView.getScrollY()) {
                notifyToolbarState(true);
                toolbarState = 0;
            }
        }
    }

    /**
     * true asks the host to show the toolbar; false returns it to the over-photo look.
     */
    public void notifyToolbarState(boolean visible) {
        if (toolbarListener != null) {
            toolbarListener.setToolbarTransparent(visible);
        }
    }

    public void bindGroupBuy(DeliveryGroupBuy groupBuy, GroupBuyStatus state) {
        // Presenter results that arrive while the fragment is being removed are dropped, before
        // any view is touched.
        if (isRemoving()) {
            return;
        }
        String title = groupBuy.storeName;
        if (toolbarListener != null) {
            toolbarListener.setToolbarTitle(title);
        }
        String formatText = getString(R.string.group_buy_owner_tile) + groupBuy.sponsor.fullname;
        groupNameTextView.setText(groupBuy.name);
        sponsorTextView.setText(formatText);
        storeNameTextView.setText(groupBuy.storeName);
        nowTotalTextView.setText(ToBuyApi.formatAmount(groupBuy.vCurrentAmount));

        // 預計送達 如果是最快時間
        String formatExpectedText = groupBuy.isAsap ?
                String.format(getContext().getResources().getString(R.string.time_as_soon_as_possible),
                        DateUtils.formatTime(groupBuy.expectedTime))
                : DateUtils.formatDate(groupBuy.expectedTime,
                DateUtils.shortDatePattern) + " " + DateUtils.formatPeriod(groupBuy.expectedTime);
        expectedOrCancelTimeTextView.setText(formatExpectedText);

        deadlineTimeTextView.setText(DateUtils.formatDate(groupBuy.deadline, DateUtils.shortDatePattern)
                + " " + DateUtils.dateTimeFormat.format(groupBuy.deadline));

        addressTextView.setText(groupBuy.sponsor.address);
        descriptionTextView.setText(groupBuy.description);
        // description must be non-null; an empty one hides the whole description group.
        descriptionGroup.setVisibility(groupBuy.description.isEmpty() ? View.GONE : View.VISIBLE);
        DecimalFormat df = new DecimalFormat("#.#");
        // "#.#" keeps at most one decimal: 4.0 gives "4", 4.56 gives "4.6". A star value that
        // formats to "0", such as 0 or 0.04, is shown as empty.
        String fixStar = df.format(groupBuy.storeStar).equals("0") ? "" : df.format(groupBuy.storeStar);
        rateTextView.setText(String.valueOf(fixStar));

        String payTo = groupBuy.sponsorId;
        ArrayList<PayMethod> payMethodList = groupBuy.storePayMethods;
        // Example for a non-system group viewed by its sponsor: [cash, none, transfer] becomes
        // "cash、transfer" with none skipped. Other viewers only see who to pay. System groups use
        // PayMethodFormatter.
        if (!groupBuy.isSystemGroup()) {
            if (payTo.equals(LoginUser.instance.getUserId())) {
                StringBuilder payMethodStr = new StringBuilder();
                for (int i = 0; i < payMethodList.size(); i++) {
                    PayMethod method = payMethodList.get(i);
                    if (method == PayMethod.none) {
                        continue;
                    }
                    payMethodStr.append(getString(method.getStringResId())).append('、');
                }
                // Removes the separator left after the last name. An empty or all-none list leaves
                // the text empty.
                if (payMethodStr.length() != 0 && payMethodStr.charAt(payMethodStr.length() - 1) == '、') {
                    payMethodTextView.setText(payMethodStr.substring(0, payMethodStr.length() - 1));
                } else {
                    payMethodTextView.setText(payMethodStr.toString());
                }
            } else {
                payMethodTextView.setText(getString(R.string.pay_to_param, groupBuy.sponsor.fullname));
            }
        } else {
            payMethodTextView.setText(PayMethodFormatter.formatPayMethods(groupBuy.payMethodList, payMethodTextView.getContext()));
        }

        // The badge follows the raw type string, separately from the isSystemGroup() check used
        // for pay methods.
        systemGroupBuyTagTextView.setVisibility(groupBuy.type.equals("systemGroup") ? View.VISIBLE : View.GONE);
        ThemeUtils.loadImageUrl(sponsorImageView.getContext(), groupBuy.sponsor.portraitImage.thumbFile, sponsorImageView,
                R.drawable.default_head_burger, 40, 0, -1);
        List<DeliveryGroupBuyImages> images = groupBuy.publicityImages;
        // Uses the first publicity image's thumbnail, or a bundled default when there are none.
        if (images.size() > 0) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(images.get(0).thumbUrl, storeImageView, ImageConfig.storeOptions);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://2131165996", storeImageView, ImageConfig.storeOptions);
        }

        statusTextView.setText(state.statusText);
        statusTextView.setVisibility(state.hasStatus ? View.VISIBLE : View.GONE);
        expectedOrCancelTimeTextView.setTextColor(state.displayColor);
        deadlineTimeTextView.setTextColor(state.statusColor);

        // Each action view is toggled by a single GroupBuyStatus flag, so the presenter's status
        // alone decides which actions appear.
        editDeadlineTextView.setVisibility(state.canModify ? View.VISIBLE : View.GONE);
        editExpectedTimeTextView.setVisibility(state.canDelete ? View.VISIBLE : View.GONE);
        orderEditButton.setVisibility(state.isOrdered ? View.VISIBLE : View.GONE);
        orderMealButton.setVisibility(state.isNotOrdered ? View.VISIBLE : View.GONE);
        orderEditMealButton.setVisibility(state.isRejected ? View.VISIBLE : View.GONE);
        cancelGroupBuyButton.setVisibility(state.showJoin ? View.VISIBLE : View.GONE);
        confirmGroupBuyButton.setVisibility(state.hasOrders ? View.VISIBLE : View.GONE);
        bottomContainer.setVisibility(state.showActions ? View.VISIBLE : View.GONE);
        endEarlyButton.setVisibility(state.showRefund ? View.VISIBLE : View.GONE);
        // The content fades in only after every field is bound, so partial data is never shown.
        ViewAnimations.fadeIn(contentView);
    }

    public void openOrderDetail(String groupBuyId) {
        // 打開我的訂單詳情頁面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_ARGS_GROUP_BUY_ID", groupBuyId);
        intent.setClass(getActivity(), GroupBuyOrderDetailActivity.class);
        intent.putExtras(bundle);
        // Request code 47 is answered in onActivityResult with an unconditional refresh.
        openPageForResultFromRight(intent, 47);
    }

    public void showErrorDialog(int messageId) {
        try {
            // Any exception is swallowed, including the one getString throws when the fragment is
            // no longer attached, so late errors show nothing.
            showPopup(getString(R.string.remind), getString(messageId), getString(R.string.button_ok), null);
        } catch (Exception e) {
        }
    }

    public void showShareDialog(DeliveryGroupBuy groupBuy) {
        // Skipped when the host is gone or finishing, so the dialog never opens over a closing
        // window.
        if (getActivity() != null && !getActivity().isFinishing()) {
            new ShareGroupBuyDialog(getContext(), groupBuy).show();
        }
    }

    public void clearUnreadBadge(String groupBuyId) {
        // Clears the badge only while the fragment is added, so callbacks after removal leave
        // badges alone.
        if (isAdded()) {
            BadgeManager.removeUnreadGroupBuy(groupBuyId);
        }
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface ToolbarListener {
        void setToolbarTitle(String title);

        void setToolbarTransparent(boolean visible);
    }

    public interface CloseListener {
        void close();
    }

}
