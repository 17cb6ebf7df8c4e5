/*
 * Covers the routes that branch off the first screen's register image: returning phone login,
 * user-id and password login, and the guest portal. accountLogin is the shared path, launching the
 * app and following it to LoginActivity. Each test then follows one button from there and ends by
 * reading the next intent through mainStarted.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norladex.comCommunity.LoginActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.ServicePortalActivity;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.update.Prefs;

/** The other ways in: returning phone login, account login, guest portal (all reached from the first screen). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInScreensTest {
    @Rule public StandIn standIn = new StandIn();

    private LoginActivity accountLogin() throws Exception {
        StandIn.launch();
        PhoneLoginActivity first = StandIn.follow();
        first.registerImageView.performClick();
        return StandIn.follow();
    }

    /**
     * Returns the class name of whatever activity was started next. When await times out,
     * nextStarted gives null and this throws NullPointerException.
     */
    private static String mainStarted() {
        return StandIn.nextStarted().getComponent().getClassName();
    }

    @Test
    public void returningPhoneLoginKeepsResendCooldown() throws Exception {
        accountLogin().smsLoginButton.performClick();
        // Same simple name as the first-time screen but from the Login package, hence the full
        // name.
        com.norladex.comCommunity.activities.Phone.Login.PhoneLoginActivity login = StandIn.follow();
        login.phoneEditText.setText("0912345678");
        login.timerRelativeLayout.performClick();
        assertEquals("驗證碼已傳送", StandIn.dialogMessage());
        // VERIFY_PHONE_TIME is stored more than 170000 ms ahead of now, so the cooldown is kept in
        // preferences beyond this screen.
        assertTrue(Prefs.preferences.getLong("VERIFY_PHONE_TIME", 0) > System.currentTimeMillis() + 170_000);
        // A second tap inside the cooldown is refused with a dialog instead of a new code.
        login.timerRelativeLayout.performClick();
        assertEquals("距離上次傳送太近，請稍後再試", StandIn.dialogMessage());
        login.verifyCodeEditText.setText(standIn.server.lastSmsCode("0912345678"));
        assertEquals("com.norladex.comCommunity.MainActivity", mainStarted());
        // Signing in with 0912345678 loads the seeded u1resident account.
        assertEquals("u1resident", LoginUser.instance.getUserId());
    }

    @Test
    public void accountLoginOpensMain() throws Exception {
        LoginActivity login = accountLogin();
        login.userIdEditText.setText("chen.mei");
        login.passwordEditText.setText("wrong");
        login.loginButton.performClick();
        // endsWith is used because the toast may carry text before the failure message.
        assertTrue(StandIn.toast().endsWith("登入失敗，帳號或驗證資料無效"));
        login.passwordEditText.setText("delivery123");
        login.loginButton.performClick();
        assertEquals("com.norladex.comCommunity.MainActivity", mainStarted());
    }

    @Test
    public void guestPortalNeedsTermsBox() throws Exception {
        accountLogin().registerButton.performClick();
        ServicePortalActivity portal = StandIn.follow();
        portal.deliveryContainer.performClick();
        assertEquals("請先勾選同意使用者條款", StandIn.dialogMessage());
        portal.lawCheckBox.setChecked(true);
        portal.deliveryContainer.performClick();
        assertEquals("com.norladex.comCommunity.MainActivity", mainStarted());
        // The guest portal signs a user in before it opens the main screen.
        assertTrue(LoginUser.instance.isLoggedIn());
    }
}
