/*
 * Drives a delivery store's product-list screen: it loads the store, then the purchase info, then
 * the shipment fee, then the products, and it keeps the cart in step with the per-store
 * OrderProductCache. Cart changes re-bind the discount views with the cart total and shipmentFee,
 * and they can slide a top discount bar in that hides itself after three seconds. A reorder
 * notification carried in pushData is checked against the current store products before its items
 * enter the cart. Child screens are opened with request codes 44 (chain store), 83 (group buy) and
 * 84 (checkout), and their results are handled in onActivityResult.
 */
package app.delivery.storeorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SelectChainStoreActivity;
import com.norladex.comCommunity.activities.VelneZo.SubPages.DeliveryVelnezoActivity;
import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;
import com.norladex.comCommunity.activities.StoreDetail.SubPages.DeliveryStoreDetailActivity;
import com.norladex.comCommunity.dialog.DiscountDialog;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderSubLevelProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.store.detail.DeliveryStoreMenuActivity;
import app.community.api.ApiClient;
import app.community.storage.LocationHistory;
import app.community.storage.OrderProductCache;
import app.community.storage.ToBuyApi;
import app.analytics.AnalyticsLogger;
import app.analytics.ViewAnimations;
import app.notification.NotificationData;
import app.delivery.ShipmentApi;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.callback.ThemeUtils;
import app.update.AppInfo;
import app.util.DebugLog;
import payment.util.DeliveryOptionValidator;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.NoOpDialogCallback;

public abstract class DeliveryStoreBaseActivity extends DeliveryStoreMenuActivity {

    /**
     * Stores of the same chain passed in by the caller; when it holds more than one, the title and
     * store name act as a switcher and an arrow icon is shown.
     */
    public ArrayList<DeliveryStore> storeList = new ArrayList<>();
    /**
     * Notification payload read from the intent; groupProductsByTag consumes it once and then sets
     * it back to null.
     */
    public NotificationData pushData;
    /**
     * Starts at 50 and is replaced by onShipmentFeeLoaded after the fee lookup; every discount
     * binding and the discount dialog read the current value.
     */
    public int shipmentFee = 50;

