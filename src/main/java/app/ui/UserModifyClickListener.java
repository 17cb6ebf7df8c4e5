/*
 * Logs an analytics event when the profile edit entry is tapped, then opens the profile edit
 * screen with a slide from the right.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.PersonalSettingActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;

import app.analytics.AnalyticsLogger;

public class UserModifyClickListener implements View.OnClickListener {
    public final PersonalSettingActivity activity;

    public UserModifyClickListener(PersonalSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.editProfileLabelClickEvent);

        Intent intent = new Intent(activity.appContext, UserModifyActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
