package com.norladex.comCommunity.fragment.RecordList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.fragment.BaseFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.fragment.recordlist.AlternateRecordListActions;
import app.fragment.recordlist.DefaultRecordListActions;
import app.fragment.recordlist.GroupBuyListView;
import app.fragment.recordlist.OrderListView;
import app.holder.CallbackHolder;
import app.holder.MessageStub;
import app.holder.Sentinel;
import app.notification.NotificationData;
import app.delivery.store.TabItemView;
import app.update.Prefs;

/**
 * A two-tab pager for order and group-buy records. Each tab view is inflated with the fragment's
 * view and kept in tabs until the view is made again.
 */
public class MainRecordListFragment extends BaseFragment {

    public int tabIndex = -1;
    public LocalBroadcastManager localBroadcastManager = null;

    // Tab控制的Interface
    public interface TabCallback {
        void onRefresh();

        void onReset();

        void onLoad(Boolean firstTime);
    }


    // ================================================================
    //  Controls
    // ================================================================
    public String selectedTabKey = "ORDER_LIST";
    public ViewPager viewPager;
    public TabLayout tabLayout;

    // ================================================================
    //  Tabs
    // ================================================================
    public class TabInfo {
        public String key, title;
        public View view;
        public TabCallback callback;

        public TabInfo(String key, String title,
                View view, TabCallback callback) {
            this.key = key;
            this.title = title;
            this.view = view;
            this.callback = callback;
        }
    }

    public List<TabInfo> tabs = new ArrayList<>();

    /**
     * The pager adds and removes the stored tab views directly instead of creating them on demand.
     * This is why the page object is the view itself.
     */
    public class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public List<TabInfo> tabs;

        public TabPagerAdapter(List<TabInfo> tabs) {
            this.tabs = tabs;
        }

        // Page count
        @Override
        public int getCount() {
            return tabs.size();
        }

