/*
 * Maps countdown events onto the verify screen: time updates go to the resend text, a stop calls
 * updateVerifyButton(false) and the finish calls updateVerifyButton(true).
 */
package app.login.phone;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.VerifyCodeActivity;

import app.login.CountdownHandler;

public class VerifyCodeCountdownListener implements CountdownHandler.CountdownListener {

    public final VerifyCodeActivity activity;

    public VerifyCodeCountdownListener(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.updateVerifyButton(true);
    }

    @Override
    public void onTimeUpdated(String remainingTime) {
        activity.resendTextView.setText(remainingTime);
    }

    @Override
    public void onStopped() {
        activity.updateVerifyButton(false);
    }
}
