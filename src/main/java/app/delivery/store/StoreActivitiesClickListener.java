/*
 * Click handler for an activity link button. It stores the listener, URL and title given at
 * construction; the holder argument is not kept. On click with a listener present, it opens the
 * URL in the store activities detail screen with the title and the activity link analytics event.
 */
package app.delivery.store;

import android.view.View;

import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;

import k.m.a.h3.storedetail.AdapterHolderCallback;
import k.m.a.h3.storedetail.StoreDetailActivityHolder;
import k.m.a.h3.storedetail.StoreDetailAdapter;
import app.analytics.AnalyticsLogger;

public class StoreActivitiesClickListener implements View.OnClickListener {

    public final ActivitiesViewHolder.ActivitiesListener listener;
    public final String                                  url;
    public final String                                  title;

    public StoreActivitiesClickListener(ActivitiesViewHolder activitiesViewHolder,
                                        ActivitiesViewHolder.ActivitiesListener listener, String url, String title) {

        this.listener = listener;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            AnalyticsLogger.AnalyticsEvent event = AnalyticsLogger.activityStoreListActivityLinkBtnEvent;
            // The casts require the listener to be an AdapterHolderCallback and its adapter's
            // listener a StoreDetailActivityHolder. A null adapter listener makes the click do
            // nothing.
            StoreDetailAdapter.StoreDetailAdapterListener adapterListener = ((AdapterHolderCallback) listener).adapter.listener;
            if (adapterListener != null) {
                StoreActivitiesDetailActivity.accessOpenWebview(((StoreDetailActivityHolder) adapterListener).activity, url, title, event);
            }
        }
    }
}
