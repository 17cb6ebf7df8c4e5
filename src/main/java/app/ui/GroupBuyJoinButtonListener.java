/*
 * Click handler for the group-buy join button: it logs the tap, copies the typed code into the
 * activity's groupBuyCode, then either shows a toast or calls joinGroupBuy.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.GroupBuyJoinActivity;
import com.norladex.comCommunity.R;

import app.analytics.AnalyticsLogger;
import app.update.AppInfo;

public class GroupBuyJoinButtonListener implements View.OnClickListener {
    public final GroupBuyJoinActivity activity;

    public GroupBuyJoinButtonListener(GroupBuyJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View b) {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.groupBuyJoinBtnEvent);
        //read join code input
        activity.groupBuyCode = activity.joinCodeEditText.getText().toString();

        //check network
        if (!AppInfo.getInstance(activity.appContext).isNetworkAvailable(activity.appContext)) {
            activity.showToastTextShort(activity.getString(R.string.no_network_please_check));
        } else if (activity.groupBuyCode.equals("")) {
            activity.showToastTextShort(activity.getString(R.string.hint_input_join_code));
        } else {
            //proceed to joining
            activity.joinGroupBuy();
        }
    }
}
