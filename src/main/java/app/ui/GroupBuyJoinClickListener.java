/*
 * Logs the join-by-code button event on the group-buy join screen and does nothing else when
 * clicked.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.GroupBuyJoinActivity;

import app.analytics.AnalyticsLogger;

public class GroupBuyJoinClickListener implements View.OnClickListener {

  public final GroupBuyJoinActivity activity;

  public GroupBuyJoinClickListener(GroupBuyJoinActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.groupBuyJoinCodeJoinBtnEvent2);
  }
}
