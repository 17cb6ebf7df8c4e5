/*
 * Hosts the group-buy screen: a ViewPager whose TabPagerAdapter builds one page per Action in
 * tabs, at present a single GroupBuyListFragment, plus an add button. The adapter records the page
 * it last built or attached in currentFragment, and OK activity results for request codes 32, 33
 * and 73 are forwarded to that page. showGroupBuyChooser offers creating a group buy (code 32) or
 * joining one (code 33). onResume acts once on a push action passed in the arguments by checking
 * and joining the named group buy. Changes to hidden state are passed down to every existing page.
 */
package com.norladex.comCommunity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.GroupBuyJoinActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;

import java.util.ArrayList;

import app.delivery.adapter.DeliveryGroupBuyAdapter;
import app.model.action.Action;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.fragment.push.GroupBuyClickListener;
import app.fragment.push.GroupBuyResultCallback;
import app.analytics.AnalyticsLogger;
import app.util.DebugLog;

import org.json.JSONObject;

public class MainGroupBuyFragment extends BaseFragment {
    public ImageView addButton;
    /**
     * Page last returned by getItem or instantiateItem; it stays null until the pager builds a
     * page.
     */
    public Fragment currentFragment;
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Each Action supplies a page's fragment class name (content), its arguments (extras) and its
     * tab title.
     */
    public ArrayList<Action> tabs = new ArrayList<>();
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_groupbuy;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("MainGroupBuyFragment: onActivityCreated");
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.log("MainGroupBuyFragment: onAttach");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.pager = (ViewPager) this.contentView.findViewById(R.id.viewPager);
        // The child fragment manager ties the pages to this fragment's lifecycle and lets
        // onHiddenChanged find them by tag.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        this.addButton = (ImageView) this.contentView.findViewById(R.id.addFloatingActionButton);
        this.addButton.setOnClickListener(new GroupBuyClickListener(this));
        setHasOptionsMenu(true);
        // tabs outlives view recreation, so it is cleared before the single tab is added again.
        this.tabs.clear();
        this.tabs.add(new Action(0, "", GroupBuyListFragment.class.getName(), new Bundle(), getString(R.string.groupbuy_tab_identifier_groupbuy)));
        // The adapter was attached while tabs could still be empty; notifying makes the pager
        // re-read getCount and call getItemPosition on existing pages, which refreshes any
        // Refreshable page.
        this.pagerAdapter.notifyDataSetChanged();
        AnalyticsLogger.logPageView(getContext(), "group_buy");
        return this.contentView;
    }
    @Override
    public void onDestroy() {
        DebugLog.log("MainGroupBuyFragment: onDestroy");
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log("MainGroupBuyFragment: onDetach");
    }
    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (this.pagerAdapter != null) {
            FragmentManager fragmentManager = this.pagerAdapter.fragmentManager;
            if (fragmentManager != null) {
                // Pages not yet created have no tagged fragment and are skipped;
                // GroupBuyListFragment uses this call to drop or restore its EventBus
                // registration.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // Tag under which the pager adapter registers each page fragment
                    Fragment findFragmentByTag = fragmentManager.findFragmentByTag("android:switcher:" + this.pager.getId() + ":" + i);
                    if (findFragmentByTag != null) {
                        findFragmentByTag.onHiddenChanged(z);
                    }
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("MainGroupBuyFragment: onPause");
    }
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("MainGroupBuyFragment: onResume");
        // PUSH_ACTION is removed at the end, so a push is handled once and not again on later
        // resumes.
        if (getArguments() != null && getArguments().containsKey("PUSH_ACTION")) {
            Bundle arguments = getArguments();
            int i = arguments.getInt("PUSH_ACTION");
            // Any push action first selects the first page; only action 10 goes further.
            this.pager.setCurrentItem(0);
            if (i == 10) {
                try {
                    String string = arguments.getString("PUSH_DATA");
                    DebugLog.log("MainGroupBuyFragment: onReceive: pushData: " + string);
                    JSONObject jSONObject = new JSONObject(string);
                    // getString throws when groupBuyId is absent, and that JSONException, like any
                    // other failure in this block, is swallowed, so no request is made.
                    String string2 = jSONObject.getString("groupBuyId");
                    String str = "";
                    String str2 = str;
                    // Both extras stay empty unless the push is a sponsor rejection, which passes
                    // a type marker and the push's alert text on to the callback.
                    if (jSONObject.has("NOTIFICATION_TYPE")) {
                        String string3 = jSONObject.getString("NOTIFICATION_TYPE");
                        if (string3.equals("GROUPBUY_SPONSOR_REJECTED")) {
                            str2 = "EXTRA_GROUPBUY_TYPE_GROUPBUY_SPONSOR_REJECTED";
                            str = jSONObject.getString("PUSH_DATA_ALERT");
                        }
                    }
                    // The request needs a context and a non-empty id; the callback receives the
                    // id, the alert text and the type marker.
                    if (getContext() != null && !string2.equals("")) {
                        ToBuyApi.checkAndJoinGroupBuy("", string2, new GroupBuyResultCallback(this, string2, str, str2));
                    }
                } catch (Exception e) {
                }
            }
            getArguments().remove("PUSH_ACTION");
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log("MainGroupBuyFragment: onStart");
    }
    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log("MainGroupBuyFragment: onStop");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for 32, 33 and 73 are passed to currentFragment only on RESULT_OK and only when
        // a page exists; other codes and results stop here.
        if (requestCode != 32) {
            if (requestCode != 33) {
                if (requestCode == 73 && resultCode == Activity.RESULT_OK && this.currentFragment != null) {
                    this.currentFragment.onActivityResult(requestCode, resultCode, intent);
                }
            } else if (resultCode == Activity.RESULT_OK && this.currentFragment != null) {
                this.currentFragment.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == Activity.RESULT_OK && this.currentFragment != null) {
            this.currentFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
    public void showGroupBuyChooser() {
        // Each of the two options logs an analytics event, opens its page for result from the
        // right and then dismisses the chooser.
        final Dialog dialog = new Dialog(getActivity());
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group_buy_chooser);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.createLinearLayout);
        LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.joinLinearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent(MainGroupBuyFragment.this.getContext(), AnalyticsLogger.groupBuyStartCreateBtnEvent);
                Intent intent = new Intent(MainGroupBuyFragment.this.getActivity(), CreateGroupBuyActivity.class);
                // The create page gets the current delivery location, and its result returns under
                // code 32.
                intent.putExtra("EXTRA_DELIVERY_LOCATION", LocationHistory.getInstance().getCurrentLocation(true));
                MainGroupBuyFragment.this.openPageForResultFromRight(intent, 32);
                dialog.dismiss();
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent(MainGroupBuyFragment.this.getContext(), AnalyticsLogger.groupBuyStartJoinBtnEvent);
                Intent intent = new Intent(MainGroupBuyFragment.this.getContext(), GroupBuyJoinActivity.class);
                // The join page returns under code 33, which the list page answers with a reload
                // on OK.
                MainGroupBuyFragment.this.openPageForResultFromRight(intent, 33);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * FragmentPagerAdapter keeps created pages in fragmentManager under a position tag; the
     * manager is also stored so onHiddenChanged can look them up.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final FragmentManager fragmentManager;
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }
        @Override
        public int getCount() {
            // One page per entry in tabs; changes to tabs take effect only after
            // notifyDataSetChanged.
            return MainGroupBuyFragment.this.tabs.size();
        }
        @Override
        public Fragment getItem(int i) {
            // Builds the page from the tab's class name and extras.
            // The footer listener is set in instantiateItem, which also sees restored pages.
            Fragment instantiate = Fragment.instantiate(MainGroupBuyFragment.this.getActivity(), MainGroupBuyFragment.this.tabs.get(i).content, MainGroupBuyFragment.this.tabs.get(i).extras);
            // Makes the new page the target that forwarded activity results go to.
            MainGroupBuyFragment.this.currentFragment = instantiate;
            return instantiate;
        }
        @Override
        public CharSequence getPageTitle(int i) {
            return MainGroupBuyFragment.this.tabs.get(i).title;
        }
        // Refreshes the page and returns POSITION_NONE
        @Override
        public int getItemPosition(Object obj) {
            try {
                // A null object casts without error and is skipped; any other page that is not
                // Refreshable throws a ClassCastException with a message.
                Refreshable refreshable = (Refreshable) obj;
                if (refreshable != null) {
                    refreshable.refresh();
                }
                return -1;
            } catch (ClassCastException unused) {
                throw new ClassCastException("Fragments of the viewpager must implement Updatable Interface.");
            }
        }
        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
        }
        @Override
        public void finishUpdate(ViewGroup viewGroup) {
            super.finishUpdate(viewGroup);
        }
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // The superclass reuses the fragment already registered under this position's tag when
            // there is one, and only otherwise calls getItem.
            Object item = super.instantiateItem(viewGroup, i);
            // Runs for new and restored pages alike (restored ones skip getItem).
            if (item instanceof GroupBuyListFragment) {
                GroupBuyListFragment groupBuyListFragment = (GroupBuyListFragment) item;
                // Sets the listener both on the fragment and on an existing adapter, since this
                // may run before or after the fragment's view is built.
                groupBuyListFragment.adapterListener = new DeliveryGroupBuyAdapter.FooterListener() {
                    @Override
                    public void onFooterClicked() {
                        showGroupBuyChooser();
                    }
                };
                if (groupBuyListFragment.adapter != null) {
                    groupBuyListFragment.adapter.footerListener = groupBuyListFragment.adapterListener;
                }
            }
            // The page attached last becomes the target of forwarded results; with the single tab
            // this is always the list page.
            MainGroupBuyFragment.this.currentFragment = (Fragment) item;
            return item;
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return super.isViewFromObject(view, obj);
        }
    }
    /**
     * Contract for pager pages: getItemPosition calls refresh on each page during a dataset
     * update.
     */
    public interface Refreshable {
        void refresh();
    }
}
