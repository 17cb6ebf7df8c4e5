/*
 * Fetches system notices for the delivery app and decides which to show in a SystemNoticeDialog,
 * using per-notice last-read times kept as a JSON array in preferences. fetchSystemNotices stores
 * the context and fragment manager in static fields and posts the request; onNoticesFetched,
 * reached through noticeCallback, prunes the stored read times to the returned notices, picks the
 * unread or due ones and shows them. syncCheckIdList turns a stored list of notice ids into
 * read-time entries.
 */
package app.ui.dialog;

import android.content.Context;
import android.widget.Toast;

import com.norladex.comCommunity.dialog.SystemNoticeDialog;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;
import com.norladex.comCommunity.model.user.LoginUser;

import androidx.fragment.app.FragmentManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.holder.FlagHolder;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.notice.SystemNoticeFetchA;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.update.DateUtils;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeHelper {

    /**
     * Set on each fetch and read by onNoticesFetched, so a later fetch replaces the values a
     * pending response will use.
     */
    public static Context appContext;
    public static FragmentManager fragmentManager;

    public static ResultCallback<ArrayList<SystemNotice>> noticeCallback = SystemNoticeHelper::onNoticesFetched;

    public static HashMap<String, Date> loadLastReadTimes(Context context) {
        HashMap<String, Date> linkedHashMap = new HashMap<>();
        try {
            // Stored form: an array of objects with noticeId and lastReadTime fields.
            JSONArray jSONArray = new JSONArray(Prefs.getString(context.getApplicationContext(), "SYSTEM_NOTICE_LAST_READ_TIME"));
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                Date parseDateTime = DateUtils.parseDateTime(jSONObject.getString("lastReadTime"));
                // A later entry with the same noticeId replaces an earlier one; entries parsed
                // before a malformed one are kept.
                linkedHashMap.put(jSONObject.getString("noticeId"), parseDateTime);
            }
        } catch (Exception unused) {
            // Missing or malformed stored data yields an empty map
        }
        return linkedHashMap;
    }

    public static void fetchSystemNotices(DeliveryLocation deliveryLocation, Context context, FragmentManager fragmentManager) {
        Date date = new Date();
        appContext = context;
        SystemNoticeHelper.fragmentManager = fragmentManager;
        // With a location the request adds coordinates, county and districts; without one only
        // type and deadlineInOpenAfter are sent, both stamped with the same current time.
        if (deliveryLocation != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            JSONObject newJsonRequest = HttpHelper.newJsonRequest(LoginUser.instance, hashMap, "Authorization");
            try {
                newJsonRequest.put("lng", deliveryLocation.lng);
                newJsonRequest.put("lat", deliveryLocation.lat);
                newJsonRequest.put("county", deliveryLocation.city);
                newJsonRequest.put("districts", deliveryLocation.area);
                newJsonRequest.put("type", "deliveryApp");
                newJsonRequest.put("deadlineInOpenAfter", DateUtils.formatRequestDate(date));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(ToBuyApi.getApiUrl(), newJsonRequest, hashMap, new SystemNoticeFetchA(noticeCallback));
            // Returning here keeps the location-less request below from also being sent.
            return;
        }
        HashMap<String, String> hashMap2 = new HashMap<>();
        JSONObject newJsonRequest2 = HttpHelper.newJsonRequest(LoginUser.instance, hashMap2, "Authorization");
        try {
            newJsonRequest2.put("type", "deliveryApp");
            newJsonRequest2.put("deadlineInOpenAfter", DateUtils.formatRequestDate(date));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        HttpClient.post(ToBuyApi.getApiUrl(), newJsonRequest2, hashMap2, new SystemNoticeFetchA(noticeCallback));
    }

    public static void onNoticesFetched(boolean success, ArrayList list, ApiClient.ApiError error) {
        if (success) {
            Context context = SystemNoticeHelper.appContext;
            FragmentManager fragmentManager = SystemNoticeHelper.fragmentManager;
            HashMap loadLastReadTimes = SystemNoticeHelper.loadLastReadTimes(context);
            HashSet hashSet = new HashSet();
            Iterator it = ((ArrayList) list).iterator();
            while (it.hasNext()) {
                hashSet.add(((SystemNotice) it.next()).objectId);
            }
            // Keep read times only for notices that are still returned
            JSONArray jSONArray = new JSONArray();
            for (Object item : loadLastReadTimes.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (hashSet.contains(entry.getKey())) {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("noticeId", entry.getKey());
                        jSONObject.put("lastReadTime", DateUtils.formatDateTime((Date) entry.getValue()));
                        jSONArray.put(jSONObject);
                    } catch (JSONException unused) {
                    }
                }
            }
            // The pruned array overwrites the stored one, and reloading it gives the map used for
            // the choice below.
            Prefs.putString(context, "SYSTEM_NOTICE_LAST_READ_TIME", jSONArray.toString());
            HashMap loadLastReadTimes2 = SystemNoticeHelper.loadLastReadTimes(context);
            ArrayList arrayList = new ArrayList();
            Date currentDate = new Date();
            for (int i = 0; i < ((ArrayList) list).size(); i++) {
                // A notice never read is shown; one already read is shown again only if its
                // frequency is dailyOnce and it was last read on a different day. Example: read
                // yesterday at 23:00 and fetched today at 08:00, the start-of-day times differ, so
                // it shows; read today at 07:00, it does not.
                Date date = (Date) loadLastReadTimes2.get(((SystemNotice) ((ArrayList) list).get(i)).objectId);
                if (date != null) {
                    if (((SystemNotice) ((ArrayList) list).get(i)).frequency == SystemNotice.Frequency.dailyOnce && DateUtils.getStartOfDay(date).getTime() != DateUtils.getStartOfDay(currentDate).getTime()) {
                        arrayList.add(((SystemNotice) ((ArrayList) list).get(i)));
                    }
                } else {
                    arrayList.add(((SystemNotice) ((ArrayList) list).get(i)));
                }
            }
            // A false flag is posted on every successful fetch, followed by true only when a
            // dialog is about to be shown.
            EventBus.getDefault().post(new FlagHolder(false));
            if (arrayList.size() > 0) {
                EventBus.getDefault().post(new FlagHolder(true));
                SystemNoticeDialog dialog = new SystemNoticeDialog();
                dialog.notices = arrayList;
                dialog.show(fragmentManager, SystemNoticeDialog.class.getName());
            }
        } else {
            // On failure only a toast with the error message appears; stored read times are
            // untouched.
            Toast.makeText(SystemNoticeHelper.appContext, error.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts a stored array of notice ids into read-time entries all stamped with the current
     * time, replacing any read times already stored, then removes the id list. Malformed data is
     * ignored and the id list is kept.
     */
    public static void syncCheckIdList(Context context) {
        if (Prefs.contains(context.getApplicationContext(), "SYSTEM_NOTICE_CHECK_ID_LIST")) {
            try {
                JSONArray jSONArray = new JSONArray(Prefs.getString(context.getApplicationContext(), "SYSTEM_NOTICE_CHECK_ID_LIST"));
                JSONArray jSONArray2 = new JSONArray();
                String formatDateTime = DateUtils.formatDateTime(new Date());
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("noticeId", jSONArray.getString(i));
                    jSONObject.put("lastReadTime", formatDateTime);
                    jSONArray2.put(jSONObject);
                }
                Prefs.putString(context, "SYSTEM_NOTICE_LAST_READ_TIME", jSONArray2.toString());
                Prefs.remove(context, "SYSTEM_NOTICE_CHECK_ID_LIST");
            } catch (JSONException unused2) {
            }
        }
    }
}
