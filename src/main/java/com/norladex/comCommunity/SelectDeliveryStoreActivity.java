/*
 * Hosts MainDeliveryFragment as a store picker and returns the chosen store, with the delivery
 * location, to the calling screen. The fragment talks back through the StoreListener and
 * LocationHost interfaces. The activity supplies the location read from the intent, reports the
 * location as set, and receives click and selection events. Every selection path first runs
 * checkServiceable, which looks the store up in StoreCache under the location's landmarkId and
 * shows a toast when it is absent. Only a serviceable store produces an OK result carrying the
 * store, the address and, for list clicks, the full list, after which the activity closes.
 */
package com.norladex.comCommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.ui.BaseActivity;
import app.ui.DeliveryStoreCancelListener;
import app.ui.DeliveryStoreSaveListener;
import app.analytics.StoreCache;
import app.analytics.ToolbarHolder;

public class SelectDeliveryStoreActivity extends BaseActivity implements MainDeliveryFragment.StoreListener,
                                                                         MainDeliveryFragment.LocationHost {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_delivery_store;
    }

    @Override
    public void onStoreClick(int position, DeliveryStore store) {
        // Same path as onStoreSelected: the store is returned only when checkServiceable passes,
        // otherwise the screen stays open.
        if (checkServiceable(store)) returnSelectedStore(store, deliveryLocation);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish makes every close, including the home button, use the hold and
        // slide-out-right pair. returnSelectedStore and onStoreClickWithList call
        // overridePendingTransition again right after finish, so their pair replaces this one.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_right);
    }

    //被外賣的Fragment 使用
    @Override
    public Boolean isIntercepting() { return true; }
    @Override
    public DeliveryLocation getDeliveryLocation() { return deliveryLocation; }
    @Override
    public Boolean needsRefresh() { return false; }
    @Override
    public ToolbarHolder getTitleHolder() { return toolbarState; }

    /**
     * A non-null default, so checkServiceable can read landmarkId even when the intent carries no
     * location extra.
     */
    public DeliveryLocation deliveryLocation = new DeliveryLocationCache();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        try {
            Intent in = this.getIntent();
            Bundle extra = in.getExtras();
            if (extra != null) {
                if (extra.containsKey("EXTRA_DELIVERY_LOCATION")) {
                    deliveryLocation = (DeliveryLocation)extra.getSerializable("EXTRA_DELIVERY_LOCATION");
                }
                if (extra.containsKey("EXTRA_FROM")) {
                    String from = extra.getString("EXTRA_FROM");
                }
            }
        } catch (Exception ex) {}

        FragmentManager fm = getSupportFragmentManager();
        // A new fragment is added only when the container is empty. After recreation, the restored
        // fragment is reused instead of a second one being stacked on top.
        Fragment fragment = fm.findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = new MainDeliveryFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_HAS_STRUCTURED_MENU", true);
            bundle.putBoolean("EXTRA_SHOW_ACTIVITIES", false);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.contentFrame, fragment);
            transaction.commit();
        }

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.title_select_store));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        toolbarState.titleLayout.setVisibility(View.VISIBLE);
        toolbarState.titleLayout.iconView.setVisibility(View.GONE);
        toolbarState.titleLayout.titleTextView.setText(getString(R.string.title_select_store));
        // The save and cancel buttons delegate to listener classes that are given this activity.
        toolbarState.titleLayout.saveButton.setOnClickListener(new DeliveryStoreSaveListener(this));
        toolbarState.titleLayout.cancelButton.setOnClickListener(new DeliveryStoreCancelListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike onStoreClick, this also returns the whole store list under RESULT_GET_STORE_LIST. The
     * result code -1 equals Activity.RESULT_OK.
     */
    @Override
    public void onStoreClickWithList(int position, DeliveryStore store, ArrayList<DeliveryStore> storeList) {
        if (checkServiceable(store)) {
            DeliveryLocation loc = deliveryLocation;
            Intent data = new Intent();
            data.putExtra("RESULT_GET_STORE", store);
            data.putExtra("RESULT_GET_ADDRESS", loc);
            data.putExtra("RESULT_GET_STORE_LIST", storeList);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.hold_with_duration);
        }
    }

    @Override
    public Boolean isLocationSet() {
        // Always true, so the fragment treats the location as already chosen.
        return true;
    }

    @Override
    public void onStoreSelected(DeliveryStore store) {
        if (checkServiceable(store)) returnSelectedStore(store, deliveryLocation);
    }

    /**
     * Returns false, with a toast, for a store that StoreCache does not list under the current
     * landmarkId. Callers then do nothing, so the user stays on the picker.
     */
    public final boolean checkServiceable(DeliveryStore st) {
        boolean available = StoreCache.getInstance().containsStore(deliveryLocation.landmarkId, st);
        if (available == false) {
            showToastResShort(R.string.is_not_serviceable_store_content);
        }
        return available;
    }

    public final void returnSelectedStore(DeliveryStore st, DeliveryLocation loc) {
        Intent data = new Intent();
        data.putExtra("RESULT_GET_STORE", st);
        data.putExtra("RESULT_GET_ADDRESS", loc);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.hold_with_duration);
    }
}
