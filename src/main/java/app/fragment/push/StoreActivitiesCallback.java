/*
 * Opens the store activities detail for a fetched StoreActivities result, handing on the
 * notification data this callback was created with.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.model.activities.StoreActivities;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.notification.NotificationData;

public class StoreActivitiesCallback implements ResultCallback {

    public final MainDeliveryFragment fragment;
    public final NotificationData callback;

    public StoreActivitiesCallback(MainDeliveryFragment fragment, NotificationData callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        StoreActivities activities = (StoreActivities) response;
        // A failure or a null result opens nothing, but the progress indicator below is hidden in
        // every case.
        if (success) {
            if(activities != null) {
                fragment.openActivitiesDetail(activities, callback);
            }
        }
        fragment.hideProgress();
    }
}
