/*
 * Handles taps from the chain store list on the store selection screen. Tapping a store returns
 * it, with the screen's location, as an OK result and closes the screen. A group tap does nothing,
 * and a view-only store opens the too-far-to-buy dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.norladex.comCommunity.SelectChainStoreActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.delivery.adapter.ChainStoreAdapter;
import app.ui.dialog.DialogsKt;

public class ChainStoreCallbacks implements ChainStoreAdapter.ChainStoreListener {
    public final SelectChainStoreActivity activity;

    public ChainStoreCallbacks(SelectChainStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStoreClick(int position, DeliveryStore store) {
        // getRootHelper creates the helper first if it is null.
        activity.getRootHelper().stopAnimating();

        Intent intent = new Intent();
        intent.putExtra("RESULT_GET_STORE", store);
        intent.putExtra("RESULT_GET_ADDRESS", activity.location);
        activity.setResult(Activity.RESULT_OK, intent);
        // setResult runs before finishing so the caller receives both extras.
        activity.finishSlideDown();
    }

    @Override
    public void onStoreGroupClick(int position, DeliveryStore store, ArrayList<DeliveryStore> activities) {
    }

    @Override
    public void onOnlyLookClick(int index, DeliveryStore store, ArrayList<DeliveryStore> activities) {
        DialogsKt.showTooFarToBuyDialog(activity);
    }
}
