/*
 * Shows two message tabs, system notices and push content, in a ViewPager linked to a TabLayout
 * whose custom tab views carry a red badge. Each badge follows a boolean preference. EventBus
 * events set or clear these preferences, showTab clears one before selecting its tab, and
 * updateBadges redraws both badges from them. The subscription is active only between onStart and
 * onStop, so onResume redraws the badges to catch changes made meanwhile. Push arguments choose
 * the tab shown first.
 */
package com.norladex.comCommunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norladex.comCommunity.R;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.notification.NotificationData;
import app.model.action.Action;
import app.holder.EnabledHolder;
import app.holder.FlagHolder;
import app.fragment.push.PageChangeListener;
import app.delivery.store.TabItemView;

import de.greenrobot.event.EventBus;

import app.util.DebugLog;
import app.update.Prefs;

public class MessageFragment extends BaseFragment {

    /**
     * Rebuilt in onActivityCreated with two entries, notices at index 0 and push content at 1. The
     * badge code relies on that order.
     */
    public ArrayList<Action> tabs = new ArrayList();
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;
    public TabLayout tabLayout;
    /**
     * Read from "PUSH_ACTION". getInt gives 0 when the key is missing.
     */
    public int pushAction;
    /**
     * The badge rules treat this index as already seen and never show its badge.
     */
    public int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pushAction = arguments.getInt("PUSH_ACTION");
            arguments.getString("PUSH_DATA");
        }

        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events arrive only while the fragment is started. Badge flags written while it is
        // stopped are picked up by onResume's updateBadges.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadges();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first, so a re-created activity does not duplicate the tabs.
        tabs.clear();
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);

        tabs.add(new Action(R.drawable.ic_tab_main_message_system_notice_selector,
                getString(R.string.message_announcement),
                SystemNoticeFragment.class.getName(),
                new Bundle(),
                getString(R.string.message_tab_identifier_system_notice)));

        tabs.add(new Action(R.drawable.ic_tab_main_message_push_content_selector,
                getString(R.string.message_notice),
                SystemPushContentFragment.class.getName(),
                new Bundle(),
                getString(R.string.message_tab_identifier_system_push_content)));

        // The adapter was attached while the list was empty, so it must be told about the new
        // pages before setupWithViewPager creates one tab per page.
        tabAdapter.notifyDataSetChanged();


        tabLayout.setupWithViewPager(viewPager);
        // custom tab item
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab gets a custom view that holds the badge. updateBadges casts the custom view to
            // TabItemView.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TabItemView tabItemView = new TabItemView(getContext());
            tabItemView.setText(tabs.get(i).title);
            // getTabAt is not null here, because setupWithViewPager created as many tabs as the
            // adapter reports.
            tab.setCustomView(tabItemView);
        }
        updateBadges();

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        if (getArguments() != null) {
            if (getArguments().containsKey("PUSH_ACTION")) {
                DebugLog.log(pushAction + " pushAction");
                // pushAction 12 selects push content (tab 1), and any other value selects notices
                // (tab 0).
                showTab(pushAction == 12 ? 1 : 0);
            }
            if (getArguments().containsKey("PUSH_NOTIFICATION_DATA")) {
                NotificationData notificationData = getArguments().getParcelable("PUSH_NOTIFICATION_DATA");
                // the first page value selects the push content tab
                showTab(notificationData.page.ordinal() == 0 ? 1 : 0);
            }
        }
    }

    /**
     * Example: enabled=true while currentTab is 1 sets the notice flag, so tab 0 shows its badge.
     * Any other case clears the flag.
     */
    public void onEventMainThread(FlagHolder flag) {
        if (flag.enabled && currentTab != 0) {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", true);
        } else {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false);
        }
        updateBadges();
    }

    /**
     * Same rule as for FlagHolder, applied to the push-content flag and tab 1.
     */
    public void onEventMainThread(EnabledHolder holder) {
        if (holder.enabled && currentTab != 1) {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", true);
        } else {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false);
        }
        updateBadges();
    }

    /**
     * && binds tighter than ||, so each index is checked against its own flag and the current tab.
     * Tabs past index 1 always lose their badge, and the loop stops at the first missing tab.
     */
    public final void updateBadges() {
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab == null) {
                return;
            }
            TabItemView view = (TabItemView) tab.getCustomView();
            if (index == 0 && Prefs.getBoolean(getContext(),
                    "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false) && currentTab != 0 ||
                    index == 1 && Prefs.getBoolean(getContext(),
                            "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false) && currentTab != 1) {
                if (view != null) {
                    View badgeView = view.redBadgeView;
                    if (badgeView != null) {
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (view != null) {
                    View badgeView = view.redBadgeView;
                    if (badgeView != null) {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Clears the flag of the tab being opened, but does not redraw the badges itself.
     */
    public final void showTab(int position) {
        if (position == 0) {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false);
        } else if (position == 1) {
            Prefs.putBoolean(getContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false);
        }

        viewPager.setCurrentItem(position);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_layout;
    }

    /**
     * Builds each page from its tab's class name. FragmentPagerAdapter calls getItem only for
     * positions whose page is not already held by the fragment manager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragment.instantiate creates the class by name and uses the tab's extras bundle as
            // the page's arguments.
            return Fragment.instantiate(getActivity(), tabs.get(position).content, tabs.get(position).extras);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are given, so the tabs show the text of their TabItemView instead.
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }
}
