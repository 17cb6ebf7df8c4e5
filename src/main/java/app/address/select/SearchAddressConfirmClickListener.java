/*
 * Handles the map's next button by logging the click, then passing the pending pin location to the
 * activity's selection, or showing a short invalid-address toast when none is pending.
 */
package app.address.select;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.analytics.AnalyticsLogger;

/** The map's "next" button: takes the address under the map pin (pendingLocation). */
public class SearchAddressConfirmClickListener implements View.OnClickListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressConfirmClickListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.sramNextBtnClick);
        DeliveryLocation location = activity.pendingLocation.get();
        // With no pending location the tap only warns and selects nothing.
        if (location != null) {
            activity.selectLocation(location);
        } else {
            activity.showToastResShort(R.string.address_not_valid);
        }
    }
}
