/*
 * Builds a store search screen. It shows saved search terms as tappable chips and two ability
 * toggle buttons, Takeout and Book. It also wires the input, clear, close and cancel controls and
 * posts a hot-search request for the current city and area. When the user confirms,
 * applyFilterAndFinish copies the selected ability buttons and the typed keyword into the
 * inherited filter, saves a non-empty keyword to history and returns RESULT_OK. The back key first
 * collapses an open search panel and closes the screen only when no panel is open.
 */
package com.norladex.comCommunity.activities.StoreFilter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.AutoNextLineLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.helper.HttpHelper;
import app.store.ui.filter.BaseStoreHistoryActivity;
import app.store.ui.filter.ClearInputClickListener;
import app.store.ui.filter.CloseSearchClickListener;
import app.store.ui.filter.DeliciousSearchBackClickListener;
import app.store.ui.filter.HistoryTermClickListener;
import app.store.ui.filter.SearchDeliciousHistoryCallback;
import app.store.ui.filter.SearchHistoryClickListener;
import app.store.ui.filter.SearchTextWatcher;
import app.store.ui.filter.ShowHistoryClickListener;
import app.community.api.ApiClient;
import app.string.list.StringListCallback;
import app.community.storage.LocationHistory;
import app.analytics.ViewAnimations;

import org.json.JSONObject;

import app.update.AppInfo;
import app.update.HttpClient;

