package com.norladex.comCommunity.launch;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's part of a process start: Android creates the manifest's content providers before
 * Application.onCreate (Facebook's and Firebase's SDKs start themselves there); Robolectric leaves
 * that to its simulator. Named in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ProcessStart extends ShadowInstrumentation {
    @Implementation
    @SuppressWarnings("unchecked")
    protected void callApplicationOnCreate(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
        app.onCreate();
    }
}
