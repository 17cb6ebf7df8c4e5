/*
 * Runs a store's menu screen: it loads the store's details, then its products, and groups them by
 * menu tag in an expandable list whose first group holds popular items. Alongside it keeps a
 * shopping cart, and the cart's totals and per-product counts are shown back in the menu. onCreate
 * reads the intent and binds views, then calls loadStoreDetails. Its callback sets up tags through
 * setMenuTags before asking for products, and onStoreProductsLoaded passes them to
 * groupProductsByTag, which prunes empty groups, rebuilds the adapters and refreshes the cart
 * view. productsByTag and tagNames are parallel lists shared by all these steps and must stay
 * index-aligned. The toolbar switches between an over-photo look and a cart look through
 * toolbarMode, and product edits come back through onActivityResult to the subclass hook
 * onOrderProductUpdated.
 */
package app.store.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryMenuTag;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderType;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.squareup.picasso.RequestCreator;
import app.analysis.ManagementAnalysisApi;
import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.analytics.OrderNoteHistory;
import app.analytics.ViewAnimations;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.delivery.adapter.ShoppingCartAdapter;
import app.delivery.adapter.StoreProductListAdapter;
import app.delivery.store.StoreDiscountHolder;
import app.ui.BaseActivity;
import app.update.DateUtils;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Abstract base: full store menu with grouped product list + shopping cart.
 */
public abstract class DeliveryStoreMenuActivity extends BaseActivity {

    // ======== Views ========
    public Button productTagsButton;
    public Button shoppingButton;
    public ExpandableListView productList;
    public ListView cartListView;
    public View gradientView;
    public LinearLayout buttonLayout;
    public RelativeLayout okLayout;
    public RelativeLayout cartLayout;
    public RelativeLayout cartButtonLayout;
    public TextView moneyText;
    public TextView itemCountText;
    public LinearLayout shoppingLayout;
    public LinearLayout deleteRemoteOrderLayout;
    public RelativeLayout alertContainer;
    public TextView alertText;
    public TextView alertSubText;
    public TextView deleteRemoteOrderText;
    public TextView storeNameText;
    public View moreInfoButton;
    public ViewGroup groupBuyButton;
    public View buttonsContainer;
    public ImageView storeImageView;
    public ImageView likeCountImage;
    public View discountContainer;
    public View storeInfoView;
    /**
     * Discount holder inside the list header, wrapping discountContainer; bindViews configures it
     * to show info without an arrow.
     */
    public StoreDiscountHolder discountHelper;
    public View topDiscountBar;
    /**
     * Second discount holder for the bar above the list; bindViews pads its top by the status bar
     * height and gives it an arrow and store title.
     */
    public StoreDiscountHolder topDiscountHelper;

    public TextView starCountText;
    public TextView favCountText;
    public TextView likeCountText;
    public LinearLayout starFavContainer;
    /**
     * Only dismissPopups touches this and menuPopup here; both are checked for null before use.
     */
    public PopupWindow infoPopup;
    public PopupWindow menuPopup;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu is created;
     * showCartView, hideCartView and the favorite listeners use it directly.
     */
    public MenuItem favoriteMenuItem;
    public MenuItem shareMenuItem;

    // ======== Adapters ========
    public StoreProductListAdapter groupAdapter;
    public ShoppingCartAdapter cartAdapter;

    /**
     * Baseline for hasUnsavedChanges: the cart counts as changed when the sizes differ or any
     * element at the same index is not equal, so a reordered cart also counts as changed.
     */
    public ArrayList<DeliveryOrderProduct> originalCartProducts = new ArrayList<>();
    /**
     * The same list object is handed to ShoppingCartAdapter and reassigned to it in
     * updateCartView, so changes made here show after notifyDataSetChanged.
     */
    public ArrayList<DeliveryOrderProduct> cartProducts = new ArrayList<>();
    /**
     * One product list per group, parallel to tagNames; index 0 is the popular group created by
     * setMenuTags.
     */
    public ArrayList<List<DeliveryStoreProduct>> productsByTag = new ArrayList<>();
    /**
     * Copy of tagNames made by rebuildGroups; the same list object is given to the group adapter,
     * so clearing and refilling it keeps the adapter's reference valid.
     */
    public List<String> groupTitles = new ArrayList<>();
    public List<String> childTitles = new ArrayList<>();

    // ======== Identity / state ========
    public String storeId = "";
    public String storeName = "";
    /**
     * Replaced by the object returned from fetchStoreDetail; until then it is an empty store.
     */
    public DeliveryStore store = new DeliveryStore();
    public String landmarkId = "";
    public DeliveryRegion region = new DeliveryRegion();

    /**
     * When null, loadStoreDetails sends null latitude and longitude with the detail request.
     */
    public DeliveryLocation userLocation;
    public ArrayList<String> tagNames = new ArrayList<>();
    public int maxExpectedHour = 12;

    /**
     * Default used when the TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES cache entry fails to load; it is
     * passed to computeServiceTimes.
     */
    public int closingToleranceMinutes = 15;
    /**
     * Maps a tag objectId to its title; it is rebuilt on each setMenuTags call and read by
     * groupProductsByTag.
     */
    public HashMap<String, String> tagTitleMap;
    /**
     * Filled from a cached JSON array and handed to the cart adapter; entries are only appended,
     * never cleared.
     */
    public ArrayList<String> hiddenStrings = new ArrayList<>();

    // Toolbar mode: 0 = transparent (over store photo), 1 = opaque (white bg — cart mode).
    // When toolbarHidden=1, state transitions are ignored entirely.
    public int toolbarHidden = 0;
    /**
     * Set to 1 by showCartView and showCartWithProducts and back to 0 by hideCartView; the
     * favorite listeners read it to pick the icon variant.
     */
    public int toolbarMode = 0;



    // ======== Share listener ========
    public MenuItem.OnMenuItemClickListener shareClickListener = this::shareStoreMenu;

