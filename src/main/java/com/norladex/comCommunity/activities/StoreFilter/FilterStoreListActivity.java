/*
 * Store filter screen. onCreate builds selectable buttons for each filter group and tags each
 * button with its enum value or tag group. It adds color-tag buttons only for keywords already in
 * the shared filter, and it builds tappable chips from the saved search history. The confirm
 * button or a history chip calls applyFilter. applyFilter reads the selected buttons back by tag
 * type into the filter object from BaseStoreHistoryActivity, saves a non-empty keyword to history,
 * sets RESULT_OK and closes. Back first collapses an open search view, and otherwise closes the
 * screen.
 */
package com.norladex.comCommunity.activities.StoreFilter;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.delivery.DeliveryTagGroup;
import com.norladex.comCommunity.view.AutoNextLineLinearLayout;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.analytics.ViewAnimations;
import app.store.ui.filter.BackClickListener;
import app.store.ui.filter.BaseStoreHistoryActivity;
import app.store.ui.filter.ClearTextClickListener;
import app.store.ui.filter.SearchTextWatcher;
import app.store.ui.filter.SearchTriggerClickListener;
import app.store.ui.filter.ShowSearchBarClickListener;
import app.util.DebugLog;
import app.update.AppInfo;

public class FilterStoreListActivity extends BaseStoreHistoryActivity {

    /**
     * The view fields are null until they are looked up in onCreate.
     */
    public ViewGroup payMethodContainer;
    public ViewGroup discountContainer;
    public ViewGroup timesContainer;
    public ViewGroup categoryContainer;
    public TextView confirmTextView;
    public ViewGroup searchInformationContainer;
    public EditText searchEditText;
    public Button clearButton;
    public ImageView closeImageView;
    public TextView cancelTextView;
    public AutoNextLineLinearLayout searchTagsContainer;
    public ViewGroup historySearchTagsContainer;
    public TextView clearHistoryTextView;
    public ViewGroup storeColorTagsContainer;
    public TextView storeColorTagsTextView;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_filter_store_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payMethodContainer = (ViewGroup) findViewById(R.id.payMethodContainer);
        discountContainer = (ViewGroup) findViewById(R.id.discountContainer);
        timesContainer = (ViewGroup) findViewById(R.id.timesContainer);
        categoryContainer = (ViewGroup) findViewById(R.id.categoryContainer);
        confirmTextView = (TextView) findViewById(R.id.confirmTextView);
        searchInformationContainer = (ViewGroup) findViewById(R.id.searchInformationContainer);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        clearButton = (Button) findViewById(R.id.clearButton);
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        searchTagsContainer = (AutoNextLineLinearLayout) findViewById(R.id.searchTagsContainer);
        historySearchTagsContainer = (ViewGroup) findViewById(R.id.historySearchTagsContainer);
        clearHistoryTextView = (TextView) findViewById(R.id.clearHistoryTextView);
        storeColorTagsContainer = (ViewGroup) findViewById(R.id.storeColorTagsContainer);
        storeColorTagsTextView = (TextView) findViewById(R.id.storeColorTagsTextView);

