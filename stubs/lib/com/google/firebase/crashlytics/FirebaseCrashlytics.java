package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served here: only the members the app calls. Keys, the user id and recorded exceptions are
 * written to the log (tag "FirebaseCrashlytics") instead of being reported.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", "key " + key + "=" + value);
    }

    public void setUserId(String id) {
        Log.d("FirebaseCrashlytics", "user id " + id);
    }

    public void recordException(Throwable e) {
        Log.w("FirebaseCrashlytics", "recorded", e);
    }
}
