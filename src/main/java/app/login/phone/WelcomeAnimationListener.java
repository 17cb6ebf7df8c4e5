/*
 * Waits 1.2 seconds after the welcome animation ends, then calls the activity's navigateToMain.
 */
package app.login.phone;

import android.os.Handler;
import android.view.animation.Animation;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.WelcomeActivity;

public class WelcomeAnimationListener implements Animation.AnimationListener {

    public final WelcomeActivity activity;

    public WelcomeAnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the looper of the thread running onAnimationEnd, and the posted
        // runnable holds the activity until it runs.
        new Handler()
            .postDelayed(
                () -> {
                    activity.navigateToMain();
                },
                1200L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