    /**
     * Opens the chain-store picker with request code 44, so the chosen store comes back through
     * case 44 of onActivityResult.
     */
    public static void startSelectChainStore(DeliveryStoreBaseActivity activity, ArrayList<DeliveryStore> stores, DeliveryLocation userLocation) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, SelectChainStoreActivity.class);
        mIntent.putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
        mIntent.putExtra("EXTRA_STORE_LIST", stores);
        mIntent.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
        activity.startActivityForResult(mIntent, 44);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }

    /**
     * Request code 83 means the list screen finishes once the group buy is created with RESULT_OK.
     */
    public static void startCreateGroupBuy(DeliveryStoreBaseActivity activity) {
        Intent intent = new Intent(activity, CreateGroupBuyActivity.class);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", activity.userLocation);
        intent.putExtra("EXTRA_STORE", activity.store);
        activity.startActivityForResult(intent, 83);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void loadStoreDetails() {
        // Progress is hidden in onStoreLoaded, which is the callback of this request.
        getRootHelper().showProgress();
        ToBuyApi.getStoreDetail(
                storeId,
                userLocation.lat,
                userLocation.lng,
                this::onStoreLoaded
        );
    }

    @Override
    public void openStoreDetail(Intent mIntent) {
        // The location is added before the class is set and the call is passed to the parent, so
        // the detail screen always gets the user's location.
        mIntent.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
        mIntent.setClass(DeliveryStoreBaseActivity.this, DeliveryStoreDetailActivity.class);
        super.openStoreDetail(mIntent);
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();

        // read extras from calling activity
        Bundle extras = getIntent().getExtras();

        if (extras.containsKey("EXTRA_STORE_LIST")) {

            // The list is replaced whole; if the cast yields null, the multi-store checks below
            // and in the cart methods treat it as a single store.
            ArrayList<DeliveryStore> sl = (ArrayList<DeliveryStore>) extras.getSerializable("EXTRA_STORE_LIST");
            storeList = sl;
            if (storeList != null && storeList.size() > 1) {
                // more than one store, show arrow icon
                toolbarState.titleLayout.setOnClickListener(new PopupToggleClickListener(this));
                toolbarState.setTitle(storeName);
                toolbarState.titleText.setMaxWidth(AppInfo.getInstance(this).screenWidth - AppInfo.getInstance(this).dpToPx(150));
                toolbarState.arrowIcon.setVisibility(View.VISIBLE);
            }
        }

        if (extras.containsKey("EXTRA_DELIVERY_LOCATION"))
            userLocation = (DeliveryLocation) extras.getSerializable("EXTRA_DELIVERY_LOCATION");

        // The cart is taken from the cache for this storeId, so storeId must already be set by
        // super.readIntentExtras.
        ArrayList<DeliveryOrderProduct> orderProductList = OrderProductCache.getInstance().getProducts(storeId);
        cartProducts = orderProductList;
        for (DeliveryOrderProduct product : cartProducts) {
            // Each cart item is rebuilt into originalCartProducts through the copy constructor,
            // keeping a separate snapshot of the cart as it was on entry.
            originalCartProducts.add(new DeliveryOrderProduct(product));
        }

        if (extras.containsKey("PUSH_DATA")) {
            pushData = extras.getParcelable("PUSH_DATA");
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        // An empty cart never counts as unsaved, whatever the parent would report.
        return cartProducts.size() == 0 ? false : super.hasUnsavedChanges();
    }

    @Override
    public void updateCartView() {
        super.updateCartView();
        // The discount row needs both the cart total and the shipment fee to work out which
        // thresholds are met.
        discountHelper.bindDiscounts(store.getDiscountSet(), calculateTotalPrice(), shipmentFee); // bindDiscounts requires 'shipmentFee'.
    }

    @Override
    public void onDataRefreshed() {
        // onCartUpdated logs every item as removed and empties cartProducts; only then is the cart
        // hidden and redrawn, so the views show an empty cart.
        onCartUpdated();
        hideCartView();
        updateCartView();
    }

    @Override
    public void onGroupSelected(int position) {
        // The removal is logged before the item is removed, because afterwards the same position
        // would point at the next product.
        AnalyticsLogger.logRemoveFromCart(this, OrderProductCache.getInstance().getProducts(storeId).get(position), storeName, hiddenStrings);
        OrderProductCache.getInstance().getProducts(storeId).remove(position);
        // The list is read again from the cache so cartProducts matches the cache after the
        // removal.
        cartProducts = OrderProductCache.getInstance().getProducts(storeId);
        updateCartView();     // Must use after cartProduct is updated.
    }

    @Override
    public void onOrderProductUpdated(Boolean isEdit, DeliveryOrderProduct orderProduct, int editPosition) {
        String storeKey = storeId;
        // When an item is edited, the old entry at editPosition is dropped first and the edited
        // product is appended. A position past the end of the cached list, or a store with no
        // cache entry, skips the removal.
        if (isEdit && editPosition >= 0) {
            OrderProductCache cache = OrderProductCache.getInstance();
            if (cache.productsByKey.containsKey(storeKey) && editPosition < cache.productsByKey.get(storeKey).size()) {
                cache.productsByKey.get(storeKey).remove(editPosition);
            }
        }

        // refresh cart
        OrderProductCache.getInstance().addProduct(storeKey, orderProduct);
        cartProducts = OrderProductCache.getInstance().getProducts(storeKey);
        updateCartView();

        int currentTop = 0;
        boolean showPanel = false;

        // currentTop is how far the first list row has scrolled above the top of the list; it is 0
        // when the list has no rows.
        View c = productList.getChildAt(0);
        if (c == null) {
            currentTop = 0;
        } else {
            currentTop = Math.abs(c.getTop());
        }

        //Calculate top discount bar visible height
        int mManagerTop = toolbarState.titleLayout.getHeight();
        int buttonHeight = buttonsContainer.getHeight();
        int discountHeight = discountContainer.getHeight();
        // For example, a 56 px title, 48 px buttons and a 40 px discount row give a discountTop of
        // 144.
        int discountTop = mManagerTop + buttonHeight + discountHeight;

        /**
         * The top discount bar slides in when showPanel stays false.
         * When the first item is visible it depends on the first child's visible height,
         * otherwise on whether the store has any discount.
         */
        if (productList.getFirstVisiblePosition() == 0) {
            // With a 400 px first row: at top -100 the test is 256 > 100, so showPanel is true and
            // the bar stays hidden; at top -300 the test is 256 > 300, which fails, so showPanel
            // stays false and the bar slides in.
            if (c != null && c.getHeight() - discountTop > currentTop) {
                showPanel = true;
            } else if (c == null || c.getHeight() - discountTop > currentTop) {
                // This branch is reached only when there is no first row, so the bar slides in
                // only if the store has a discount.
                showPanel = store.getDiscountSet().hasAnyDiscount() ? false : true;
            }
        } else {
            // Once the first row has scrolled out of view, the bar slides in only when the store
            // has a discount.
            showPanel = store.getDiscountSet().hasAnyDiscount() ? false : true;
        }

        if (!showPanel) {
            topDiscountHelper.bindDiscounts(store.getDiscountSet(), calculateTotalPrice(), shipmentFee);
            // The bar is set to GONE so that showPanelWithAnimation sees it as not visible and
            // plays the slide-in, 300 ms after the cart redraw.
            topDiscountBar.setVisibility(View.GONE);
            topDiscountBar.postDelayed(this::showPanelWithAnimation, 300);
        }
    }

    @Override
    public void onCartUpdated() {
        // log every cart item as removed, then empty the cart
        for (DeliveryOrderProduct p : cartProducts) {
            AnalyticsLogger.logRemoveFromCart(DeliveryStoreBaseActivity.this, p, storeName, hiddenStrings);
        }
        cartProducts.clear();
    }

    @Override
    public void groupProductsByTag(ArrayList<DeliveryStoreProduct> sortedProducts) {
        // Runs after the products are grouped, so the reorder and store-detail actions below work
        // on a loaded menu.
        super.groupProductsByTag(sortedProducts);

        // load product detail by notification
        if (pushData != null) {
            // click on reorder notification
            if (pushData.page == NotificationDataEnums.Page.shoppingCart && pushData.action == NotificationDataEnums.Action.addItem) {
                final ArrayList<DeliveryOrderProduct> products = new ArrayList<>();
                try {
                    // Reorder items come as a JSON array in the notification parameters; a parse
                    // error stops the loop, and the items read before it are kept.
                    JSONArray productList = pushData.param.getJSONArray("EXTRA_ORDER_PRODUCT_LIST");
                    for (int i = 0; i < productList.length(); i++) {
                        products.add(new DeliveryOrderProduct(productList.getJSONObject(i)));
                    }
                } catch (Exception e) {
                }


                // pushData is cleared before the async product request, so a later regrouping of
                // the products does not run the same reorder again.
                pushData = null;

                // This progress is hidden at the end of validateReorderProducts, on success and on
                // failure.
                getRootHelper().showProgress();
                ToBuyApi.getStoreProducts(storeId, getOrderTypes(), products,
                        (ok, ds, cde) -> validateReorderProducts(products, ok, ds, cde)
                );
            } else if (pushData.page == NotificationDataEnums.Page.storeDetail) {
                Intent mIntent = new Intent();
                // The payload is put into the intent before pushData is cleared, so the detail
                // screen still receives it.
                mIntent.putExtra("EXTRA_PUSH_DATA", pushData);
                pushData = null;
                mIntent.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
                mIntent.setClass(DeliveryStoreBaseActivity.this, DeliveryStoreDetailActivity.class);
                super.openStoreDetail(mIntent);
            }
        }
    }

    @Override
    public void hideCartView() {
        // With several stores, the arrow shows only while the cart panel is hidden; showCartView
        // hides it again.
        if (storeList != null && storeList.size() > 1) {
            // more than one store, show arrow icon
            toolbarState.arrowIcon.setVisibility(View.VISIBLE);
        }
        super.hideCartView();
    }

    @Override
    public void showCartView() {
        if (storeList != null && storeList.size() > 1) {
            // more than one store, hide arrow icon
            toolbarState.arrowIcon.setVisibility(View.GONE);
        }
        super.showCartView();
    }

    /**
     * Checks every 3000 ms while the bar's content is pressed. Once released, it slides the bar up
     * only if the arrow listener is still set, so a bar that was already dismissed by a tap is
     * left alone.
     */
    public void pollSummaryPanel() {
        topDiscountBar.postDelayed(() -> {
            if (topDiscountHelper.isContentPressed()) {
                pollSummaryPanel();
            } else {
                if (topDiscountHelper.hasArrowClickListener()) {
                    // The remove methods return the helper, which lets the two calls be chained
                    // before the slide-out.
                    topDiscountHelper
                            .removeContentClickListener(null)
                            .removeArrowClickListener(null);
                    ViewAnimations.slideUpOut(topDiscountBar, topDiscountHelper.measureHeight());
                }
            }
        }, 3000);
    }

    /**
     * Starts the chain cached purchase info, then the shipment simulation, then
     * onShipmentFeeLoaded, which sets shipmentFee and then runs callBack.
     */
    public void loadPurchaseInfo(Runnable callBack) {
        EntryCache.getInstance().load(
                "PURCHASE_INFO",
                false,
                (ok, cde, cde0) -> onPurchaseInfoLoaded(callBack, ok, cde, cde0)
        );
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The group-buy tap is logged before the create screen opens with request code 83.
        groupBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(DeliveryStoreBaseActivity.this, AnalyticsLogger.productListCreateGroupBuyBtnEvent);
                startCreateGroupBuy(DeliveryStoreBaseActivity.this);
            }
        });
        setupStoreNameButton();

        // Tapping the discount row opens the same dialog that the top bar's confirm tap opens.
        discountHelper.rootView.setOnClickListener(v -> showDiscountDialog());
    }

    public void reloadStoreProducts() {
        // Passing null instead of a reorder list asks for the store's full product list.
        ToBuyApi.getStoreProducts(storeId, getOrderTypes(), null,
                (ok, list, cde) -> onStoreProductsLoaded(ok, list, cde));
    }

    public void setupStoreNameButton() {
        // Only a chain with more than one store gets the tappable name and the menu icon; a single
        // store keeps its plain name view.
        if (storeList != null && storeList.size() > 1) {

            View.OnClickListener arrowOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker gets the current location from LocationHistory at tap time, not
                    // the userLocation field.
                    startSelectChainStore(DeliveryStoreBaseActivity.this, storeList,
                            LocationHistory.getInstance().getCurrentLocation(false));
                }
            };
            storeNameText.setOnClickListener(arrowOnClick);
            storeNameText.setText(storeName);
            storeNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_options, 0);
        }
    }

    public void showDiscountDialog() {
        DiscountDialog discountDialog = new DiscountDialog();
        discountDialog.discountSet = store.getDiscountSet();
        // The dialog receives the same total-and-fee pair that bindDiscounts uses, in rangeStart
        // and rangeEnd.
        discountDialog.rangeStart = calculateTotalPrice();
        discountDialog.rangeEnd = shipmentFee;
        discountDialog.storeColorTags = store.storeColorTagsArray;
        discountDialog.show(getSupportFragmentManager(), DiscountDialog.class.getName());
    }

    @Override
    public void onCartEmpty() {
        gradientView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        hideCartView();
    }

    public void validateReorderProducts(final ArrayList<DeliveryOrderProduct> orderProductList, boolean ok,
                                        final ArrayList<DeliveryStoreProduct> storeProductList, ApiClient.ApiError cde) {
        // A failed request shows the server's message, or a generic retry text when that message
        // is empty.
        if (ok) {
            // drop sold-out store products
            ArrayList<DeliveryStoreProduct> filteredProducts = new ArrayList<>();
            for (DeliveryStoreProduct storeProduct : storeProductList) {
                if (!storeProduct.isSoldOut) {
                    filteredProducts.add(storeProduct);
                }
            }
            // Names of sold-out options from the store; option checks reject any order
            // customization found in this set.
            HashSet<String> soldOutItems = store.soldOutItemsNameSet;

            // validate order options: keep order products that still match a store product
            ArrayList<DeliveryOrderProduct> validProductList = new ArrayList<>();
            // An order product matches the first non-sold-out store product with the same name and
            // valid options whose sub-level state agrees. Both have no sub-level, or both have one
            // and a store sub-level with the same name and valid options exists. One side having a
            // sub-level and the other not skips that store product.
            for (DeliveryOrderProduct orderProduct : orderProductList) {
                DeliveryStoreProduct matchedProduct = null;
                for (DeliveryStoreProduct storeProduct : filteredProducts) {
                    if (!Objects.equals(storeProduct.name, orderProduct.name)) {
                        continue;
                    }
                    if (!DeliveryOptionValidator.hasValidOptions(storeProduct, orderProduct.customizations, soldOutItems)) {
                        continue;
                    }
                    DeliveryOrderSubLevelProduct selectedSubLevel = orderProduct.selectedSubLevelToBuyStoreProduct;
                    // An empty sub-level name means the order product had no sub-level selected.
                    boolean hasSelectedSubLevel = selectedSubLevel.name.length() > 0;
                    boolean hasSubLevels = !storeProduct.subLevelToBuyStoreProducts.isEmpty();
                    if (!hasSelectedSubLevel && !hasSubLevels) {
                        matchedProduct = storeProduct;
                        break;
                    }
                    if (hasSelectedSubLevel && hasSubLevels) {
                        boolean subLevelMatched = false;
                        for (DeliveryStoreProduct subLevelProduct : storeProduct.subLevelToBuyStoreProducts) {
                            if (Objects.equals(subLevelProduct.name, orderProduct.selectedSubLevelToBuyStoreProduct.name)
                                    && DeliveryOptionValidator.hasValidOptions(subLevelProduct,
                                    orderProduct.selectedSubLevelToBuyStoreProduct.customizations, soldOutItems)) {
                                // The sub-level takes its current store price, so old order prices
                                // are not carried over.
                                orderProduct.selectedSubLevelToBuyStoreProduct.basicPrice = subLevelProduct.basicPrice;
                                subLevelMatched = true;
                                break;
                            }
                        }
                        if (subLevelMatched) {
                            matchedProduct = storeProduct;
                            break;
                        }
                    }
                }
                if (matchedProduct != null) {
                    // Matched products get fresh base and selling prices from the store before
                    // they are added, for example a drink now costing more is re-priced to the
                    // current amount.
                    orderProduct.basicPrice = matchedProduct.basicPrice;
                    orderProduct.sellingPrice = DeliveryOptionValidator.calculateTotalPrice(matchedProduct, orderProduct);
                    validProductList.add(orderProduct);
                }
            }

            // Valid items are appended to whatever the cached cart already holds for this store,
            // then the cart view is refreshed from the cache.
            if (!validProductList.isEmpty()) {
                // add valid products to cart
                for (DeliveryOrderProduct orderProduct : validProductList) {
                    OrderProductCache.getInstance().addProduct(storeId, orderProduct);
                }
                cartProducts = OrderProductCache.getInstance().getProducts(storeId);
                showCartWithProducts(filteredProducts);
                updateCartView();

                // Dropping only some items gives an "adjusted" notice; dropping all of them gives
                // the "cleared" notice below.
                if (validProductList.size() < orderProductList.size()) {
                    // some of the products were invalidated
                    showConfirmRes(R.string.reorder_cart_adjusted, R.string.reorder_cart_remove_some_invalid_product, R.string.got_it,
                            new NoOpDialogCallback(this));
                }
            } else {
                // all of the products were invalidated
                showConfirmRes(R.string.reorder_cart_got_clear, R.string.reorder_cart_remove_some_invalid_product, R.string.got_it,
                        new NoOpDialogCallback(this));
            }
        } else {
            showConfirmText("", cde.message.isEmpty() ?
                            getString(R.string.error_occur_please_try_again) : cde.message,
                    getString(R.string.got_it), new NoOpDialogCallback(this));
        }
        // Reached on every path, so the progress shown before the request always ends here.
        getRootHelper().hideProgress();
    }

    public void onShipmentFeeLoaded(CacheEntry cacheEntry, Runnable callBack, boolean ok, JSONObject result,
                                    ApiClient.ApiError cde) {

        // Both values start at 0; if reading fails, the base fee is reset to 0 and the initial fee
        // keeps any value already read.
        int baseShipmentFee = 0;
        int initShipmentFee = 0;
        try {
            JSONObject dataValue = (JSONObject) cacheEntry.value;
            baseShipmentFee = dataValue.getInt("shipmentFeeBase");
            initShipmentFee = dataValue.getInt("shipmentFeeInit");
        } catch (Exception e) {
            baseShipmentFee = 0;
        }

        // The multiplier stays 1 when the simulation failed or returned no "multiple" value.
        double multiple = 1;
        if (ok) {
            try {
                multiple = result.getDouble("multiple");
            } catch (Exception e) {
            }
        }

        shipmentFee = ThemeUtils.calculateShipmentFee(store, baseShipmentFee,
                multiple, initShipmentFee);
        // callBack runs only after shipmentFee is set, so the product reload that follows sees the
        // new fee.
        if (callBack != null) callBack.run();
    }

    public void onPurchaseInfoLoaded(Runnable callBack, boolean ok, CacheEntry cacheEntry,
                                     ApiClient.ApiError cde) {
        // The ok flag and error of the purchase-info load are not checked; the cached entry is
        // passed on to the fee calculation either way.
        ShipmentApi.simulateShipment(
                userLocation.lng,
                userLocation.lat,
                (ok0, res0, cde0) -> onShipmentFeeLoaded(cacheEntry, callBack, ok0, res0, cde0)
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 44:
                // A different chain store with a structured menu is loaded in place, using its own
                // cached cart. Other stores are returned to the caller through returnStoreResult,
                // which closes this screen.
                if (resultCode == RESULT_OK) { // chain store changed
                    DeliveryStore theStore = (DeliveryStore) data.getSerializableExtra("RESULT_GET_STORE");

                    store = theStore;
                    if (store.hasStructuredMenu) {
                        storeId = store.objectId;
                        // The cart is swapped for the new store's cached products before the new
                        // details load.
                        ArrayList<DeliveryOrderProduct> orderProductList = OrderProductCache.getInstance().getProducts(storeId);
                        cartProducts = orderProductList;
                        this.storeName = store.name;
                        store.isServiceAvailableNow();
                        toolbarState.setTitle(storeName);
                        loadStoreDetails();
                        updateFavoriteIcon();
                        setupStoreNameButton();
                        refreshFavoriteCounts();
                    } else {
                        DiscountSet originSet = new DiscountSet(store.storeDiscounts, store.shipmentDiscounts);
                        DiscountSet newSet = new DiscountSet(theStore.currentRegion.storeDiscounts, theStore.currentRegion.shipmentDiscounts);
                        ToBuyApi.compareDiscountSets(originSet, newSet);
                        returnStoreResult(store);
                    }
                }
                break;
            case 60:
                if (data != null) {
                    boolean isFavoriteChanged = data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false);
                    if (isFavoriteChanged) {
                        refreshFavoriteCounts();
                        updateFavoriteIcon();
                        // The caller is told the favourite state changed even though the result
                        // code is RESULT_CANCELED.
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                    }
                }
                break;
            case 83:        // from CreateGroupBuyActivity
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 84:
                if (resultCode == RESULT_CANCELED && data != null) {
                    // On return from checkout, product ids that failed the supply-period check are
                    // marked in the cart adapter and the list is redrawn.
                    List<String> errorSupplyPeriodProductIdArray = data.getStringArrayListExtra("errorSupplyPeriodProductIdArray");
                    if (errorSupplyPeriodProductIdArray != null && !errorSupplyPeriodProductIdArray.isEmpty()) {
                        HashSet<String> idSet = new HashSet<String>(errorSupplyPeriodProductIdArray);
                        cartAdapter.checkedIds = idSet;
                        cartAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Packs the chosen store and location into a RESULT_OK result and closes with the slide-down
     * transition; a null location sends an empty landmark id.
     */
    public final void returnStoreResult(DeliveryStore detailStore) {
        Intent result = new Intent();
        result.putExtra("IS_GOTO_IMAGE_STORE", true);
        result.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        result.putExtra("EXTRA_DELIVERY_LOCATION", userLocation);
        result.putExtra("EXTRA_PRODUCT_ID", detailStore.objectId);
        result.putExtra("EXTRA_STORE_NAME", detailStore.name);
        result.putExtra("EXTRA_STORE_IS_OPEN", detailStore.isOpenNow());
        result.putExtra("EXTRA_LANDMARK_ID", userLocation == null ? "" : userLocation.landmarkId);
        result.putExtra("EXTRA_REGION", detailStore.currentRegion);
        result.putExtra("EXTRA_STORE_LIST", storeList);
        setResult(RESULT_OK, result);
        finishSlideDown();
    }

    public void onStoreLoaded(boolean ok, DeliveryStore deliveryStore,
                              ApiClient.ApiError cde) {
        if (ok) {
            try {
                store = deliveryStore;
                // The region is taken from this screen's field, not from the loaded store.
                store.currentRegion = region;
                starCountText.setText(String.valueOf(store.getStarRating()));
                // The image, service times and menu tags all read the newly set store, so they
                // must follow the assignment.
                loadStoreImage(); // must call after store is loaded
                loadServiceTimes();
                setMenuTags(store.storeProductTags);// must call after store is loaded
                // Progress is shown again for the purchase info, shipment fee and product reload
                // chain started next.
                getRootHelper().showProgress();
                loadPurchaseInfo(this::reloadStoreProducts);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while binding the loaded store still fades the title in, so the
                // toolbar is not left hidden.
                ViewAnimations.fadeIn(toolbarState.titleLayout);
            }
        } else {
            if (toolbarState != null) {
                ViewAnimations.fadeIn(toolbarState.titleLayout);
            }
            // On failure the menu tags are set to an empty list.
            setMenuTags(new ArrayList<>());
        }

        getRootHelper().hideProgress();
    }

    public void onPanelCancelClick(View v) {
        // The listeners are cleared before the slide-out, so taps during the animation do nothing.
        topDiscountHelper.discountContentContainer.setOnClickListener(null);
        topDiscountHelper.arrowImageView.setOnClickListener(null);
        ViewAnimations.slideUpOut(topDiscountBar, topDiscountHelper.measureHeight());
    }

    public void onPanelConfirmClick(View v) {
        topDiscountHelper.discountContentContainer.setOnClickListener(null);
        topDiscountHelper.arrowImageView.setOnClickListener(null);
        ViewAnimations.slideUpOut(topDiscountBar, topDiscountHelper.measureHeight());

        // The dialog opens after the bar starts sliding away, and the discount tap is logged with
        // the store id and name.
        showDiscountDialog();
        AnalyticsLogger.logProductDiscount(DeliveryStoreBaseActivity.this, storeId, storeName);
    }

    public void showPanelWithAnimation() {
        View bar = topDiscountBar;
        int height = topDiscountHelper.measureHeight();
        if (bar.getVisibility() != View.VISIBLE) {
            // The bar starts one measured height above its resting place and moves down over 500
            // ms; a bar that is already visible is not animated again.
            TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
            anim.setDuration(500);
            bar.setVisibility(View.VISIBLE);
            bar.startAnimation(anim);
        }

        // The arrow dismisses the bar, and the content dismisses it and opens the discount dialog.
        topDiscountHelper.arrowImageView.setOnClickListener(this::onPanelCancelClick);
        topDiscountHelper.discountContentContainer.setOnClickListener(this::onPanelConfirmClick);

        // After 3 s the bar hides itself unless it is being pressed, in which case
        // pollSummaryPanel keeps checking until it is released.
        topDiscountBar.postDelayed(() -> {
            if (topDiscountHelper.isContentPressed()) {
                pollSummaryPanel();
            } else {
                if (topDiscountHelper.hasArrowClickListener()) {
                    topDiscountHelper
                            .removeContentClickListener(null)
                            .removeArrowClickListener(null);
                    ViewAnimations.slideUpOut(topDiscountBar, topDiscountHelper.measureHeight());
                }
            }
        }, 3000);
    }

    @Override
    public void onStoreDataChanged() {
        // An empty cart only shows a reminder; otherwise the order, its total and the store
        // details go to checkout with request code 84, whose result marks invalid items.
        if (cartProducts.size() == 0) {
            showConfirmText(getString(R.string.remind), getString(R.string.remind_delivery_no_order), getString(R.string.button_ok), null);
        } else {
            Intent mIntent = new Intent().setClass(appContext, DeliveryVelnezoActivity.class);
            mIntent.putExtra("EXTRA_PRODUCT_ID", storeId);
            DebugLog.log("orderList Remove=" + Arrays.toString(cartProducts.toArray()));
            mIntent.putExtra("EXTRA_ORDER_LIST", cartProducts);
            mIntent.putExtra("EXTRA_TOTAL_PRICE", calculateTotalPrice());

            mIntent.putExtra("EXTRA_STORE_NAME", storeName);
            mIntent.putExtra("EXTRA_LANDMARK_ID", landmarkId);
            startActivityForResult(mIntent, 84);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
