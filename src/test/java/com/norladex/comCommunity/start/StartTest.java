/*
 * Starts the app from its launcher activity with different saved sign-ins in preferences and
 * checks where each one leads. startWithSavedToken writes a LoginUser record for u1resident with
 * the given token, or nothing when the token is null, then launches and returns the next started
 * intent. A token the server accepts leads to MainActivity. A refused token shows the expired
 * dialog, either at start or after MainActivity's own requests sign the user out. The last test
 * checks only the manifest: both link forms resolve to StartActivity.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norladex.comCommunity.StartActivity;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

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
        // Unlike startWithSavedToken's record, this one has no username, and its token is refused
        // at start.
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("token", "revoked");
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();
        assertEquals("登入已逾期，請重新登入", StandIn.dialogMessage());
    }

    @Test
    public void refusedTokenSignsOutFromMainToPhoneLogin() throws Exception {
        // This token passes the start check and leads to MainActivity, yet it is refused once the
        // main screen makes its own requests.
        Intent main = startWithSavedToken("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        assertEquals("com.norladex.comCommunity.MainActivity", main.getComponent().getClassName());
        // Opening MainActivity is what sends the requests that get the token refused.
        StandIn.open(main);
        Intent login;
        // Intents with no component, such as the permission request, are skipped until an activity
        // intent arrives. A null from a timeout would throw here.
        do login = StandIn.nextStarted(); while (login.getComponent() == null); // the home's location permission request
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(LoginUser.instance.isLoggedIn());
        // The expired message shows once the phone login screen is opened.
        StandIn.open(login);
        assertEquals("登入已逾期，請重新登入", StandIn.dialogMessage());
    }

    @Test
    public void appAndSiteLinksOpenTheSplash() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // One custom-scheme link and one https link; assertEquals' message names the link that
        // failed.
        for (String link : new String[] {"shopapp://groupBuying/246810", "https://www.shop.example/delivery"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(link, StartActivity.class.getName(),
                    packages.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
    }
}
