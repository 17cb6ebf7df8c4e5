/*
 * Keeps the user's list of delivery receivers in memory as a process-wide singleton, stored as a
 * Gson JSON string under one Prefs key. The constructor loads the list once. Inserting, removing
 * and selecting change only memory, so saveReceivers must run to persist them.
 * resolveSelectedReceiver may seed an empty list from the logged-in user, and it saves in that
 * case. Selection is a per-receiver flag, and selectReceiver leaves at most one set.
 */
package app.community.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.model.user.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.update.Prefs;
import app.util.DebugLog;

public class ReceiverCache {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ReceiverCache instance;

    public ReceiverCache(Context context) {
        // An empty string means nothing is cached. A stored JSON "null" makes Gson return null,
        // which is replaced by an empty list. A malformed string makes fromJson throw out of the
        // constructor.
        String cacheString = Prefs.getString(context, "PREF_COMMON_RECEIVERS");
        DebugLog.log("cache: receiversString: " + cacheString);
        if (!cacheString.equals("")) {
            Gson gson = new Gson();
            List<DeliveryReceiver> list = gson.fromJson(cacheString, new ReceiverListType(this).getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            receivers = list;
        } else {
            DebugLog.log("cache: receiversString == ''");
            receivers = new ArrayList<>();
        }
    }

    /**
     * The context is used only by the first call; later calls return the same instance whatever
     * context is passed.
     */
    public static ReceiverCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiverCache.class) {
                if (instance == null) {
                    instance = new ReceiverCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * The initializer runs before the constructor body, and the body then replaces this list.
     */
    public List<DeliveryReceiver> receivers = new ArrayList<>();

    /**
     * A receiver whose name and phone are already present is skipped silently. Otherwise index
     * must lie between 0 and size, or ArrayList.add throws IndexOutOfBoundsException.
     */
    public ReceiverCache insertReceiver(int index, DeliveryReceiver receiver) {
        if (containsReceiver(receiver)) return this;
        receivers.add(index, receiver);
        return this;
    }

    /**
     * A receiver counts as a duplicate only when both name and phone match. Example: the same name
     * with a different phone is not a duplicate. The argument's name and phone must be non-null,
     * because equals is called on them.
     */
    public boolean containsReceiver(DeliveryReceiver receiver) {
        boolean contains = false;
        String otherName = receiver.receiverName;
        String otherPhone = receiver.receiverPhone;
        List<DeliveryReceiver> copyList = this.receivers;
        for (DeliveryReceiver value : copyList) {
            if (otherName.equals(value.receiverName) && otherPhone.equals(value.receiverPhone)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public DeliveryReceiver getSelectedReceiver(Context context) {
        return resolveSelectedReceiver(context, true);
    }

    public DeliveryReceiver resolveSelectedReceiver(Context context, boolean prefillFromLogin) {
        // Seeding needs all of these: prefill requested, an empty list, a logged-in user with a
        // verified phone, and a real name rather than the not-set placeholder. The new receiver is
        // marked selected and saved at once.
        if (prefillFromLogin && receivers.size() == 0 && LoginUser.instance.isLoggedIn() && LoginUser.instance.hasVerifiedPhone() && !LoginUser.instance.me.fullname.equals(context.getString(R.string.nickname_no_set))) {
            DeliveryReceiver receiver = new DeliveryReceiver();
            User me = LoginUser.instance.me;
            receiver.receiverName = me.fullname;
            receiver.receiverPhone = me.phone;
            receiver.selected = true;
            receivers.add(receiver);
            saveReceivers(context);
        }

        // The first selected receiver wins. If none is selected, a fresh empty DeliveryReceiver is
        // returned instead of null.
        DeliveryReceiver result = null;
        List<DeliveryReceiver> list = this.receivers;
        for (DeliveryReceiver receiver : list) {
            if (receiver.selected) {
                result = receiver;
                break;
            }
        }
        if (result == null) {
            result = new DeliveryReceiver();
        }
        return result;
    }

    public ReceiverCache removeReceiver(int index) {
        // An index at or past size is ignored. A negative index reaches remove and throws.
        if (index < receivers.size()) {
            receivers.remove(index);
        }
        return this;
    }

    public void saveReceivers(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<DeliveryLocation>>() {
        }.getType();
        Prefs.putString(context, "PREF_COMMON_RECEIVERS", gson.toJson(receivers, type));
    }

    public ReceiverCache selectReceiver(int index) {
        // Sets the flag on index and clears it on all others. An out-of-range index clears every
        // flag; for example, index 5 with three receivers leaves none selected.
        for (int i = 0; i < receivers.size(); i++) {
            if (i == index) {
                receivers.get(i).selected = true;
            } else {
                receivers.get(i).selected = false;
            }
        }
        return this;
    }
}
