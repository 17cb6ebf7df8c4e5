/*
 * Shows a top-anchored filter sheet for the delivery store list and writes the user's choices back
 * into the DeliveryStoreFilter passed in. onCreate inflates the layout, binds the containers and
 * the submit button, then populateFilters fills them with rows. Each row's selected flag and tag
 * record one choice. Toggling a discount or colour-tag row updates selectedTags, whose size alone
 * decides whether submit is enabled. Submit runs collectFilter over the containers' children,
 * dismisses, and has the callback, cast to MainDeliveryFragment, reload.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.analytics.ViewFactory;
import app.delivery.store.FilterRowView;

public class FilterStoreDialog extends BaseDialog {

    /**
     * Edited in place by collectFilter, so the caller's own filter object holds the new choices
     * after submit.
     */
    public DeliveryStoreFilter filter;
    public ImageView clearImageView;
    public TextView resetTextView;
    public LinearLayout filterSortContainer;
    public LinearLayout favoriteFilterContainer;
    public LinearLayout discountFilterContainer;
    public LinearLayout storeColorFilterContainer;
    public Button submitButton;
    public FilterStoreCallback callback;
    /**
     * Set by populateFilters from the colour-tag row and read by collectFilter, so populateFilters
     * must run first.
     */
    public ViewGroup storeColorTagsContainer;

    public Context context;
    /**
     * Display names of the selected discount and colour-tag rows. It is emptied by
     * populateFilters.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();

    public FilterStoreDialog(Context context, DeliveryStoreFilter filter, FilterStoreCallback callback) {
        super(context);
        // Requested here, before onCreate sets any content, because window features must be
        // requested before the content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.filter = filter;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Has no methods, and submit casts the callback to MainDeliveryFragment, so any other
     * implementation throws at that point.
     */
    public interface FilterStoreCallback {

    }

    /**
     * Builds the rows once per onCreate. Each row's tag holds its enum value, which collectFilter
     * reads back later.
     */
    public void populateFilters() {
        selectedTags = new ArrayList<>();

        DeliveryStoreFilter filter = this.filter;

        for (final DeliveryStoreFilter.SortType sortType : new DeliveryStoreFilter.SortType[] {
            DeliveryStoreFilter.SortType.Like
        }) {
            View row = ViewFactory.createItem(context,
                sortType.getIconId(),
                getString2(sortType.getStringId()),
                new SortOptionClickListener(this, filter, sortType));

            row.setTag(sortType);
            filterSortContainer.addView(row);
        }

        View row = ViewFactory.createItem(context,
                R.drawable.ic_filter_collection,
                getString2(R.string.filter_favorite),
                new FavoriteFilterClickListener(this));
        favoriteFilterContainer.addView(row);

        for (final DeliveryStoreFilter.DiscountType discountType : new DeliveryStoreFilter.DiscountType[] {
            DeliveryStoreFilter.DiscountType.Store,
            DeliveryStoreFilter.DiscountType.Shipment
        }) {
            // Each click on a discount row flips its selection and its check mark, and logs only
            // when the row turns on. It also adds the row's label to selectedTags or removes it.
            View row2 = ViewFactory.createItemNonFocusable(context,
                discountType.getIconId(),
                getString2(discountType.getStringId()),
                   v -> {
                       v.setSelected(!v.isSelected());
                       ((FilterRowView)v).setCheckImageView(v.isSelected());

                       if (v.isSelected()) {
                           AnalyticsLogger.logSearchFilter(context, "sl_search_filter_discount_btn_click", getString2(discountType.getStringId()));
                       }

                       updateTagSelection(v, getString2(discountType.getStringId()));
                       updateSubmitButton();
                   });
            row2.setTag(discountType);
            discountFilterContainer.addView(row2);
        }

        FilterRowView storeColorFilterRow = new FilterRowView(context);
        storeColorFilterRow.setTitleAndIcon(getString2(R.string.filter_store_color_tags), R.drawable.ic_filter_store_promotion);
        storeColorFilterRow.checkRadioButton.setVisibility(View.GONE);
        storeColorFilterRow.storeColorTagsContainer.setVisibility(View.VISIBLE);
        storeColorTagsContainer = storeColorFilterRow.storeColorTagsContainer;

        // A colour tag is offered only when a keyword equals one of the five colour names, so
        // order follows keywords. For keywords [Red, Blue], Red's tick view comes first. A
        // repeated keyword adds a second tick view, and a keyword that matches no colour adds
        // none.
        for (String s : filter.keywords ) {
            for (final DeliveryStoreFilter.StoreColorTagsType storeColorTagsType : new DeliveryStoreFilter.StoreColorTagsType[] {
                    DeliveryStoreFilter.StoreColorTagsType.Blue,
                    DeliveryStoreFilter.StoreColorTagsType.Red,
                    DeliveryStoreFilter.StoreColorTagsType.Yellow,
                    DeliveryStoreFilter.StoreColorTagsType.Green,
                    DeliveryStoreFilter.StoreColorTagsType.Purple,
            }) {
                    if (s.equals(storeColorTagsType.getName())) {
                        View image = ViewFactory.createTickView(context,
                                storeColorTagsType.getIconId(),
                                storeColorTagsContainer,
                                v -> {

                                    // When selected, the colour becomes the background under a
                                    // white tick. When unselected, the colour icon sits over a
                                    // white-tick background.
                                    v.setSelected(!v.isSelected());
                                    ((ImageView)v).setBackgroundResource(v.isSelected() ? storeColorTagsType.getIconId() : R.drawable.ic_filter_white_tick);
                                    ((ImageView)v).setImageResource(v.isSelected() ? R.drawable.ic_filter_white_tick : storeColorTagsType.getIconId());

                                    updateTagSelection(v, getString2(storeColorTagsType.getStringId()));
                                    updateSubmitButton();
                                    if (v.isSelected()) {
                                        AnalyticsLogger.logSearchFilter(context, "sl_search_filter_activity_btn_click", getString2(storeColorTagsType.getStringId()));
                                    }
                                });
                        image.setTag(storeColorTagsType);
                        storeColorTagsContainer.addView(image);
                    }
            }
        }

        // An empty or unmatched keyword list hides the colour row, but the container reference is
        // still kept for collectFilter.
        if(storeColorTagsContainer.getChildCount() > 0) {
            storeColorFilterContainer.addView(storeColorFilterRow);
        }

        // Any earlier favourites-only choice is dropped each time the dialog is built.
        filter.favoritesOnly = false;

        // Since selectedTags was just emptied, this leaves submit disabled until a discount or
        // colour tag is picked.
        updateSubmitButton();
    }

    /**
     * Mirrors each change into the shared ViewFactory.pageNames list. Selecting adds the name even
     * if it is already present. Deselecting removes one occurrence, and only if it is present. For
     * example, with tags [Store, Blue], deselecting Store finds index 0 and leaves [Blue].
     */
    public final void updateTagSelection(View childContainer, String name) {
        if (childContainer.isSelected()) {
            ViewFactory.pageNames.add(name);
            selectedTags.add(name);
        } else if (!childContainer.isSelected() && selectedTags.indexOf(name) != -1){
            ViewFactory.pageNames.remove(name);
            selectedTags.remove(selectedTags.indexOf(name));
        }
    }

    public final void updateSubmitButton() {
        submitButton.setEnabled(selectedTags.size() > 0);
        submitButton.setBackgroundResource(selectedTags.size() > 0 ? R.color.groupbuy_btn_green_color : R.color.bg_gray_color);
    }

    /**
     * Rebuilds the lists from each view's current selected flag rather than from selectedTags, so
     * list order follows child order. Children whose tag is not of the expected enum type are
     * skipped.
     */
    public final void collectFilter(DeliveryStoreFilter filter) {

        ViewGroup viewGroup = filterSortContainer;
        ArrayList<DeliveryStoreFilter.SortType> sortTypes = new ArrayList();
        // get sort options
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View rowView = viewGroup.getChildAt(i);
            if (rowView.isSelected()) {
                if (DeliveryStoreFilter.SortType.class.isInstance(rowView.getTag())) {
                    sortTypes.add((DeliveryStoreFilter.SortType) rowView.getTag());
                }
            }
        }
        filter.sortTypes = sortTypes;

        // With no sort row selected, sortType falls back to Default; otherwise sortType is left
        // unchanged.
        if (filter.sortTypes.isEmpty()) {
            filter.sortType = DeliveryStoreFilter.SortType.Default;
        }

        ViewGroup viewGroupDiscountType = discountFilterContainer;
        ArrayList<DeliveryStoreFilter.DiscountType> discountTypes = new ArrayList();
        // get discount options
        for (int i = 0; i < viewGroupDiscountType.getChildCount(); i++) {
            View rowView = viewGroupDiscountType.getChildAt(i);
            if (rowView.isSelected()) {
                if (DeliveryStoreFilter.DiscountType.class.isInstance(rowView.getTag())) {
                    discountTypes.add((DeliveryStoreFilter.DiscountType) rowView.getTag());
                }
            }
        }
        filter.discountTypes = discountTypes;

        ViewGroup storeColorTagsViewGroup = storeColorTagsContainer;
        ArrayList<DeliveryStoreFilter.StoreColorTagsType> colorTagsTypes = new ArrayList();
        // get store color tag options
        for (int i = 0; i < storeColorTagsViewGroup.getChildCount(); i++) {
            View rowView = storeColorTagsViewGroup.getChildAt(i);
            if (rowView.isSelected()) {
                if (DeliveryStoreFilter.StoreColorTagsType.class.isInstance(rowView.getTag())) {
                    colorTagsTypes.add((DeliveryStoreFilter.StoreColorTagsType) rowView.getTag());
                }
            }
        }
        filter.colorTagsTypes = colorTagsTypes;

        // get favorite option
        filter.favoritesOnly = filter.favoritesOnly;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.filter_store_view, null);
        // Top padding equal to the status bar height keeps content below the status bar, which
        // onStart makes translucent.
        view.setPadding(0, getStatusBarHeight(context), 0, 0);
        setContentView(view);

        clearImageView = (ImageView) findViewById(R.id.clearImageView);

        resetTextView = (TextView) findViewById(R.id.resetTextView);
        filterSortContainer = (LinearLayout)findViewById(R.id.filterSortContainer);
        favoriteFilterContainer = (LinearLayout)findViewById(R.id.favoriteFilterContainer);
        discountFilterContainer = (LinearLayout)findViewById(R.id.discountFilterContainer);
        storeColorFilterContainer = (LinearLayout)findViewById(R.id.storeColorFilterContainer);
        submitButton = (Button)findViewById(R.id.submitButton);

        populateFilters();

        clearImageView.setOnClickListener(v -> dismiss());

        resetTextView.setOnClickListener(new FilterResetListener(this));

        // The filter is collected before dismiss, and the reload runs only when a callback was
        // supplied.
        submitButton.setOnClickListener(v -> {
            collectFilter(filter);
            dismiss();
            if (callback != null) {
                ((MainDeliveryFragment)callback).reloadFromFilter();
            }
        });
    }
    
    @Override
    public void onStart() {
        // A transparent background, full width and top gravity make the dialog a sheet hanging
        // from the top of the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);

        final Window window = getWindow();
        // A translucent status bar lets the window draw under it. The white view of the same
        // height added to the decor then paints that strip white.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View statusBackground = new View(window.getContext());
        int statusBarHeight = getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams statusBackgroundLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBackgroundLayoutParams.gravity = Gravity.TOP;
        statusBackground.setLayoutParams(statusBackgroundLayoutParams);
        statusBackground.setBackgroundResource(R.color.white_color);
        decor.addView(statusBackground);
    }
}
