package com.norladex.comCommunity.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.analytics.AppConfig2;

/**
 * Registered once by CommunityApplication. It counts the started activities: while one is
 * started the app is in the foreground (AppConfig2.badgeEnabled), and each return to the
 * foreground runs clearDailyGiftCallback.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public static ApplicationLifecycleHandler instance;
    public AppConfig2.Callback clearDailyGiftCallback;
    public int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            AppConfig2.badgeEnabled = true;
            if (clearDailyGiftCallback != null) {
                clearDailyGiftCallback.onChanged();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            AppConfig2.badgeEnabled = false;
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
