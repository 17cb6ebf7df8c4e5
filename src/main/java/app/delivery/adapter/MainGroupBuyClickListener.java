package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.fragment.MainGroupBuyFragment$ListCallback$FooterCallback;

/**
 * Passes a footer tap to the group-buy fragment through its footer callback.
 */
public class MainGroupBuyClickListener implements View.OnClickListener {
    public final DeliveryGroupBuyAdapter owner;

    public MainGroupBuyClickListener(DeliveryGroupBuyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final DeliveryGroupBuyAdapter.FooterListener listener = this.owner.footerListener;
        // The listener must be a FooterCallback, or the cast throws.
        if (listener != null) {
            ((MainGroupBuyFragment$ListCallback$FooterCallback) listener).this$1.this$0.onFooterClicked();
        }
    }
}
