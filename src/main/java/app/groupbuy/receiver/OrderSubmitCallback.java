/*
 * Finishes an order update request for the presenter. It tells the activity whether the request
 * succeeded, clears the submitting flag so confirm can send again, and hides the progress view, in
 * the same order as handleOrderResult.
 */
package app.groupbuy.receiver;

import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

/**
 * <p>
 * A class implements <code>ResultCallback</code> interface to handle callback after sending
 * update order request.
 * </p>
 */
public class OrderSubmitCallback implements ResultCallback<DeliveryGroupBuyOrder> {

    public final GroupBuyReceiverPresenter presenter;

    public OrderSubmitCallback(GroupBuyReceiverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean isSuccess, DeliveryGroupBuyOrder result, ApiClient.ApiError error) {
        GroupBuyReceiverView view = presenter.view;
        // The primitive is boxed to Boolean before being passed to onOrderSubmitted.
        Boolean success = isSuccess;
        ((GroupBuyReceiverActivity) view).onOrderSubmitted(success, error);
        presenter.submitting.set(false);
        ((GroupBuyReceiverActivity) presenter.view).getRootHelper().hide();
    }
}
