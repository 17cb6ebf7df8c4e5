/*
 * Click handler for a receipt row's delete button that asks ReceiptInfoListActivity to delete the
 * receipt at the position captured when the row was bound. With no listener it does nothing;
 * otherwise the listener must be a ReceiptInfoAdapterListener, whose activity field is passed
 * along.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.activities.ReceiptInformation.ReceiptInfoListActivity;
import com.norladex.comCommunity.model.ReceiptInfo;

import app.receiptinfo.ReceiptInfoAdapterListener;

public class ReceiptDeleteClickListener implements View.OnClickListener {

    public final ReceiptAdapter.ReceiptListener listener;
    public final int position;
    public final ReceiptInfo receipt;

    public ReceiptDeleteClickListener(ReceiptAdapter.ReceiptViewHolder holder, ReceiptAdapter.ReceiptListener listener, int position, ReceiptInfo receipt) {
        this.listener = listener;
        this.position = position;
        this.receipt = receipt;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            ReceiptInfoAdapterListener listener = (ReceiptInfoAdapterListener)this.listener;
            ReceiptInfoListActivity.deleteReceipt(listener.activity, position);
        }
    }
}
