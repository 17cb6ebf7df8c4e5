package app.address.select;

import android.view.View;

import app.analytics.AnalyticsLogger;

/** Locates the user by GPS; the map moves there once the position is known. */
public class SearchAddressLocateClickListener implements View.OnClickListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressLocateClickListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.selectReceiveAddressMapBackToGpsEvent);
        activity.pendingGpsLocate = true;
        activity.requestCurrentLocation(true);
    }
}
