/*
 * Listener for the order-note dialog on SystemGroupBuyFollowerVelneZoActivity. A confirmed note is
 * stored in the shared OrderNoteHistory and shown in noteTextView, and noteContainer is set
 * enabled after either answer.
 */
package app.velnezo.order;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;
import com.norladex.comCommunity.dialog.OrderNoteDialog;
import com.norladex.comCommunity.model.orderNote.OrderNote;

import app.analytics.OrderNoteHistory;

public class OrderNoteDialogCallback implements OrderNoteDialog.OnOrderNoteActionListener {

  public final SystemGroupBuyFollowerVelneZoActivity activity;

  public OrderNoteDialogCallback(SystemGroupBuyFollowerVelneZoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    activity.noteContainer.setEnabled(true);
  }

  @Override
  public void onConfirm(String updatedNote) {
    OrderNoteHistory.getInstance(activity).currentNote = new OrderNote(updatedNote);
    // The text is read back from the history rather than taken from updatedNote, so the label
    // shows what the stored OrderNote holds.
    String content = OrderNoteHistory.getInstance(activity).currentNote.content;
    // An empty note shows the hint string. Otherwise note_with_param is formatted with the
    // content, so "extra sauce" fills its placeholder.
    activity.noteTextView.setText(!content.isEmpty()
        ? String.format(activity.getString(R.string.note_with_param), content)
        : activity.getString(R.string.hint_note));
    activity.noteContainer.setEnabled(true);
  }
}
