/*
 * Tests the store filter page for landmark lm1. When the page is confirmed, the tapped buttons are
 * saved through StoreFilterManager as that landmark's filter. The test picks a pay method, taps a
 * time button twice and confirms, then reopens the page and confirms with nothing chosen.
 */
package com.norladex.comCommunity.activities.StoreFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.start.StandIn;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.StoreFilterManager;

import static org.robolectric.Shadows.shadowOf;

/** The store filter page: chosen buttons become the landmark's filter, a second tap deselects, none chosen clears it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilterStoresTest {
    @Rule public StandIn standIn = new StandIn();

    private FilterStoreListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterStoreListActivity.class);
        intent.putExtra("landmarkId", "lm1");
        return StandIn.open(intent);
    }

    @Test
    public void chosenFiltersSetThenCleared() throws Exception {
        FilterStoreListActivity page = open();
        // Child 1 of the pay method container is expected to be the Card button.
        page.payMethodContainer.getChildAt(1).performClick();
        page.timesContainer.getChildAt(1).performClick();
        // The second tap on the same time button deselects it, which is why timeTypes ends up
        // empty.
        page.timesContainer.getChildAt(1).performClick();
        page.confirmTextView.performClick();
        // Confirming must close the page with RESULT_OK as well as store the filter.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter("lm1");
        assertEquals(Arrays.asList(DeliveryStoreFilter.PayMethodType.Card), filter.payMethodTypes);
        assertEquals(0, filter.timeTypes.size());
        open().confirmTextView.performClick();
        // The filter fetched before the page was reopened is checked, so the cleared state must
        // show in that same object.
        assertTrue(filter.payMethodTypes.isEmpty());
    }
}
