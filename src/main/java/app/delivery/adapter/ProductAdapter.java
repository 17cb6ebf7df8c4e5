/*
 * Lays out a product-detail screen as one RecyclerView list built from two models: the store
 * product, which holds what can be chosen, and the order product, which holds what has been
 * chosen. getItemCount and getItemViewType map positions to fixed rows around a variable block of
 * customization rows. getCustomization resolves each block position to an option, taking the
 * selected sub-level product's options before the product's own. Rows write user changes straight
 * back into the order product through the set methods, which then ask the host to refresh its
 * summary; for that, the listener must be an OptionsHost. Changing the sub-level product changes
 * the block size, which is reported to the list as a remove followed by an insert.
 */
package app.delivery.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryOrderSubLevelProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.file.FileObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.helper.HttpHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.store.ui.productdetail.OptionsHost;
import app.customization.MultiSelectViewHolder;
import app.customization.SingleSelectViewHolder;
import app.customization.RadioOptionButton;
import app.customization.SubLevelProductViewHolder;
import app.delivery.product.detail.CommentTextWatcher;
import app.delivery.product.detail.EmptyViewHolder;
import app.delivery.product.detail.ProductCommentViewHolder;
import app.delivery.product.detail.ProductImageViewHolder;
import app.delivery.product.detail.ProductInfoViewHolder;
import app.delivery.product.detail.QuantityViewHolder;
import app.delivery.product.detail.SelectionDetailsViewHolder;
import app.delivery.store.MeetConditionTextView;
import app.community.storage.ToBuyApi;
import app.product.ImageItem;
import app.analytics.ImageConfig;
import app.update.DateUtils;

import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

