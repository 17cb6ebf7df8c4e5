package app.receiptinfo;

import com.norladex.comCommunity.activities.ReceiptInformation.ReceiptInfoListActivity;

import app.delivery.adapter.ReceiptAdapter;

/**
 * The receipt list's adapter listener: the row taps reach the list screen through it.
 */
public class ReceiptInfoAdapterListener implements ReceiptAdapter.ReceiptListener {
    public final ReceiptInfoListActivity activity;

    public ReceiptInfoAdapterListener(ReceiptInfoListActivity activity) {
        this.activity = activity;
    }
}
