/*
 * Countdown listener for the verify-phone activity. onStopped shows the timer layout and resend
 * view and dims the verify button to half opacity. onFinished hides both views and leaves the
 * button fully opaque. Each tick writes the formatted remaining time.
 */
package app.phone.verify;

import android.view.View;

import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;

import app.login.CountdownHandler;

public class PhoneVerifyView implements CountdownHandler.CountdownListener{
    public final VerifyPhoneActivity activity;

    public PhoneVerifyView(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.timerLayout.setVisibility(View.GONE);
        activity.resendView.setVisibility(View.GONE);
        // The button is set to 0.5 and then to 1.0, so it ends fully opaque.
        activity.verifyButton.setAlpha(0.5f);
        activity.verifyButton.setAlpha(1.0f);
    }

    @Override
    public void onTimeUpdated(String formattedRemaining) {
        activity.timerTextView.setText(formattedRemaining);
    }

    @Override
    public void onStopped() {
        activity.timerLayout.setVisibility(View.VISIBLE);
        activity.resendView.setVisibility(View.VISIBLE);
        activity.verifyButton.setAlpha(0.5f);
    }
}
