/*
 * Drives a filter screen that switches among three page modes held in pageMode. In category mode
 * it lists the filter's secondary tag groups, and tapping one stores the selected groups in the
 * filter and returns at once. Tapping the search box switches to history mode, which lists saved
 * terms. The confirm button or a history row opens SearchStoreResultActivity and passes along the
 * keyword plus the region, location and single-store flag read from the launch extras. That
 * activity's result action either moves this screen back to a mode, clears or refocuses the
 * keyword, or passes a chosen store up to the caller.
 */
package com.norladex.comCommunity.activities.StoreFilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SearchStoreResultActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.delivery.DeliveryTagGroup;

import java.util.ArrayList;
import java.util.Iterator;

import com.squareup.picasso.RequestCreator;
import app.store.ui.filter.BaseStoreHistoryActivity;
import app.store.ui.filter.HorizontalMirrorTransform;
import app.store.ui.filter.SearchEditorActionListener;
import app.store.ui.filter.SearchStoreCategoryTextWatcher;
import app.analytics.AnalyticsLogger;
import app.analytics.ViewAnimations;
import app.delivery.store.SearchHistoryRowView;
import app.util.DebugLog;
import app.helper.HttpHelper;

public class SearchStoreCategoryActivity extends BaseStoreHistoryActivity {
    /**
     * The request code for the result screen; onActivityResult handles only results carrying this
     * code.
     */
    private static final int REQUEST_SEARCH_PAGE_CODE = 76;
    public EditText searchEditText;
    public ImageView clearButton;
    public ImageView closeImageView;
    public TextView cancelTextView;
    public TextView clearHistoryTextView;
    public LinearLayout searchTagsContainer;
    public LinearLayout groupContainer;
    public View lineView;
    public View splitView;
    public View overlayStatusBarView;
    public View editHeightView;
    public RelativeLayout confirmContainer;
    public boolean needGetOneStore;
    /**
     * The region, needGetOneStore flag and deliveryLocation come only from the launch extras and
     * are forwarded unchanged in startSearchResult; any that are absent stay null or false.
     */
    public DeliveryRegion region;
    public TextView confirmTextView;
    public ViewGroup searchInformationContainer;
    public ViewGroup historySearchTagsContainer;
    public ViewGroup searchAutoCompleteScrollView;
    public DeliveryLocation deliveryLocation;
    /**
     * Within this class, only setPageMode writes this field; the touch listener and onBackPressed
     * read it to decide what to do.
     */
    public PageModeEnum pageMode = PageModeEnum.CATEGORY_MODE;

