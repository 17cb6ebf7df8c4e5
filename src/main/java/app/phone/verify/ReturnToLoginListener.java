/*
 * Dialog callback for the verify screen. On confirm it logs the user out and opens the
 * PhoneLoginActivity from the FirstTimeLogin package, carrying the typed number so a code can be
 * sent there right away. The verify activity then finishes.
 */
package app.phone.verify;

import android.content.Intent;
import android.os.Bundle;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;

public class ReturnToLoginListener implements BaseActivity.DialogCallback {
    public final VerifyPhoneActivity activity;

    public ReturnToLoginListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        // The logout happens before the field is read and the new screen opens, so the login
        // screen starts with no logged-in user.
        LoginUser.instance.logout();
        VerifyPhoneActivity activity = this.activity;
        String phone = activity.phoneEditText.getText().toString();

        // 回到登入頁並直接發送驗證碼
        Intent intent = new Intent().setClass(activity, PhoneLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before the login activity
        // starts, so Back cannot return to the verify screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NO_HISTORY keeps the login activity out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        // The extras carry the typed number and a tag naming the verify screen as the origin.
        bundle.putString("PHONE_TO_SEND_VERIFY_CODE_DIRECTLY", phone);
        bundle.putString("EXTRA_FROM", "FROM_VERIFY_PHONE_ACTIVITY");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Zero transition animations make the screen swap immediate.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
    /**
     * Cancelling does nothing, and the user stays on the verify screen.
     */
    @Override
    public void onNegative() {
    }
}
