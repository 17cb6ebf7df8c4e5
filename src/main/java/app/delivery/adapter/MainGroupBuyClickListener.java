/*
 * Forwards a tap to the adapter's footer listener. The listener is read at tap time, so one set
 * after construction still receives the tap, and a null listener makes the tap do nothing.
 */
package app.delivery.adapter;

import android.view.View;

public class MainGroupBuyClickListener implements View.OnClickListener {
    public final DeliveryGroupBuyAdapter owner;

    public MainGroupBuyClickListener(DeliveryGroupBuyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final DeliveryGroupBuyAdapter.FooterListener listener = this.owner.footerListener;
        if (listener != null) {
            listener.onFooterClicked();
        }
    }
}
