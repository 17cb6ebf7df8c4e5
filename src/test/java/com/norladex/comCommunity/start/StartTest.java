package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.update.Prefs;

/** The app's start: splash, update check, then the screen the saved sign-in leads to. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @Rule public StandIn standIn = new StandIn();

    private Intent startWithSavedToken(String token) throws Exception {
        if (token != null) {
            JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", token);
            Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        }
        StandIn.launch();
        return StandIn.nextStarted();
    }

    @Test
    public void nobodySignedInOpensFirstTimePhoneLogin() throws Exception {
        assertEquals(PhoneLoginActivity.class.getName(), startWithSavedToken(null).getComponent().getClassName());
    }

    @Test
    public void savedUserCheckedWithServerOpensMain() throws Exception {
        Intent next = startWithSavedToken("a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        assertEquals("com.norladex.comCommunity.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void refusedOldTokenShowsTokenExpiredDialog() throws Exception {
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("token", "revoked");
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();
        assertEquals("登入已逾期，請重新登入", StandIn.dialogMessage());
    }
}
