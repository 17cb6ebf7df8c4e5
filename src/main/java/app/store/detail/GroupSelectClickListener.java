/*
 * Click handler for the category button. It always logs the analytics event, then opens a picker
 * of the page's group titles starting at index 0. The picked index goes to the product list's
 * setSelectedGroup.
 */
package app.store.detail;

import android.view.View;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class GroupSelectClickListener implements View.OnClickListener {

    public final DeliveryStoreMenuActivity page;


    public GroupSelectClickListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.productListCategoryBtnEvent);
        // A null or empty title list returns here after the event is already logged, so the tap is
        // counted but no picker opens.
        if (page.groupTitles == null || page.groupTitles.size() == 0) {
            return;
        }
        page.showPickerDialog(null, page.groupTitles, 0, new BaseActivity.IndexCallback() {
            @Override
            public void onIndexPicked(int index) {
                page.productList.setSelectedGroup(index);
            }
        });
    }
}
