/*
 * Keeps the store search history as a JSON array of strings in preferences, newest first and
 * capped at 10 entries. It also builds the TextView chips that show each entry. createFittedChip
 * shortens a chip's text until its measured width fits the given limit. The clear listener stores
 * an empty array and then calls the subclass's onHistoryCleared hook.
 */
package app.store.ui.filter;

import android.view.View;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.update.AppInfo;
import app.update.Prefs;

/**
 * Base class for store history activities with chip creation.
 */
public abstract class BaseStoreHistoryActivity extends BaseStoreFilterActivity {

    /**
     * Preference key that loadHistory, saveHistory and the clear listener all read and write.
     */
    protected static final String PREF_HISTORY_STORES = "PREF_HISTORY_STORES";

    public View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JSONArray emptyList = new JSONArray();
            Prefs.putJSONArray(getApplicationContext(),
                    PREF_HISTORY_STORES, emptyList);
            // Runs after the empty array is saved, so a subclass that reloads here sees no
            // entries.
            onHistoryCleared();
        }
    };

    /**
     * Called after history is cleared.
     */
    public abstract void onHistoryCleared();

    /**
     * Creates a history chip TextView.
     */
    public TextView createHistoryChip(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.filter_title_gray));
        textView.setTextSize(2, 16);
        textView.setBackgroundResource(R.drawable.bg_history_filter_white_btn);
        textView.setPadding(
                AppInfo.getInstance(this).dpToPx(5),
                AppInfo.getInstance(this).dpToPx(4),
                AppInfo.getInstance(this).dpToPx(5),
                AppInfo.getInstance(this).dpToPx(8)
        );
        textView.setGravity(4);
        // Measuring with unspecified constraints gives the text's natural width, which
        // createFittedChip compares against its limit.
        textView.measure(0, 0);
        return textView;
    }

    /**
     * Loads search history from prefs.
     */
    public List<String> loadHistory() {
        // Entries that cannot be read as strings are logged and skipped rather than failing the
        // whole load.
        JSONArray jsonArray = Prefs.getJSONArray(getApplicationContext(), PREF_HISTORY_STORES);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns an ArrayList, which saveHistory relies on when it casts the result.
        return list;
    }

    /**
     * Creates a history chip and truncates text to fit the given max width.
     */
    public TextView createFittedChip(String text, int maxWidth) {
        TextView chip = createHistoryChip(text);
        String result = text;
        // Each pass drops the last six characters and appends "...". For example, "ABCDEFGHIJKL"
        // becomes "ABCDEF..." and then "ABC...", because the earlier "..." is part of what gets
        // cut.
        while (chip.getMeasuredWidth() > maxWidth) {
            result = result.substring(0, Math.max(0, result.length() - 6));
            result = result + "...";
            chip = createHistoryChip(result);
        }
        return chip;
    }

    /**
     * Adds a history keyword to prefs, keeping only top 10.
     */
    public void saveHistory(String keyword) {
        List<String> history = loadHistory();
        ArrayList<String> mutableList = (ArrayList<String>) history;
        // A repeated keyword is removed before being re-added, so it moves to the front instead of
        // appearing twice.
        if (mutableList.contains(keyword)) {
            mutableList.remove(keyword);
        }
        mutableList.add(0, keyword);
        // With 11 entries after the insert, only the newest 10 are kept and the oldest is dropped.
        List<String> saveList = mutableList.size() > 10
                ? mutableList.subList(0, 10)
                : mutableList;

        JSONArray max10 = new JSONArray();
        for (String item : saveList) {
            max10.put(item);
        }
        Prefs.putJSONArray(getApplicationContext(), PREF_HISTORY_STORES, max10);
    }
}
