/*
 * Shows the items list in rows inflated from item_system_push, each with the message text and the
 * time it was created. The click listener is set again on every bind, with a lambda that captures
 * that row's message. A recycled row therefore always reports the message it now shows. Taps do
 * nothing while actionListener is null.
 */
package app.delivery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;

import app.helper.HttpHelper;
import app.model.message.PushContent;
import app.update.DateUtils;

/**
 * The push message list: each row shows a message and when it was sent; a tap on a row goes to
 * the action listener. noMoreData is set once a short page came back.
 */
public class SystemPushAdapter extends RecyclerView.Adapter<SystemPushAdapter.PushViewHolder> {
    public ArrayList<PushContent> items = new ArrayList<>();
    /**
     * A boxed Boolean that starts as false rather than null.
     */
    public Boolean noMoreData = false;
    public OnPushItemActionListener actionListener;
    public OnLoadMoreListener loadMoreListener;

    public interface OnPushItemActionListener {
        void onPushEvent(PushContent message);
    }

    public interface OnLoadMoreListener {
    }

    @Override
    public PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushViewHolder(HttpHelper.inflate(parent, R.layout.item_system_push, parent, false));
    }

    @Override
    public void onBindViewHolder(PushViewHolder holder, int position) {
        final PushContent message = items.get(position);
        holder.messageTextView.setText(message.message);
        // A missing creation date shows as empty text instead of reaching the formatter, which
        // throws on a null date.
        holder.timeTextView.setText(message.createdAt == null ? "" : DateUtils.dateTimeFormat.format(message.createdAt));
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one that is set after binding still receives
            // taps.
            if (actionListener != null) {
                actionListener.onPushEvent(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PushViewHolder extends RecyclerView.ViewHolder {
        public TextView messageTextView;
        public TextView timeTextView;

        public PushViewHolder(View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.messageTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
        }
    }
}
