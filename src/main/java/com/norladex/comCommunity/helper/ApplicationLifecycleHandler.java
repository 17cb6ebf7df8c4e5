package com.norladex.comCommunity.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.analytics.ForegroundState;

/**
 * Registered once by CommunityApplication. It counts the started activities: while one is
 * started the app is in the foreground (ForegroundState.badgeEnabled), and each return to the
 * foreground runs clearDailyGiftCallback.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public static ApplicationLifecycleHandler instance;
    public ForegroundState.Callback clearDailyGiftCallback;
    public int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            ForegroundState.badgeEnabled = true;
            if (clearDailyGiftCallback != null) {
                clearDailyGiftCallback.onChanged();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            ForegroundState.badgeEnabled = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
