package app.delivery.order;

import com.norladex.comCommunity.dialog.NoteToCourierDialog;

/**
 * The order-detail screen's side of NoteToCourierDialog: the dialog hands the confirmed note to
 * its listener, which the screen sets as a NoteCallback.
 */
public interface CourierNoteHost {
    interface NoteCallback extends NoteToCourierDialog.OnNoteToCourierListener {
        void onNoteConfirmed(String note);
    }
}