        // Whether the view belongs to the page object
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the tab's own view, so identity comparison is
            // enough here.
            return object == view;
        }

        // Add the page view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(tabs.get(position).view);
            return tabs.get(position).view;
        }

        // Remove the page view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    // ================================================================
    //  Lifecycle
    // ================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Find view by id
        viewPager = contentView.findViewById(R.id.viewPager);
        tabLayout = contentView.findViewById(R.id.tabLayout);

        // Handle arguments
        handleArguments(false);

        // OrderListView
        tabs.clear();
        View orderListView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_list, null);
        tabs.add(new TabInfo(
                "ORDER_LIST",
                "\u5916\u9001",
                orderListView,
                new OrderListView(this, orderListView, new DefaultRecordListActions(this))));

        // GroupBuyListView
        View groupBuyListView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_buy_list, null);
        tabs.add(new TabInfo(
                "GROUPBUY_LIST",
                "\u63ea\u5718",
                groupBuyListView,
                new GroupBuyListView(this, groupBuyListView, new AlternateRecordListActions(this))));

        // Fire callback
        for (TabInfo tab : tabs) {
            // Every tab gets a first-time load before the pager is attached, so both lists begin
            // fetching even while hidden.
            tab.callback.onLoad(true);
        }

        // Setup pager
        viewPager.setAdapter(new TabPagerAdapter(tabs));
        tabLayout.setupWithViewPager(viewPager);

        // Setup custom tab views
        for (int i = 0; i < tabs.size(); i++) {
            // Custom tab views can only be attached after setupWithViewPager, because that call
            // creates the tabs.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TabItemView tabItemView = new TabItemView(getContext());
            tabItemView.setText(tabs.get(i).title);
            tab.setCustomView(tabItemView);
        }

        // Select tab
        selectTab();

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter("UPDATE_TOBUYORDER"));

        // Register event bus
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        return contentView;
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the order tab reloads on this broadcast. The group-buy case is matched but left
            // empty.
            if (intent.getAction().equals("UPDATE_TOBUYORDER")) {
                for (TabInfo tab : tabs) {
                    switch (tab.key) {
                        case "ORDER_LIST":
                            tab.callback.onLoad(true);
                            break;
                        case "GROUPBUY_LIST":
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters on destroy, to pair with the registration in onCreateView.
        // Unregistering on hide does not remove the broadcast receiver.
        localBroadcastManager.unregisterReceiver(updateReceiver);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Unregister event bus
            de.greenrobot.event.EventBus.getDefault().unregister(this);

        } else {
            // When the fragment is shown again, arguments are applied with refresh on. The chosen
            // tab can then load twice, once from refreshTab and once from the loop below.
            handleArguments(true);
            updateBadges();

            // Fire callback
            for (TabInfo tab : tabs) {
                tab.callback.onLoad(true);
            }

            // Register event bus
            if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
                de.greenrobot.event.EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 87 passes the returned notification data on as a CallbackHolder event.
            // It does nothing unless the result is OK and the extra is present.
            case 87: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("RESULT_NOTIFICATION_DATA")) {
                        NotificationData notificationData = data.getParcelableExtra("RESULT_NOTIFICATION_DATA");
                        de.greenrobot.event.EventBus.getDefault().postSticky(new CallbackHolder(notificationData));
                    }
                }
                break;
            }
        }
    }

    public final void selectTab() {
        // A tab index of -1 means no explicit index was given, so the tab is found by key. A key
        // with no match leaves the current page as it is.
        if (tabIndex == -1) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo tabInfo = tabs.get(i);
                if (selectedTabKey.equals(tabInfo.key)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } else {
            // An explicit index is passed straight to the pager, which limits out-of-range values
            // itself.
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public void handleArguments(boolean refresh) {
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        final Context context = getContext();
        // Push data takes priority over TAB_INDEX_IN_FRAGMENT. When both are present, the index is
        // never read.
        if (args.containsKey("PUSH_NOTIFICATION_DATA")) {
            NotificationData data
                    = getArguments().getParcelable("PUSH_NOTIFICATION_DATA");
            if (data == null) {
                return;
            }
            // The switch matches on the ordinal of data.page, so reordering that enum's constants
            // changes which case runs.
            switch (data.page.ordinal()) {
                case 15: {
                    // Select tab
                    selectedTabKey = "ORDER_LIST";
                    selectTab();

                    // Refresh tab
                    if (refresh) {
                        refreshTab(selectedTabKey);
                    }

                    // Open detail if necessary
                    String toBuyOrderId = "";
                    try {
                        // Any exception while reading the param leaves the id as the empty string.
                        // The detail page then does not open.
                        toBuyOrderId = data.param.getString("toBuyOrderId");
                    } catch (Exception ignored) {
                    }
                    // If getString returns null here, isEmpty throws, because nothing catches that
                    // case.
                    if (!toBuyOrderId.isEmpty()) {
                        try {
                            toBuyOrderId = data.param.getString("toBuyOrderId");
                        } catch (Exception ignored) {
                        }

                        boolean shouldSendPurchaseEvent = false;
                        try {
                            shouldSendPurchaseEvent = data.param.getBoolean("EXTRA_SHOULD_SEND_PURCHASE_EVENT");
                        } catch (Exception ignored) {
                        }

                        Intent intentToDetailPage = new Intent().setClass(context, NorladexDeliveryOrderDetailActivity.class);
                        intentToDetailPage.putExtra("EXTRA_ORDER_ID", toBuyOrderId);
                        intentToDetailPage.putExtra("EXTRA_SHOULD_SEND_PURCHASE_EVENT", shouldSendPurchaseEvent);

                        this.openPageFromRight(intentToDetailPage);
                    }
                    break;
                }
                case 14: {
                    // Select tab
                    selectedTabKey = "GROUPBUY_LIST";
                    selectTab();

                    // Refresh tab
                    if (refresh) {
                        refreshTab(selectedTabKey);
                    }

                    // Open detail if necessary
                    String groupBuyId = "";
                    try {
                        groupBuyId = data.param.getString("groupBuyId");
                    } catch (Exception ignored) {
                    }
                    if (!groupBuyId.isEmpty()) {
                        try {
                            groupBuyId = data.param.getString("groupBuyId");
                        } catch (Exception ignored) {
                        }
                        Intent intentToDetailPage = new Intent().setClass(context, GroupBuyDetailActivity.class);
                        intentToDetailPage.putExtra("EXTRA_GROUPBUY_ID", groupBuyId);

                        this.openPageFromRight(intentToDetailPage);
                    }
                    break;
                }
            }

        } else if (args.containsKey("TAB_INDEX_IN_FRAGMENT")) {
            tabIndex = args.getInt("TAB_INDEX_IN_FRAGMENT", 0);
        }
    }

    public final void refreshTab(String tabKey) {
        for (TabInfo tab : tabs) {
            // Only the first tab with a matching key is reloaded. An unknown key does nothing.
            if (tab.key.equals(tabKey)) {
                tab.callback.onLoad(true);
                return;
            }
        }
    }


    // ================================================================
    //  Update badge view
    // ================================================================
    public final void updateBadges() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // This stops at the first missing tab, so any later tabs keep their old badge state.
            if (tab == null) return;
            TabItemView tabItemView = (TabItemView) tab.getCustomView();
            // Only the group-buy tab shows a badge, when it has unread items
            if (i == 1 && ((HashSet) Prefs.getStringSet(getContext(), "PREF_UNREAD_GROUP_BUY")).size() > 0) {
                if (tabItemView != null && tabItemView.redBadgeView != null) {
                    tabItemView.redBadgeView.setVisibility(View.VISIBLE);
                }
            } else {
                if (tabItemView != null && tabItemView.redBadgeView != null) {
                    tabItemView.redBadgeView.setVisibility(View.GONE);
                }
            }
        }
    }


    // ================================================================
    //  Event bus
    // ================================================================
    public void onEvent(MessageStub data) {
        for (TabInfo tab : tabs) {
            tab.callback.onRefresh();
        }
    }

    /**
     * A Sentinel event resets every tab and then refreshes the badges. Because of the MainThread
     * suffix it is delivered on the UI thread.
     */
    public void onEventMainThread(Sentinel data) {
        for (TabInfo tab : tabs) {
            tab.callback.onReset();
        }
        updateBadges();
    }
}
