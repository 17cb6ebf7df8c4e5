/*
 * Handles the group-buy start button: it records an analytics event with the fragment's context,
 * then opens the group-buy chooser.
 */
package app.fragment.push;

import android.view.View;

import com.norladex.comCommunity.fragment.MainGroupBuyFragment;

import app.analytics.AnalyticsLogger;

public class GroupBuyClickListener implements View.OnClickListener {

    public final MainGroupBuyFragment fragment;

    public GroupBuyClickListener(MainGroupBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(fragment.getContext(), AnalyticsLogger.groupBuyStartBtnClickEvent);
        fragment.showGroupBuyChooser();
    }
}
