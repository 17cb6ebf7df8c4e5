/*
 * Hosts one GroupBuyDetailFragment in the content frame and owns the toolbar, which the fragment
 * drives through the ToolbarListener and CloseListener callbacks. onCreate reads the group buy id
 * and the share-dialog flag from the launching intent and hands them to a new fragment.
 * onCreateOptionsMenu then installs a transition background and sets up the starting over-photo
 * look. As the fragment scrolls, setToolbarTransparent switches the background, back icon, more
 * icon and status bar style together, so the two looks never mix. Back, the home button and
 * close() all leave through finishSlideRight.
 */
package com.norladex.comCommunity.activities.GroupBuyDetail;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norladex.comCommunity.R;

import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class GroupBuyDetailActivity extends BaseActivity implements GroupBuyDetailFragment.ToolbarListener, GroupBuyDetailFragment.CloseListener {
    public GroupBuyDetailFragment detailFragment;
    public TransitionDrawable toolbarTransition;
    /**
     * Stays empty when the intent has no EXTRA_GROUPBUY_ID, and is then passed to the fragment as
     * it is.
     */
    public String groupBuyId = "";
    public boolean showShareDialog = false;
    public MenuItem shareMenuItem;
    @Override
    public void setToolbarTitle(String title) {
        if (toolbarState.titleView != null) {
            toolbarState.titleView.setText(title);
        }
    }

    @Override
    public void close() {
        finishSlideRight();
    }

    @Override
    public void setToolbarTransparent(boolean translucent) {
        // toolbarTransition is only set in onCreateOptionsMenu, which also sets shareMenuItem, so
        // this guard drops calls that arrive before the menu exists.
        if (toolbarState != null && toolbarState.toolbar != null && toolbarTransition != null) {
            // true means the cover has scrolled under the toolbar. The toolbar is shown, its
            // background runs forward over 300 ms, and the main back icon and light status bar are
            // applied.
            if (translucent) {
                toolbarState.setVisibility(View.VISIBLE);
                toolbarTransition.startTransition(300);
                toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
                setLightStatusBar();
                // Drawables are compared by constant state, so the icon is swapped only while it
                // still matches the on-photo resource. A repeated call in the same direction
                // leaves it alone.
                if (shareMenuItem.getIcon().getConstantState().equals(androidx.core.content.ContextCompat.getDrawable(this,
                        R.drawable.ic_nav_more_onphoto).getConstantState())) {
                    shareMenuItem.setIcon(R.drawable.ic_nav_more_main);
                }
            } else {
                // Mirror of the branch above: hide the toolbar, reverse the background and restore
                // the on-photo icons and dark-content status bar.
                toolbarState.setVisibility(View.GONE);
                toolbarTransition.reverseTransition(300);
                toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
                clearLightStatusBar();
                if (shareMenuItem.getIcon().getConstantState().equals(androidx.core.content.ContextCompat.getDrawable(this,
                        R.drawable.ic_nav_more_main).getConstantState())) {
                    shareMenuItem.setIcon(R.drawable.ic_nav_more_onphoto);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the fragment, which reacts to request codes 47, 48 and 49
        // and ignores the rest.
        detailFragment.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_buy_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("EXTRA_GROUPBUY_ID")) {
                groupBuyId = bundle.getString("EXTRA_GROUPBUY_ID");
            }
            if (bundle.containsKey("EXTRA_GROUP_BUY_SHOW_SHARE_DIALOG")) {
                showShareDialog = bundle.getBoolean("EXTRA_GROUP_BUY_SHOW_SHARE_DIALOG");
            }
        }
        detailFragment = (GroupBuyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A new fragment is built from the extras read above only when the lookup gives null; an
        // instance already in contentFrame is kept with its own arguments.
        if (detailFragment == null) {
            // create and insert fragment into the activity
            detailFragment = GroupBuyDetailFragment.newInstance(groupBuyId, showShareDialog);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, detailFragment);
            transaction.commit();
        }

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        AnalyticsLogger.logPageView(appContext, "group_buy_main");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_buy_share, menu);
        // Item 0 of menu_group_buy_share is taken to be the more button whose icon
        // setToolbarTransparent swaps.
        shareMenuItem = menu.getItem(0);
        toolbarState.toolbar.setBackgroundResource(R.drawable
                .bg_tool_bar_transition_translucent_to_white_with_divider);
        toolbarTransition = ((TransitionDrawable) toolbarState.toolbar.getBackground());
        // The starting state matches setToolbarTransparent(false) and the fragment's initial
        // toolbarState of 1, so the first scroll past the cover gives a clean forward transition.
        toolbarState.setVisibility(View.GONE);
        toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
        clearLightStatusBar();

        shareMenuItem.setIcon(R.drawable.ic_nav_more_onphoto);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only home is handled here. Other items go to super, which lets the fragment handle the
        // more button.
        if (id == android.R.id.home) {
            AnalyticsLogger.logEvent(this, AnalyticsLogger.groupBuyDetailBackBtnEvent);
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }
}
