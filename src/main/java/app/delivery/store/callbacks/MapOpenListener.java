/*
 * Click handler on the store info page's address that logs an analytics event and shows the
 * store's coordinates and address in a maps app. It first sends a geo: URI to one fixed maps
 * package. If no activity can handle that, it falls back to a maps web URL that uses the
 * coordinates as the destination.
 */
package app.delivery.store.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

import app.analytics.AnalyticsLogger;

public class MapOpenListener implements View.OnClickListener {

    public final StoreInfoPage host;

    public MapOpenListener(StoreInfoPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(host, AnalyticsLogger.storeDetailAddressBtnEvent);
        double storeLat = host.store.lat;
        double storeLng = host.store.lng;
        try {
            Uri uri = Uri.parse("geo:" + storeLat + "," + storeLng + "?q=" + storeLat + "," + storeLng + "(" + host.store.address + ")");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.setPackage("com.google.android.apps.maps");
            host.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Locale.TAIWAN gives %f a dot decimal separator with six decimals, e.g.
            // 25.033000,121.565000.
            Uri uri = Uri.parse(String.format(Locale.TAIWAN, "http://maps.google.com.tw/maps?&daddr=%f,%f (%s)", storeLat, storeLng, host.store.address));
            host.startActivity(
                    new Intent(Intent.ACTION_VIEW, uri));
        }

    }

}
