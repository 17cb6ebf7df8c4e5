/*
 * Handles taps on stores that cannot order in the store search results. It logs the click with the
 * index and store id, then opens the view-only store menu from the bottom.
 */
package app.ui;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SearchStoreResultActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.delivery.adapter.StoreListWithActivitiesAdapter;

public class StoreResultCallbacks implements StoreListWithActivitiesAdapter.StoreListListener {
    public final SearchStoreResultActivity activity;

    public StoreResultCallbacks(SearchStoreResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnavailableStoreClicked(int index, DeliveryStore store, ArrayList<DeliveryStore> stores) {
        AnalyticsLogger.logStoreClick(activity, AnalyticsLogger.storeListListClickEvent, index, store.objectId);

        // The intent carries the extras that createSelectStoreIntent set; setClass only changes
        // the target to the view-only menu.
        Intent intent = SearchStoreResultActivity.createSelectStoreIntent(activity, store);
        intent.setClass(activity, OnlyLookStoreMenuActivity.class);
        // A null list is simply left out, so the menu gets no store list extra.
        if (stores != null)
            intent.putExtra("EXTRA_STORE_LIST", stores);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }
}