    public enum PageModeEnum {
        CATEGORY_MODE,
        SEARCH_HISTORY_MODE,
        SEARCH_AUTO_COMPLETE_MODE
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_category_search;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        this.overlayStatusBarView = findViewById(R.id.viewOverlayStatusBar);
        this.editHeightView = findViewById(R.id.editHeightView);
        this.groupContainer = (LinearLayout) findViewById(R.id.groupContainer);
        this.confirmTextView = (TextView) findViewById(R.id.confirmTextView);
        ViewGroup searchContainer = (ViewGroup) findViewById(R.id.searchContainer);
        this.searchInformationContainer = (ViewGroup) findViewById(R.id.searchInformationContainer);
        this.searchEditText = (EditText) findViewById(R.id.searchEditText);
        this.clearButton = (ImageView) findViewById(R.id.clearButton);
        this.closeImageView = (ImageView) findViewById(R.id.closeImageView);
        this.cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        this.searchTagsContainer = (LinearLayout) findViewById(R.id.searchTagsContainer);
        this.historySearchTagsContainer = (ViewGroup) findViewById(R.id.historySearchTagsContainer);
        this.searchAutoCompleteScrollView = (ViewGroup) findViewById(R.id.searchAutoCompleteScrollView);
        ViewGroup searchAutoCompleteContainer = (ViewGroup) findViewById(R.id.searchAutoCompleteContainer);
        this.clearHistoryTextView = (TextView) findViewById(R.id.clearHistoryTextView);
        this.lineView = findViewById(R.id.lineView);
        this.confirmContainer = (RelativeLayout) findViewById(R.id.confirmContainer);
        this.splitView = findViewById(R.id.splitView);
        // Clearing the text here also fires SearchStoreCategoryTextWatcher.
        this.clearButton.setOnClickListener(sender -> this.searchEditText.setText(""));
        this.closeImageView.setOnClickListener(sender -> closeWithAnimation());
        this.cancelTextView.setOnClickListener(sender -> setPageMode(PageModeEnum.CATEGORY_MODE));
        // On ACTION_UP (action 1) in category mode, the screen moves to history mode. Returning
        // false lets the EditText still handle the touch normally, including focus and cursor
        // placement.
        this.searchEditText.setOnTouchListener((sender, event) -> {
            if (1 == event.getAction() && this.pageMode == PageModeEnum.CATEGORY_MODE) {
                setPageMode(PageModeEnum.SEARCH_HISTORY_MODE);
            }
            return false;
        });
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchEditText.addTextChangedListener(new SearchStoreCategoryTextWatcher(this));
        this.clearHistoryTextView.setOnClickListener(this.clearHistoryClickListener);
        // The cast requires the overlay view's parent to be a RelativeLayout; its height is then
        // set to the status bar height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.overlayStatusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this.overlayStatusBarView.getContext());
        this.overlayStatusBarView.setLayoutParams(layoutParams);
        this.toolbarState.toolbar.setTitle("");
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
        this.toolbarState.setTitleText(getString(R.string.filter));
        // Adds one row per secondary tag group, alternating sides. Even indexes get the
        // left-rounded background and left icon, and odd indexes get the right-rounded background
        // and right icon; for example, indexes 0 and 2 sit left and index 1 sits right.
        for (int i = 0; i < this.filter.secondaryTagGroups.size(); i++) {
            DeliveryTagGroup tagGroup = this.filter.secondaryTagGroups.get(i);
            // The lambda captures this iteration's tagGroup, so each row reports its own group.
            View.OnClickListener listener = sender -> onCategorySelected(tagGroup, sender);
            View view = LayoutInflater.from(this).inflate(R.layout.item_search_category_view, this.groupContainer, false);
            TextView textView = view.findViewById(R.id.titleTextView);
            RelativeLayout relativeLayout = view.findViewById(R.id.categoryContainer);
            ImageView imageView = view.findViewById(R.id.leftIconImageView);
            ImageView imageView2 = view.findViewById(R.id.rightIconImageView);
            textView.setText(tagGroup.name);
            if (i % 2 == 0) {
                relativeLayout.setBackgroundResource(R.drawable.bg_category_white_left_round);
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                // iconUrl must be non-null; an empty URL skips loading and leaves the icon view as
                // laid out.
                if (tagGroup.iconUrl.length() > 0) {
                    Picasso.get().load(tagGroup.iconUrl).into(imageView, null);
                }
            } else {
                relativeLayout.setBackgroundResource(R.drawable.bg_category_white_right_round);
                imageView.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                if (tagGroup.iconUrl.length() > 0) {
                    RequestCreator imageRequest = Picasso.get().load(tagGroup.iconUrl);
                    // Only the right-side icon passes through HorizontalMirrorTransform before it
                    // is loaded into the view.
                    imageRequest.transform(new HorizontalMirrorTransform(this));
                    imageRequest.into(imageView2, null);
                }
            }
            // The row gets MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
            view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            view.setOnClickListener(listener);
            // The tag lets applyCategoryFilter recover the group from a selected row.
            view.setTag(tagGroup);
            this.groupContainer.addView(view);
        }
        this.confirmTextView.setOnClickListener(sender -> {
            // With a keyword, only the keyword event is logged. With no keyword, each selected
            // filter is logged instead, but startSearchResult then does nothing, so the tap only
            // logs.
            if (!this.searchEditText.getText().toString().isEmpty()) {
                AnalyticsLogger.logSearchKeyword(this, "sl_search_keyword_btn_click", this.searchEditText.getText().toString());
            } else {
                DebugLog.log(HttpHelper.startBuilder("getSelectedList=").append(getSelectedFilters().toString()).toString());
                for (int i1 = 0; i1 < getSelectedFilters().size(); i1++) {
                    AnalyticsLogger.logSearchFilterUsed(this, String.valueOf(getSelectedFilters().get(i1)));
                }
            }
            startSearchResult();
        });
        // Filling the history rows here means they are ready before the user first enters history
        // mode.
        loadSearchHistory();
    }

