/*
 * Drives the personal settings screen. Each row's click is followed to the activity it starts, and
 * the password and account editors are checked against their format rules and then against the
 * server's users record. settings() signs in before opening the screen, and me() reads the first
 * user object in standIn.server.data, so assertions on it show what a save wrote.
 * ShadowToast.reset() runs between attempts, so StandIn.toast() reports the newer toast.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Settings: its rows open their screens; password and account checked and saved through the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {
    @Rule public StandIn standIn = new StandIn();

    private PersonalSettingActivity settings() throws Exception {
        StandIn.signIn();
        return StandIn.open(new Intent(RuntimeEnvironment.getApplication(), PersonalSettingActivity.class));
    }

    /**
     * Clicks the row and returns the short class name of the started activity, which is relative
     * to the app package; that is why the credit-card screen comes back as
     * .kotlin.activity.creditCard.CreditCardListActivity.
     */
    private String opened(PersonalSettingActivity settings, android.view.View row) {
        row.performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName();
    }

    /**
     * Takes the first element of the server's users array as the signed-in user's record.
     */
    private JsonObject me() {
        return standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        PersonalSettingActivity settings = settings();
        assertEquals(".WebviewActivity", opened(settings, settings.lawRow));
        assertEquals(".UserModifyActivity", opened(settings, settings.modifyInfoRow));
        assertEquals(".UserPasswordActivity", opened(settings, settings.modifyPasswordRow));
        assertEquals(".kotlin.activity.creditCard.CreditCardListActivity", opened(settings, settings.creditCardListRow));
        // The guide row starts no activity; it shows guideRelativeLayout in this activity's own
        // window, so the decor view is searched instead.
        settings.openGuideRow.performClick();
        org.junit.Assert.assertNotNull(settings.getWindow().getDecorView().findViewById(R.id.guideRelativeLayout));
        // Once remainChange on the signed-in user is 1, the same password row opens the
        // account-setup screen instead of the password screen.
        LoginUser.instance.me.remainChange = 1;
        assertEquals(".UserSetAccountActivity", opened(settings, settings.modifyPasswordRow));
    }

    @Test
    public void passwordChangedBadFormatRefused() throws Exception {
        PersonalSettingActivity settings = settings();
        settings.modifyPasswordRow.performClick();
        UserPasswordActivity password = StandIn.follow();
        password.oldPasswordEdit.setText("delivery123");
        password.newPasswordEdit.setText("abc");
        password.checkPasswordEdit.setText("abc");
        password.confirmButton.performClick();
        // abc has 3 characters, below the 6-character minimum in the message, so the change is
        // refused with a format toast.
        assertEquals("密碼格式錯誤（6 至 32 個字元）", StandIn.toast());
        ShadowToast.reset();
        password.newPasswordEdit.setText("newpass99");
        password.checkPasswordEdit.setText("newpass99");
        password.confirmButton.performClick();
        assertEquals("密碼已修改", StandIn.toast());
        // newpass99 has 9 characters and passes; the server's user record then holds it as its
        // password.
        assertEquals("newpass99", me().get("password").getAsString());
    }

    @Test
    public void accountSetBadFormatRefused() throws Exception {
        settings();
        me().remove("password"); // signed up by SMS: no account yet
        // The account screen is opened directly instead of through the settings row.
        UserSetAccountActivity account = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), UserSetAccountActivity.class));
        account.accountEdit.setText("mei");
        account.newPasswordEdit.setText("newpass99");
        account.checkPasswordEdit.setText("newpass99");
        account.confirmButton.performClick();
        // mei has 3 characters, below the 6 to 16 letters-or-digits range, so it is refused;
        // meichen7 has 8 and passes, with the same passwords still entered.
        assertEquals("帳號格式錯誤（6 至 16 個英文或數字）", StandIn.toast());
        ShadowToast.reset();
        account.accountEdit.setText("meichen7");
        account.confirmButton.performClick();
        assertEquals("帳號設定成功", StandIn.toast());
        // The new account name is written to the user's username field on the server.
        assertEquals("meichen7", me().get("username").getAsString());
    }
}
