/*
 * RecyclerView holder for a carousel of store activity banners. bind hides the pager for an empty
 * list. Otherwise it loads each activity's bannerUrl into the ViewPagerWithIndicator and attaches
 * a StoreActivitiesPageChangeListener built from the holder, click listener, activities and URLs.
 * It also installs a slide tracker whose analytics event depends on FromWhere.
 */
package com.norladex.comCommunity.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.activities.StoreActivities;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsLogger;
import app.analytics.ImageConfig;
import app.delivery.store.StoreActivitiesPageChangeListener;

import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

public class StoreActivitiesViewHolder extends RecyclerView.ViewHolder {
    public ViewPagerWithIndicator viewPager;

    /**
     * The screen hosting the carousel; bind uses it to choose which slide event to log.
     */
    public enum FromWhere{
        delivery,
        delicious;
    }
    public StoreActivitiesViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.imageScrollView);
    }

    public void bind(List<StoreActivities> activities, ActivityClickListener listener, FromWhere where){
        // activities must be non-null. An empty list hides the pager without touching its previous
        // images.
        if(activities.size() == 0){
            viewPager.setVisibility(View.GONE);
        }else {

            ArrayList<String> urls = new ArrayList<>();
            for(int i = 0; i < activities.size(); i++){
                // urls[i] is the banner of activities[i], so one page index addresses both lists.
                urls.add(activities.get(i).bannerUrl);
            }

            // VISIBLE is set explicitly because a recycled holder may have been hidden by an
            // earlier bind with an empty list.
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setImageUrls(urls, ImageConfig.bannerOptions);
            viewPager.setImageViewListener(new StoreActivitiesPageChangeListener(this, listener, activities, urls));
            viewPager.setGaTracker(() -> {
                switch(where){
                    case delicious:
                        AnalyticsLogger.logEvent(itemView.getContext(), AnalyticsLogger.deliciousExploreDelActivityBannerSlideEvent);
                        break;
                    case delivery:
                        AnalyticsLogger.logEvent(itemView.getContext(), AnalyticsLogger.storeListDelActivityBannerSlideEvent);
                }
            });
        }
    }

    public interface ActivityClickListener {
        void onActivityClick(StoreActivities activities);
    }
}
