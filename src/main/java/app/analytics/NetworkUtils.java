/*
 * Classifies the current connection as 1 for Wi-Fi, 2 for mobile data, or 0 for neither. Wi-Fi is
 * checked first, so it wins when both are up. getOperatorName reads the network operator string
 * from TelephonyManager.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static int getNetworkType(Context context) {
        int networkType = 0;

        // fetch connectivity service
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // fetch network states
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing NetworkInfo for a type counts as UNKNOWN, which matches neither branch and
        // leaves the result at 0.
        NetworkInfo.State wifiState = wifiInfo == null
                ? NetworkInfo.State.UNKNOWN
                : wifiInfo.getState();
        NetworkInfo.State mobileState = mobileInfo == null
                ? NetworkInfo.State.UNKNOWN
                : mobileInfo.getState();

        // CONNECTING counts the same as CONNECTED, so a link that is still being set up already
        // yields 1 or 2.
        if (wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING) {
            networkType = 1;
        } else if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING) {
            networkType = 2;
        }

        return networkType;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the numeric MCC+MNC code string of the registered network,
        // not a display name.
        return telManager.getNetworkOperator();
    }
}
