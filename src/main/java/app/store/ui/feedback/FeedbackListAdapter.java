/*
 * RecyclerView adapter over a mutable list of feedback entries with a simple infinite-scroll hook.
 * Binding a row tells the holder whether it is the last one. Binding the second-to-last row asks
 * the listener for more, but only while loading is false.
 */
package app.store.ui.feedback;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;

import java.util.ArrayList;
import java.util.List;

import app.delivery.store.FeedbackViewHolder;

public class FeedbackListAdapter extends RecyclerView.Adapter {
    public List<FeedbackPrototype> feedbacks = new ArrayList<>();
    public OnLoadMoreListener loadMoreListener;
    /**
     * Set to true when a page is requested; the presenter sets it back to false once a non-empty
     * page arrives.
     */
    public boolean loading = false;

    public void setLoading(Boolean isLoading) {
        this.loading = isLoading;
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
        viewHolder.bind(feedbacks.get(position), position == feedbacks.size() - 1);

        // With 50 items, binding position 48 fires once, and later binds are blocked until loading
        // is reset. A list with fewer than two items never triggers this.
        if (position == feedbacks.size() - 2 && loadMoreListener != null && !loading) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FeedbackViewHolder.create(parent);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
