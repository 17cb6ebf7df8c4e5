/*
 * Shows one store product, lets the user pick its sub-level variant and options, and returns the
 * finished order line to the caller as an activity result. onCreate reads the product, any edited
 * order line and the sold-out names from the intent, then builds the ProductAdapter with
 * OptionsHost as its listener and fetches the full product. onProductLoaded either re-merges the
 * edited line against the fresh data or builds defaults. OptionsHost keeps the prices and the
 * confirm button current. onConfirmClicked may run a server daily-supply check before
 * finishWithProduct strips unselected items and sets the result.
 */
package app.store.ui.productdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryOrderSubLevelProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.model.delivery.OptionItem;
import com.norladex.comCommunity.model.user.LoginUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.ActivityHelper;
import app.analytics.AnalyticsLogger;
import app.analytics.ToolbarHolder;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.delivery.adapter.ProductAdapter;
import app.delivery.parser.request.DeliveryRequester;
import app.ui.BaseActivity;
import app.update.HttpClient;
import app.helper.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
    public ProductAdapter adapter;
    public ConstraintLayout confirmButton;
    public TextView confirmTextView;
    /**
     * Order line being built; it is replaced by EXTRA_ORDER_PRODUCT when editing, and it is the
     * same instance handed to the adapter and read by OptionsHost.
     */
    public DeliveryOrderProduct orderProduct = new DeliveryOrderProduct();
    public HashMap<String, String> productTexts = new HashMap<>();
    /**
     * Only when this is true does finishWithProduct log the cart analytics events.
     */
    public boolean shouldSendCartEvent;
    public TextView sumPriceView;
    public String expectedTime = "";
    public ConstraintLayout rootContainer;
    public RecyclerView recyclerView;
    /**
     * Set in onCreate before the product request and cleared in onProductLoaded; while it is set,
     * onConfirmClicked only shows a toast.
     */
    public AtomicBoolean isLoading = new AtomicBoolean(false);
    public Boolean editAction = false;
    /**
     * Filled from the cached STRING_HIDDEN_SETTING entry and passed to the cart analytics calls.
     */
    public List<String> hiddenSettings = new ArrayList<>();
    public boolean isSystemGroupBuy = false;
    public String productId = "";
    public String storeName = "";
    /**
     * Item names treated as sold out: in mergeOptions, matching items are rebuilt as sold out and
     * never keep an earlier selection.
     */
    public HashSet<String> soldOutItemNames = new HashSet<>();
    public String subOrderId = "";
    public DeliveryStoreProduct storeProduct = new DeliveryStoreProduct();
    /**
     * Running sum of vertical scroll deltas, updated by ProductDetailScrollListener.
     */
    public int scrollY = 0;
    /**
     * Position of the edited line in the caller's list, echoed back in the result; it stays -1
     * when the extra is absent.
     */
    public int orderProductIndex = -1;
    /**
     * Toolbar state shared with ProductDetailScrollListener, toggled between 8 and 0.
     */
    public int toolbarVisibility = 8;
    /**
     * Both prices are written by OptionsHost.updateSummary: unitPrice becomes the result's
     * sellingPrice, and totalPrice is shown in sumPriceView.
     */
    public int unitPrice = 0;
    public int totalPrice = 0;
    /**
     * Other order lines already in the cart; they are sent together with the current line to the
     * daily-supply check.
     */
    public ArrayList<DeliveryOrderProduct> orderProductList = new ArrayList<>();
    /**
     * Copy of EXTRA_ORDER_PRODUCT taken before any edit, logged as the removed cart line.
     */
    private DeliveryOrderProduct originalOrderProduct;
    /**
     * Scroll listener attached by updateToolbarStyle; it is attached only once.
     */
    private ProductDetailScrollListener scrollListener;

    private static DeliveryOrderProduct copyOrderProduct(DeliveryOrderProduct source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            return (DeliveryOrderProduct) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used when editing, to re-link the order's chosen sub-level product to the freshly loaded
     * store product and refresh the option lists. A match by id marks the sub-level as meeting its
     * requirements and merges its saved options against that sub product's current ones. With no
     * match it falls back to selectDefaultSubLevelProduct. The product's own options are merged in
     * both cases.
     */
    public final void applySubLevelSelection() {
        DeliveryStoreProduct deliveryStoreProduct = new DeliveryStoreProduct();
        for (DeliveryStoreProduct subProduct : storeProduct.subLevelToBuyStoreProducts) {
            DeliveryOrderSubLevelProduct selectedSubLevelToBuyStoreProduct = orderProduct.selectedSubLevelToBuyStoreProduct;
            if (subProduct.objectId.equals(selectedSubLevelToBuyStoreProduct.toBuyStoreProductId)) {
                selectedSubLevelToBuyStoreProduct.isMeetRequiredConditions = true;
                deliveryStoreProduct = subProduct;
                break;
            }
        }
        if (deliveryStoreProduct.objectId.isEmpty()) {
            selectDefaultSubLevelProduct();
        } else {
            mergeOptions(deliveryStoreProduct.customizations, orderProduct.selectedSubLevelToBuyStoreProduct.customizations);
        }
        mergeOptions(storeProduct.customizations, orderProduct.customizations);
    }

    /**
     * Static accessor so ProductDetailScrollListener can check the toolbar holder before touching
     * it.
     */
    public static ToolbarHolder getToolbarManagerOf(ProductDetailActivity productDetailActivity) {
        return productDetailActivity.toolbarState;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_delivery_extended_menu_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context;
        String s;
        context = appContext;
        s = AnalyticsLogger.productDetailScreen;
        AnalyticsLogger.logPageView(context, "product_detail");
        // Loads the hidden settings asynchronously; onHiddenSettingLoaded fills hiddenSettings
        // whenever the cache answers.
        EntryCache.getInstance().load("STRING_HIDDEN_SETTING", false, this::onHiddenSettingLoaded);
        appContext = this;
        // Every extra after the product and product id is read only if present. An exception while
        // reading is swallowed, leaving the fields not yet read at their defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                storeProduct = ((DeliveryStoreProduct) bundle.getSerializable("EXTRA_STORE_PRODUCT"));
                productId = bundle.getString("EXTRA_PRODUCT_ID");
                if (bundle.containsKey("EXTRA_STORE_NAME")) {
                    storeName = bundle.getString("EXTRA_STORE_NAME");
                }
                if (bundle.containsKey("EXTRA_EDIT_ACTION")) {
                    editAction = bundle.getBoolean("EXTRA_EDIT_ACTION");
                }
                if (bundle.containsKey("EXTRA_ORDER_PRODUCT")) {
                    orderProduct = ((DeliveryOrderProduct) bundle.getSerializable("EXTRA_ORDER_PRODUCT"));
                    originalOrderProduct = copyOrderProduct(orderProduct);
                }
                if (bundle.containsKey("EXTRA_ORDER_PRODUCT_INDEX")) {
                    orderProductIndex = bundle.getInt("EXTRA_ORDER_PRODUCT_INDEX");
                }
                if (bundle.containsKey("EXTRA_IS_SYSTEM_GROUP_BUY")) {
                    isSystemGroupBuy = bundle.getBoolean("EXTRA_IS_SYSTEM_GROUP_BUY", false);
                }
                if (bundle.containsKey("EXTRA_GROUPBUY_EXPECTED_TIME")) {
                    expectedTime = bundle.getString("EXTRA_GROUPBUY_EXPECTED_TIME");
                }
                if (bundle.containsKey("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID")) {
                    subOrderId = bundle.getString("EXTRA_SYS_GROUPBUY_SUB_ORDER_ID");
                }
                if (bundle.containsKey("EXTRA_ORDER_PRODUCT_LIST")) {
                    orderProductList = ((ArrayList) bundle.getSerializable("EXTRA_ORDER_PRODUCT_LIST"));
                }
                if (bundle.containsKey("EXTRA_SHOULD_SEND_CART_EVENT")) {
                    shouldSendCartEvent = bundle.getBoolean("EXTRA_SHOULD_SEND_CART_EVENT", false);
                }
                if (bundle.containsKey("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET")) {
                    soldOutItemNames = ((HashSet) bundle.getSerializable("EXTRA_STORE_SOLD_OUT_ITEMS_NAME_SET"));
                }
            }
        } catch (Exception exception) {
        }
        rootContainer = (ConstraintLayout) findViewById(R.id.rootContainer);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TextView textView = (TextView) findViewById(R.id.selectionDetailsTitleTextView);
        sumPriceView = ((TextView) findViewById(R.id.sumPriceTextView));
        confirmTextView = ((TextView) findViewById(R.id.confirmTextView));
        confirmButton = ((ConstraintLayout) findViewById(R.id.confirmButton));
        // Initial toolbar look. updateToolbarStyle, called right after, overrides the navigation
        // icon in both cases and sets the light status bar only for products without images.
        clearLightStatusBar();
        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarState.setTitle(storeProduct.name);
        updateToolbarStyle();
        // Texts the adapter needs are looked up once here and handed over in productTexts.
        productTexts.put("product_comment_hint", getLocalizedString("product_comment_hint"));
        productTexts.put("sub_level_product_title", getLocalizedString("sub_level_product_title"));
        productTexts.put("customization_selection_details_no_content", getLocalizedString("customization_selection_details_no_content"));
        confirmButton.setOnClickListener(clickedView -> onConfirmClicked());
        // Stays disabled until OptionsHost.updateSummary finds every required option satisfied.
        confirmButton.setEnabled(false);
        int i2;
        if (editAction.booleanValue()) {
            i2 = R.string.modify_order;
        } else {
            i2 = R.string.add_to_cart;
        }
        confirmTextView.setText(i2);
        // The adapter receives the same storeProduct and orderProduct instances held here;
        // onProductLoaded rebinds it through setProduct once the full product arrives.
        adapter = new ProductAdapter(storeProduct, orderProduct, isSystemGroupBuy == false, productTexts, soldOutItemNames);
        recyclerView.setAdapter(adapter);
        adapter.listener = (new OptionsHost(this));
        getRootHelper().showProgress();
        // Confirm stays blocked until onProductLoaded clears this flag, on success or on failure.
        isLoading.set(true);
        String objectId = storeProduct.objectId;
        ResultCallback<DeliveryStoreProduct> callback = this::onProductLoaded;
        HashMap<String, String> headers = new HashMap<>();
        JSONObject body = HttpHelper.createAuthorizedJson(LoginUser.instance, headers, "Authorization");
        // Fetches the full product by objectId, which replaces the :toBuyStoreProductId
        // placeholder in the path; the parsed result arrives in onProductLoaded.
        HttpClient.get(HttpHelper.appendUrlWithParameter(new StringBuilder(), ApiClient.baseUrl, "toBuyStoreProducts/:toBuyStoreProductId", ":toBuyStoreProductId",
                objectId), body, headers, (responseText, errorText) -> ToBuyApi.parseStoreProduct(callback, responseText, errorText));
        ActivityHelper.attach(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this menu item id triggers the slide-left finish; the call still falls through to
        // the superclass.
        if (menuItem.getItemId() == 16908332) {
            finishWithSlideLeft();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without calling setResult, so only finishWithProduct ever returns an order
        // line.
        finishWithSlideLeft();
    }

    /**
     * Cleans the given order line and returns it to the caller. When analytics are enabled and the
     * line is being edited, the old line is logged as removed before the new one is logged as
     * added.
     */
    public void finishWithProduct(DeliveryOrderProduct deliveryOrderProduct) {
        if (shouldSendCartEvent) {
            if (editAction) {
                AnalyticsLogger.logRemoveFromCart(appContext, originalOrderProduct != null ? originalOrderProduct : orderProduct, storeName, hiddenSettings);
            }
            AnalyticsLogger.logAddToCart(appContext, deliveryOrderProduct, storeName, hiddenSettings);
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_EDIT_ACTION", editAction);
        // Drop unselected items, and options left without any item
        DeliveryOrderSubLevelProduct selectedSubLevelToBuyStoreProduct = deliveryOrderProduct.selectedSubLevelToBuyStoreProduct;
        Iterator<DeliveryOrderProductOption> subLevelIterator = selectedSubLevelToBuyStoreProduct.customizations.iterator();
        while (subLevelIterator.hasNext()) {
            DeliveryOrderProductOption option = subLevelIterator.next();
            Iterator<MultiOptionItem> optionIterator = option.items.iterator();
            while (optionIterator.hasNext()) {
                MultiOptionItem item = optionIterator.next();
                // A count below 1 counts as unselected. For example, an option whose items have
                // counts 0, 2, 0 keeps only the middle item, and an option whose items are all 0
                // is removed entirely.
                if (item.count < 1) {
                    optionIterator.remove();
                }
            }
            if (option.items.isEmpty()) {
                subLevelIterator.remove();
            }
        }
        Iterator<DeliveryOrderProductOption> itemIterator = deliveryOrderProduct.customizations.iterator();
        while (itemIterator.hasNext()) {
            DeliveryOrderProductOption option = itemIterator.next();
            Iterator<MultiOptionItem> itemIterator2 = option.items.iterator();
            while (itemIterator2.hasNext()) {
                MultiOptionItem item = itemIterator2.next();
                if (item.count < 1) {
                    itemIterator2.remove();
                }
            }
            if (option.items.isEmpty()) {
                itemIterator.remove();
            }
        }
        // sellingPrice is the per-unit price from OptionsHost, not totalPrice; the quantity stays
        // in the line's count.
        deliveryOrderProduct.sellingPrice = unitPrice;
        intent.putExtra("EXTRA_ORDER_PRODUCT", deliveryOrderProduct);
        intent.putExtra("EXTRA_ORDER_PRODUCT_INDEX", orderProductIndex);
        // Result code -1 carries the cleaned line and the index the caller supplied, or -1 for a
        // new line.
        setResult(RESULT_OK, intent);
        finishWithSlideLeft();
    }

    /**
     * Products with images get a hidden toolbar that scrolling brings in, and products without
     * images get a visible toolbar with the list placed below it. It is called from onCreate and
     * again after the product loads, because the loaded product may differ in its images.
     */
    public final void updateToolbarStyle() {
        if (toolbarState == null) {
            return;
        }
        // With images, the toolbar starts in state 8, matching the initial toolbarVisibility.
        // ProductDetailScrollListener acts only while the toolbar background is a
        // TransitionDrawable, so the background and state set here decide how scrolling changes
        // the toolbar.
        if (storeProduct.images.size() > 0) {
            toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
            toolbarState.setToolbarVisibility(8);
            toolbarState.toolbar.setBackgroundResource(R.drawable.bg_tool_bar_transition_translucent_to_white_with_divider);
            if (scrollListener == null) {
                scrollListener = new ProductDetailScrollListener(this);
                recyclerView.addOnScrollListener(scrollListener);
            }
            return;
        }
        toolbarState.setToolbarVisibility(View.VISIBLE);
        // Without images, place the list below the toolbar
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(rootContainer);
        constraintSet.connect(R.id.recyclerView, androidx.constraintlayout.widget.ConstraintSet.TOP, R.id.toolbar, androidx.constraintlayout.widget.ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(rootContainer);
        setLightStatusBar();
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
    }

    /**
     * On success, the fresh product replaces storeProduct, and its identity, price, calorie, tag
     * and supply fields are copied into orderProduct. An edit re-merges the existing selections,
     * while a new line gets the default sub-level, fresh options and a count of 1. The adapter is
     * then rebound and the toolbar restyled. On failure an error dialog is shown. Either way the
     * spinner is hidden and isLoading is cleared.
     */
    public void onProductLoaded(boolean success, DeliveryStoreProduct deliveryStoreProduct, ApiClient.ApiError error) {
        if (success) {
            storeProduct = deliveryStoreProduct;
            orderProduct.name = deliveryStoreProduct.name;
            orderProduct.basicPrice = deliveryStoreProduct.basicPrice;
            orderProduct.toBuyStoreProductId = deliveryStoreProduct.objectId;
            orderProduct.toBuyStoreObjectId = deliveryStoreProduct.toBuyStore;
            orderProduct.storeProduct = deliveryStoreProduct;
            orderProduct.setCalories((int) deliveryStoreProduct.calories);
            orderProduct.hasCalories = storeProduct.hasCalories;
            orderProduct.supplyPeriodList = storeProduct.supplyPeriodList;
            orderProduct.menuTagList = storeProduct.productTags;
            orderProduct.dailySupply = storeProduct.dailySupply;
            orderProduct.hasDailySupply = storeProduct.hasDailySupply;
            if (editAction) {
                applySubLevelSelection();
            } else {

                selectDefaultSubLevelProduct();
                orderProduct.customizations = storeProduct.toOrderOptions(soldOutItemNames);
                orderProduct.count = 1;
            }
            adapter.setProduct(storeProduct, orderProduct);
            updateToolbarStyle();
        } else {

            showFetchError();
        }
        getRootHelper().hideProgress();
        isLoading.set(false);
    }

    /**
     * Skipped while the activity is finishing; the dialog's negative callback closes this screen
     * through ProductDetailBackListener.
     */
    public void showFetchError() {
        String str;
        if (!isFinishing()) {
            str = getString(R.string.remind_fetching_product_error);
            showConfirmText(getString(R.string.remind), str, getString(R.string.button_ok), new ProductDetailBackListener(this));
        }
    }

    /**
     * Reconciles saved order options with the current store options, matching
     * toBuyCustomizationItemId against the store option's objectId. Matched options get fresh
     * limits and an item list rebuilt in store order. Unmatched store options are inserted as new
     * order options, and order options missing from the store list are kept. Finally, the
     * isMeetRequiredConditions flag of each single or multiple option is recomputed.
     */
    public final void mergeOptions(ArrayList<DeliveryStoreProductOption> storeProductOptionList, ArrayList<DeliveryOrderProductOption> orderProductOptionList) {
        int index = 0;
        // Duplicate ids in the order list collapse to the last one, so only that option is
        // updated.
        HashMap<String, DeliveryOrderProductOption> options = new HashMap<>();
        Iterator<DeliveryOrderProductOption> optionPosition = orderProductOptionList.iterator();
        while (optionPosition.hasNext()) {
            DeliveryOrderProductOption option = optionPosition.next();
            options.put(option.toBuyCustomizationItemId, option);
        }
        for (index = 0; index < storeProductOptionList.size(); index++) {
            DeliveryStoreProductOption storeOption = storeProductOptionList.get(index);
            DeliveryOrderProductOption orderOption = options.get(storeOption.objectId);
            if (orderOption != null) {
                ArrayList<MultiOptionItem> items = new ArrayList<>();
                for (OptionItem item : storeOption.items) {
                    boolean isSoldOut = soldOutItemNames.contains(item.name);
                    orderOption.quantityMin = storeOption.quantityMin;
                    orderOption.quantityMax = storeOption.quantityMax;
                    orderOption.isRepeatable = storeOption.isRepeatable;
                    boolean found = false;
                    // Keep the first existing selection that still matches the store item
                    for (MultiOptionItem multiItem : orderOption.items) {
                        // An existing selection is kept only if its name and addCost still match
                        // and the item is not sold out. Otherwise a fresh item is built from the
                        // store item, so a changed addCost replaces the earlier selection.
                        if (item.name.equals(multiItem.name) && item.addCost == multiItem.addCost && !isSoldOut) {
                            items.add(multiItem);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        items.add(new MultiOptionItem(item, isSoldOut));
                    }
                }
                orderOption.items = items;
            } else if (index <= orderProductOptionList.size()) {
                // Example: store options A, B, C with saved options [B]. A is inserted at index 0,
                // giving [A, B]; B is updated at index 1; C is inserted at index 2, giving [A, B,
                // C]. The else branch appends once the index has run past the end of the list.
                orderProductOptionList.add(index, storeOption.toOrderOption(soldOutItemNames));
            } else {
                orderProductOptionList.add(storeOption.toOrderOption(soldOutItemNames));
            }
        }
        Iterator<DeliveryOrderProductOption> optionIterator = orderProductOptionList.iterator();
        while (optionIterator.hasNext()) {
            DeliveryOrderProductOption op = optionIterator.next();
            // A single option is satisfied by any positive count. A multiple option needs a total
            // of at least quantityMin; for example, counts 1, 0, 1 against a minimum of 2 pass.
            // Other select types keep their previous flag.
            if (op.selectType == DeliveryStoreProductOption.SelectType.single) {
                boolean hasPositiveCount = false;
                for (MultiOptionItem item : op.items) {
                    if (item.count > 0) {
                        hasPositiveCount = true;
                        break;
                    }
                }
                op.isMeetRequiredConditions = hasPositiveCount;
            } else if (op.selectType == DeliveryStoreProductOption.SelectType.multiple) {
                int totalOptions = 0;
                for (MultiOptionItem item : op.items) {
                    totalOptions += item.count;
                }
                op.isMeetRequiredConditions = totalOptions >= op.quantityMin;
            }
        }
    }

    /**
     * Parses the cached value as a JSON array of strings and appends them to hiddenSettings. A
     * failed load adds nothing, and malformed JSON stops parsing silently, keeping any strings
     * already appended.
     */
    public void onHiddenSettingLoaded(boolean success, CacheEntry entry, ApiClient.ApiError error) {
        if (success) {
            try {
                JSONArray array = new JSONArray(String.valueOf(entry.value));
                for (int i = 0; i < array.length(); i++) {
                    hiddenSettings.add(array.getString(i));
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Without an expected group-buy time, or when neither the product nor its chosen sub-level has
     * a daily supply, it finishes at once. Otherwise it posts the whole cart to the daily-supply
     * check and finishes only on success, showing the server's message on failure.
     */
    public void onConfirmClicked() {

        if (isLoading.get()) {
            showToastResShort(R.string.prompt_is_loading);
        } else {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.productDetailAddToCartEvent);
            boolean isValid = expectedTime.isEmpty();
            if (isValid) {
                finishWithProduct(orderProduct);
            } else {
                isValid = !orderProduct.hasDailySupply && !orderProduct.selectedSubLevelToBuyStoreProduct.hasDailySupply ? false : true;
                if (isValid) {
                    // Ask the server whether the daily supply still covers the cart
                    DeliveryOrderProduct product = orderProduct;
                    getRootHelper().showProgress();
                    // Copied so that adding the current line leaves orderProductList itself
                    // unchanged.
                    List<DeliveryOrderProduct> products = new ArrayList<>(orderProductList);
                    products.add(product);
                    String time = expectedTime;
                    // productId, read from EXTRA_PRODUCT_ID, is sent as toBuyStoreId; toBuyOrderId
                    // is added only for a non-empty sub-order id.
                    String storeId = productId;
                    String orderId = subOrderId;
                    ResultCallback<JSONObject> callback = (success, data, error) -> {
                        if (success) {
                            finishWithProduct(product);
                        } else {
                            showConfirmText("", error.message, getString(R.string.button_ok), null);
                        }
                        // The spinner is hidden after either finishWithProduct or the error
                        // dialog.
                        getRootHelper().hideProgress();
                    };
                    HashMap<String, String> headers = new HashMap<>();
                    JSONObject body = HttpHelper.createAuthorizedJson(LoginUser.instance, headers, "Authorization");
                    JSONArray menuArray = new JSONArray();

                    for (DeliveryOrderProduct menuProduct : products) {
                        JSONObject item = menuProduct.toCompactJson();
                        menuArray.put(item);
                    }

                    // A JSON error while filling the body is ignored, and the request is still
                    // sent with whatever fields were set.
                    try {
                        body.put("menu", menuArray);
                        body.put("expectedTime", time);
                        body.put("toBuyStoreId", storeId);
                        if (!orderId.isEmpty()) {
                            body.put("toBuyOrderId", orderId);
                        }
                    } catch (Exception exception) {
                    }

                    HttpClient.post(HttpHelper.appendUrl(new StringBuilder(), ApiClient.baseUrl, "toBuyStoreProductManages", "/checkDailySupply"), body, headers, (responseText, errorText) -> DeliveryRequester.sendRequest(callback, responseText, errorText));

                } else {
                    finishWithProduct(orderProduct);
                }
            }
        }
    }

    /**
     * Chooses the first sub-level product as the default, but only when the order has no sub-level
     * id yet and the store has at least one; otherwise the order is left untouched. The copied
     * name, price, options and supply fields become the order's new
     * selectedSubLevelToBuyStoreProduct.
     */
    public final void selectDefaultSubLevelProduct() {
        if (orderProduct.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId.isEmpty()) {
            if (!storeProduct.subLevelToBuyStoreProducts.isEmpty()) {
                DeliveryStoreProduct subProduct = storeProduct.subLevelToBuyStoreProducts.get(0);
                DeliveryOrderSubLevelProduct deliveryOrderSubLevelProduct = new DeliveryOrderSubLevelProduct();
                deliveryOrderSubLevelProduct.name = subProduct.name;
                deliveryOrderSubLevelProduct.basicPrice = subProduct.basicPrice;
                deliveryOrderSubLevelProduct.customizations = subProduct.toOrderOptions(soldOutItemNames);
                deliveryOrderSubLevelProduct.toBuyStoreProductId = subProduct.objectId;
                deliveryOrderSubLevelProduct.hasDailySupply = subProduct.hasDailySupply;
                deliveryOrderSubLevelProduct.dailySupply = subProduct.dailySupply;
                orderProduct.selectedSubLevelToBuyStoreProduct = deliveryOrderSubLevelProduct;
            }
        }
    }
}
