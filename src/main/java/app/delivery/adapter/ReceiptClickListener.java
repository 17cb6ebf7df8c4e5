/*
 * Routes a tap on a receipt row to the receipt list activity's static click handler, with the
 * adapter position and receipt captured at construction. The listener must be a
 * ReceiptInfoAdapterListener, because it is cast to that type to reach its activity. A null
 * listener makes the tap do nothing.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.activities.ReceiptInformation.ReceiptInfoListActivity;
import com.norladex.comCommunity.model.ReceiptInfo;

import app.receiptinfo.ReceiptInfoAdapterListener;

public class ReceiptClickListener implements View.OnClickListener {

  public final ReceiptAdapter.ReceiptListener listener;
  public final int position;
  public final ReceiptInfo receiptInfo;

  public ReceiptClickListener(
      final ReceiptAdapter.ReceiptViewHolder viewHolder,
      final ReceiptAdapter.ReceiptListener listener, int adapterPosition,
      ReceiptInfo receiptInfo) {
    this.listener = listener;
    this.position = adapterPosition;
    this.receiptInfo = receiptInfo;
  }

  @Override
  public void onClick(View view) {
    if (this.listener != null) {
      ReceiptInfoListActivity.onReceiptInfoClicked(
          ((ReceiptInfoAdapterListener) this.listener).activity, position, this.receiptInfo);
    }
  }
}
