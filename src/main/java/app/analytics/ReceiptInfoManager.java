package app.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norladex.comCommunity.model.ReceiptInfo;

import java.util.ArrayList;
import java.util.List;

import app.update.Prefs;

/**
 * Process-wide list of the user's receipt (invoice) details, persisted in prefs as JSON under
 * PREF_COMMON_RECEIPTS; at most one entry is selected (like ReceiverCache for receivers).
 */
public class ReceiptInfoManager {
    public static volatile ReceiptInfoManager instance;

    public List<ReceiptInfo> receipts = new ArrayList<>();

    public ReceiptInfoManager(Context context) {
        String cacheString = Prefs.getString(context, "PREF_COMMON_RECEIPTS");
        if (!cacheString.equals("")) {
            List<ReceiptInfo> list = new Gson().fromJson(cacheString, new TypeToken<List<ReceiptInfo>>() {
            }.getType());
            if (list != null) receipts = list;
        }
    }

    public static ReceiptInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiptInfoManager.class) {
                if (instance == null) {
                    instance = new ReceiptInfoManager(context);
                }
            }
        }
        return instance;
    }

    /** Selects the entry at index and clears the others; an out-of-range index clears all. */
    public ReceiptInfoManager select(int index) {
        for (int i = 0; i < receipts.size(); i++) {
            receipts.get(i).selected = (i == index);
        }
        return this;
    }

    public void save(Context context) {
        Prefs.putString(context, "PREF_COMMON_RECEIPTS", new Gson().toJson(receipts, new TypeToken<List<ReceiptInfo>>() {
        }.getType()));
    }
}
