package app.address.select;

import android.view.MotionEvent;
import android.view.View;

import app.analytics.AnalyticsLogger;

/** A tap on the search box logs the input click; in map mode it goes back to the list search. */
public class SearchAddressTouchListener implements View.OnTouchListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressTouchListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            AnalyticsLogger.logEvent(activity, AnalyticsLogger.sraAddressInputClick);
            if (activity.mapReady.get()) {
                activity.hideMapAndSearch();
            }
        }
        return false;
    }
}
