/*
 * Forwards image taps from a ViewPagerWithIndicator to an activity click listener. The tapped
 * index is mapped into the activities list and the matching StoreActivities is passed on. The
 * pager is then made unclickable.
 */
package app.delivery.store;

import com.norladex.comCommunity.model.activities.StoreActivities;
import com.norladex.comCommunity.view.StoreActivitiesViewHolder;

import java.util.List;

import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

public class StoreActivitiesPageChangeListener implements ViewPagerWithIndicator.ImageViewListener {

    public final StoreActivitiesViewHolder holder;
    public final StoreActivitiesViewHolder.ActivityClickListener listener;
    public final List                                       activities;
    public final List                                       sizeSource;

    public StoreActivitiesPageChangeListener(StoreActivitiesViewHolder storeActivitiesViewHolder, StoreActivitiesViewHolder.ActivityClickListener listener, List storeActivities, List datas) {
        holder = storeActivitiesViewHolder;
        this.listener = listener;
        activities = storeActivities;
        sizeSource = datas;
    }

    @Override
    public void onImageClick(int index) {
        if (listener != null) {
            // the pager repeats its pages, so wrap the index back into the list
            listener.onActivityClick((StoreActivities) activities.get(index % sizeSource.size()));
            // Taps are turned off after the first forward; nothing here turns them back on.
            holder.viewPager.setClickable(false);
        }
    }
}
