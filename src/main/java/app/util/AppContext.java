/*
 * Process-wide holder of app context state behind a lazily created singleton. The first
 * getInstance call with a non-null context caches that context and derives a main-thread Handler,
 * its resources and the default display size. Creating the singleton starts a HandlerThread named
 * DB_THREAD. getInstance uses double-checked locking on the volatile field, so it creates the
 * instance once.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.HashSet;

public class AppContext {
	public static HandlerThread handlerThread;

	public static Context appContext;
	public static Handler mainHandler;
	public static Resources resources = null;

	static {
		new HashMap<>();
		new HashSet<>();
	}
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static volatile AppContext instance;

	public static AppContext getInstance(Context context) {
		// Runs only once: later calls, even with another context, keep the first context and
		// screen size.
		if ( appContext == null && context != null ) {
			appContext = context;
			mainHandler = new Handler( appContext.getMainLooper() );
			resources = appContext.getResources();
			ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
			WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
			float density = resources.getDisplayMetrics().density;
		}

		if(instance == null) {
			synchronized(AppContext.class) {
				if(instance == null) {
					instance = new AppContext();
				}
			}
		}

		return instance;
	}

	public AppContext() { 
		handlerThread = new HandlerThread("DB_THREAD");
		handlerThread.start();
		@SuppressWarnings("unused")
		Handler temp = new Handler(handlerThread.getLooper());
	}
}
