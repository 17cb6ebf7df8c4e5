/*
 * Opens VerifyPhoneActivity for a guest signed in through ThemeUtils.loginGuest and checks both
 * outcomes of verifying a number. openAsGuest launches the app and takes the first started intent
 * without opening it. It then signs in the guest, waits until LoginUser reports a login, and only
 * then opens the verify screen as if from the user profile. The number 0912345678 belongs to
 * another seeded account, so the verify screen sends the user back to phone login with that
 * number.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A guest verifies a phone number; a number of another account leads back to login with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VerifyPhoneTest {
    @Rule public StandIn standIn = new StandIn();

    private VerifyPhoneActivity openAsGuest() throws Exception {
        StandIn.launch();
        // The first screen's intent is taken unopened; the launch itself is what the guest sign-in
        // needs.
        StandIn.nextStarted();
        // The callback hands the server's reply to LoginUser, which then holds the signed-in
        // guest.
        app.callback.ThemeUtils.loginGuest("小華", (ok, json, error) -> LoginUser.instance.handleLoginResponse(json));
        StandIn.await(() -> LoginUser.instance.isLoggedIn());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class).putExtra("EXTRA_FROM", "FROM_USER_PROFILE_ACTIVITY");
        return StandIn.open(intent);
    }

    @Test
    public void ownNumberIsVerifiedWithItsCode() throws Exception {
        VerifyPhoneActivity verify = openAsGuest();
        verify.phoneEditText.setText("0933444555");
        verify.verifyButton.performClick();
        // The code field shows only after the server has sent a code.
        StandIn.await(() -> verify.codeInputLayout.isShown());
        verify.verifyCodeEditText.setText(standIn.server.lastSmsCode("0933444555"));
        // A right code finishes the screen with RESULT_OK and marks the phone verified on
        // LoginUser.
        StandIn.await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(LoginUser.instance.hasVerifiedPhone());
    }

    @Test
    public void numberOfAnotherAccountLeadsBackToLogin() throws Exception {
        VerifyPhoneActivity verify = openAsGuest();
        verify.phoneEditText.setText("0912345678");
        verify.verifyButton.performClick();
        assertEquals("此手機號碼已被其他帳號註冊，請用此號碼重新登入", StandIn.dialogMessage());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.okButton)).performClick();
        // Read from the verify screen's shadow, because the OK button starts the phone login from
        // that activity.
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), back.getComponent().getClassName());
        // The extra carries the number so that the login screen can send a code to it directly.
        assertEquals("0912345678", back.getStringExtra("PHONE_TO_SEND_VERIFY_CODE_DIRECTLY"));
    }
}
