/*
 * Handles a tap on the account entry of the personal settings screen. It logs an analytics event,
 * then opens one of two account screens depending on the logged-in user's remainChange value.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.PersonalSettingActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserPasswordActivity;
import com.norladex.comCommunity.UserSetAccountActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.analytics.AnalyticsLogger;

public class AccountSettingClickListener implements View.OnClickListener {
    public final PersonalSettingActivity activity;

    public AccountSettingClickListener(PersonalSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.changePasswordLabelClickEvent);
        // A remainChange of exactly 0 opens the password screen. Any other value, including a
        // negative one, opens the account setup screen instead.
        if(LoginUser.instance.me.remainChange == 0){
            Intent intent = new Intent(activity.appContext, UserPasswordActivity.class);
            activity.startActivity(intent);
            // The transition is overridden right after startActivity, so the new screen slides in
            // from the right and this one slides out to the left.
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }else{
            Intent intent = new Intent(activity.appContext, UserSetAccountActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
