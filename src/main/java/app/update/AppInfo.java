package app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Screen metrics (dp to px, screen size) and app facts (version name, network). One instance,
 * filled from the first context; getScreen/getScreenSize/getDisplay/from/get are the names some
 * callers use for getInstance.
 */
public class AppInfo {
    private static AppInfo instance;

    public final float density;
    public final int screenWidth;
    public final int screenHeight;
    /** The same sizes under the names other callers read. */
    public final int width;
    public final int height;
    /** The horizontal padding screens keep at each edge (15dp). */
    public final int screenPadding;

    private AppInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        width = screenWidth;
        height = screenHeight;
        screenPadding = dpToPx(15);
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static AppInfo from(Context context) { return getInstance(context); }
    public static AppInfo get(Context context) { return getInstance(context); }
    public static AppInfo getScreen(Context context) { return getInstance(context); }
    public static AppInfo getScreenSize(Context context) { return getInstance(context); }
    public static AppInfo getDisplay(Context context) { return getInstance(context); }

    public int dpToPx(float dp) {
        return Math.round(dp * density);
    }

    public int dp(int dp) { return dpToPx(dp); }
    public int dpToPxInt(float dp) { return dpToPx(dp); }
    public int toPx(float dp) { return dpToPx(dp); }

    /** The given percentage of the screen height, in px. */
    public int getHeightByPercentage(int percentage) {
        return screenHeight * percentage / 100;
    }

    /** Narrow screens (under 360dp wide) leave the closest service time out of store rows. */
    public static boolean shouldHideClosestServiceTime() {
        return instance != null && instance.screenWidth / instance.density < 360;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The versionName of the installed package, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) { return getVersionName(context); }
}
