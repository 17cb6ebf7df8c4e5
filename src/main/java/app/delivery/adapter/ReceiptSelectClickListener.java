/*
 * Click handler for a receipt row that records the selection in the shared ReceiptInfoManager,
 * moves that receipt to the front, saves, then tells ReceiptInfoListActivity which receipt was
 * picked. The listener must be a ReceiptInfoAdapterListener; with none set the click does nothing.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.activities.ReceiptInformation.ReceiptInfoListActivity;
import com.norladex.comCommunity.model.ReceiptInfo;

import app.analytics.ReceiptInfoManager;
import app.receiptinfo.ReceiptInfoAdapterListener;

public class ReceiptSelectClickListener implements View.OnClickListener {

    public final ReceiptAdapter.ReceiptListener listener;
    public final int position;
    public final ReceiptInfo receipt;

    public ReceiptSelectClickListener(ReceiptAdapter.ReceiptViewHolder holder, ReceiptAdapter.ReceiptListener listener, int position, ReceiptInfo receipt) {
        this.listener = listener;
        this.position = position;
        this.receipt = receipt;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            ReceiptInfoAdapterListener listener = (ReceiptInfoAdapterListener)this.listener;

            ReceiptInfoManager infoManager = ReceiptInfoManager.getInstance(listener.activity.context);

            // select runs before the move, so it uses the index as bound; choosing position 2 of
            // A, B, C, D leaves C, A, B, D.
            infoManager.select(position);
            // the chosen receipt moves to the top of the stored list
            if(position < infoManager.receipts.size()) {
                ReceiptInfo receipt = infoManager.receipts.get(position);
                infoManager.receipts.remove(position);
                infoManager.receipts.add(0, receipt);
            }

            // Saved after the move, so the stored order matches the reordered list.
            infoManager.save(listener.activity.context);

            ReceiptInfoListActivity.selectReceipt(listener.activity, receipt);
        }
    }
}
