/*
 * Signs a user in by writing a saved LoginUser into Prefs before the app starts. It then checks
 * MainActivity's four tabs, the double back press to exit, PUSH_ACTION routing and logging out
 * from the mine tab. signedIn and tap are the entry points other test classes build on. signedIn
 * must run before any MainActivity is inspected, and tap returns only after the chosen fragment
 * has resumed.
 */
package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.fragment.MainGroupBuyFragment;
import com.norladex.comCommunity.fragment.MainMineFragment;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.start.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.tab.TabItemView;
import app.update.Prefs;

/** The main screen after sign-in: the tab bar, its four tabs, back and push routing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    @Rule public StandIn standIn = new StandIn();

    /** Signs chen.mei in through the saved token and follows the start screen into MainActivity. */
    public static MainActivity signedIn() throws Exception {
        // The saved user carries an object id, a username and a token in the LoginUser preference;
        // StandIn.launch then starts the app, and follow returns the MainActivity that the start
        // screen leads to.
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();
        return StandIn.follow();
    }

    public static void tap(MainActivity main, int tab) {
        ((TabItemView) main.tabBar.tabContainer.getChildAt(tab)).rootContainer.performClick();
        StandIn.await(() -> main.currentFragment.isResumed());
    }

    @Test
    public void tabsShowTheirFragmentsAndBackNeedsTwoPresses() throws Exception {
        MainActivity main = signedIn();
        assertEquals(4, main.tabBar.tabContainer.getChildCount());
        assertTrue(main.currentFragment instanceof MainStoreFragment);
        Class<?>[] fragments = {MainStoreFragment.class, MainGroupBuyFragment.class, MainRecordListFragment.class, MainMineFragment.class};
        // Taps from the last tab back to the first, so each tap changes the current fragment and
        // the loop ends on the store tab.
        for (int tab = 3; tab >= 0; tab--) {
            tap(main, tab);
            assertEquals(fragments[tab], main.currentFragment.getClass());
        }
        tap(main, 0);
        // On tab 0 the first back press only shows the toast; the second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(com.norladex.comCommunity.R.string.back_again_to_exit), StandIn.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushActionOpensItsTab() throws Exception {
        signedIn();
        // PUSH_ACTION 10 opens the group-buy tab. Back from there returns to tab 0 instead of
        // closing the activity.
        MainActivity main = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PUSH_ACTION", 10));
        assertEquals(MainGroupBuyFragment.class, main.currentFragment.getClass());
        main.onBackPressed();
        assertEquals(0, main.currentIndex);
    }

    @Test
    public void logoutFromMineClearsTheUserAndStartsOver() throws Exception {
        MainActivity main = signedIn();
        tap(main, 3);
        ((MainMineFragment) main.currentFragment).logoutTitleRow.performClick();
        assertEquals(main.getString(com.norladex.comCommunity.R.string.remind_logout), StandIn.dialogMessage());
        // Confirms the logout dialog through its okButton. After that the start screen is started,
        // the LoginUser singleton reports signed out and the preference is empty.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.norladex.comCommunity.R.id.okButton).performClick();
        assertEquals("com.norladex.comCommunity.StartActivity", StandIn.nextStarted().getComponent().getClassName());
        assertFalse(com.norladex.comCommunity.model.user.LoginUser.instance.isLoggedIn());
        assertEquals("", Prefs.getString(RuntimeEnvironment.getApplication(), "LoginUser"));
    }
}
