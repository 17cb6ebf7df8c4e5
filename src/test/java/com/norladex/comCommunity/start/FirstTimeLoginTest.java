/*
 * Walks the first-time phone sign-in through its screens with StandIn.launch and StandIn.follow,
 * where each follow opens the activity the previous screen started. sendCode is the shared prefix.
 * It checks both refusals on the first screen, a badly formed number and then an unticked terms
 * box, before the code is sent, and it returns the code screen. The tests then read the code the
 * server recorded for that number, so they never depend on a fixed code.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.EnterNameActivity;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.VerifyCodeActivity;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** First-time SMS login: number and terms box, code with countdown, name, welcome, main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstTimeLoginTest {
    @Rule public StandIn standIn = new StandIn();

    private VerifyCodeActivity sendCode(String phone) throws Exception {
        StandIn.launch();
        PhoneLoginActivity login = StandIn.follow();
        login.phoneEditText.setText("12345");
        login.sendVerifyCodeContainer.performClick();
        // 12345 fails the number format check, so the terms box is not reached yet.
        assertEquals("請輸入 09 開頭的 10 碼手機號碼", StandIn.dialogMessage());
        login.phoneEditText.setText(phone);
        login.sendVerifyCodeContainer.performClick();
        assertEquals("請先勾選同意使用者條款", StandIn.dialogMessage());
        login.lawCheckBox.setChecked(true);
        login.sendVerifyCodeContainer.performClick();
        return StandIn.follow();
    }

    @Test
    public void newUserSignsInWithCodeAndName() throws Exception {
        VerifyCodeActivity verify = sendCode("0911222333");
        assertTrue(verify.sendToTitleTextView.getText().toString().endsWith("0911-222-333"));
        // Waits until the resend label shows a countdown ending in s, which means the code request
        // has been answered.
        StandIn.await(() -> verify.resendTextView.getText().toString().endsWith("s"));
        String code = standIn.server.lastSmsCode("0911222333");
        // Cleared so that StandIn.toast returns the wrong-code toast and not an earlier one.
        ShadowToast.reset();
        // Picks a code that differs from the real one: 1111 when the real code is 0000, otherwise
        // 0000.
        verify.inputEditText.setText(code.equals("0000") ? "1111" : "0000");
        assertEquals("驗證碼錯誤，請重新輸入", StandIn.toast());
        verify.inputEditText.setText(code);
        EnterNameActivity name = StandIn.follow();
        name.nameEditText.setText("王小明");
        name.nextButton.performClick();
        WelcomeActivity welcome = StandIn.follow();
        assertEquals("王小明", welcome.userNameTextView.getText().toString());
        // MainActivity is only read from the started intent, not opened.
        assertEquals("com.norladex.comCommunity.MainActivity", StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void nonResidentIsRefused() throws Exception {
        VerifyCodeActivity verify = sendCode("0922333444");
        ShadowToast.reset();
        verify.inputEditText.setText(standIn.server.lastSmsCode("0922333444"));
        // The code here is the right one, yet the account is refused with a toast and the code
        // screen starts no activity.
        assertTrue(StandIn.toast().endsWith("此帳號不是住戶帳號，無法登入"));
        assertNull(org.robolectric.Shadows.shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void codeCanBeSentAgainWhenCountdownEnds() throws Exception {
        // Shortens the server's countdown to one second, so the resend control gets its click
        // listener well inside await's eight-second limit.
        standIn.server.data.addProperty("smsCodeSeconds", 1);
        VerifyCodeActivity verify = sendCode("0911555666");
        StandIn.await(() -> verify.verifyContainer.hasOnClickListeners());
        ShadowToast.reset();
        verify.verifyContainer.performClick();
        assertEquals("驗證碼已傳送", StandIn.toast());
    }
}
