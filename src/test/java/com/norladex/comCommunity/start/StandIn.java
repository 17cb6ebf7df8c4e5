package com.norladex.comCommunity.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppSetup;
import server.StandInServer;

/** The stand-in server for one test, with the app pointed at it through its own preferences. */
public class StandIn extends ExternalResource {
    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        AppSetup.pointAppAt("com.norladex.comCommunity", server.start());
    }

    /** The screens a test opened: closed after it, so none draws into the next test. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    @Override
    protected void after() {
        for (org.robolectric.android.controller.ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        OPENED.clear();
        server.stop();
    }

    /** Runs the main looper (the server answering meanwhile) until the condition holds. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the next activity the app starts and returns its intent (null when none). */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app as the launcher does: the manifest's Application, then its launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Follows the app to the next activity it starts. */
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        Intent next = nextStarted();
        if (next == null) throw new AssertionError("the app started no activity");
        return open(next);
    }

    /** The message of the dialog on screen (the app's dialogs show it in R.id.messageTextView). */
    public static String dialogMessage() {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog.findViewById(com.norladex.comCommunity.R.id.messageTextView);
        return text.getText().toString();
    }

    /** The text of the latest toast once one shows. */
    public static String toast() {
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPENED.add(screen);
        return screen.setup().get();
    }

    /** Signs chen.mei in by the saved token as the app does at start, up to its main screen's intent. */
    public static void signIn() throws Exception {
        org.json.JSONObject user = new org.json.JSONObject().put("objectId", "u1resident").put("username", "chen.mei")
                .put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        app.update.Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        launch();
        if (!nextStarted().getComponent().getClassName().endsWith(".MainActivity")) throw new AssertionError("not signed in");
    }
}
