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

    /** The message of the dialog on screen (the app's dialogs show it in R.id.messageTextView; a loading dialog may show beside it). */
    public static String dialogMessage() {
        android.widget.TextView[] text = new android.widget.TextView[1];
        await(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(com.norladex.comCommunity.R.id.messageTextView) != null) text[0] = dialog.findViewById(com.norladex.comCommunity.R.id.messageTextView);
            }
            return text[0] != null;
        });
        return text[0].getText().toString();
    }

    /** The text of the latest toast once one shows. */
    public static String toast() {
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static final String SPONSOR = "u1resident:a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b", MEMBER = "u3member:b7e2d4a9c1f3e5b7d9a1c3e5f7b9d1a3";

    /** Signs a seeded user ("id:token") in: the first time from the app's start up to MainActivity, later as a switch of the saved user. */
    public void signIn(String user) throws Exception {
        String[] idToken = user.split(":");
        org.json.JSONObject saved = new org.json.JSONObject(server.find("users", idToken[0]).toString()).put("token", idToken[1]);
        app.update.Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", saved.toString());
        if (com.norladex.comCommunity.model.user.LoginUser.instance != null) {
            com.norladex.comCommunity.model.user.LoginUser.instance.loadUserFromPrefs();
            return;
        }
        launch();
        Intent main = nextStarted();
        if (main == null || !main.getComponent().getClassName().endsWith(".MainActivity")) throw new AssertionError("not signed in: " + main);
    }

    /** The controller of a screen the test opened, to take it through the system's lifecycle (leave, return). */
    public static org.robolectric.android.controller.ActivityController<?> controller(Activity screen) {
        return OPENED.stream().filter(c -> c.get() == screen).findFirst().get();
    }

    /** Builds the activity the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPENED.add(screen);
        return screen.setup().get();
    }

    /** Signs chen.mei in as the app does at its start (saved token checked); the main screen's intent is left unopened. */
    public static void signIn() throws Exception {
        org.json.JSONObject user = new org.json.JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        app.update.Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        launch();
        nextStarted();
    }

    /** An address in Daan district near landmark lm1, as the delivery home keeps it. */
    public static com.norladex.comCommunity.model.delivery.DeliveryLocation daAn() {
        com.norladex.comCommunity.model.delivery.DeliveryLocation here = new com.norladex.comCommunity.model.delivery.DeliveryLocation();
        here.lat = 25.031;
        here.lng = 121.537;
        here.city = "臺北市";
        here.area = "大安區";
        here.addressDetail = "信義路三段98號";
        here.landmarkId = "lm1";
        return here;
    }

    /** A seeded store as the app parses it from the server. */
    public com.norladex.comCommunity.model.delivery.DeliveryStore store(String id) throws org.json.JSONException {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("toBuyStores")) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return new com.norladex.comCommunity.model.delivery.DeliveryStore(new org.json.JSONObject(e.toString()));
        }
        throw new AssertionError(id);
    }

    /** A seeded region as the app parses it. */
    public com.norladex.comCommunity.model.delivery.DeliveryRegion region(String id) throws org.json.JSONException {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return new com.norladex.comCommunity.model.delivery.DeliveryRegion(new org.json.JSONObject(e.toString()));
        }
        throw new AssertionError(id);
    }
}
