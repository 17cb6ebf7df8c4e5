package com.norladex.comCommunity.launch;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of a fresh app process: Robolectric keeps one class loader for many tests, so
 * the static singletons the app sets up once per process (Picasso's singleton, the preferences,
 * the signed-in user, the lifecycle handler, the address history and store caches) are cleared before each test creates the Application
 * again. Registered in META-INF/services; runs before the Application is created.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final String[][] STATICS = {
        {"com.squareup.picasso.Picasso", "singleton"},
        {"app.update.Prefs", "preferences", "prefs", "sharedPreferences", "editor"},
        {"com.norladex.comCommunity.model.user.LoginUser", "instance"},
        {"com.norladex.comCommunity.helper.ApplicationLifecycleHandler", "instance"},
        {"androidx.core.content.FileProvider", "sCache"},
        {"app.community.storage.OrderProductCache", "instance"},
        {"app.community.storage.LocationHistory", "instance"},
        {"app.analytics.OrderNoteHistory", "instance"},
        {"app.analytics.StoreCache", "instance"},
        {"app.analytics.StoreFilterManager", "instance"},
        {"app.analytics.FavoriteStoreManager", "instance"},
        {"com.facebook.FacebookSdk", "sdkInitialized"}, // else it keeps the first test's Application as its context
    };

    /** Picasso's class sets up a main-thread handler: it is touched only once a test has run. */
    private static boolean firstTest = true;

    @Override
    public void onSetupApplicationState() {
        for (String[] entry : STATICS) {
            if (firstTest && entry[0].startsWith("com.squareup")) {
                continue;
            }
            try {
                Class<?> type = Class.forName(entry[0], false, FreshProcess.class.getClassLoader());
                for (int i = 1; i < entry.length; i++) {
                    Field field = type.getDeclaredField(entry[i]);
                    if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        if (field.get(null) instanceof java.util.Map) {
                            ((java.util.Map<?, ?>) field.get(null)).clear(); // a cache keyed by the old data folder
                        } else if (field.get(null) instanceof java.util.concurrent.atomic.AtomicBoolean) {
                            ((java.util.concurrent.atomic.AtomicBoolean) field.get(null)).set(false);
                        } else {
                            field.set(null, null);
                        }
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // not in the build (yet): nothing to clear
            }
        }
        firstTest = false;
    }
}
