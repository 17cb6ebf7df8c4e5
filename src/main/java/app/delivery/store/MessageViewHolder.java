/*
 * Holds the message text view of a message row in a recycler list, looked up by the
 * messageToUserTextView id.
 */
package app.delivery.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView messageTextView;

    public MessageViewHolder(View view) {
        super(view);

        messageTextView = (TextView) view.findViewById(R.id.messageToUserTextView);
    }
}
