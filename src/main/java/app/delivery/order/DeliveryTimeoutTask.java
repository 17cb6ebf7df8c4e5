/*
 * Timer task that reloads the order once and then cancels the activity's courier refresh timer, so
 * no further runs follow.
 */
package app.delivery.order;

import java.util.TimerTask;

public class DeliveryTimeoutTask extends TimerTask {

    public final DeliveryOrderDetailActivity activity;

    public DeliveryTimeoutTask(DeliveryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadOrder();
        activity.courierRefreshTimer.cancel();
    }
}
