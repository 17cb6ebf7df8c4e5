/*
 * Builds and shows the feedback reminder dialog for a delivery order once its evaluation forms
 * have been fetched. A failed fetch still produces a dialog, only with an empty form list, and the
 * dialog's dismiss listener clears the fragment's loadingOrders flag.
 */
package app.fragment.push;

import androidx.fragment.app.FragmentManager;

import com.norladex.comCommunity.dialog.FeedbackRemindDialog;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class FeedbackCallback implements ResultCallback {

    public final MainStoreFragment fragment;
    public final DeliveryOrder order;

    public FeedbackCallback(MainStoreFragment fragment, DeliveryOrder order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        List evaluationForms = (List) response;
        if (success) {
            fragment.feedbackDialog = new FeedbackRemindDialog(order, evaluationForms);
        } else {
            fragment.feedbackDialog = new FeedbackRemindDialog(order, new ArrayList<>());
        }
        // Once the dialog has been shown, dismissing it sets loadingOrders back to false.
        fragment.feedbackDialog.dismissListener = () -> fragment.loadingOrders.set(false);
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // Showing is skipped unless the fragment is visible, resumed and not being removed and its
        // manager has not saved state, since a fragment transaction committed after state is saved
        // throws.
        if (fragmentManager != null && !fragmentManager.isStateSaved()
                && fragment.isVisible()
                && fragment.isResumed()
                && !fragment.isRemoving()) {
            fragment.feedbackDialog.show(fragment.getFragmentManager(), FeedbackRemindDialog.class.getName());
        }
    }
}
