/*
 * Builds and caches the sticky header view for a position in the store list. The header id comes
 * from the wrapped adapter. A header is inflated, given the store key text, measured and laid out
 * only the first time its id is seen. The adapter must be a StoreListWithActivitiesAdapter and the
 * orientation a LinearLayoutOrientation, because both are cast without checks. Cached views are
 * reused for every position sharing that id, so their text is not rebound here.
 */
package app.stickyheader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import androidx.collection.LongSparseArray;

import app.delivery.adapter.PlainViewHolder;
import app.delivery.adapter.StoreListWithActivitiesAdapter;
import app.orientation.LinearLayoutOrientation;
import app.orientation.OrientationProvider;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class StickyHeaderAdapter implements StickyHeaderSource {
    public final StickyRecyclerHeadersAdapter adapter;
    public final OrientationProvider orientation;
    /**
     * Maps each header id to its measured header view. It starts with room for 10 entries and
     * grows as needed.
     */
    public final LongSparseArray<View> headerCache = new LongSparseArray<>(10);

    public StickyHeaderAdapter(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientation) {
        this.adapter = adapter;
        this.orientation = orientation;
    }

    public View getHeaderView(RecyclerView listView, int position) {
        long headerId = ((StoreListWithActivitiesAdapter) this.adapter).getHeaderId(position);
        View header = this.headerCache.get(headerId);
        if (header == null) {
            // Create and bind the store list header
            StoreListWithActivitiesAdapter storeAdapter = (StoreListWithActivitiesAdapter) this.adapter;
            View headerView = LayoutInflater.from(listView.getContext())
                    .inflate(R.layout.sticky_header_store_result, listView, false);
            RecyclerView.ViewHolder holder = new PlainViewHolder(storeAdapter, headerView);
            ((TextView) holder.itemView).setText(String.valueOf((String) storeAdapter.storeKeys.get(storeAdapter.toStorePosition(position))));
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            }

            int widthMeasureSpec;
            int heightMeasureSpec;
            // Vertical lists (orientation 1) fix the header width to the list width and leave the
            // height open. Horizontal lists fix the height and leave the width open.
            if (((LinearLayoutOrientation) this.orientation).getOrientation(listView) == 1) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Subtracts the list's padding and applies the header's layout params, which default
            // above to wrap content (-2) in both directions.
            int childWidth = ViewGroup.getChildMeasureSpec(widthMeasureSpec, listView.getPaddingLeft() + listView.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightMeasureSpec, listView.getPaddingTop() + listView.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            this.headerCache.put(headerId, header);
        }

        return header;
    }
}
