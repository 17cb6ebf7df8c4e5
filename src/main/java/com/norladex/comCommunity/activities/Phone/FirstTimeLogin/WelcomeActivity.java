/*
 * Shows a greeting that fades in after a successful first-time login. onCreate reads the push data
 * and the new-user flag from the extras, takes the logged-in user's full name from LoginUser, and
 * picks one of two welcome strings. It then starts a one-second fade whose listener is a
 * WelcomeAnimationListener built on this activity. navigateToMain leaves for MainActivity and
 * forwards the intent's data URI.
 */
package com.norladex.comCommunity.activities.Phone.FirstTimeLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;
import app.notification.NotificationData;
import app.login.phone.WelcomeAnimationListener;
import app.analytics.AnalyticsLogger;

public class WelcomeActivity extends BaseActivity {
    public String fullName;
    public NotificationData pushData;
    /**
     * Defaults to false when the extra is missing, which selects the regular-customer greeting.
     */
    public boolean isNewUser;

    public TextView welcomeTextView, userNameTextView;
    public ViewGroup welcomeMessageContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_login_welcome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null && extras.containsKey("PUSH_NOTIFICATION_DATA")) {
                this.pushData = extras.getParcelable("PUSH_NOTIFICATION_DATA");
            }

            if (extras != null && extras.containsKey("EXTRA_VERIFY_IS_NEW_USER")) {
                this.isNewUser = extras.getBoolean("EXTRA_VERIFY_IS_NEW_USER");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // LoginUser.instance.me must already be set here, which handleLoginSuccess in the verify
        // step does before starting this screen.
        this.fullName = LoginUser.instance.me.fullname;
        this.setToolbarOffset(false);
        TextView title = this.toolbarState.titleView;
        if (title != null) {
            title.setText("");
        }

        this.toolbarState.toolbar.setBackgroundResource(R.color.transparent);
        this.welcomeTextView = this.findViewById(R.id.welcomeTextView);
        this.userNameTextView = this.findViewById(R.id.userNameTextView);
        this.welcomeMessageContainer = this.findViewById(R.id.welcomeMessageContainer);
        this.userNameTextView.setText(this.fullName);
        this.welcomeTextView.setText(this.isNewUser ? this.getString(R.string.welcome_norladex_delivery) : this.getString(R.string.welcome_norladex_delivery_regular_customer));
        // Fade the welcome message in
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        // Alpha goes from fully transparent to opaque over 1000 ms, easing in at the start and out
        // at the end.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(1000L);
        animation.setAnimationListener(new WelcomeAnimationListener(this));
        this.welcomeMessageContainer.startAnimation(animation);
        AnalyticsLogger.logPageView(this, "welcome");
    }

    /**
     * With 67108864 (FLAG_ACTIVITY_CLEAR_TOP), an existing MainActivity in the task is brought
     * forward and the screens above it are closed. This screen finishes with no transition, so
     * back does not return to the greeting.
     */
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(67108864);
        intent.setData(this.getIntent().getData());
        this.setResult(Activity.RESULT_OK);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
        this.finish();
    }
}
