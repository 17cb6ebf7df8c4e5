/*
 * Shows each order note's content as a list row and reports taps on it. onBindViewHolder fills the
 * row text and attaches an OrderNoteClickListener that carries the position and note of that bind.
 * That click listener reads the public listener field when the tap happens and passes the note's
 * content on.
 */
package app.delivery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.orderNote.OrderNote;

import java.util.ArrayList;

import app.helper.HttpHelper;

/**
 * RecyclerView adapter for order notes
 */
public class OrderNoteAdapter extends RecyclerView.Adapter {

    public ArrayList<OrderNote> notes;
    /**
     * Read when a row is tapped, so it can be set after rows are bound; while it is null, taps are
     * ignored.
     */
    public OnNoteClickListener listener;

    /**
     * Callback for item selections
     */
    public interface OnNoteClickListener {
        void onNoteClick(int position, String value);
    }

    /**
     * Constructor
     * @param notes List of order notes
     */
    public OrderNoteAdapter(final ArrayList<OrderNote> notes) {
        super();
        this.notes = notes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderNoteViewHolder(HttpHelper.inflate(parent, R.layout.item_view_order_note, parent, false));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is needed because the adapter is declared raw; onCreateViewHolder always
        // creates an OrderNoteViewHolder, so it cannot fail here.
        OrderNoteViewHolder orderNoteHolder = (OrderNoteViewHolder) holder;
        OrderNote note = notes.get(position);
        orderNoteHolder.noteText.setText(note.content);

        // A new click listener is attached on each bind, so a recycled row reports the position
        // and note of its latest bind rather than those of an earlier one.
        orderNoteHolder.root.setOnClickListener(new OrderNoteClickListener(this, position, note));
    }

    /**
     * ViewHolder for {@link OrderNoteAdapter}
     */
    public static class OrderNoteViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public TextView noteText;

        public OrderNoteViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rootView);
            noteText = (TextView) itemView.findViewById(R.id.noteTextView);
        }
    }
}
