/*
 * Countdown listener that switches the login activity between its timer row and its get-code text.
 * onStopped shows the timer and hides the get-code text, and onFinished does the reverse. Each
 * tick writes the formatted remaining time into the timer text.
 */
package app.phone.login;

import android.view.View;

import com.norladex.comCommunity.activities.Phone.Login.PhoneLoginActivity;

import app.login.CountdownHandler;

public class PhoneLoginView implements CountdownHandler.CountdownListener{
    public final PhoneLoginActivity activity;

    public PhoneLoginView(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // When the countdown ends, the timer row hides and the get-code text returns so another
        // code can be requested.
        activity.timerTextRelativeLayout.setVisibility(View.GONE);
        activity.getVerifyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeUpdated(String formattedRemaining) {
        activity.timerTextView.setText(formattedRemaining);
    }

    @Override
    public void onStopped() {
        activity.timerTextRelativeLayout.setVisibility(View.VISIBLE);
        activity.getVerifyTextView.setVisibility(View.GONE);
    }
}