    // ======== ADD FAVORITE listener ========
    public MenuItem.OnMenuItemClickListener addFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        // Detaches itself while the request runs so repeated taps cannot send duplicate add calls.
        // On success the store goes into the manager's map and at the front of its list, the item
        // switches to the remove listener, and the selected icon matching toolbarMode is shown. On
        // failure the normal icon is shown and the add listener is reattached; because it is
        // assigned last, it replaces the remove listener set just before.
        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            AnalyticsLogger.logEvent(DeliveryStoreMenuActivity.this, AnalyticsLogger.storeDetailFavoriteBtnEvent);
            menuItem.setOnMenuItemClickListener(null);
            getRootHelper().showLoading();
            ToBuyApi.addFavoriteStore(store.objectId, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                    DeliveryStore responseStore = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager favoriteStoreManager = FavoriteStoreManager.getInstance();
                        favoriteStoreManager.storesById.put(responseStore.objectId, responseStore);
                        // Inserted at index 0 so the newest favorite comes first in the manager's
                        // list.
                        favoriteStoreManager.storeList.add(0, responseStore);
                        showToastResShort(R.string.add_favorite_success);
                        // The flag travels back to the caller even though the result code is
                        // RESULT_CANCELED; onActivityResult uses the same convention for request
                        // code 60.
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        menuItem.setOnMenuItemClickListener(removeFavoriteListener);
                        if (toolbarMode == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                        }
                        refreshFavoriteCounts();
                    } else {
                        showToastResShort(R.string.add_favorite_fail);
                        menuItem.setOnMenuItemClickListener(removeFavoriteListener);
                        if (toolbarMode == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                        }
                        menuItem.setOnMenuItemClickListener(addFavoriteListener);
                    }
                    getRootHelper().hideLoading();
                }
            });
            return false;
        }
    };

    // ======== REMOVE FAVORITE listener ========
    public MenuItem.OnMenuItemClickListener removeFavoriteListener = new MenuItem.OnMenuItemClickListener() {
        // Mirrors addFavoriteListener: it detaches during the request, and on success removes the
        // store through the manager, switches to the add listener and shows the normal icon. On
        // failure it restores the selected icon and the remove listener.
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            getRootHelper().showLoading();
            menuItem.setOnMenuItemClickListener(null);
            ToBuyApi.removeFavoriteStore(store.objectId, new ResultCallback() {
                @Override
                public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                    DeliveryStore item = (DeliveryStore) data;
                    if (success) {
                        FavoriteStoreManager.getInstance().remove(item);
                        showToastResShort(R.string.remove_favorite_success);
                        setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                        menuItem.setOnMenuItemClickListener(addFavoriteListener);
                        if (toolbarMode == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                        }
                        refreshFavoriteCounts();
                    } else {
                        showToastResShort(R.string.remove_favorite_fail);
                        if (toolbarMode == 1) {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                        } else {
                            favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                        }
                        menuItem.setOnMenuItemClickListener(removeFavoriteListener);
                    }
                    getRootHelper().hideLoading();
                }
            });
            return true;
        }
    };

    /**
     * Fetches analysis for storeId and shows the favorite count as-is. The high-star count is
     * shown only when positive and is blank otherwise, so zero never appears. On failure it shows
     * the error's message, or a generic string when that message is empty.
     */
    public void refreshFavoriteCounts() {
        getRootHelper().showLoading();
        ManagementAnalysisApi.fetchManagementAnalysis(storeId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                ManagementAnalysis analysis = (ManagementAnalysis) data;
                if (success) {
                    favCountText.setText(String.valueOf(analysis.favoriteStoreCount));
                    if (analysis.getHighStarCount() > 0) {
                        likeCountText.setText(String.valueOf(analysis.getHighStarCount()));
                    } else {
                        likeCountText.setText("");
                    }
                } else {
                    String message = error.message.isEmpty() ? appContext.getString(com.norladex.comCommunity.R.string.error_occur_please_try_again) : error.message;
                    showToastTextShort(message);
                }
                getRootHelper().hideLoading();
            }
        });
    }

    /**
     * Static helper taking the activity; each popup is dismissed only when it exists and is
     * showing.
     */
    public static void dismissPopups(DeliveryStoreMenuActivity wrapper) {
        if (wrapper.menuPopup != null && wrapper.menuPopup.isShowing()) {
            wrapper.menuPopup.dismiss();
        }
        if (wrapper.infoPopup != null && wrapper.infoPopup.isShowing()) {
            wrapper.infoPopup.dismiss();
        }
    }

    /**
     * Requests the store's detail, with coordinates when userLocation is set. On success it fills
     * the header (rating, image, service times), rebuilds the tag groups and starts the product
     * request, whose answer reaches onStoreProductsLoaded through ListResultListener. On failure
     * it falls back to an empty tag list so the list still has its popular group and adapters.
     */
    public void loadStoreDetails() {
        getRootHelper().showLoading();
        Double lat = null;
        Double lng = null;
        if (userLocation != null) {
            lat = userLocation.lat;
            lng = userLocation.lng;
        }
        ToBuyApi.fetchStoreDetail(storeId, lat, lng, new ProductListHolder() {
            @Override
            public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                DeliveryStore item = (DeliveryStore) data;
                if (success) {
                    try {
                        store = item;
                        // loadServiceTimes reads store.currentRegion, so the region must be
                        // attached before that call.
                        store.currentRegion = region;
                        starCountText.setText(String.valueOf(store.getStarRating()));
                        loadStoreImage();
                        loadServiceTimes();

                        // Must run before the product request: groupProductsByTag places products
                        // using tagTitleMap and tagNames, which this sets up.
                        setMenuTags(store.storeProductTags);
                        // The loading indicator is shown again for the product request;
                        // onStoreProductsLoaded hides it.
                        getRootHelper().showLoading();
                        ToBuyApi.fetchStoreProducts(storeId, getOrderTypes(), null, new ListResultListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the steps above only fades the toolbar in, leaving
                        // whatever part of the header was already filled.
                        ViewAnimations.fadeIn(toolbarState.toolbar);
                    }
                } else {
                    if (toolbarState != null) {
                        ViewAnimations.fadeIn(toolbarState.toolbar);
                    }
                    // An empty list still yields the popular group, so the list keeps one group
                    // and valid adapters.
                    setMenuTags(new ArrayList<DeliveryMenuTag>());
                }
                getRootHelper().hideLoading();
            }
        });
    }

    /**
     * Searches every group in order and returns the first product with the same id; a product
     * listed under several tags is found in the earliest group. It falls back to the product
     * stored on the cart entry when the menu no longer holds it.
     */
    public DeliveryStoreProduct findStoreProduct(DeliveryOrderProduct order) {
        String productId = order.toBuyStoreProductId;
        for (List<DeliveryStoreProduct> products : productsByTag) {
            for (DeliveryStoreProduct p : products) {
                if (productId.equals(p.objectId)) {
                    return p;
                }
            }
        }
        return order.storeProduct;
    }

    /**
     * Works on a copy, so cartProducts itself is never changed; only entries whose product id
     * matches are kept.
     */
    public ArrayList<DeliveryOrderProduct> getOrderProductsOfProduct(DeliveryStoreProduct product) {
        ArrayList<DeliveryOrderProduct> orderProducts = new ArrayList<>(cartProducts);
        Iterator<DeliveryOrderProduct> iterator = orderProducts.iterator();
        while (iterator.hasNext()) {
            DeliveryOrderProduct orderProduct = iterator.next();
            if (!orderProduct.toBuyStoreProductId.equals(product.objectId)) {
                iterator.remove();
            }
        }
        return orderProducts;
    }

    /**
     * Copies the cart, drops the given entry by equals, then keeps only entries for the same
     * product. Example: a cart of [A1, A2, B1] with A1 given yields [A2].
     */
    public ArrayList<DeliveryOrderProduct> getOtherOrderProducts(DeliveryOrderProduct orderProduct) {
        ArrayList<DeliveryOrderProduct> otherOrderProducts = new ArrayList<>(cartProducts);
        otherOrderProducts.remove(orderProduct);
        Iterator<DeliveryOrderProduct> iterator = otherOrderProducts.iterator();
        while (iterator.hasNext()) {
            DeliveryOrderProduct op = iterator.next();
            if (!op.toBuyStoreProductId.equals(orderProduct.toBuyStoreProductId)) {
                iterator.remove();
            }
        }
        return otherOrderProducts;
    }

    /**
     * Only the general order type is requested with the product list.
     */
    public List<String> getOrderTypes() {
        return Arrays.asList(DeliveryOrderType.general.name());
    }

    /**
     * Request code 60; onActivityResult refreshes favorite counts and the icon when the result
     * carries EXTRA_IS_FAV_CHANGED.
     */
    public void openStoreDetail(Intent intent) {
        intent.putExtra("toBuyStoreId", storeId);
        intent.putExtra("EXTRA_STORE_NAME", storeName);
        intent.putExtra("EXTRA_STORE", store);
        startActivityForResult(intent, 60);
        overridePendingTransition(com.norladex.comCommunity.R.anim.slide_in_from_right, com.norladex.comCommunity.R.anim.slide_out_to_left);
    }

    /**
     * Request code 58. The product's current cart lines go along, and a RESULT_OK reply is applied
     * through handleProductUpdate.
     */
    public void openProductDetail(DeliveryStoreProduct storeProduct) {
        Class<?> target = ToBuyApi.getProductDetailClass(false);
        Intent intent = new Intent(this, target);
        intent.putExtra("EXTRA_PRODUCT_ID", storeId);
        intent.putExtra("EXTRA_STORE_NAME", storeName);
        intent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
        intent.putExtra("EXTRA_STORE_PRODUCT", storeProduct);
        intent.putExtra("EXTRA_ORDER_PRODUCT_LIST", getOrderProductsOfProduct(storeProduct));
        intent.putExtra("EXTRA_SHOULD_SEND_CART_EVENT", true);
        startActivityForResult(intent, 58);
        overridePendingTransition(R.anim.slide_in_from_right_fast, R.anim.slide_out_to_left_percentage_10);
    }

    public abstract void setupListeners();

    /**
     * Both lists are cleared and refilled in place rather than replaced, so adapters holding them
     * see the new contents.
     */
    public final void rebuildGroups() {
        groupTitles.clear();
        groupTitles.addAll(tagNames);
        childTitles.clear();
        childTitles.add(getString(com.norladex.comCommunity.R.string.my_order));
    }

    /**
     * Creates fresh adapters over the shared lists every time it is called, then expands the
     * groups.
     */
    public final void setupAdapters() {
        groupAdapter = new StoreProductListAdapter(this, groupTitles, productsByTag);
        cartAdapter = new ShoppingCartAdapter(this, cartProducts, hiddenStrings);
        productList.setAdapter(groupAdapter);
        cartListView.setAdapter(cartAdapter);
        int groupCount = productList.getCount() - 1;
        for (int i = 0; i < groupCount; i++) {
            productList.expandGroup(i);
        }
        // Returning true consumes group clicks, so groups stay expanded and cannot be collapsed by
        // tapping.
        productList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        groupAdapter.listener = new StoreProductListAdapter.ChildClickListener() {
            @Override
            public void onChildClicked(int groupPosition, int childPosition) {
                // While the cart layout is visible, a product tap closes the cart instead of
                // opening that product.
                if (cartLayout.getVisibility() == View.VISIBLE) {
                    hideCartView();
                } else {
                    DeliveryStoreProduct product = productsByTag.get(groupPosition).get(childPosition);
                    openProductDetail(product);
                }
            }

            @Override
            public void onGroupSelected(int groupPosition) {
            }
        };
        cartAdapter.listener = new RetryHolder(this) {
            @Override
            public void onDeleteAll() {
                AnalyticsLogger.logEvent(appContext, AnalyticsLogger.shoppingCartDeleteAllEvent);
                // Confirming runs RefreshCallback with this adapter listener.
                showConfirmDefault(getLocalizedString("cart_delete_all_title"),
                        getLocalizedString("cart_delete_all_message"),
                        getString(com.norladex.comCommunity.R.string.button_ok),
                        new RefreshCallback(this));
            }
        };
    }

    /**
     * Resets all grouping state. Index 0 is always the popular group, and each tag is appended in
     * the order given. Example: tags Drinks and Rice give tagNames [popular, Drinks, Rice] and
     * three empty product lists.
     */
    public void setMenuTags(ArrayList<DeliveryMenuTag> tags) {
        tagTitleMap = new HashMap<>();
        productsByTag.clear();
        tagNames.clear();
        tagNames.add(getString(com.norladex.comCommunity.R.string.popular_product_title));
        productsByTag.add(new ArrayList<DeliveryStoreProduct>());
        for (int i = 0; i < tags.size(); i++) {
            tagTitleMap.put(tags.get(i).objectId, tags.get(i).title);
            tagNames.add(tags.get(i).title);
            productsByTag.add(new ArrayList<DeliveryStoreProduct>());
        }
        rebuildGroups();
        setupAdapters();
    }

    public abstract void onStoreDataChanged();

    /**
     * First copies each fresh product's supplyPeriodList onto cart entries with the same product
     * id; entries with no match keep their old periods. Then it switches to the cart look with
     * fades. Unlike showCartView, the toolbar transition here runs whenever toolbarHidden is 0,
     * without checking toolbarMode.
     */
    public void showCartWithProducts(ArrayList<DeliveryStoreProduct> updatedProducts) {
        HashMap<String, ArrayList> updatedPeriodsMap = new HashMap<>();
        for (DeliveryStoreProduct product : updatedProducts) {
            updatedPeriodsMap.put(product.objectId, product.supplyPeriodList);
        }
        for (DeliveryOrderProduct order : cartProducts) {
            ArrayList periods = updatedPeriodsMap.get(order.toBuyStoreProductId);
            if (periods != null) {
                order.supplyPeriodList = periods;
            }
        }

        toolbarState.setTitle(getString(com.norladex.comCommunity.R.string.shopping_cart));
        productTagsButton.setVisibility(View.GONE);
        favoriteMenuItem.setVisible(false);
        shareMenuItem.setVisible(false);
        if (toolbarMode == 0) {
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
            setLightStatusBar();
        }
        if (toolbarHidden == 0) {
            toolbarState.setBarVisibility(View.VISIBLE);
            ((TransitionDrawable) toolbarState.toolbar.getBackground()).startTransition(300);
            toolbarMode = 1;
            setLightStatusBar();
        }
        ViewAnimations.fadeIn(shoppingLayout);
        ViewAnimations.fadeOut(cartLayout);
        ViewAnimations.fadeIn(cartListView);
        ViewAnimations.fadeOut(productList);
    }

    /**
     * Sets appContext before anything else, since bindViews inflates with it. With no extras the
     * field defaults stay; any exception while reading is printed and ignored.
     */
    public void readIntentExtras() {
        appContext = this;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                storeId = bundle.getString("EXTRA_PRODUCT_ID");
                storeName = bundle.getString("EXTRA_STORE_NAME");
                boolean isStoreOpen = bundle.getBoolean("EXTRA_STORE_IS_OPEN");
                landmarkId = bundle.getString("EXTRA_LANDMARK_ID");
                region = (DeliveryRegion) bundle.getSerializable("EXTRA_REGION");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Comparison is positional. Example: cart [A, B] against original [B, A] has equal sizes, but
     * index 0 differs, so the result is true.
     */
    public boolean hasUnsavedChanges() {
        boolean hasChanges = false;
        if (cartProducts.size() != originalCartProducts.size()) {
            hasChanges = true;
        } else {
            for (int i = 0; i < cartProducts.size(); i++) {
                if (!cartProducts.get(i).equals(originalCartProducts.get(i))) {
                    hasChanges = true;
                    break;
                }
            }
        }
        return hasChanges;
    }

    /**
     * Parses the cached value's text as a JSON array of strings. On a parse error the strings
     * added before the bad element stay in hiddenStrings.
     */
    public void onHiddenStringsLoaded(boolean success, CacheEntry entry, ApiClient.ApiError error) {
        if (success) {
            try {
                JSONArray array = new JSONArray(String.valueOf(entry.value));
                for (int i = 0; i < array.length(); i++) {
                    hiddenStrings.add(array.getString(i));
                }
            } catch (JSONException e) {
                /* ignore */
            }
        }
    }

    /**
     * Sends plain-text share content built from the store's objectId through a system chooser;
     * returning false leaves the click unconsumed.
     */
    public boolean shareStoreMenu(MenuItem menuItem) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ToBuyApi.buildShareText(store.objectId));
        startActivity(Intent.createChooser(intent, "Share NorlaDex Store Menu"));
        return false;
    }

    /**
     * With cart changes it asks for confirmation and resets through ResetCallback; otherwise it
     * logs the close event and slides the screen away.
     */
    public final void confirmExit() {
        if (hasUnsavedChanges()) {
            showConfirmDefault("", getLocalizedString("cart_leave_without_save"),
                    getString(com.norladex.comCommunity.R.string.button_ok),
                    new ResetCallback(this));
        } else {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.productListCloseBtnEvent);
            finishSlideDown();
        }
    }

    /**
     * An empty cart calls onCartEmpty and leaves both button texts blank. Otherwise it shows the
     * button area and fills in the item count and total price. It then recomputes every product's
     * itemCount from the cart; for example, two cart lines of product P with counts 2 and 1 give
     * P.itemCount 3. Adapters are created lazily when missing.
     */
    public void updateCartView() {
        int quantity = 0;
        String buttonText = "";
        String priceText = "";
        if (cartProducts.size() == 0) {
            onCartEmpty();
        } else {
            gradientView.setVisibility(View.VISIBLE);
            LinearLayout container = buttonLayout;
            ViewAnimations.fadeOut(deleteRemoteOrderLayout);
            ViewAnimations.fadeIn(container);
            ViewAnimations.fadeIn(cartLayout);
            for (DeliveryOrderProduct product : cartProducts) {
                quantity += product.count;
            }
            StringBuilder stringBuilder;
            int price = calculateTotalPrice();
            stringBuilder = new StringBuilder("");
            stringBuilder.append(String.format(getString(com.norladex.comCommunity.R.string.store_menu_money_button_text), price));
            priceText = stringBuilder.toString();
            stringBuilder = new StringBuilder("");
            stringBuilder.append(String.format(getString(com.norladex.comCommunity.R.string.store_menu_item_number_button_text), quantity));
            buttonText = stringBuilder.toString();
        }
        itemCountText.setText(buttonText);
        moneyText.setText(priceText);
        if (groupAdapter == null || cartAdapter == null) {
            setupAdapters();
        }
        groupAdapter.groupTitles = groupTitles;
        groupAdapter.childProducts = productsByTag;
        for (List<DeliveryStoreProduct> products : productsByTag) {
            for (DeliveryStoreProduct product : products) {
                int total = 0;
                for (DeliveryOrderProduct order : cartProducts) {
                    // Cart entries with an empty product id never add to any product's count.
                    if (!order.toBuyStoreProductId.isEmpty() && order.toBuyStoreProductId.equals(product.objectId)) {
                        total += order.count;
                    }
                }
                product.itemCount = total;
            }
        }
        groupAdapter.notifyDataSetChanged();
        cartAdapter.products = cartProducts;
        cartAdapter.notifyDataSetChanged();
    }

    public abstract void onCartUpdated();
    public abstract void onCartEmpty();
    public abstract void onDataRefreshed();
    public abstract void onGroupSelected(int index);

    /**
     * Loads the closing tolerance, then computes the service windows still selectable from now.
     * Each window becomes "start - end" text; the texts are sorted as strings and joined with " |
     * ". The times are shown when the store serves now, or when windows remain and neither the
     * store nor the region is blocked now. Otherwise the TOBUY_MAX_EXPECTED_HOUR entry is loaded
     * and DeliveryTimeListener handles it.
     */
    public void loadServiceTimes() {
        EntryCache.getInstance().load("TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES", false,
                new DeliveryHolder() {
                    @Override
                    public void onResult(boolean success, Object data, ApiClient.ApiError error) {
                        CacheEntry entry = (CacheEntry) data;
                        if (success) {
                            // The cached value is cast to Integer, so the entry must hold an
                            // integer.
                            closingToleranceMinutes = (Integer) entry.value;
                        }
                        DeliveryRegion currentRegion = store.currentRegion;
                        ArrayList<ServiceTime> selectableServiceTimesAfterCurrentTime =
                                (ArrayList<ServiceTime>) ToBuyApi.computeServiceTimes(new Date(), store.serviceTimes,
                                        store.storeExpectedGap, currentRegion.serviceTimes, currentRegion.expectedGaps,
                                        store.suspendTimeList, closingToleranceMinutes)
                                        .get("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME");
                        Boolean isNotServiceNow = ToBuyApi.isNotServiceAt(new Date(), store.notServiceIn);
                        // Reads the activity's region field; after loadStoreDetails,
                        // store.currentRegion refers to that same object.
                        Boolean isNotDeliveryNow = ToBuyApi.isNotServiceAt(new Date(), region.notServiceIn);
                        ArrayList<String> regularProductsStrings = new ArrayList<>();
                        for (int i = 0; i < selectableServiceTimesAfterCurrentTime.size(); i++) {
                            Date startTime = selectableServiceTimesAfterCurrentTime.get(i).time.get(0);
                            Date endTime = selectableServiceTimesAfterCurrentTime.get(i).time.get(1);
                            regularProductsStrings.add(DateUtils.timeFormat.format(startTime) + " - " +
                                    DateUtils.timeFormat.format(endTime));
                        }
                        // Sorts by the formatted text, not by Date values.
                        Collections.sort(regularProductsStrings);
                        String regularTimeString = ToBuyApi.joinStrings(regularProductsStrings, " | ");
                        if (store.isServiceAvailableNow()) {
                            alertText.setText(regularTimeString);
                            alertSubText.setText(R.string.delivery_expected_gap);
                        } else if (selectableServiceTimesAfterCurrentTime.size() > 0 && !isNotServiceNow && !isNotDeliveryNow) {
                            alertText.setText(regularTimeString);
                            alertSubText.setText(R.string.delivery_expected_gap);
                        } else {
                            EntryCache.getInstance().load("TOBUY_MAX_EXPECTED_HOUR", false, new DeliveryTimeListener(this));
                        }
                    }
                });
    }

    /**
     * Does nothing before both the store and the menu item exist. It always uses the over-photo
     * icons, whatever toolbarMode is.
     */
    public void updateFavoriteIcon() {
        if (store != null && favoriteMenuItem != null) {
            boolean isFavorite = FavoriteStoreManager.getInstance().contains(store);
            if (isFavorite) {
                favoriteMenuItem.setIcon(com.norladex.comCommunity.R.drawable.ic_nav_favorite_onphoto_selected);
                favoriteMenuItem.setOnMenuItemClickListener(removeFavoriteListener);
            } else {
                favoriteMenuItem.setIcon(com.norladex.comCommunity.R.drawable.ic_nav_favorite_onphoto_normal);
                favoriteMenuItem.setOnMenuItemClickListener(addFavoriteListener);
            }
        }
    }

    /**
     * Ignored once the activity is finishing. On failure the error message is logged only when
     * toolbarState exists, and loading is hidden either way.
     */
    public void onStoreProductsLoaded(boolean success, ArrayList<DeliveryStoreProduct> products, ApiClient.ApiError error) {
        if (isFinishing()) {
            return;
        }
        if (success) {
            groupProductsByTag(products);
        } else {
            if (toolbarState != null) {
                ViewAnimations.fadeIn(toolbarState.toolbar);
                DebugLog.log(error.message);
            }
        }
        getRootHelper().hideLoading();
    }

    /**
     * A product goes into every group whose tag it carries, so one product can appear in several
     * groups. When the store shows best items, products above 70 percent popularity from all tag
     * groups are added to group 0, sorted from most to least popular, and cut to the top three
     * when there are more than two. Finally empty groups are removed, the adapters are rebuilt and
     * the cart view is refreshed.
     */
    public void groupProductsByTag(ArrayList<DeliveryStoreProduct> allProducts) {
        if (toolbarState == null) {
            return;
        }
        String tagTitle;
        int tagIndex;
        for (int i = 0; i < allProducts.size(); i++) {
            for (int j = 0; j < allProducts.get(i).productTags.size(); j++) {
                tagTitle = tagTitleMap.get(allProducts.get(i).productTags.get(j).objectId);
                tagIndex = tagNames.indexOf(tagTitle);
                // indexOf gives -1 for an unknown tag id or null title, and such tags are skipped.
                if (tagIndex >= 0 && tagIndex < tagNames.size()) {
                    productsByTag.get(tagIndex).add(allProducts.get(i));
                }
            }
        }
        if (productsByTag.size() != 0) {
            List<DeliveryStoreProduct> popularGroup = productsByTag.get(0);
            if (store.isDisplayBestItemReviews) {
                for (int i = 1; i < productsByTag.size(); i++) {
                    for (int j = 0; j < productsByTag.get(i).size(); j++) {
                        if (productsByTag.get(i).get(j).percentageOfPopular > 70.0) {
                            popularGroup.add(productsByTag.get(i).get(j));
                        }
                    }
                }
                Collections.sort(popularGroup, new ProductPopularityComparator());
                if (popularGroup.size() > 2) {
                    // Replaces group 0 with a sublist view of its first three items; with one or
                    // two items the group is kept whole.
                    productsByTag.set(0, popularGroup.subList(0, 3));
                }
            }
        }
        // Walks backwards so removing an index does not shift the ones still to be checked.
        // tagNames is trimmed at the same index to keep both lists aligned; if best items are not
        // shown, the empty popular group is dropped here too.
        int i = productsByTag.size();
        while (--i >= 0) {
            if (productsByTag.get(i).size() == 0) {
                productsByTag.remove(i);
                tagNames.remove(i);
            }
        }
        rebuildGroups();
        setupAdapters();
        ViewAnimations.fadeIn(toolbarState.toolbar);
        updateCartView();
    }

    /**
     * Restores the menu look. The toolbar reverts to the over-photo style only when it is not
     * hidden and is in cart mode, so calling this twice does not reverse the transition twice.
     */
    public void hideCartView() {
        favoriteMenuItem.setVisible(true);
        shareMenuItem.setVisible(true);
        toolbarState.setTitle(storeName);
        if (toolbarHidden == 0 && toolbarMode == 1) {
            toolbarState.setBarVisibility(View.GONE);
            ((TransitionDrawable) toolbarState.toolbar.getBackground()).reverseTransition(300);
            toolbarMode = 0;
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_onphoto);
            clearLightStatusBar();
        }
        ViewAnimations.fadeIn(productTagsButton);
        ViewAnimations.slideInLeft(cartLayout);
        ViewAnimations.slideOutRight(shoppingLayout);
        ViewAnimations.slideInLeft(productList);
        ViewAnimations.slideOutRight(cartListView);
    }

    /**
     * The transition and the mode flip happen only from mode 0, so repeated calls do not restart
     * the animation.
     */
    public void showCartView() {
        toolbarState.setTitle(getString(com.norladex.comCommunity.R.string.shopping_cart));
        productTagsButton.setVisibility(View.GONE);
        favoriteMenuItem.setVisible(false);
        shareMenuItem.setVisible(false);
        if (toolbarMode == 0) {
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
            setLightStatusBar();
        }
        if (toolbarHidden == 0 && toolbarMode == 0) {
            toolbarState.setBarVisibility(View.VISIBLE);
            ((TransitionDrawable) toolbarState.toolbar.getBackground()).startTransition(300);
            toolbarMode = 1;
        }
        ViewAnimations.slideInRight(shoppingLayout);
        ViewAnimations.slideOutLeft(cartLayout);
        ViewAnimations.slideInRight(cartListView);
        ViewAnimations.slideOutLeft(productList);
    }

    /**
     * Request code 59. It sends the cart entry, its index and the other cart lines for the same
     * product, so the reply can update that entry in place; on RESULT_OK onActivityResult also
     * hides the cart button layout.
     */
    public void openEditOrderProduct(int index) {
        DeliveryOrderProduct editOrderProduct = cartProducts.get(index);
        DeliveryStoreProduct storeProduct = findStoreProduct(editOrderProduct);
        Class<?> target = ToBuyApi.getProductDetailClass(false);
        Intent intent = new Intent(this, target);
        intent.putExtra("EXTRA_PRODUCT_ID", storeId);
        intent.putExtra("EXTRA_STORE_NAME", storeName);
        intent.putExtra("EXTRA_STORE_PRODUCT", storeProduct);
        intent.putExtra("EXTRA_EDIT_ACTION", true);
        intent.putExtra("EXTRA_ORDER_PRODUCT", editOrderProduct);
        intent.putExtra("EXTRA_ORDER_PRODUCT_INDEX", index);
        intent.putExtra("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET", store.soldOutItemsNameSet);
        intent.putExtra("EXTRA_ORDER_PRODUCT_LIST", getOtherOrderProducts(editOrderProduct));
        intent.putExtra("EXTRA_SHOULD_SEND_CART_EVENT", true);
        startActivityForResult(intent, 59);
        overridePendingTransition(R.anim.slide_in_from_right_fast, R.anim.slide_out_to_left_percentage_10);
    }

    /** The store-detail callback of loadStoreDetails, which ListResultListener reaches the page through. */
    public abstract class ProductListHolder implements ResultCallback {
        public final DeliveryStoreMenuActivity activity = DeliveryStoreMenuActivity.this;
    }

    /** The closing-tolerance callback of loadServiceTimes, which DeliveryTimeListener reaches the page through. */
    public abstract class DeliveryHolder implements ResultCallback {
        public final DeliveryStoreMenuActivity activity = DeliveryStoreMenuActivity.this;
    }

    /**
     * Orders products by percentageOfPopular from highest to lowest. The values are wrapped in
     * BigDecimal before comparing.
     */
    public class ProductPopularityComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {
            BigDecimal b1 = new BigDecimal(((DeliveryStoreProduct) obj1).percentageOfPopular);
            BigDecimal b2 = new BigDecimal(((DeliveryStoreProduct) obj2).percentageOfPopular);
            return b2.compareTo(b1);
        }
    }

    public abstract void onOrderProductUpdated(Boolean isEdit, DeliveryOrderProduct orderProduct, int index);

    /**
     * Uses the first publicity image when there is one, else the first regular image. Any failure,
     * such as an empty image list, is caught and printed, leaving the view as it was.
     */
    public void loadStoreImage() {
        try {
            String productUrl;
            if (store.publicityImages.size() > 0) {
                productUrl = store.publicityImages.get(0).originFile;
            } else {
                productUrl = store.images.get(0).originFile;
            }
            Uri uri = Uri.parse(productUrl);
            RequestCreator r = Picasso.get().load(uri);
            r.placeholder(com.norladex.comCommunity.R.drawable.img_default_store);
            r.into(storeImageView, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reads the edit flag, the entry and its index from the reply; a missing index reads as 0 by
     * Bundle's default. Nothing happens when the reply has no extras.
     */
    public void handleProductUpdate(Intent data) {
        if (data != null && data.getExtras() != null) {
            showToastResShort(R.string.updated_shopping_cart);
            onOrderProductUpdated(
                    data.getExtras().getBoolean("EXTRA_EDIT_ACTION"),
                    (DeliveryOrderProduct) data.getExtras().getSerializable("EXTRA_ORDER_PRODUCT"),
                    data.getExtras().getInt("EXTRA_ORDER_PRODUCT_INDEX")
            );
        }
    }

    /**
     * Sums sellingPrice times count over the cart. Example: a line priced 120 with count 2 and a
     * line priced 50 with count 1 give 290.
     */
    public int calculateTotalPrice() {
        int total = 0;
        for (DeliveryOrderProduct product : cartProducts) {
            total += product.sellingPrice * product.count;
        }
        return total;
    }

    /**
     * 60 is the store detail screen, 58 adds a product, and 59 edits a cart entry. Only a
     * RESULT_OK reply applies product changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("onActivityResult: " + requestCode + ": " + resultCode);
        switch (requestCode) {
            case 60:
                if (resultCode == RESULT_CANCELED && data != null && data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false)) {
                    refreshFavoriteCounts();
                    updateFavoriteIcon();
                    // Passes the favorite change on to this activity's own caller.
                    setResult(RESULT_CANCELED, new Intent().putExtra("EXTRA_IS_FAV_CHANGED", true));
                }
                break;
            case 58:
                if (resultCode == RESULT_OK) {
                    handleProductUpdate(data);
                }
                break;
            case 59:
                if (resultCode == RESULT_OK) {
                    handleProductUpdate(data);
                    cartLayout.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * Back first leaves the cart view, and only from the menu view does it go through the exit
     * check.
     */
    @Override
    public void onBackPressed() {
        if (cartListView.getVisibility() == View.VISIBLE) {
            hideCartView();
        } else {
            confirmExit();
        }
    }

    /**
     * readIntentExtras must run before bindViews, because bindViews uses storeName and appContext.
     * Hidden strings load independently of the store requests. The page view is chosen by
     * comparing the toolbar title with storeName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntryCache.getInstance().load("STRING_HIDDEN_SETTING", false, this::onHiddenStringsLoaded);
        readIntentExtras();
        bindViews();
        clearLightStatusBar();
        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_onphoto);
        toolbarState.setTitle(storeName);
        loadStoreDetails();
        refreshFavoriteCounts();
        String title = "";
        if (toolbarState.titleText != null) {
            title = toolbarState.titleText.getText().toString();
        }
        if (title.equals(storeName)) {
            AnalyticsLogger.logPageView(appContext, "product_list");
        } else {
            AnalyticsLogger.logPageView(appContext, "shopping_cart");
        }
    }

    /**
     * Relies on the menu resource order: item 0 is share and item 1 is favorite. The favorite
     * state comes from the manager's map keyed by storeId.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.norladex.comCommunity.R.menu.menu_share_and_fav, menu);
        int positionOfShareMenuItem = 0;
        shareMenuItem = menu.getItem(positionOfShareMenuItem);
        shareMenuItem.setOnMenuItemClickListener(shareClickListener);
        int positionOfFavoriteMenuItem = 1;
        favoriteMenuItem = menu.getItem(positionOfFavoriteMenuItem);
        favoriteMenuItem.setCheckable(true);
        if (!storeId.isEmpty()) {
            boolean isFavorite = FavoriteStoreManager.getInstance().storesById.containsKey(storeId);
            if (isFavorite) {
                favoriteMenuItem.setIcon(com.norladex.comCommunity.R.drawable.ic_nav_favorite_onphoto_selected);
                favoriteMenuItem.setOnMenuItemClickListener(removeFavoriteListener);
            } else {
                favoriteMenuItem.setIcon(com.norladex.comCommunity.R.drawable.ic_nav_favorite_onphoto_normal);
                favoriteMenuItem.setOnMenuItemClickListener(addFavoriteListener);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        DebugLog.log("DeliveryStoreMenuActivity: onDestroy!");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button also goes through the exit check, and the event still reaches super.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the current order note before the slide-down finish.
     */
    @Override
    public void finishSlideDown() {
        OrderNoteHistory.getInstance(this).resetCurrentNote();
        super.finishSlideDown();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_delivery_store_menu;
    }

    /**
     * Inflates the store header into the product list and hides the toolbar bar. It gives the
     * toolbar the transition background that the cart views animate, then configures both discount
     * holders. setupListeners runs last so the subclass sees every view bound.
     */
    public void bindViews() {
        productTagsButton = (Button) findViewById(R.id.productTagsButton);
        shoppingButton = (Button) findViewById(R.id.shoppingButton);
        productList = (ExpandableListView) findViewById(R.id.lvExp);
        cartListView = (ListView) findViewById(R.id.shoppingCartExp);
        gradientView = (View) findViewById(R.id.gradientAboveView);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLinearLayout);
        okLayout = (RelativeLayout) findViewById(R.id.okRelativeLayout);
        cartLayout = (RelativeLayout) findViewById(R.id.shoppingCartRelativeLayout);
        cartButtonLayout = (RelativeLayout) findViewById(R.id.shoppingCartButton);
        moneyText = (TextView) findViewById(R.id.moneyTextView);
        itemCountText = (TextView) findViewById(R.id.itemCountTextView);
        shoppingLayout = (LinearLayout) findViewById(R.id.shoppingLinearLayout);
        deleteRemoteOrderLayout = (LinearLayout) findViewById(R.id.deleteRemoteOrderLinearLayout);
        deleteRemoteOrderText = (TextView) findViewById(R.id.deleteRemoteOrderButton);
        topDiscountBar = findViewById(R.id.topDiscountBar);

        // A transparent drawable hides the default group expand arrows.
        productList.setGroupIndicator(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(appContext);
        storeInfoView = inflater.inflate(com.norladex.comCommunity.R.layout.item_store_detail_top_view, productList, false);
        RelativeLayout storeInfoRelativeLayout = (RelativeLayout) storeInfoView.findViewById(R.id.storeInfoRelativeLayout);
        alertContainer = (RelativeLayout) storeInfoView.findViewById(R.id.alertContainer);
        alertText = (TextView) storeInfoView.findViewById(R.id.alertTextView);
        alertSubText = (TextView) storeInfoView.findViewById(R.id.alertSubTextView);

        storeNameText = (TextView) storeInfoView.findViewById(R.id.storeNameSelectView);
        moreInfoButton = (View) storeInfoView.findViewById(R.id.moreInfoButton);
        groupBuyButton = (ViewGroup) storeInfoView.findViewById(R.id.createGroupBuyButton);
        buttonsContainer = (View) storeInfoView.findViewById(R.id.buttonsContainer);
        storeImageView = (ImageView) storeInfoView.findViewById(R.id.storeImageView);
        likeCountImage = (ImageView) storeInfoView.findViewById(R.id.likeCountImageView);
        discountContainer = storeInfoView.findViewById(R.id.discountContainer);
        starCountText = (TextView) storeInfoView.findViewById(R.id.starCountTextView);
        favCountText = (TextView) storeInfoView.findViewById(R.id.favCountTextView);
        starFavContainer = (LinearLayout) storeInfoView.findViewById(R.id.storeStarAndFavCountContainer);
        likeCountText = (TextView) storeInfoView.findViewById(R.id.likeCountTextView);

        discountHelper = new StoreDiscountHolder(discountContainer);
        discountHelper.showInfo = true;
        discountHelper.arrowVisible = false;
        discountHelper.showAll = false;
        discountHelper.bottomSpaceVisible = false;
        storeNameText.setText(storeName);

        // The header is added here, before setupAdapters sets the list's adapter.
        productList.addHeaderView(storeInfoView);
        toolbarState.setBarVisibility(View.GONE);
        toolbarState.toolbar.setBackgroundResource(com.norladex.comCommunity.R.drawable.bg_tool_bar_transition_translucent_to_white_with_divider);
        productList.setOnScrollListener(new ToolbarScrollListener(this));

        topDiscountHelper = new StoreDiscountHolder(topDiscountBar);
        topDiscountHelper.arrowVisible = true;
        topDiscountHelper.showInfo = false;
        topDiscountHelper.showAll = false;
        topDiscountHelper.bottomSpaceVisible = false;
        topDiscountHelper.shadowVisible = true;
        topDiscountHelper.storeTitleVisible = true;
        // The extra height equals the status bar height and is applied to the top spacer, so the
        // bar's content sits below the status bar.
        topDiscountHelper.extraHeight = getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = topDiscountHelper.topSpaceView.getLayoutParams();
        layoutParams.height = topDiscountHelper.extraHeight;
        topDiscountHelper.topSpaceView.setLayoutParams(layoutParams);
        topDiscountHelper.topDiscountContainer.setBackgroundResource(com.norladex.comCommunity.R.color.white_color);

        moreInfoButton.setOnClickListener(new StartActivityClickListener(this));
        shoppingButton.setOnClickListener(new ProductListClickListener(this));
        cartButtonLayout.setOnClickListener(new ShoppingCartClickListener(this));
        productTagsButton.setOnClickListener(new GroupSelectClickListener(this));
        okLayout.setOnClickListener(new ActionClickListener(this));
        starFavContainer.setOnTouchListener(new TooltipTouchListener(this));

        setupListeners();
        productTagsButton.setText(getLocalizedString("product_tags_button_title"));
    }
}
