/*
 * Listener for the order-note dialog on a ReceiverPrefs screen. A confirmed note replaces the
 * current note in the shared OrderNoteHistory, and then refreshOrderNote is called.
 */
package app.velnezo.order;

import com.norladex.comCommunity.dialog.OrderNoteDialog;
import com.norladex.comCommunity.model.orderNote.OrderNote;

import app.analytics.OrderNoteHistory;

public class OrderNoteCallback implements OrderNoteDialog.OnOrderNoteActionListener {
  public final ReceiverPrefs activity;

  public OrderNoteCallback(ReceiverPrefs activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    // Cancel and confirm both end by setting noteButton enabled.
    activity.noteButton.setEnabled(true);
  }

  @Override
  public void onConfirm(String updatedNote) {
    OrderNoteHistory.getInstance(activity).currentNote = new OrderNote(updatedNote);
    activity.refreshOrderNote();
    activity.noteButton.setEnabled(true);
  }
}