/**
 * Adapter for {@link DeliveryStoreProduct}
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Different types of items
     */
    private static final int VIEW_TYPE_PRODUCT_IMAGE = 1;
    private static final int VIEW_TYPE_PRODUCT_INFO = 2;
    private static final int VIEW_TYPE_SUB_LEVEL_PRODUCT = 3;
    private static final int VIEW_TYPE_PRODUCT_OPTIONS_SINGLE_SELECT = 4;
    private static final int VIEW_TYPE_PRODUCT_OPTIONS_MULTIPLE_SELECT = 5;
    private static final int VIEW_TYPE_QUANTITY = 6;
    private static final int VIEW_TYPE_COMMENT = 7;
    /**
     * Zero is not a row type. getItemViewType returns it for positions past the end and for
     * options with an unhandled selectType, and onCreateViewHolder then builds an EmptyViewHolder
     * for it.
     */
    private static final int VIEW_TYPE_SELECTION_DETAILS = 8;

    /**
     * Handle user interaction events.
     */
    public Listener listener;

    /**
     * Event callback.
     */
    public interface Listener {
        /**
         * This adapter never calls this method through the interface: every summary refresh casts
         * the listener to OptionsHost and calls updateSummary there.
         */
        void updateSummary();
    }

    /**
     * Data source for Order Product.
     */
    public DeliveryOrderProduct orderProduct = new DeliveryOrderProduct();

    /**
     * Data source for Store Product.
     */
    public DeliveryStoreProduct storeProduct = new DeliveryStoreProduct();

    /**
     * Whether need to display comment text box or not.
     */
    public boolean showComment = false;

    /**
     * Extra string for order product.
     */
    public HashMap<String, String> optionTextLabels = new HashMap<>();

    /**
     * Helper variable for different product option expand event
     */
    public HashSet<String> expandedOptionsIds = new HashSet<>();

    /**
     * Text watcher currently attached to each comment row.
     */
    private final HashMap<ProductCommentViewHolder, CommentTextWatcher> commentWatchers = new HashMap<>();

    /**
     * Constructor.
     * @param storeProduct DeliveryStoreProduct.
     * @param orderProduct DeliveryOrderProduct.
     * @param showComment  whether need to display comment text box or not.
     * @param optionTextLabels extra string for order product.
     * @param expandedOptionsIds  Helper variable for different product option expand event
     */
    public ProductAdapter(
            DeliveryStoreProduct storeProduct,
            DeliveryOrderProduct orderProduct,
            boolean showComment,
            HashMap<String, String> optionTextLabels,
            HashSet<String> expandedOptionsIds) {
        // The caller's objects are stored as given, with no copies. The caller and this adapter
        // therefore share one order product, one label map and one expanded-id set, and edits made
        // through the rows are visible to the caller.
        this.storeProduct = storeProduct;
        this.orderProduct = orderProduct;
        this.showComment = showComment;
        this.optionTextLabels = optionTextLabels;
        this.expandedOptionsIds = expandedOptionsIds;
    }

    /**
     * Resolves a list position in the customization block, which starts at position 3, to a store
     * option. The selected sub-level product's options come first and the store product's own
     * follow. Example: with 1 sub-level option and 2 store options, position 3 gives sub-level
     * index 0, and positions 4 and 5 give store indices 0 and 1 (4 - 1 - 3 = 0). Positions outside
     * the block make List.get throw.
     */
    public final DeliveryStoreProductOption getCustomization(int pos) {
        int subProductCustomizationCount = 0;
        DeliveryStoreProduct subProduct = findSelectedSubLevelProduct();
        if (subProduct != null) {
            subProductCustomizationCount = subProduct.customizations.size();
        }
        if (pos < subProductCustomizationCount + 3 && subProduct != null) {
            return subProduct.customizations.get(pos - 3);
        }
        return storeProduct.customizations.get(pos - subProductCustomizationCount - 3);
    }

    /**
     * The block size drives getItemCount and every trailing row position, so all of them move when
     * the selected sub-level product changes.
     */
    public int getCustomizationCount() {
        int customizationCount = storeProduct.customizations.size();
        if (findSelectedSubLevelProduct() != null) {
            customizationCount += findSelectedSubLevelProduct().customizations.size();
        }
        return customizationCount;
    }

    /**
     * Scans from getItemCount() downward. The first index tried is one past the last row, which
     * getItemViewType maps to 0. The next index, getItemCount() - 1, is always the selection
     * details row, so that is the value returned.
     */
    public int findSelectionDetailsPosition() {
        for (int i = getItemCount(); i > 0; i--) {
            if (getItemViewType(i) == VIEW_TYPE_SELECTION_DETAILS) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Search sub level product by {@link DeliveryOrderSubLevelProduct#toBuyStoreProductId} and return choosed {@link DeliveryStoreProduct}.
     * @return DeliveryStoreProduct. return null if can not find choosed product.
     */
    public DeliveryStoreProduct findSelectedSubLevelProduct() {
        // Linear search of the store product's sub-level choices for the one whose objectId equals
        // the id recorded in the order. It returns the first match, or null when none matches, and
        // it runs on every position lookup through getCustomizationCount and getCustomization.
        for (DeliveryStoreProduct p : storeProduct.subLevelToBuyStoreProducts) {
            if (p.objectId.equals(orderProduct.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Set produce comment
     * @param productComment Comment.
     */
    public void setProductComment(String productComment) {
        // Called on each text change by the comment row's watcher; unlike the other setters, it
        // triggers no summary refresh.
        orderProduct.productComment = productComment;
    }

    /**
     * Set option items (type multiple choices) by count, compare required count and choose count.
     * @param opt DeliveryOrderProductOption.
     * @param items MultiOptionItem list.
     */
    public void setOptionItemsByCount(DeliveryOrderProductOption opt, List items) {
        // Stores the holder's item list in the order option, then sums the per-item counts and
        // compares the total with quantityMin. Example: counts 1 and 2 sum to 3, which meets a
        // minimum of 2 but not a minimum of 4. An empty list sums to 0, which meets only a minimum
        // of 0 or less.
        opt.items = items;
        int count = 0;
        // The raw list is cast element by element to MultiOptionItem; an element of another type
        // throws ClassCastException inside this loop.
        for (MultiOptionItem option : (List<MultiOptionItem>) items) {
            count += option.count;
        }
        if (count >= opt.quantityMin) {
            opt.isMeetRequiredConditions = true;
        } else {
            opt.isMeetRequiredConditions = false;
        }
        // The listener must be an OptionsHost; any other Listener implementation throws
        // ClassCastException at this cast.
        if (null != listener) {
            ((OptionsHost) listener).updateSummary();
        }
    }

    /**
     * Set option items (type single choice), the requirement is met once any item is chosen.
     * @param opt DeliveryOrderProductOption.
     * @param items MultiOptionItem list.
     */
    public void setOptionItemsAny(DeliveryOrderProductOption opt, List items) {
        // Sets the met flag to true as soon as any item's count is above zero; if no item
        // qualifies, the flag keeps its earlier value.
        opt.items = items;
        for (MultiOptionItem option : (List<MultiOptionItem>) items) {
            if (0 < option.count) {
                opt.isMeetRequiredConditions = true;
            }
        }
        if (null != listener) {
            ((OptionsHost) listener).updateSummary();
        }
    }

    /**
     * Open image view to see image(scalable).
     * @param images Image list.
     * @param initPosition show image position.
     */
    public void openImageViewer(ArrayList images, int initPosition) {
        // The host activity comes from the listener cast to OptionsHost, so without a listener a
        // tap on an image does nothing. The list is sent as a parcelable extra, so its elements
        // must be Parcelable; the image row passes its ImageItem list here.
        if (null != listener) {
            OptionsHost host = (OptionsHost) listener;
            Intent intent = new Intent(host.activity, ImageLoaderScalablePhotoViewerActivity.class);
            intent.putParcelableArrayListExtra("STORE_IMAGES", images);
            intent.putExtra("INIT_POSITION", initPosition);
            host.activity.startActivity(intent);
        }
    }

    /**
     * Set buy product count.
     * @param count count.
     */
    public void setCount(int count) {
        orderProduct.count = count;
        if (null != listener) {
            ((OptionsHost) listener).updateSummary();
        }
    }

    /**
     * Set product, it will re-render view.
     * @param storeProduct DeliveryStoreProduct.
     * @param orderProduct DeliveryOrderProduct.
     */
    public void setProduct(DeliveryStoreProduct storeProduct, DeliveryOrderProduct orderProduct) {
        // Replacing both models can change the customization count, so the whole list is refreshed
        // instead of single rows, and the summary is refreshed afterwards.
        this.storeProduct = storeProduct;
        this.orderProduct = orderProduct;
        notifyDataSetChanged();
        if (null != listener) {
            ((OptionsHost) listener).updateSummary();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each case casts the holder to the class that onCreateViewHolder builds for the same
        // type, so both switches must stay in step with getItemViewType.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_PRODUCT_IMAGE: {
                ProductImageViewHolder productImageViewHolder =
                        (ProductImageViewHolder) holder;
                ProductImageViewHolder.ImageSelectListener imageSelectListener = this::openImageViewer;
                ArrayList imageItems = new ArrayList<>();
                ArrayList<String> imageUrls = new ArrayList<>();
                // Builds two parallel lists from the same images: URLs for the pager and
                // ImageItems for the full-screen viewer. An index in one list therefore points to
                // the same image in the other.
                for (FileObject image : (List<FileObject>) storeProduct.images) {
                    imageUrls.add(image.originFile);
                    imageItems.add(new ImageItem(image));
                }
                // With no images, the pager is hidden and not set up, but the tap listener is
                // still attached below.
                if (imageUrls.size() > 0) {
                    ViewPagerWithIndicator viewPager = productImageViewHolder.imageViewPager;
                    DisplayImageOptions displayOptions = ImageConfig.displayOptions;
                    viewPager.adapterType = 1;
                    viewPager.imageUrls = imageUrls;
                    viewPager.displayOptions = displayOptions;
                    viewPager.setupPages(imageUrls.size());
                    productImageViewHolder.imageViewPager.setVisibility(View.VISIBLE);
                } else {
                    productImageViewHolder.imageViewPager.setVisibility(View.GONE);
                }
                productImageViewHolder.imageViewPager.setImageViewListener(imagePosition ->
                        ProductImageViewHolder.notifyImageSelected(imageSelectListener, imageItems, imagePosition));
                break;
            }
            case VIEW_TYPE_PRODUCT_INFO: {
                ProductInfoViewHolder productInfoViewHolder =
                        (ProductInfoViewHolder) holder;
                DeliveryStoreProduct product = storeProduct;
                productInfoViewHolder.nameView.setText(product.name);
                String caloriesText = "";
                // The calorie value is truncated to an int before it is formatted into the string
                // resource.
                if (product.hasCalories) {
                    caloriesText = productInfoViewHolder.descriptionView.getResources()
                            .getString(R.string.number_calories, Integer.valueOf((int) product.calories));
                }
                // Joins calories and description, with the resource separator between them only
                // when both are non-empty; otherwise whichever one exists is used alone. Example:
                // no calories gives the plain description, and calories with an empty description
                // give only the calorie text. When both are empty, the view is hidden.
                String description = HttpHelper.builder(!product.description.isEmpty() && !caloriesText.isEmpty()
                        ? HttpHelper.builder(caloriesText)
                        .append(productInfoViewHolder.descriptionView.getResources()
                                .getString(R.string.sign_between_calories_and_description))
                        .toString() : caloriesText).append(product.description).toString();
                productInfoViewHolder.descriptionView.setText(description);
                productInfoViewHolder.descriptionView.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
                ArrayList<ServiceTime> supplyPeriodList = product.supplyPeriodList;
                productInfoViewHolder.supplyPeriodView.setVisibility(supplyPeriodList.isEmpty() ? View.GONE : View.VISIBLE);
                if (!supplyPeriodList.isEmpty()) {
                    ArrayList<Date> time = supplyPeriodList.get(0).time;
                    // Only the first supply period is shown, and only when it holds exactly two
                    // times, formatted as start-end; any other size leaves the text unchanged.
                    if (time.size() == 2) {
                        productInfoViewHolder.supplyPeriodView.setText(String.format("%s-%s",
                                DateUtils.formatTime(time.get(0)), DateUtils.formatTime(time.get(1))));
                    }
                }
                TextView priceTextView = productInfoViewHolder.priceView;
                int basicPrice = product.basicPrice;
                // A negative price puts the minus sign before the currency, so -30 shows as -NT$
                // 30, while 120 is joined to the NT$ prefix as is.
                priceTextView.setText(basicPrice < 0 ? HttpHelper.builder("-NT$ ").append(Math.abs(basicPrice)).toString()
                        : HttpHelper.concat("NT$ ", basicPrice));
                break;
            }
            case VIEW_TYPE_SUB_LEVEL_PRODUCT: {
                SubLevelProductViewHolder subLevelProductViewHolder =
                        (SubLevelProductViewHolder) holder;
                DeliveryOrderProduct currentOrderProduct = orderProduct;
                HashMap<String, String> textLabels = optionTextLabels;
                // The holder receives this adapter's own objects, so a choice made inside it
                // changes this adapter's order product and expanded ids directly.
                subLevelProductViewHolder.storeProduct = storeProduct;
                subLevelProductViewHolder.orderProduct = currentOrderProduct;
                subLevelProductViewHolder.optionMap = textLabels;
                subLevelProductViewHolder.selectedIds = expandedOptionsIds;
                // A title supplied in optionTextLabels overrides the string resource, and the
                // product's mealTitle, when non-empty, overrides both.
                String defaultTitle = textLabels.get("sub_level_product_title") == null
                        ? subLevelProductViewHolder.itemView.getContext().getString(R.string.sub_level_product_title)
                        : subLevelProductViewHolder.optionMap.get("sub_level_product_title");
                DeliveryStoreProduct holderProduct = subLevelProductViewHolder.storeProduct;
                subLevelProductViewHolder.titleView.setText(
                        !holderProduct.mealTitle.isEmpty() ? holderProduct.mealTitle : defaultTitle);
                TextView hintTextView = subLevelProductViewHolder.subTitleView;
                // Exactly one sub-level product is picked, so the hint always asks for a single
                // choice.
                hintTextView.setText(hintTextView.getResources()
                        .getString(R.string.customization_need_to_select_n_options, 1));
                subLevelProductViewHolder.updatePriceColor();
                List<DeliveryStoreProduct> subLevelProducts = subLevelProductViewHolder.storeProduct.subLevelToBuyStoreProducts;
                // Rows are recycled, so the hidden branch shrinks the row to zero size and the
                // other branch must restore both its visibility and its size.
                if (subLevelProducts.isEmpty()) {
                    subLevelProductViewHolder.itemView.setVisibility(View.GONE);
                    HttpHelper.setLayoutSize(0, 0, subLevelProductViewHolder.itemView);
                } else {
                    subLevelProductViewHolder.itemView.setVisibility(View.VISIBLE);
                    HttpHelper.setLayoutSize(-1, -2, subLevelProductViewHolder.itemView);
                    // The buttons and the expand container's hidden list are rebuilt from scratch
                    // on each bind, so a recycled row keeps nothing from a previous product.
                    subLevelProductViewHolder.optionGroup.removeAllViews();
                    subLevelProductViewHolder.optionGroup.setShowDividers(6);
                    RadioGroup radioGroup = subLevelProductViewHolder.optionGroup;
                    radioGroup.setDividerDrawable(radioGroup.getResources()
                            .getDrawable(R.drawable.divider_customization_radio_group));
                    subLevelProductViewHolder.expandContainer.childViews.clear();
                    for (int index = 0; index < subLevelProducts.size(); index++) {
                        DeliveryStoreProduct subLevelProduct = subLevelProducts.get(index);
                        RadioButton button = new RadioOptionButton(subLevelProductViewHolder.optionGroup.getContext(), subLevelProduct);
                        subLevelProductViewHolder.optionGroup.addView(button);
                        // only the first five choices are shown until expanded
                        if (index >= 5) {
                            button.setVisibility(View.GONE);
                            subLevelProductViewHolder.expandContainer.childViews.add(button);
                        }
                    }
                    // The expand control appears only when there are more than five choices, which
                    // matches the cutoff in the loop; collapse() starts the list folded on every
                    // bind.
                    subLevelProductViewHolder.expandContainer.setVisibility(
                            subLevelProductViewHolder.storeProduct.subLevelToBuyStoreProducts.size() > 5 ? View.VISIBLE : View.GONE);
                    subLevelProductViewHolder.expandContainer.collapse();
                    subLevelProductViewHolder.optionGroup.setOnCheckedChangeListener(
                            (group, checkedId) -> subLevelProductViewHolder.onSubLevelProductSelected(group, checkedId));
                }
                // When the order already records a sub-level product, that choice counts as met,
                // and the radio button whose objectId matches is checked, stopping at the first
                // match. When the list is not empty, check() also goes through the change listener
                // attached above.
                if (!currentOrderProduct.selectedSubLevelToBuyStoreProduct.toBuyStoreProductId.isEmpty()) {
                    DeliveryOrderSubLevelProduct selectedSubLevelProduct = currentOrderProduct.selectedSubLevelToBuyStoreProduct;
                    selectedSubLevelProduct.isMeetRequiredConditions = true;
                    String toBuyStoreProductId = selectedSubLevelProduct.toBuyStoreProductId;
                    for (int index = 0; index < subLevelProductViewHolder.optionGroup.getChildCount(); index++) {
                        if (subLevelProductViewHolder.optionGroup.getChildAt(index) instanceof RadioOptionButton) {
                            RadioOptionButton child = (RadioOptionButton) subLevelProductViewHolder.optionGroup.getChildAt(index);
                            if (child.getStoreSubLevelProduct().objectId.equals(toBuyStoreProductId)) {
                                subLevelProductViewHolder.optionGroup.check(child.getId());
                                break;
                            }
                        }
                    }
                    subLevelProductViewHolder.updatePriceColor();
                }
                // Replaced on each bind, so the callback uses the position of the current bind as
                // the point where the customization block starts.
                subLevelProductViewHolder.listener = new SubLevelProductViewHolder.CustomizationChangeListener() {
                    @Override
                    public void onCustomizationCountChanged(final int notifyRemoveCount, final int notifyInsertCount) {
                        // Runs on a posted message because RecyclerView refuses change
                        // notifications while it is computing a layout. Example: with this row at
                        // 2, going from 2 options to 3 removes rows 3 and 4 and then inserts three
                        // rows at 3.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemRangeRemoved(position + 1, notifyRemoveCount);
                                notifyItemRangeInserted(position + 1, notifyInsertCount);
                                if (null != listener) {
                                    ((OptionsHost) listener).updateSummary();
                                }
                            }
                        });
                    }
                };
                break;
            }
            case VIEW_TYPE_PRODUCT_OPTIONS_SINGLE_SELECT: {
                SingleSelectViewHolder singleSelectViewHolder =
                        (SingleSelectViewHolder) holder;
                // Finds the order option for this store option by id, searching the selected
                // sub-level product's options first. The product's own options are searched when
                // the first search leaves the id empty. With no match, the fresh instance is used;
                // it is not placed in the order product here, so choices made in this row do not
                // reach the order through it.
                DeliveryStoreProductOption opt = getCustomization(position);
                List<DeliveryOrderProductOption> orderList = orderProduct.selectedSubLevelToBuyStoreProduct.customizations;
                DeliveryOrderProductOption productOption = new DeliveryOrderProductOption();
                for (DeliveryOrderProductOption item : orderList) {
                    if (item.toBuyCustomizationItemId.equals(opt.objectId)) {
                        productOption = item;
                        break;
                    }
                }
                if (productOption.toBuyCustomizationItemId.isEmpty()) {
                    for (DeliveryOrderProductOption item : orderProduct.customizations) {
                        if (item.toBuyCustomizationItemId.equals(opt.objectId)) {
                            productOption = item;
                            break;
                        }
                    }
                }
                // Final copy for the anonymous listener. Item changes go to setOptionItemsAny,
                // which writes them into this option and refreshes the summary.
                final DeliveryOrderProductOption productOptionTemp = productOption;
                singleSelectViewHolder.itemsChangedListener = new SingleSelectViewHolder.ItemsChangedListener() {
                    @Override
                    public void onItemsChanged(List<MultiOptionItem> items) {
                        setOptionItemsAny(productOptionTemp, items);
                    }
                };
                // getCustomization is called again for the same position and returns the same
                // option as opt.
                DeliveryStoreProductOption storeOption = singleSelectViewHolder.storeOption = getCustomization(position);
                singleSelectViewHolder.productOption = productOption;
                singleSelectViewHolder.titleView.setText(storeOption.title);
                singleSelectViewHolder.rebuildOptions();
                singleSelectViewHolder.updateSubtitle();
                break;
            }
            case VIEW_TYPE_PRODUCT_OPTIONS_MULTIPLE_SELECT: {
                MultiSelectViewHolder multipleSelectViewHolder =
                        (MultiSelectViewHolder) holder;
                // Same lookup as in the single-select case. Here, item changes go to
                // setOptionItemsByCount, so whether the option is met depends on the summed counts
                // instead of on any single count above zero.
                DeliveryStoreProductOption opt = getCustomization(position);
                List<DeliveryOrderProductOption> orderList = orderProduct.selectedSubLevelToBuyStoreProduct.customizations;
                DeliveryOrderProductOption productOption = new DeliveryOrderProductOption();
                for (DeliveryOrderProductOption item : orderList) {
                    if (item.toBuyCustomizationItemId.equals(opt.objectId)) {
                        productOption = item;
                        break;
                    }
                }
                if (productOption.toBuyCustomizationItemId.isEmpty()) {
                    for (DeliveryOrderProductOption item : orderProduct.customizations) {
                        if (item.toBuyCustomizationItemId.equals(opt.objectId)) {
                            productOption = item;
                            break;
                        }
                    }
                }
                final DeliveryOrderProductOption productOptionTmp = productOption;
                multipleSelectViewHolder.itemsChangedListener = new MultiSelectViewHolder.ItemsChangedListener() {
                    @Override
                    public void onItemsChanged(List<MultiOptionItem> items) {
                        setOptionItemsByCount(productOptionTmp, items);
                    }
                };
                DeliveryStoreProductOption storeOption = multipleSelectViewHolder.storeOption = getCustomization(position);
                multipleSelectViewHolder.productOption = productOption;
                multipleSelectViewHolder.titleView.setText(storeOption.title);
                multipleSelectViewHolder.rebuildOptions();
                multipleSelectViewHolder.updateSubtitle();
                break;
            }
            case VIEW_TYPE_QUANTITY: {
                QuantityViewHolder quantityViewHolder =
                        (QuantityViewHolder) holder;
                int count = orderProduct.count;
                // Replaced on each bind so a recycled row writes to the current order product;
                // setCount stores the quantity and refreshes the summary.
                quantityViewHolder.listener = new QuantityViewHolder.QuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int quantity) {
                        setCount(quantity);
                    }
                };
                quantityViewHolder.quantityView.setQuantity(count);
                break;
            }
            case VIEW_TYPE_COMMENT: {
                ProductCommentViewHolder commentViewHolder =
                        (ProductCommentViewHolder) holder;
                String productComment = orderProduct.productComment;
                String hint = optionTextLabels.get("product_comment_hint") != null
                        ? optionTextLabels.get("product_comment_hint") : "";
                ProductCommentViewHolder.CommentChangeListener commentChangeListener =
                        new ProductCommentViewHolder.CommentChangeListener() {
                            @Override
                            public void onCommentChanged(String comment) {
                                setProductComment(comment);
                            }
                        };
                // The comment row is always present in the count and is only hidden when comments
                // are off, so the trailing row positions do not depend on showComment.
                commentViewHolder.commentGroup.setVisibility(showComment ? View.VISIBLE : View.GONE);
                commentViewHolder.commentEditText.setHint(hint);
                // The watchers map is keyed by holder, so a recycled holder finds the watcher from
                // its own previous bind, and the map gains one entry per comment holder created.
                CommentTextWatcher oldWatcher = commentWatchers.get(commentViewHolder);
                if (oldWatcher != null) {
                    commentViewHolder.commentEditText.removeTextChangedListener(oldWatcher);
                }
                commentViewHolder.commentEditText.setText(productComment);
                // The previous watcher is removed and a new one is added on every bind. The text
                // is set before the watcher is attached, so restoring the saved comment does not
                // fire it during this bind.
                CommentTextWatcher commentWatcher = new CommentTextWatcher(commentViewHolder, commentChangeListener);
                commentWatchers.put(commentViewHolder, commentWatcher);
                commentViewHolder.commentEditText.addTextChangedListener(commentWatcher);
                break;
            }
            case VIEW_TYPE_SELECTION_DETAILS: {
                SelectionDetailsViewHolder selectionDetailsViewHolder =
                        (SelectionDetailsViewHolder) holder;
                DeliveryStoreProduct product = storeProduct;
                DeliveryOrderProduct currentOrderProduct = orderProduct;
                HashMap<String, String> textLabels = optionTextLabels;
                selectionDetailsViewHolder.optionValues = textLabels;
                // Details are rebuilt from scratch on each bind, so the container is emptied
                // first.
                selectionDetailsViewHolder.detailsContainer.removeAllViews();
                DeliveryOrderSubLevelProduct selectedSubLevelProduct = currentOrderProduct.selectedSubLevelToBuyStoreProduct;
                boolean hasSubLevelDetail;
                // A recorded sub-level product adds one line: the title and a full-width colon,
                // then either the chosen name with its formatted price or the pick-one hint, and
                // finally an ideographic full stop. The price is left out when it is 0.
                if (!selectedSubLevelProduct.toBuyStoreProductId.isEmpty()) {
                    String defaultTitle = selectionDetailsViewHolder.optionValues.get("sub_level_product_title") == null
                            ? selectionDetailsViewHolder.itemView.getContext().getString(R.string.sub_level_product_title)
                            : selectionDetailsViewHolder.optionValues.get("sub_level_product_title");
                    StringBuilder builder = new StringBuilder(HttpHelper.appendAll(new StringBuilder(),
                            !product.mealTitle.isEmpty() ? product.mealTitle : defaultTitle, "\uff1a"));
                    MeetConditionTextView detailView =
                            new MeetConditionTextView(selectionDetailsViewHolder.detailsContainer.getContext());
                    if (currentOrderProduct.selectedSubLevelToBuyStoreProduct.isMeetRequiredConditions) {
                        builder.append(selectedSubLevelProduct.name);
                        detailView.setMeetCondition(true);
                        if (selectedSubLevelProduct.basicPrice != 0) {
                            builder.append(" ");
                            builder.append(ToBuyApi.formatPrice(selectedSubLevelProduct.basicPrice));
                        }
                    } else {
                        builder.append(selectionDetailsViewHolder.detailsContainer.getContext()
                                .getString(R.string.customization_need_to_select_n_options, 1));
                        detailView.setMeetCondition(false);
                    }
                    detailView.setText(builder.append("\u3002").toString());
                    selectionDetailsViewHolder.detailsContainer.addView(detailView);
                    hasSubLevelDetail = true;
                } else {
                    hasSubLevelDetail = false;
                }
                // bindOptions runs for the sub-level options and then for the product's own,
                // adding to the same container after the sub-level line. The booleans it returns
                // decide, with the sub-level line, whether the row has content.
                boolean hasSubLevelOptionDetails = selectionDetailsViewHolder
                        .bindOptions(currentOrderProduct.selectedSubLevelToBuyStoreProduct.customizations);
                boolean hasOptionDetails = selectionDetailsViewHolder.bindOptions(currentOrderProduct.customizations);
                if (!hasSubLevelDetail && !hasSubLevelOptionDetails && !hasOptionDetails) {
                    // a placeholder is shown only when an optional multiple choice customization exists
                    boolean hasOptionalMultiple = false;
                    for (DeliveryOrderProductOption option : currentOrderProduct.selectedSubLevelToBuyStoreProduct.customizations) {
                        // An option counts as optional here when it is multiple-choice and its
                        // quantityMin is below 1. The product's own options are checked only when
                        // no sub-level option qualifies.
                        if (option.selectType == DeliveryStoreProductOption.SelectType.multiple
                                && option.quantityMin < 1) {
                            hasOptionalMultiple = true;
                            break;
                        }
                    }
                    if (!hasOptionalMultiple) {
                        for (DeliveryOrderProductOption option : currentOrderProduct.customizations) {
                            if (option.selectType == DeliveryStoreProductOption.SelectType.multiple
                                    && option.quantityMin < 1) {
                                hasOptionalMultiple = true;
                                break;
                            }
                        }
                    }
                    if (hasOptionalMultiple) {
                        TextView view = new MeetConditionTextView(selectionDetailsViewHolder.detailsContainer.getContext());
                        // Uses blank text when no label is supplied; the break skips the hiding
                        // below and keeps the row visible.
                        view.setText(textLabels.get("customization_selection_details_no_content") != null
                                ? textLabels.get("customization_selection_details_no_content") : "");
                        selectionDetailsViewHolder.detailsContainer.addView(view);
                        selectionDetailsViewHolder.itemView.setVisibility(View.VISIBLE);
                        HttpHelper.setLayoutSize(-1, -2, selectionDetailsViewHolder.itemView);
                        break;
                    }
                    // With no detail and no optional multiple-choice option, the row is hidden and
                    // shrunk. The last lines of this case restore the visibility and size of
                    // recycled rows that do have content.
                    selectionDetailsViewHolder.itemView.setVisibility(View.GONE);
                    HttpHelper.setLayoutSize(0, 0, selectionDetailsViewHolder.itemView);
                    break;
                }
                selectionDetailsViewHolder.itemView.setVisibility(View.VISIBLE);
                HttpHelper.setLayoutSize(-1, -2, selectionDetailsViewHolder.itemView);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT_IMAGE:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_image, parent,
                        false);
                holder = new ProductImageViewHolder(view);
                break;
            case VIEW_TYPE_PRODUCT_INFO:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_info, parent,
                        false);
                holder = new ProductInfoViewHolder(view);
                break;
            case VIEW_TYPE_SUB_LEVEL_PRODUCT:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_sub_level_product, parent,
                        false);
                holder = new SubLevelProductViewHolder(view);
                break;
            case VIEW_TYPE_PRODUCT_OPTIONS_SINGLE_SELECT:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_customizations, parent,
                        false);
                holder = new SingleSelectViewHolder(view);
                break;
            case VIEW_TYPE_PRODUCT_OPTIONS_MULTIPLE_SELECT:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_customizations, parent,
                        false);
                holder = new MultiSelectViewHolder(view);
                break;
            case VIEW_TYPE_QUANTITY:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_quantity, parent,
                        false);
                holder = new QuantityViewHolder(view);
                break;
            case VIEW_TYPE_COMMENT:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_comment, parent,
                        false);
                holder = new ProductCommentViewHolder(view);
                break;
            case VIEW_TYPE_SELECTION_DETAILS:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_selection_details, parent,
                        false);
                holder = new SelectionDetailsViewHolder(view);
                break;
            default:
                view = HttpHelper.inflate(parent, R.layout
                                .item_view_menu_item_product_unknown, parent,
                        false);
                holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Six fixed rows (image, info, sub-level, quantity, comment and selection details) plus
        // the customization block. Example: 2 store options and a selected sub-level product with
        // 1 option give 9 rows: 3 is the sub-level option, 4 and 5 are the store options, 6 is
        // quantity, 7 is comment and 8 is details.
        return getCustomizationCount() + 6;
    }

    @Override
    public int getItemViewType(int position) {
        // needs this method to make determination of view type based on position and
        // item data type
        int customizationCount = getCustomizationCount();
        // Stays 0 for positions past the last row; findSelectionDetailsPosition depends on this
        // when it starts its scan one past the end.
        int viewType = 0;
        if (position == 0) {
            viewType = VIEW_TYPE_PRODUCT_IMAGE;
        } else if (position == 1) {
            viewType = VIEW_TYPE_PRODUCT_INFO;
        } else if (position == 2) {
            viewType = VIEW_TYPE_SUB_LEVEL_PRODUCT;
        } else if (position > 2 && position < customizationCount + 3) {
            DeliveryStoreProductOption opt = getCustomization(position);
            // Inside the block, the row type comes from the option's selectType; any other value
            // leaves 0, which produces an empty row.
            if (opt.selectType == DeliveryStoreProductOption.SelectType.single) {
                viewType = VIEW_TYPE_PRODUCT_OPTIONS_SINGLE_SELECT;
            } else if (opt.selectType == DeliveryStoreProductOption.SelectType.multiple) {
                viewType = VIEW_TYPE_PRODUCT_OPTIONS_MULTIPLE_SELECT;
            }
        } else if (position == customizationCount + 3) {
            viewType = VIEW_TYPE_QUANTITY;
        } else if (position == customizationCount + 4) {
            viewType = VIEW_TYPE_COMMENT;
        } else if (position == customizationCount + 5) {
            viewType = VIEW_TYPE_SELECTION_DETAILS;
        }
        return viewType;
    }
}
