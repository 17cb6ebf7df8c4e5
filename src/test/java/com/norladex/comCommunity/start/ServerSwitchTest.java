/*
 * Points the app at a second server through the dialog behind the first screen's welcome image.
 * The test then checks that the new address is live in ApiClient, is saved in preferences, and
 * that a code request reaches the second server. That server is separate from the StandIn rule's
 * own server and is stopped in finally, so a failed assertion still frees it.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.community.api.ApiClient;
import app.ui.dialog.ChangeBaseUrlDialog;
import app.update.Prefs;
import server.StandInServer;

/** The hidden server switch on the first screen points the app at another server and keeps it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerSwitchTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void customServerIsUsedAndKept() throws Exception {
        StandInServer other = new StandInServer();
        String otherUrl = other.start();
        try {
            StandIn.launch();
            PhoneLoginActivity login = StandIn.follow();
            // Tapping the welcome image opens the base-URL dialog.
            login.welcomeImageView.performClick();
            ChangeBaseUrlDialog dialog = (ChangeBaseUrlDialog) ShadowDialog.getLatestDialog();
            dialog.urlEditText.setText(otherUrl);
            dialog.confirmTextView.performClick();
            assertEquals(otherUrl, ApiClient.baseUrl);
            assertEquals(otherUrl, Prefs.getString(RuntimeEnvironment.getApplication(), "PREFERENCE_BASE_URL_CACHE"));
            login.phoneEditText.setText("0911777888");
            login.lawCheckBox.setChecked(true);
            login.sendVerifyCodeContainer.performClick();
            // Waits for the code screen's intent, so the second server has answered before its
            // recorded code is read.
            StandIn.nextStarted();
            assertNotNull(other.lastSmsCode("0911777888"));
        } finally {
            other.stop();
        }
    }
}