    /**
     * Each extra is optional, and a missing bundle leaves the defaults in place. Any exception,
     * such as a wrong Serializable type, is swallowed, so fields assigned before the failure keep
     * their values.
     */
    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("EXTRA_NEED_GET_ONE_STORE")) {
                this.needGetOneStore = bundle.getBoolean("EXTRA_NEED_GET_ONE_STORE");
            }
            if (bundle.containsKey("EXTRA_REGION")) {
                this.region = (DeliveryRegion) bundle.getSerializable("EXTRA_REGION");
            }
            if (bundle.containsKey("EXTRA_DELIVERY_LOCATION")) {
                this.deliveryLocation = (DeliveryLocation) bundle.getSerializable("EXTRA_DELIVERY_LOCATION");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onHistoryCleared() {
        ViewAnimations.fadeOut(this.historySearchTagsContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen with animation and still hands the item to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            closeWithAnimation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        PageModeEnum pageModeEnum = this.pageMode;
        // Both search modes fall back to category mode, and only category mode closes the screen.
        if (pageModeEnum == PageModeEnum.SEARCH_HISTORY_MODE || pageModeEnum == PageModeEnum.SEARCH_AUTO_COMPLETE_MODE) {
            setPageMode(PageModeEnum.CATEGORY_MODE);
        } else {
            closeWithAnimation();
        }
    }

    public static void launchSearch(SearchStoreCategoryActivity activity) {
        activity.startSearchResult();
    }

    /**
     * Category mode shows the group list and hides every search view. The two search modes share
     * showSearchViews and differ only in whether the auto-complete list or the history panel is
     * visible.
     */
    public final void setPageMode(PageModeEnum modeEnum) {
        this.pageMode = modeEnum;
        switch (modeEnum) {
            case CATEGORY_MODE:
                this.editHeightView.setVisibility(View.GONE);
                this.groupContainer.setVisibility(View.VISIBLE);
                this.confirmContainer.setVisibility(View.GONE);
                this.cancelTextView.setVisibility(View.GONE);
                this.lineView.setVisibility(View.GONE);
                this.searchAutoCompleteScrollView.setVisibility(View.GONE);
                this.searchInformationContainer.setVisibility(View.GONE);
                this.searchEditText.setBackgroundResource(R.drawable.input_search_store_bg);
                this.closeImageView.setVisibility(View.VISIBLE);
                this.splitView.setVisibility(View.GONE);
                // Resetting the text fires the text watcher, and hiding the cursor and keyboard
                // leaves category mode idle.
                this.searchEditText.setText("");
                this.searchEditText.setCursorVisible(false);
                hideSoftInput();
                break;
            case SEARCH_HISTORY_MODE:
                // History is reloaded on each entry, so terms saved by earlier searches appear.
                loadSearchHistory();
                this.searchAutoCompleteScrollView.setVisibility(View.GONE);
                this.searchInformationContainer.setVisibility(View.VISIBLE);
                this.searchEditText.setBackgroundResource(R.color.background);
                showSearchViews();
                break;
            case SEARCH_AUTO_COMPLETE_MODE:
                this.searchAutoCompleteScrollView.setVisibility(View.VISIBLE);
                this.searchInformationContainer.setVisibility(View.GONE);
                this.searchEditText.setBackgroundResource(R.color.background);
                showSearchViews();
                break;
        }
    }

    /**
     * Rebuilds the history rows from scratch. removeAllViews prevents duplicate rows when this is
     * called again, and the history section's visibility is set both ways from whether the list is
     * empty.
     */
    public final void loadSearchHistory() {
        this.searchTagsContainer.removeAllViews();
        ArrayList<String> searchHistoryList = (ArrayList) loadHistory();
        if (searchHistoryList.size() == 0) {
            this.historySearchTagsContainer.setVisibility(View.GONE);
        } else {
            this.historySearchTagsContainer.setVisibility(View.VISIBLE);
        }
        Iterator<String> it = searchHistoryList.iterator();
        while (it.hasNext()) {
            String item = it.next();
            SearchHistoryRowView searchHistoryRowView = new SearchHistoryRowView(this);
            searchHistoryRowView.titleTextView.setText(item);
            // A row tap fills the box with the term, moves the cursor to its end, logs the tap and
            // runs the search, which saves the term to history again.
            searchHistoryRowView.setOnClickListener(sender -> {
                this.searchEditText.setText(item);
                this.searchEditText.setSelection(item.length());
                AnalyticsLogger.logSearchKeyword(this, "sl_search_keyword_history_btn_click", item);
                this.startSearchResult();
            });
            this.searchTagsContainer.addView(searchHistoryRowView);
        }
    }

    /**
     * Because applyCategoryFilter closes the screen, one tap both selects the group and returns
     * the result; the group name is also added to the inherited selectedFilters.
     */
    public void onCategorySelected(DeliveryTagGroup tagGroup, View view) {
        view.setSelected(true);
        AnalyticsLogger.logSearchFilter(this, "sl_search_filter_category_btn_click", tagGroup.name);
        this.selectedFilters.add(tagGroup.name);
        applyCategoryFilter();
    }

    // shows the search input layout used by the history and auto-complete modes
    public final void showSearchViews() {
        this.editHeightView.setVisibility(View.VISIBLE);
        this.confirmContainer.setVisibility(View.VISIBLE);
        this.groupContainer.setVisibility(View.GONE);
        this.lineView.setVisibility(View.VISIBLE);
        this.splitView.setVisibility(View.VISIBLE);
        this.closeImageView.setVisibility(View.GONE);
        this.cancelTextView.setVisibility(View.VISIBLE);
        this.searchEditText.setCursorVisible(true);
    }

    /**
     * Collects the rows that are selected and tagged with a DeliveryTagGroup into a new list that
     * replaces filter.tagGroups. It then returns RESULT_OK with the action
     * "SET_SEARCH_REQUEST_ACTION_START_FILTER" and closes.
     */
    public final void applyCategoryFilter() {
        DeliveryStoreFilter filter = this.filter;
        ViewGroup container = this.groupContainer;
        ArrayList<DeliveryTagGroup> checkedTagGroups = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View tagGroupView = container.getChildAt(i);
            if (tagGroupView.isSelected() && DeliveryTagGroup.class.isInstance(tagGroupView.getTag())) {
                checkedTagGroups.add((DeliveryTagGroup) tagGroupView.getTag());
            }
        }
        filter.tagGroups = checkedTagGroups;
        Intent intent = new Intent();
        intent.setAction("SET_SEARCH_REQUEST_ACTION_START_FILTER");
        setResult(RESULT_OK, intent);
        closeWithAnimation();
    }

    /**
     * Empty text does nothing: no history entry and no navigation. A non-empty keyword is saved
     * first, then the result screen opens with the launch extras forwarded.
     */
    public final void startSearchResult() {
        String text = this.searchEditText.getText().toString();
        if (!text.isEmpty()) {
            saveHistory(text);
            Intent intent = new Intent(this, SearchStoreResultActivity.class);
            intent.putExtra("EXTRA_SEARCH_KEY_STRING", text);
            intent.putExtra("EXTRA_DELIVERY_LOCATION", this.deliveryLocation);
            intent.putExtra("EXTRA_REGION", this.region);
            intent.putExtra("EXTRA_NEED_GET_ONE_STORE", this.needGetOneStore);
            startActivityForResult(intent, REQUEST_SEARCH_PAGE_CODE);
        }
    }

    @Override
    public void setSoftInputPan() {
        this.searchEditText.requestFocus();
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(1, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with another request code, a non-OK code, no Intent or no action are ignored,
        // and the null check on the action makes the string switch below safe.
        if (requestCode == REQUEST_SEARCH_PAGE_CODE && resultCode == RESULT_OK && intent != null && intent.getAction() != null) {
            int c;
            String action = intent.getAction();
            // Maps the action string to a small code; an unknown action becomes -1 and falls
            // through every branch, doing nothing.
            switch (action) {
                case "ACTION_BACK_TO_CATEGORY":
                    c = 0;
                    break;
                case "ACTION_CLEAR_KEYWORD":
                    c = 1;
                    break;
                case "ACTION_SHOW_CURSOR_ON_KEYWORD":
                    c = 2;
                    break;
                case "ACTION_ALREADY_SELECTED_ONE_STORE":
                    c = 3;
                    break;
                default:
                    c = -1;
                    break;
            }
            if (c == 0) {
                setPageMode(PageModeEnum.CATEGORY_MODE);
            } else if (c == 1) {
                setPageMode(PageModeEnum.SEARCH_HISTORY_MODE);
                this.searchEditText.setText("");
                setSoftInputPan();
            } else if (c == 2) {
                setPageMode(PageModeEnum.SEARCH_HISTORY_MODE);
                setSoftInputPan();
            } else if (c == 3 && intent.getExtras() != null && intent.getExtras().containsKey("RESULT_GET_STORE")) {
                DeliveryStore deliveryStore = (DeliveryStore) intent.getSerializableExtra("RESULT_GET_STORE");
                Intent resultIntent = new Intent();
                resultIntent.setAction("SET_SEARCH_REQUEST_ACTION_ALREADY_SELECT_ONE");
                resultIntent.putExtra("RESULT_GET_STORE", deliveryStore);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
