/*
 * Opens the delivery store detail screen when the attached view is clicked. It passes the menu
 * activity's delivery location, store id, store name and store object as intent extras. The values
 * are read at click time, so the latest fields on the menu activity are the ones sent.
 */
package app.delivery.imagestoremenu;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreDetail.SubPages.DeliveryStoreDetailActivity;

public class OpenDeliveryStoreDetailListener implements View.OnClickListener {
    public final DeliveryImageStoreMenuActivity activity;

    public OpenDeliveryStoreDetailListener(DeliveryImageStoreMenuActivity deliveryImageStoreMenuActivity) {
        activity = deliveryImageStoreMenuActivity;
    }

    @Override
    public void onClick(View v) {
        DeliveryImageStoreMenuActivity menuActivity = activity;
        Intent intent;
        intent = new Intent();
        intent.putExtra("EXTRA_DELIVERY_LOCATION", menuActivity.deliveryLocation);
        intent.setClass(menuActivity, DeliveryStoreDetailActivity.class);
        intent.putExtra("toBuyStoreId", menuActivity.productId);
        intent.putExtra("EXTRA_STORE_NAME", menuActivity.storeName);
        intent.putExtra("EXTRA_STORE", menuActivity.store);
        menuActivity.startActivity(intent);
        // The slide animation is applied right after startActivity, so it replaces the default
        // transition for this launch.
        menuActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
