package app.address.select;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Answer of the location settings check: settings fine → start location updates; changeable →
 * ask the user (request 0x33); otherwise the map goes to the default place.
 */
public class SearchAddressLocationResultCallback implements ResultCallback<LocationSettingsResult> {
    public final BaseAddressSearchActivity activity;

    public SearchAddressLocationResultCallback(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                activity.requestLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                BaseAddressSearchActivity.handleLocationSettingsResult(activity, status);
                break;
            default:
                activity.getRootHelper().hide();
                activity.moveCameraToDefault();
                break;
        }
    }
}
