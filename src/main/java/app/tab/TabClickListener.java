/*
 * Handles a tab click by either re-selecting the current tab or switching tabs. It reads the
 * clicked tab's index and treats the tab's listener as the tab bar. A click on the tab that is
 * already current posts a scroll-to-top message on the default event bus, but only when the bar
 * has a listener. Any other click asks the bar to select the clicked index.
 */
package app.tab;

import android.view.View;

import com.norladex.comCommunity.MainActivity;

import app.util.DebugLog;

import app.holder.MessageStub;

import de.greenrobot.event.EventBus;

import norvalio.norladex.lib.view.TabView.TabBar;

public class TabClickListener implements View.OnClickListener
{
    public final TabItemView tabView;

    public TabClickListener(TabItemView view)
    {
        tabView = view;
    }

    @Override
    public void onClick(View v)
    {
        if (tabView.listener == null)
        {
            // A tab with no listener set ignores clicks.
            return;
        }

        final int clickedContainerIndex = tabView.selectedIndex;
        // The cast throws ClassCastException if the listener is any TabListener other than a
        // TabBar.
        TabBar parentLayout = (TabBar) tabView.listener;

        if (parentLayout.currentTab == clickedContainerIndex)
        {
            if (parentLayout.listener != null)
            {
                // the tab bar's listener is expected to be the main activity
                MainActivity mainActivity = (MainActivity) parentLayout.listener;
                DebugLog.log("didClickOnSelectedTab");
                EventBus.getDefault().post(new MessageStub("DELIVERY_SCROLL_TO_TOP"));
            }
        }
        else
        {
            parentLayout.selectTab(tabView.selectedIndex);
        }
    }
}
