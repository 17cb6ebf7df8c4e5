/*
 * Receives the management analysis requested in loadStoreData and writes the favorite and
 * high-star counts into the header, or toasts an error message. Every path ends with
 * getRootHelper().a(), matching the e() call made before the request.
 */
package app.store.menu;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;

import app.community.api.ApiClient.ApiError;
import app.callback2.ResultCallback;

/**
 * Update the view after fetching the store analysis
 *
 * <pre>
 *     What happens
 *     - on success, show the favorite and like counts of the store
 *     - on failure, show the error message
 * </pre>
 */
public class StoreAnalysisCallback implements ResultCallback {
    public final ImageStoreMenuActivity activity;

    /**
     * ImageStoreMenuActivity, used to modify the views
     */
    public StoreAnalysisCallback(ImageStoreMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object data, ApiError error) {
        // The cast happens before the success check, but data is only read on success.
        ManagementAnalysis analysis = (ManagementAnalysis)data;
        if (success) {
            activity.favCountTextView.setText(String.valueOf(analysis.favoriteStoreCount));
            // A count of zero or less leaves the label empty instead of showing 0.
            if (analysis.getHighStarCount() > 0) {
                activity.likeCountTextView.setText(String.valueOf(analysis.getHighStarCount()));
            } else {
                activity.likeCountTextView.setText("");
            }
        } else {
            // An empty server message falls back to the generic retry string.
            String message = error.message.isEmpty() ? activity.appContext.getString(R.string.error_occur_please_try_again)
                    : error.message;
            activity.showToastTextShort(message);
        }
        activity.getRootHelper().hideLoading();
    }
}