        // Each listener is given this activity, so the search bar, clear, close and cancel actions
        // run against its views.
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        closeImageView.setOnClickListener(new BackClickListener(this));
        cancelTextView.setOnClickListener(new SearchTriggerClickListener(this));
        searchEditText.setOnClickListener(new ShowSearchBarClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        // clearHistoryClickListener comes from the base class.
        clearHistoryTextView.setOnClickListener(clearHistoryClickListener);

        setToolbarOffset(false);
        // The toolbar's own title is blanked and the visible title is set through toolbarState
        // instead.
        toolbarState.toolbar.setTitle("");
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
        toolbarState.setTitle(getString(R.string.filter));

        // payment methods
        DeliveryStoreFilter.PayMethodType[] payMethodTypes = new DeliveryStoreFilter.PayMethodType[]{
                DeliveryStoreFilter.PayMethodType.Cash, DeliveryStoreFilter.PayMethodType.Card};
        for (DeliveryStoreFilter.PayMethodType type : payMethodTypes) {
            // Pay-method buttons pass an empty analytics name and skip applyItemWidth, unlike the
            // other groups.
            View tagView = createFilterButton("", getString(type.getStringId()), payMethodContainer);
            // The enum is stored as the view tag, which is how getSelectedList later recognises
            // and returns it.
            tagView.setTag(type);
            payMethodContainer.addView(tagView);
        }


        // store discount
        DeliveryStoreFilter.DiscountType[] storeDiscountTypes = new DeliveryStoreFilter.DiscountType[]{
                DeliveryStoreFilter.DiscountType.Store, DeliveryStoreFilter.DiscountType.Shipment
        };
        for (DeliveryStoreFilter.DiscountType type : storeDiscountTypes) {
            View tagView = createFilterButton("sl_search_filter_discount_btn_click", getString(type.getStringId()), discountContainer);
            tagView.setTag(type);
            discountContainer.addView(tagView);
        }

        //store color tags
        DeliveryStoreFilter.StoreColorTagsType[] storeStoreColorTagsTypes = new DeliveryStoreFilter.StoreColorTagsType[]{
                DeliveryStoreFilter.StoreColorTagsType.Blue, DeliveryStoreFilter.StoreColorTagsType.Red,
                DeliveryStoreFilter.StoreColorTagsType.Yellow, DeliveryStoreFilter.StoreColorTagsType.Green,
                DeliveryStoreFilter.StoreColorTagsType.Purple};
        // A color button is added only when a filter keyword equals a type's name, so the buttons
        // follow keyword order. A keyword listed twice adds two buttons, and keywords matching no
        // type add none. filter must already be set by the base class.
        for (String value : filter.keywords) {
            for (DeliveryStoreFilter.StoreColorTagsType type : storeStoreColorTagsTypes) {
                if (value.equals(type.getName())) {
                    View tagView = createFilterButton("sl_search_filter_activity_btn_click", getString(type.getStringId()), storeColorTagsContainer);
                    applyItemWidth(tagView);
                    tagView.setTag(type);
                    storeColorTagsContainer.addView(tagView);
                }
            }

        }
        DebugLog.log("storeColorTagsContainerCount=="+storeColorTagsContainer.getChildCount());
        // The color-tag label is hidden when no keyword matched any color type.
        storeColorTagsTextView.setVisibility(storeColorTagsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // times breakfast, lunch, tea time, dinner
        DeliveryStoreFilter.TimeType[] timeTypes = new DeliveryStoreFilter.TimeType[]{
                DeliveryStoreFilter.TimeType.Breakfast, DeliveryStoreFilter.TimeType.Lunch,
                DeliveryStoreFilter.TimeType.TeaTime, DeliveryStoreFilter.TimeType.Dinner};
        for (DeliveryStoreFilter.TimeType type : timeTypes) {
            View tagView = createFilterButton("sl_search_filter_period_btn_click", getString(type.getStringId()), timesContainer);
            applyItemWidth(tagView);
            tagView.setTag(type);
            timesContainer.addView(tagView);
        }

        // categories
        for (DeliveryTagGroup group : filter.secondaryTagGroups) {
            // Category buttons come from the filter's secondary tag groups, labelled with the
            // group name and tagged with the group itself.
            View tagView = createFilterButton("sl_search_filter_category_btn_click", group.name, categoryContainer);
            applyItemWidth(tagView);
            tagView.setTag(group);
            categoryContainer.addView(tagView);
        }

        confirmTextView.setOnClickListener(view -> {
            // Analytics for a typed keyword and for filter use are exclusive. With no keyword, one
            // filter-used event is logged per selected tag, each time with that selected filter.
            if (!searchEditText.getText().toString().isEmpty())
                AnalyticsLogger.logSearchKeyword(this, "sl_search_keyword_btn_click", searchEditText.getText().toString());
            else {
                DebugLog.log("getSelectedList=" + getSelectedFilters().toString());
                for (Object selectedFilter : getSelectedFilters()) {
                    AnalyticsLogger.logSearchFilterUsed(this, String.valueOf(selectedFilter));
                }
            }
            // The filter is applied after the analytics call on both paths.
            applyFilter();
        });

        // The cast assumes loadHistory returns an ArrayList. An empty history hides the whole
        // history section.
        ArrayList<String> searchList = (ArrayList<String>) loadHistory();
        if (searchList.size() == 0) {
            historySearchTagsContainer.setVisibility(View.GONE);
        } else {
            historySearchTagsContainer.setVisibility(View.VISIBLE);
        }

        // The chip margins are set before any chip is added.
        searchTagsContainer.setMarginRight(AppInfo.from(this).dp(10));
        searchTagsContainer.setMarginTop(AppInfo.from(this).dp(10));
        // Chips may be at most the screen width minus dp(40). For example, a 1080 screen width
        // with dp(40) returning 120 gives 960.
        int maxWidth = AppInfo.from(this).screenWidth - AppInfo.from(this).dp(40);
        for (final String value : searchList) {
            TextView tagView = createFittedChip(value, maxWidth);
            // Tapping a chip fills the search box, puts the cursor at the end, logs the history
            // keyword and applies the filter at once.
            tagView.setOnClickListener(view -> {
                searchEditText.setText(value);
                searchEditText.setSelection(value.length());
                AnalyticsLogger.logSearchKeyword(this, "sl_search_keyword_history_btn_click", value);
                applyFilter();
            });
            searchTagsContainer.addView(tagView);
        }
    }

    @Override
    public void onHistoryCleared() {
        ViewAnimations.fadeOut(historySearchTagsContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button closes with animation and still passes the item to super.
            closeWithAnimation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the search information panel is visible, back only resets the search view and keeps
        // the screen open.
        if (searchInformationContainer.getVisibility() == View.VISIBLE) {
            resetSearchView();
        } else {
            closeWithAnimation();
        }
    }

    public final void applyFilter() {
        // Every list in the filter is replaced with the current selections, so a group with
        // nothing selected becomes an empty list.
        filter.payMethodTypes = getSelectedList(payMethodContainer, DeliveryStoreFilter.PayMethodType.class);
        filter.colorTagsTypes = getSelectedList(storeColorTagsContainer, DeliveryStoreFilter.StoreColorTagsType.class);
        filter.timeTypes = getSelectedList(timesContainer, DeliveryStoreFilter.TimeType.class);
        filter.discountTypes = getSelectedList(discountContainer, DeliveryStoreFilter.DiscountType.class);
        filter.tagGroups = (ArrayList<DeliveryTagGroup>) getSelectedList(categoryContainer, DeliveryTagGroup.class);
        filter.keyword = searchEditText.getText().toString();
        // An empty keyword is not saved to history but still replaces filter.keyword.
        if (filter.keyword.length() > 0) {
            saveHistory(filter.keyword);
        }
        // The result carries no data intent. The caller gets only RESULT_OK, and the choices stay
        // in the shared filter object.
        setResult(Activity.RESULT_OK);
        closeWithAnimation();
    }

    public final void resetSearchView() {
        // This returns the search bar to its collapsed state: cancel and the panel are hidden,
        // close is shown, the text is emptied, the cursor and clear button are hidden and the
        // keyboard is dismissed.
        cancelTextView.setVisibility(View.GONE);
        searchInformationContainer.setVisibility(View.GONE);
        closeImageView.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        searchEditText.setText("");
        searchEditText.setCursorVisible(false);
        hideSoftInput();
    }

    // collects the tags of the selected child views whose tag is of the given type
    private static <T> ArrayList<T> getSelectedList(ViewGroup container, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        // Children are checked in layout order, and a child counts only if it is selected and its
        // tag is an instance of type, so null tags and tags of other groups are skipped. For
        // example, if Cash is selected and Card is not, the result is [Cash].
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt.isSelected() && type.isInstance(childAt.getTag())) {
                list.add(type.cast(childAt.getTag()));
            }
        }
        return list;
    }
}
