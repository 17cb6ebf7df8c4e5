/*
 * Shows a delivery store's image menu and lets the user switch to another branch of the same chain
 * when more than one branch was passed in. loadStoreData fills storeList and deliveryLocation from
 * intent extras, and the two bind methods then make the store name and the toolbar title open
 * SelectChainStoreActivity with request code 44. onActivityResult handles the chosen branch in one
 * of two ways. If the branch delivers by itself, it is handed back to the caller with the shared
 * list and location, and this screen closes. Otherwise the title, the favorite icon and the store
 * button are refreshed in place.
 */
package com.norladex.comCommunity.activities.ImageStoreMenu.SubPages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SelectChainStoreActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.community.storage.LocationHistory;
import app.store.menu.ImageStoreMenuActivity;
import app.update.AppInfo;

public class DeliveryImageStoreMenuActivity extends ImageStoreMenuActivity {

    /**
     * Starts as an empty instance so the result intent in onActivityResult has a value when
     * EXTRA_DELIVERY_LOCATION is absent; loadStoreData replaces it when the extra exists.
     */
    public DeliveryLocation deliveryLocation = new DeliveryLocation();

    @Override
    public void bindStoreInfo() {
        super.bindStoreInfo();
        bindStoreButton();
        bindStoreMenu();
    }

    public void bindStoreButton() {
        // A branch switcher only makes sense with at least two branches, so a null or single-entry
        // list leaves the name view as the parent bound it.
        if (storeList != null && storeList.size() > 1) {
            storeNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent(DeliveryImageStoreMenuActivity.this.appContext, AnalyticsLogger.storeNoStructuredMenuStoreSwitchBtnEvent);
                    startSelectChainStore(DeliveryImageStoreMenuActivity.this, storeList, LocationHistory.getInstance().getCurrentLocation(false));
                }
            });
            storeNameView.setText(storeName);
            // The right-hand drawable marks the name as tappable; zeros leave the other three
            // sides without an icon.
            storeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_options, 0);
        }
    }

    public void bindStoreMenu() {
        if (storeList != null && storeList.size() > 1) {
            toolbarState.titleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSelectChainStore(DeliveryImageStoreMenuActivity.this, storeList, LocationHistory.getInstance().getCurrentLocation(false));
                }
            });
            toolbarState.setTitle(storeName);
            // Caps the title at the screen width minus 150 dp so it cannot push the dropdown arrow
            // off screen; for example, a 1080 px screen at 3x density leaves 1080 - 450 = 630 px.
            toolbarState.titleTextView.setMaxWidth(AppInfo.getScreenSize(this).width - AppInfo.getScreenSize(this).dpToPx(150));
            toolbarState.dropdownArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays null until loadStoreData finds EXTRA_STORE_LIST; both bind methods check it for null
     * and size before using it.
     */
    public ArrayList<DeliveryStore> storeList;

    @Override
    public void loadStoreData() {
        // The parent runs its own loading first; the extras read below only add the branch list
        // and the delivery location.
        super.loadStoreData();
        // Any failure while reading or casting the extras is only printed, and the earlier field
        // values are kept.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("EXTRA_STORE_LIST")) {
                    ArrayList<DeliveryStore> list = (ArrayList<DeliveryStore>) bundle.getSerializable("EXTRA_STORE_LIST");
                    this.storeList = list;
                    // The toolbar is bound again here because both bind methods do nothing while
                    // storeList is still null.
                    bindStoreMenu();
                }
                if (bundle.containsKey("EXTRA_DELIVERY_LOCATION")) {
                    deliveryLocation = (DeliveryLocation) bundle.getSerializable("EXTRA_DELIVERY_LOCATION");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper that takes the activity explicitly; the request code 44 must match the check
     * in onActivityResult.
     */
    public static void startSelectChainStore(DeliveryImageStoreMenuActivity self, ArrayList<DeliveryStore> storeList, DeliveryLocation deliveryLocation) {
        Intent intent = new Intent();
        intent.setClass(self, SelectChainStoreActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
        intent.putExtra("EXTRA_STORE_LIST", storeList);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", deliveryLocation);
        self.startActivityForResult(intent, 44);
        // The selector slides up from the bottom while this screen holds in place.
        self.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 44) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the selector is expected to return the chosen branch under
                // RESULT_GET_STORE.
                DeliveryStore store = (DeliveryStore)data.getSerializableExtra("RESULT_GET_STORE");
                this.store = store;
                // A store that delivers by itself goes back to the caller with everything it needs
                // to open that store's menu, rather than being shown here.
                if (store.isDeliveryByStore) {
                    Intent db_intent = new Intent();
                    db_intent.putExtra("IS_GOTO_STORE_MENU", true);
                    db_intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
                    db_intent.putExtra("EXTRA_DELIVERY_LOCATION", this.deliveryLocation);
                    db_intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
                    db_intent.putExtra("EXTRA_STORE_NAME", store.name);
                    db_intent.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
                    // Sends an empty landmark id when no delivery location is held.
                    db_intent.putExtra("EXTRA_LANDMARK_ID", this.deliveryLocation == null ? "" : this.deliveryLocation.landmarkId);
                    db_intent.putExtra("EXTRA_REGION", store.currentRegion);
                    db_intent.putExtra("EXTRA_STORE_LIST", this.storeList);
                    setResult(RESULT_OK, db_intent);
                    // setResult must come before finishing, or the caller would not receive the
                    // data.
                    finishSlideDown();
                } else {
                    // These parent fields follow the new branch so later parent logic uses its id
                    // and name.
                    productId = store.objectId;
                    storeName = store.name;

                    store.isServiceAvailableNow();
                    toolbarState.setTitle(storeName);

                    // The favorite icon and its click listener are swapped together, so the next
                    // tap removes a stored favorite or adds a new one.
                    if (this.store != null) {
                        if (FavoriteStoreManager.getInstance().contains(this.store)) {
                            favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_selected);
                            favoriteMenuItem.setOnMenuItemClickListener(removeFavoriteListener);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_menu_collection_normal);
                            favoriteMenuItem.setOnMenuItemClickListener(addFavoriteListener);
                        }
                    }
                    // Re-binds the name view so it shows the new storeName.
                    bindStoreButton();
                }
            }
        }
    }
}
