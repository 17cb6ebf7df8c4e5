/*
 * Packages a ResultCallback, a LocationAddress and an ApiError into a Runnable. Running it hands
 * them to the callback with success always true, whatever the error holds, and the callback must
 * be non-null.
 */
package app.community.storage;

import com.norladex.comCommunity.model.googleplace.LocationAddress;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public final class LocationAddressTask implements Runnable {
    public final ResultCallback callback;

    public final LocationAddress location;

    public final ApiClient.ApiError result;

    @Override
    public final void run() {
        callback.onResult(true, location, result);
    }

    public LocationAddressTask(ResultCallback callback, LocationAddress location, ApiClient.ApiError result) {
        this.callback = callback;
        this.location = location;
        this.result = result;
    }
}
