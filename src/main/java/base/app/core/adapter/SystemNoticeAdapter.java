/*
 * Keeps every loaded notice in one list: setNotices replaces it and addNotices appends to it, and
 * both recompute hasMore from the size of the page just received and then redraw the whole list.
 * Rows are built in code as a vertical LinearLayout holding two TextViews, so no layout resource
 * is used. Binding fills the title and the formatted date and wires the tap to onItemClick, and
 * binding the last row may call loadMoreListener. A later addNotices with the next page sets
 * hasMore again from that page's size.
 */
package base.app.core.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.systemNotice.SystemNotice;

import java.util.ArrayList;

import app.update.DateUtils;

/**
 * The system notice list of the message screen (SystemNoticeFragment): one row per notice with its
 * title and date. Pages hold 20 notices; a full page means more may follow, and binding the last
 * row then asks loadMoreListener for the next page once.
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeViewHolder> {
    /**
     * Threshold for hasMore: a page of 20 or more notices counts as full. For example, a page of
     * 20 gives hasMore true, while a page of 7 gives false, so the last row stops asking for more.
     */
    public static final int PAGE_SIZE = 20;

    public interface OnItemClickListener {
        void onItemClick(SystemNotice notice);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Backs both getItemCount and binding; setNotices and addNotices change this list in place
     * rather than replacing it.
     */
    public ArrayList<SystemNotice> notices = new ArrayList<>();
    /**
     * A boxed Boolean that takes the autoboxed result of the page-size comparison; it is false
     * until the first page arrives.
     */
    public Boolean hasMore = Boolean.FALSE;
    public OnItemClickListener onItemClick;
    public LoadMoreListener loadMoreListener;

    public void setNotices(ArrayList<SystemNotice> list) {
        notices.clear();
        notices.addAll(list);
        // Only this page's size counts, not the total: setting 25 notices gives true and setting 3
        // gives false. An empty list clears the rows and also clears hasMore.
        hasMore = list.size() >= PAGE_SIZE;
        notifyDataSetChanged();
    }

    public void addNotices(ArrayList<SystemNotice> list) {
        notices.addAll(list);
        // New rows go after the existing ones. A short final page, such as 5 notices, turns
        // hasMore off and ends paging; a full page of 20 turns it back on for the next bind of the
        // last row.
        hasMore = list.size() >= PAGE_SIZE;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels using the display density; at density 2.0 this gives 24 px, and
        // the int cast truncates any fraction.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NoticeViewHolder(row);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        final SystemNotice notice = notices.get(position);
        holder.titleView.setText(notice.title);
        // A null updateDate shows an empty date line instead of going to the shared DateUtils
        // formatter.
        holder.dateView.setText(notice.updateDate == null ? "" : DateUtils.dateFormat.format(notice.updateDate));
        // The listener is read when the row is tapped, so an onItemClick assigned after binding
        // still works; while it is null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.onItemClick(notice);
        });
        // The last row asks for the next page; hasMore is cleared so the request goes out once.
        if (position == notices.size() - 1 && hasMore && loadMoreListener != null) {
            hasMore = Boolean.FALSE;
            loadMoreListener.onLoadMore();
        }
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView dateView;

        public NoticeViewHolder(LinearLayout row) {
            super(row);
            // Both views are added in order, so the title sits above the date; setTextSize(float)
            // takes sp units.
            titleView = new TextView(row.getContext());
            titleView.setTextSize(16);
            dateView = new TextView(row.getContext());
            dateView.setTextSize(12);
            row.addView(titleView);
            row.addView(dateView);
        }
    }
}
