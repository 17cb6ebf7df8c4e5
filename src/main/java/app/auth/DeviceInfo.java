/*
 * Device description strings read once from android.os.Build when the class loads.
 */
package app.auth;

import android.os.Build;

public class DeviceInfo {
    public static final String osVersion = "android " + Build.VERSION.RELEASE;
    public static final String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
}
