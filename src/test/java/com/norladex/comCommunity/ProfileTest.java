package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The mine tab's profile: name and email checked and saved to the user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void nameAndEmailSavedInvalidEmailRefused() throws Exception {
        StandIn.signIn();
        UserModifyActivity modify = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), UserModifyActivity.class));
        modify.nameEditText.setText("陳美");
        modify.emailEditText.setText("mei@");
        modify.confirmButton.performClick();
        assertEquals("電子郵件格式不正確", StandIn.toast());
        modify.emailEditText.setText("mei@example.com");
        modify.confirmButton.performClick();
        StandIn.await(() -> "mei@example.com".equals(standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("email").getAsString()));
        assertEquals("陳美", standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("fullname").getAsString());
    }
}