public class SearchDeliciousStoreActivity extends BaseStoreHistoryActivity {
    // views
    public EditText searchEditText;
    public Button clearButton;
    public ImageView closeImageView;
    public TextView cancelTextView;
    public View confirmView;
    public AutoNextLineLinearLayout searchTagsContainer;
    public AutoNextLineLinearLayout hotSearchTagsContainer;
    public ViewGroup historySearchTagsContainer;
    public ViewGroup hotSearchInformationContainer;
    public ViewGroup abilitiesContainer;
    public ViewGroup searchInformationContainer;
    public TextView clearHistoryTextView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_delicious_store;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searchEditText = (EditText) findViewById(R.id.searchEditText);
        this.clearButton = (Button) findViewById(R.id.clearButton);
        this.closeImageView = (ImageView) findViewById(R.id.closeImageView);
        this.cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        this.searchTagsContainer = (AutoNextLineLinearLayout) findViewById(R.id.searchTagsContainer);
        this.hotSearchTagsContainer = (AutoNextLineLinearLayout) findViewById(R.id.hotSearchTagsContainer);
        this.hotSearchInformationContainer = (ViewGroup) findViewById(R.id.hotSearchInformationContainer);
        // The confirm field is bound to R.id.confirmTextView, and a click on it goes to
        // DeliciousSearchBackClickListener, not to a search.
        this.confirmView = findViewById(R.id.confirmTextView);
        this.historySearchTagsContainer = (ViewGroup) findViewById(R.id.historySearchTagsContainer);
        this.clearHistoryTextView = (TextView) findViewById(R.id.clearHistoryTextView);
        this.abilitiesContainer = (ViewGroup) findViewById(R.id.abilitiesContainer);
        this.searchInformationContainer = (ViewGroup) findViewById(R.id.searchInformationContainer);
        setToolbarOffset(false);
        this.confirmView.setOnClickListener(new DeliciousSearchBackClickListener(this));
        // The raw cast is checked at runtime, so loadHistory must return an actual ArrayList or
        // this line throws ClassCastException.
        ArrayList<String> searchHistoryList = (ArrayList) loadHistory();
        // The history section is only hidden here when the list is empty; nothing in this class
        // makes it visible again.
        if (searchHistoryList.size() == 0) {
            this.historySearchTagsContainer.setVisibility(View.GONE);
        }
        this.searchTagsContainer.setMarginRight(AppInfo.getInstance(this).dpToPx(10));
        this.searchTagsContainer.setMarginTop(AppInfo.getInstance(this).dpToPx(10));
        // Chips are capped at screen width minus 40dp; for example, a 1080px-wide screen where
        // dpToPx(40) returns 120 gives a 960px cap.
        int maxWidth = AppInfo.getInstance(this).width - AppInfo.getInstance(this).dpToPx(40);
        Iterator<String> it = searchHistoryList.iterator();
        while (it.hasNext()) {
            String text = it.next();
            View tagView = createFittedChip(text, maxWidth);
            // Each chip gets its own listener holding its own term, so a tap acts on that exact
            // text.
            tagView.setOnClickListener(new HistoryTermClickListener(this, text));
            this.searchTagsContainer.addView(tagView);
        }
        // The buttons are added in this array's order, so Takeout appears before Book.
        DeliveryStoreFilter.AbilitiesType[] abilitiesTypes = {DeliveryStoreFilter.AbilitiesType.Takeout,
                DeliveryStoreFilter.AbilitiesType.Book};
        for (DeliveryStoreFilter.AbilitiesType abilitiesType : abilitiesTypes) {
            View button = createFilterButton("sl_search_filter_period_btn_click", getString(abilitiesType.getStringId()), this.abilitiesContainer);
            applyItemWidth(button);
            // The enum tag is what applyFilterAndFinish later reads back to rebuild the selected
            // abilities.
            button.setTag(abilitiesType);
            this.abilitiesContainer.addView(button);
        }
        this.clearButton.setOnClickListener(new ClearInputClickListener(this));
        this.closeImageView.setOnClickListener(new CloseSearchClickListener(this));
        this.cancelTextView.setOnClickListener(new SearchHistoryClickListener(this));
        this.searchEditText.setOnClickListener(new ShowHistoryClickListener(this));
        this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        this.clearHistoryTextView.setOnClickListener(this.clearHistoryClickListener);
        DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        // A missing current location is replaced by an empty one so the getNormalizedCity and
        // getNormalizedArea calls below still have an object.
        if (location == null) {
            location = new DeliveryLocation();
        }
        // The limit defaults to 5; a localized value of "8" gives 8, while a missing or
        // non-numeric value leaves 5 because the exception is swallowed.
        int limit = 5;
        try {
            limit = Integer.valueOf(getLocalizedString("hot_search_tags_limit")).intValue();
        } catch (Exception e) {
        }
        getRootHelper().showLoading();
        SearchDeliciousHistoryCallback searchRecommendListener = new SearchDeliciousHistoryCallback(this);
        Map<String, String> header = new HashMap<>();
        // The header map is filled in the same call that builds the body, and that same map is
        // later sent as the request headers.
        JSONObject json = HttpHelper.buildAuthParams(LoginUser.instance, header, "Authorization");
        try {
            json.put("city", location.getNormalizedCity());
            json.put("area", location.getNormalizedArea());
            json.put("limit", limit);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String url = HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "discoveryFoodSearchLogs/hotSearch");
        // The hot-search response goes through StringListCallback into
        // SearchDeliciousHistoryCallback, which was built with this activity.
        StringListCallback callback = new StringListCallback(searchRecommendListener);
        Map<String, String> map = header;
        HttpClient.post(url, json, map, callback);
    }

    @Override
    public void onHistoryCleared() {
        ViewAnimations.fadeOut(this.historySearchTagsContainer);
    }

    @Override
    public void onBackPressed() {
        // A visibility of 0 is View.VISIBLE, so the first back press resets an open search panel
        // and a second one closes the screen.
        if (this.searchInformationContainer.getVisibility() == 0) {
            resetSearchView();
        } else {
            closeWithAnimation();
        }
    }

    /**
     * Returns the header to its idle state: only the close icon shows, the text is emptied, the
     * cursor is hidden and the keyboard is dismissed.
     */
    public final void resetSearchView() {
        this.cancelTextView.setVisibility(View.GONE);
        this.searchInformationContainer.setVisibility(View.GONE);
        this.closeImageView.setVisibility(View.VISIBLE);
        this.clearButton.setVisibility(View.GONE);
        // Emptying the text also fires the SearchTextWatcher added in onCreate.
        this.searchEditText.setText("");
        this.searchEditText.setCursorVisible(false);
        hideSoftInput();
    }

    public static void resetSearchFromActivity(SearchDeliciousStoreActivity activity) {
        activity.resetSearchView();
    }

    /**
     * Rebuilds the filter from the current UI state. It scans every ability button, keeps the
     * selected ones whose tag is an AbilitiesType (null tags fail isInstance) and stores them in
     * button order.
     */
    public static void applyFilterAndFinish(SearchDeliciousStoreActivity activity) {
        DeliveryStoreFilter filter = activity.filter;
        ViewGroup container = activity.abilitiesContainer;
        ArrayList<DeliveryStoreFilter.AbilitiesType> checkedTags = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View tagView = container.getChildAt(i);
            if (tagView.isSelected() && DeliveryStoreFilter.AbilitiesType.class.isInstance(tagView.getTag())) {
                checkedTags.add((DeliveryStoreFilter.AbilitiesType) tagView.getTag());
            }
        }
        // The previous ability list is replaced outright; with nothing selected, it becomes an
        // empty list rather than null.
        filter.abilitiesTypes = checkedTags;
        activity.filter.keyword = activity.searchEditText.getText().toString();
        // An empty keyword is still written to the filter as "" but is not added to history.
        if (activity.filter.keyword.length() > 0) {
            activity.saveHistory(activity.filter.keyword);
        }
        // RESULT_OK is sent without a data Intent, so no result values travel in the Intent
        // itself.
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.closeWithAnimation();
    }
}
