/*
 * Click listener that passes a save tap on to the store-selection activity through its
 * ToolbarSelectViewCallbacks interface.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.SelectDeliveryStoreActivity;

import app.analytics.ToolbarHolder;

public class DeliveryStoreSaveListener implements View.OnClickListener {
    public final SelectDeliveryStoreActivity activity;

    public DeliveryStoreSaveListener(SelectDeliveryStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A failed cast is rethrown with a clearer message, so a host without the interface
        // crashes; any other exception thrown by onSaveClicked is only printed and the tap is
        // dropped.
        try {
            ((ToolbarHolder.ToolbarSelectViewCallbacks) activity).onSaveClicked();
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement ToolbarSelectViewCallbacks.");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
