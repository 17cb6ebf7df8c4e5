/*
 * Shared base for the store filter screens. onCreate reads the intent extras to choose a
 * DeliveryStoreFilter: the default filter in delicious mode, otherwise the filter for the landmark
 * id given in the extras. Filter buttons built by createFilterButton toggle their own selected
 * state and keep selectedFilters in step. Subclasses read that list through getSelectedFilters.
 */
package app.store.ui.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;

import java.util.ArrayList;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;
import app.analytics.StoreFilterManager;
import app.update.AppInfo;

/**
 * Base class for store filter activities: reads the filter extras and builds filter buttons.
 */
public abstract class BaseStoreFilterActivity extends BaseActivity {

    /**
     * Filled from the "landmarkId" extra when not in delicious mode; it can become null if the
     * extra is missing.
     */
    public String landmarkId = "";
    public boolean isDelicious = false;
    public ArrayList<String> selectedFilters = new ArrayList<>();

    /**
     * Stays null when the intent carries no extras.
     */
    public DeliveryStoreFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the filter and the reset selection list are ready
        // before any subclass code that follows.
        readIntentExtras();
    }

    /**
     * Creates a filter button view for inclusion in a filter grid.
     */
    public View createFilterButton(final String key, final String value, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View btn = inflater.inflate(R.layout.item_filter_button, parent, false);

        TextView textView = btn.findViewById(R.id.contentTextView);
        textView.setText(value);

        // A width of 0 with weight 1 makes every button in a row share the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btn.setLayoutParams(params);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // Only selections with a non-empty key are logged and recorded; deselecting removes the value.
                if (!key.isEmpty() && v.isSelected()) {
                    AnalyticsLogger.logSearchFilter(BaseStoreFilterActivity.this, key, value);
                    // ArrayList.remove drops only the first matching value, so buttons that share
                    // a label also share one entry.
                    selectedFilters.add(value);
                } else {
                    selectedFilters.remove(value);
                }
            }
        });

        return btn;
    }

    public ArrayList<String> getSelectedFilters() {
        // Returns the live list, so callers see later toggles and any changes they make affect
        // this activity.
        return selectedFilters;
    }

    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isDelicious")) {
                isDelicious = extras.getBoolean("isDelicious");
            }

            // Delicious mode ignores the landmark id and always uses the manager's default filter.
            if (isDelicious) {
                filter = StoreFilterManager.getInstance().defaultFilter;
            } else {
                landmarkId = extras.getString("landmarkId");
                if (landmarkId == null || landmarkId.length() == 0) {
                    finish();
                }
                filter = StoreFilterManager.getInstance().getFilter(landmarkId);
            }
        }
        // Cleared on every read, with or without extras, so earlier selections do not carry into a
        // new screen.
        selectedFilters.clear();
    }

    /**
     * Sets the view's width to half the screen minus twice 5dp in pixels. For example, with a
     * 1080px screen and 5dp equal to 15px, the width is 540 - 30 = 510.
     */
    public View applyItemWidth(View view) {
        int left = AppInfo.getInstance(this).dpToPx(5);
        int screenQuarter = AppInfo.getInstance(this).screenWidth / 2 - left * 2;
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                screenQuarter, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void closeWithAnimation() {
        finish();
        // The transition override follows finish so the screen slides out downward while the
        // screen below holds still.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
}
