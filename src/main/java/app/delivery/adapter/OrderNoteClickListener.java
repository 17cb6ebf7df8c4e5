package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.model.orderNote.OrderNote;

/**
 * OnCLickListener for OrderNoteAdapter items
 */
public class OrderNoteClickListener implements View.OnClickListener {

    public final OrderNoteAdapter adapter;
    /**
     * The position is fixed when the item is bound. It is not re-read at click time, so a click
     * reports the position from the last bind.
     */
    public final int position;
    public final OrderNote note;

    /**
     * @param adapter Adapter for this list
     * @param position Click position
     * @param note Note related to selected item
     */
    public OrderNoteClickListener(final OrderNoteAdapter adapter, final int position, final OrderNote note) {
        this.adapter  = adapter;
        this.position = position;
        this.note     = note;
    }

    @Override
    public void onClick(View view) {
        if(null != adapter.listener){
            // Only the note's content text is passed, not the note object.
            adapter.listener.onNoteClick(position, note.content);
        }
    }
}
