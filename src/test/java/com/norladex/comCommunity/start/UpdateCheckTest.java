/*
 * Runs UpdateCheckThread against the server's repositories/getNew, with the repository record's
 * versionCode and atLeastVersionMajor set per test. check starts the thread on a bare activity and
 * waits until either the go-on callback sets wentOn or an alert dialog appears. It then returns
 * the latest alert dialog, or null when none showed. versionCode 1 counts as no newer build.
 * versionCode 2 with a minimum major of 1 offers an optional update, and with a minimum of 2 it
 * forces one.
 */
package com.norladex.comCommunity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import app.update.UpdateCheckThread;

/** repositories/getNew: no newer build goes on; a newer one below the app's minimum forces the update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateCheckTest {
    @Rule public StandIn standIn = new StandIn();

    private AlertDialog check(int versionCode, int atLeastMajor, AtomicBoolean wentOn) {
        JsonObject repo = standIn.server.data.getAsJsonObject("repository");
        repo.addProperty("versionCode", versionCode);
        repo.addProperty("atLeastVersionMajor", atLeastMajor);
        // A plain Activity is enough to host the dialog; the app's start screens are not involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Runnable is the go-on path and the only code that sets wentOn.
        new UpdateCheckThread(activity, null, standIn.server.baseUrl() + "repositories/getNew", () -> wentOn.set(true), null).start();
        // Stops at whichever comes first, so a test can see either the go-on call or the dialog.
        StandIn.await(() -> wentOn.get() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noNewerBuildGoesOn() {
        AtomicBoolean wentOn = new AtomicBoolean();
        assertNull(check(1, 1, wentOn));
        assertTrue(wentOn.get());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        AtomicBoolean wentOn = new AtomicBoolean();
        AlertDialog dialog = check(2, 1, wentOn);
        assertEquals("新版本已推出，請更新後使用", shadowOf(dialog).getMessage().toString());
        // The negative button is the skip choice, and clicking it runs the go-on callback.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(wentOn::get);
        assertTrue(wentOn.get());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        AtomicBoolean wentOn = new AtomicBoolean();
        AlertDialog dialog = check(2, 2, wentOn);
        // A forced update leaves no way past it: the dialog cannot be cancelled, the skip button
        // is not visible and the go-on callback has not run.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
        assertFalse(wentOn.get());
    }
}
