/*
 * A bottom tab strip that inflates its own layout and highlights the child view whose index
 * matches currentTab. Each child is a TabItemView that calls back into selectTab when tapped.
 * Choosing a different tab updates the highlight, resets the activity's toolbar state, logs an
 * analytics event for the tab and asks the activity to show it. setCurrentTab changes only the
 * highlight, without logging or navigating.
 */
package norvalio.norladex.lib.view.TabView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norladex.comCommunity.MainActivity;

import app.analytics.AnalyticsLogger;
import com.norladex.comCommunity.R;
import app.tab.TabItemView;

public class TabBar extends RelativeLayout implements TabItemView.TabListener {

    public interface TabBarListener {

    }

    public LinearLayout tabContainer;

    public int currentTab = 0;

    public Context context;

    public TabBarListener listener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the layout's children are added to this view and the container
        // is looked up among them.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_bar, this, true);
        tabContainer = (LinearLayout) v.findViewById(R.id.tabBarContainer);
    }


    @Override
    public void selectTab(int index) {
        // Tapping the tab that is already current does nothing, so there is no analytics event and
        // no repeated showTab.
        if (currentTab != index) {
            currentTab = index;
            refreshTabs();
            if (listener != null) {
                // Any listener that is set must be the MainActivity, or this cast throws
                // ClassCastException.
                MainActivity activity = (MainActivity) listener;
                activity.toolbarState.reset();
                // An index outside 0 to 3 logs no event but still reaches showTab below.
                switch (index) {
                    case 0:
                        AnalyticsLogger.logMainTab(activity, "delivery");
                        break;
                    case 1:
                        AnalyticsLogger.logMainTab(activity, "groupbuy");
                        break;
                    case 2:
                        AnalyticsLogger.logMainTab(activity, "order_history");
                        break;
                    case 3:
                        AnalyticsLogger.logMainTab(activity, "personal");
                        break;
                }
                activity.showTab(index, new Bundle());
            }
        }
    }

    public final void refreshTabs() {
        // Child position i is taken to be tab index i, and every child must be a TabItemView for
        // the casts to succeed.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View v = tabContainer.getChildAt(i);
            if (currentTab == i) {
                v.setSelected(true);
                ((TabItemView) v).titleView.setTextColor(getResources().getColor(R.color.tab_pressed_color));
            } else {
                v.setSelected(false);
                ((TabItemView) v).titleView.setTextColor(getResources().getColor(R.color.tab_normal_color));
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Unlike selectTab, this refreshes the highlight even when the index is unchanged, and it
     * skips analytics and navigation.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        refreshTabs();
    }

    public void setTabBarListener(TabBarListener listener) {
        this.listener = listener;
    }

}
