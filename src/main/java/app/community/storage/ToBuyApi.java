/*
 * Static helpers for the delivery side of the app. The request methods send authenticated HTTP
 * calls to the backend, with the Authorization header taken from LoginUser. Their replies are
 * parsed into model objects and handed to a ResultCallback, usually posted through
 * AppContext.mainHandler so callers receive them on the main thread. The time helpers treat a
 * ServiceTime as a two-Date interval: they move intervals onto one calendar day, cut holiday
 * periods out, intersect store and system hours, and turn the overlaps into display and selectable
 * windows using per-half-hour offsets. Geocoding goes through either the Android Geocoder or a web
 * geocoding endpoint, then picks the closest match by weighted edit distance. The rest format
 * prices, product lines and time labels, and a final block of one-line methods forwards other
 * names to these.
 */
package app.community.storage;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.MenuItem.SubPages.ExtendedDeliveryMenuItemActivity;
import com.norladex.comCommunity.activities.MenuItem.SubPages.ExtendedOnlyLookMenuItemActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.delivery.DeliveryCancelWaitingPayResult;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryOrderSubLevelProduct;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.MultiOptionItem;
import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.delivery.StartEndTime;
import com.norladex.comCommunity.model.delivery.feedback.FeedbackPrototype;
import com.norladex.comCommunity.model.googleplace.GeocodingCategory;
import com.norladex.comCommunity.model.googleplace.LocationAddress;
import com.norladex.comCommunity.model.googleplace.MinEditDistance;
import com.norladex.comCommunity.model.user.LoginUser;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.ui.UrlUtils;
import app.analytics.AnalyticsLogger;
import app.analytics.SharedHelper;
import app.community.api.ApiClient;
import app.community.api.PickerBase;
import app.auth.ApiResult;
import app.auth.HamiAuthHandler;
import app.auth.ErrorStatus;
import app.place.AddressListCallback;
import app.statistics.LogResponseListener;
import app.statistics.ToBuyStoreStatisticsApi;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.update.DateUtils;
import app.update.HttpClient;
import app.update.Prefs;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields. The shared state is the Date objects
 * held inside the ServiceTime lists that callers pass in: several methods rewrite those objects in
 * place, so the helpers that do so are synchronized on the class.
 */
public class ToBuyApi extends PickerBase {
    /**
     * Turns an integer ratio into short text and drops its sign. Examples: 80 gives "8", 100 gives
     * "10", 5 gives "0.5", 85 stays "85", and -80 also gives "8". For a one-digit value the
     * last-zero branch is never reached, so 0 gives "0.0".
     */
    public static String formatRatio(int ratio) {
        String ratioStr = String.valueOf(Math.abs(ratio));
        int length = ratioStr.length();
        // This branch needs more than one digit and a trailing zero. It removes only that one
        // zero, so 100 becomes "10" and not "1".
        if (length > 1 && ratioStr.charAt(length - 1) == '0') {
            return ratioStr.substring(0, length - 1);
        } else if (length == 1) {
            return "0." + ratioStr;
        }
        return ratioStr;
    }

    /**
     * The same URL serves two verbs: addFavoriteStore POSTs to it and updateFavoriteStore PUTs to
     * it, each with the store id in the body.
     */
    public static String getFavoriteStoresUrl() {
        return ApiClient.baseUrl + "favoriteStores";
    }

    /**
     * Builds the quarter-hour pick list for a set of business intervals. Each ServiceTime adds the
     * points reached by stepping 15 minutes from the start; a point counts only if it is strictly
     * after the start, strictly before the end cut to the whole minute, and still within the
     * start's calendar day. Results are appended interval by interval and are not sorted or
     * de-duplicated.
     */
    public static List<Date> expandToQuarterHours(List<ServiceTime> business) {
        List<Date> result = new ArrayList<>();
        for (ServiceTime ob : business) {
            Date endTime = ob.time.get(1);
            Date candidate = ob.time.get(0);
            // Dropping the seconds and milliseconds from the end stops an end such as 11:00:30
            // from letting an 11:00 point through the strict less-than test below.
            Long endFloor = endTime.getTime() - (endTime.getTime() % 60000L);
            Calendar c = Calendar.getInstance();
            // The walk begins at the instant DateUtils.toCalendarMillis gives for the start. The
            // calendar's date is then used to build the day cut-off.
            c.setTimeInMillis(DateUtils.toCalendarMillis(candidate));
            Long loop = c.getTimeInMillis();
            // This moves the calendar to 23:59:59 on the same day, so an interval running past
            // midnight stops producing points at the end of its first day.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            Long todayEnd = c.getTimeInMillis();
            Long tzTime = candidate.getTime();
            // Worked example, assuming toCalendarMillis returns the start's own instant: for 10:00
            // to 11:00 the walk visits 10:00, skipped because it is not after the start, then adds
            // 10:15, 10:30 and 10:45. It stops at 11:00 because 11:00 is not before the end.
            while (loop < endFloor && loop < todayEnd) {
                if (loop > tzTime) {
                    result.add(new Date(loop));
                }
                // 900000 ms is 15 minutes.
                loop += 900000L;
            }
        }
        return result;
    }

    /**
     * Forward geocoding of a free-text address, with one LocationAddress as the result. If the
     * context is not an Activity, or the Activity is finishing, the method returns and the
     * callback is never called. The PREF_GEOCODING_MODE preference set to "sdk", on a device where
     * a Geocoder is present, selects the platform Geocoder; any other value uses the web endpoint.
     * Both paths end in finishGeocode.
     */
    public static void geocodeAddress(final Context context, final String address, final ResultCallback<LocationAddress> callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        boolean useAndroidSDK = Geocoder.isPresent() && Prefs.getString(context, "PREF_GEOCODING_MODE").equals("sdk");

        if (useAndroidSDK) {
            ResultCallback<ArrayList<LocationAddress>> geocodingCallback = (success, result, error) ->
                    handleSdkGeocodeResult(context, address, callback, success, result, error);

            // Geocoder lookups block, so they run on a new background thread. Each outcome is
            // posted back to the main handler before the shared handler logs it and chooses a
            // result.
            Thread geocodingThread = new Thread(() -> {
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.TAIWAN);
                    // Asks for at most five candidates. finishGeocode later chooses among them by
                    // edit distance.
                    List<Address> addresses = geocoder.getFromLocationName(address, 5);
                    // A null list is reported as a failure with a default ApiError. An empty list
                    // is reported as success; finishGeocode then turns the empty list into a
                    // failure.
                    if (addresses == null) {
                        AppContext.mainHandler.post(() ->
                                geocodingCallback.onResult(false, null, new ApiClient.ApiError()));
                    } else {
                        ArrayList<LocationAddress> addressList = new ArrayList<>();
                        for (Address addr : addresses) {
                            addressList.add(new LocationAddress(addr));
                        }
                        AppContext.mainHandler.post(() ->
                                geocodingCallback.onResult(true, addressList, new ApiClient.ApiError()));
                    }
                } catch (IOException e) {
                    // An IOException from the Geocoder becomes a failed result carrying a fixed
                    // message, and the exception is also sent to Crashlytics.
                    AppContext.mainHandler.post(() ->
                            geocodingCallback.onResult(false, null, new ApiClient.ApiError(0, "地址轉換經緯度錯誤", "")));
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            geocodingThread.start();
        } else {
            ResultCallback<ArrayList<LocationAddress>> geocodingCallback = (success, result, error) ->
                    handleWebGeocodeResult(context, address, callback, success, result, error);

            // The web path sends the user's Authorization header along with the key, address and
            // zh-TW language parameters. AddressListCallback converts the reply into a
            // LocationAddress list for handleWebGeocodeResult.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject json = new JSONObject();

            try {
                json.put("key", "YOUR_GOOGLE_MAPS_API_KEY");
                json.put("address", address);
                json.put("language", "zh-TW");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.get("https://maps.googleapis.com/maps/api/geocode/json", json, headers, new AddressListCallback(geocodingCallback));
        }
    }

    /**
     * Records the SDK geocoding attempt in analytics, passing an empty list when the result is
     * null, then hands off to finishGeocode. finishGeocode receives the original list and checks
     * the success flag before it reads the list.
     */
    public static void handleSdkGeocodeResult(Context context, String address, ResultCallback<LocationAddress> callback, boolean success, List<LocationAddress> result, ApiClient.ApiError error) {
        AnalyticsLogger.logGeocoding(
                context,
                address,
                null,
                GeocodingCategory.gpsFromAddressWithSDK,
                (result == null) ? new ArrayList<>() : result);

        finishGeocode(address, success, result, error, callback);
    }

    /**
     * The id replaces the ":groupBuyId" placeholder. fetchGroupBuyDetail uses this URL with GET
     * and editGroupBuy uses it with PATCH.
     */
    public static String getGroupBuyUrl(String GroupBuyId) {
        return ApiClient.baseUrl + "groupBuys/:groupBuyId".replace(":groupBuyId", GroupBuyId);
    }

    /**
     * Same as handleSdkGeocodeResult, but logged under the web API geocoding category.
     */
    public static void handleWebGeocodeResult(Context context, String address, ResultCallback<LocationAddress> callback, boolean success, List<LocationAddress> result, ApiClient.ApiError error) {
        AnalyticsLogger.logGeocoding(
                context,
                address,
                null,
                GeocodingCategory.gpsFromAddressWithWebAPI,
                (result == null) ? new ArrayList<>() : result);

        finishGeocode(address, success, result, error, callback);
    }

    /**
     * Both placeholders are replaced in turn; rejectOrder PUTs to this URL.
     */
    public static String getGroupBuyDetailUrl(String groupBuyId, String detailId) {
        return ApiClient.baseUrl + ("groupBuys/:groupBuyId/details/:detailId").replace(":groupBuyId", groupBuyId).replace(":detailId", detailId);
    }

    /**
     * Pages through group buys with skip and limit. An empty status leaves the filter out of the
     * query. The reply array is parsed by GroupBuyListCallback.
     */
    public static void fetchGroupBuys(int skip, int limit, String status, ResultCallback<ArrayList<DeliveryGroupBuy>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("skip", skip);
            json.put("limit", limit);
            if (!status.equals("")) {
                json.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.get(ApiClient.baseUrl + "groupBuys", json, headers, new GroupBuyListCallback(callback));
    }

    /**
     * Intersects two interval lists pair by pair and returns the sorted overlaps. Comparison is by
     * whole minutes. If either list has an entry with fewer than two times, the result is empty.
     * The returned intervals hold the input Date objects themselves as their bounds, so changing
     * them later also changes the inputs.
     */
    public static ArrayList<ServiceTime> intersectServiceTimes(ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, boolean acceptSameTime) {
        ArrayList<ServiceTime> result = new ArrayList<>();

        if (!isAllValid(stList1) || !isAllValid(stList2)) {
            return result;
        }

        for (int i = 0; i < stList1.size(); i++) {
            ArrayList<Date> serviceTime1 = stList1.get(i).time;

            Date aStart1 = serviceTime1.get(0);
            Date aEnd1 = serviceTime1.get(1);

            for (int j = 0; j < stList2.size(); j++) {
                ArrayList<Date> serviceTime2 = stList2.get(j).time;

                Date aStart2 = serviceTime2.get(0);
                Date aEnd2 = serviceTime2.get(1);

                Date start;
                Date end;

                Date now = new Date();
                Date startCompare = new Date();

                // Two intervals overlap unless one ends, by minute, before the other starts.
                // Example: 09:00–12:00 and 11:30–14:00 overlap, giving a start of 11:30 (the later
                // start) and an end of 12:00 (the earlier end).
                if (!((aEnd2.getTime() / 60000L) < (aStart1.getTime() / 60000L)
                        || (aEnd1.getTime() / 60000L) < (aStart2.getTime() / 60000L))) {
                    start = ((aStart1.getTime() / 60000L) > (aStart2.getTime() / 60000L)) ? aStart1 : aStart2;
                    end = ((aEnd1.getTime() / 60000L) < (aEnd2.getTime() / 60000L)) ? aEnd1 : aEnd2;

                    // Touching intervals such as 09:00–10:00 and 10:00–11:00 pass the overlap test
                    // with start equal to end. They are kept as a zero-length interval only when
                    // acceptSameTime is true.
                    if (((start.getTime() / 60000L) < (end.getTime() / 60000L))
                            || (acceptSameTime && ((start.getTime() / 60000L) == (end.getTime() / 60000L)))) {
                        result.add(newServiceTime(start, end));
                    }
                }
            }
        }
        // The sort puts the overlaps in ServiceTimeComparator order, whatever order the nested
        // loops produced them in.
        sortServiceTimes(result);
        return result;
    }

    /**
     * Keeps only the characters whose Character.getType is 19 or 28, in their original order. If
     * any are kept, the string resource is put in front; otherwise the result is an empty string.
     */
    public static String filterAllowedCharacters(Context context, String text) {
        StringBuilder filteredText = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            int type = Character.getType(charAt);
            if (type == 19 || type == 28) {
                filteredText.append(charAt);
            }
        }
        // The prefix is added only when at least one character was kept, so input with none of
        // those characters, or empty input, returns an empty string rather than the bare resource
        // text.
        if (filteredText.length() > 0) {
            filteredText.insert(0, context.getString(R.string.unified_business_no_emptor_invalid));
        }
        return filteredText.toString();
    }

    /**
     * Builds a sentence from the order's last expected time offset, in minutes. A positive value
     * uses the "later than" string, for example 15 gives the later text with 15. A negative value
     * uses the "earlier than" string with the sign removed, so -10 gives the earlier text with 10.
     * Zero gives an empty string.
     */
    public static String getTimeOffsetText(Context context, DeliveryOrder order) {
        int timeOffset = order.timeFloats.getLastExpectedValue();

        if (timeOffset > 0) {
            return context.getString(R.string.time_later_than_n_minutes, timeOffset);
        } else if (timeOffset < 0) {
            return context.getString(R.string.time_earlier_than_n_minutes, -timeOffset);
        } else {
            return "";
        }
    }

    /**
     * Chooses which menu item screen to open: the look-only variant or the delivery variant.
     * Several aliases at the end of the class return this same value.
     */
    public static Class getMenuActivityClass(boolean isLookOnly) {
        return isLookOnly ? ExtendedOnlyLookMenuItemActivity.class : ExtendedDeliveryMenuItemActivity.class;
    }

    /**
     * Requests a store's products. When a product list is given, its names are sent as the
     * productNames array. When order types are given, they are sent as orderTypes. A JSONException
     * while building either part is ignored, and the request still goes out with whatever was put
     * in.
     */
    public static void fetchToBuyStoreProducts(String storeId, List<String> orderTypes, ArrayList<DeliveryOrderProduct> products, ResultCallback<ArrayList<DeliveryStoreProduct>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStore", storeId);
            if (products != null) {
                JSONArray exceptProducts = new JSONArray();
                for (DeliveryOrderProduct product : products) {
                    exceptProducts.put(product.name);
                }
                json.put("productNames", exceptProducts);
            }
        } catch (JSONException e) {
        }

        // The order types are added separately, so a null product list still lets the order-type
        // filter through and the other way round.
        if (orderTypes != null) {
            JSONArray orderTypeArray = new JSONArray();
            try {
                for (String type : orderTypes) {
                    orderTypeArray.put(type);
                }
                json.put("orderTypes", orderTypeArray);
            } catch (JSONException e) {
            }
        }
        HttpClient.get(ApiClient.baseUrl + "toBuyStoreProducts", json, headers, new StoreProductListListener(callback));
    }

    /**
     * Concatenates the three discount lists of both sets into a fresh DiscountSet, set1's entries
     * first. Nothing is de-duplicated, and both inputs are only read.
     */
    public static DiscountSet mergeDiscountSets(DiscountSet set1, DiscountSet set2) {
        DiscountSet finalResult = new DiscountSet();
        finalResult.storeNumberDiscounts.addAll(set1.storeNumberDiscounts);
        finalResult.storeNumberDiscounts.addAll(set2.storeNumberDiscounts);
        finalResult.storePercentageDiscounts.addAll(set1.storePercentageDiscounts);
        finalResult.storePercentageDiscounts.addAll(set2.storePercentageDiscounts);
        finalResult.shipDiscounts.addAll(set1.shipDiscounts);
        finalResult.shipDiscounts.addAll(set2.shipDiscounts);

        return finalResult;
    }

    /**
     * Returns the index of the preset nearest to reference, or 0 when reference is not on today's
     * day of the year. Only DAY_OF_YEAR is compared, so the same day number in another year passes
     * the check. Ties keep the earlier index because the comparison is strict, and an empty list
     * also returns 0.
     */
    public static int findClosestIndex(Date reference, List<Date> arrivalTimePresets) {
        // A fresh Calendar holds the current time, so this first reading is today's day of the
        // year. It is taken before the calendar is moved to the reference.
        Calendar calendar = Calendar.getInstance();
        int referenceDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(reference);
        int otherDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        if (referenceDayOfYear != otherDayOfYear) {
            return 0;
        }
        Long minDiff = Long.MAX_VALUE;
        int result = 0;

        for (int i = 0; i < arrivalTimePresets.size(); i++) {
            Date item = arrivalTimePresets.get(i);
            // Example: with reference 12:07 and presets 12:00, 12:15 and 12:30, the differences
            // are 7, 8 and 23 minutes, so the result is 0.
            long diff = Math.abs(reference.getTime() - item.getTime());

            if (diff < minDiff) {
                minDiff = diff;
                result = i;
            }
        }
        return result;
    }

    /**
     * GETs one group buy by id with an empty query. GroupBuyDetailCallback parses the reply, which
     * is the same parser editGroupBuy uses.
     */
    public static void fetchGroupBuyDetail(String groupBuyId, ResultCallback<DeliveryGroupBuy> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        HttpClient.get(getGroupBuyUrl(groupBuyId), json, headers, new GroupBuyDetailCallback(callback));
    }

    /**
     * Parses an array reply into DeliveryOrder objects and posts the result to the main thread.
     * The loop stops at the first item that fails to parse, or when the array is missing, and
     * keeps the orders read before that point. The success flag and error are passed through
     * unchanged.
     */
    public static void parseOrderList(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseArrayResponse(responseString, (success, array, error) -> {
            ArrayList<DeliveryOrder> result = new ArrayList<>();
            int i = 0;
            try {
                for (; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    result.add(new DeliveryOrder(item));
                }
            } catch (Exception ignored) {
            }
            if (callback != null) {
                AppContext.mainHandler.post(() -> callback.onResult(success, result, error));
            }
        });
    }

    /**
     * GETs one order with the id put into the path. OrderInfoCallback parses the reply.
     */
    public static void fetchOrder(String orderId, ResultCallback<DeliveryOrder> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();

        HttpClient.get(ApiClient.baseUrl + "toBuyOrders/:orderId".replace(":orderId", orderId), json, headers, new OrderInfoCallback(callback));
    }

    /**
     * Same request as fetchStoreWithLocation, but without coordinates.
     */
    public static void fetchStore(String storeId, ResultCallback<DeliveryStore> callback) {
        fetchStoreWithLocation(storeId, null, null, callback);
    }

    /**
     * GETs one store. The lat and lng query parameters are sent only when both are non-null. On
     * failure, or when parsing fails, the callback still receives an empty DeliveryStore rather
     * than null, together with the success flag and error from the reply.
     */
    public static void fetchStoreWithLocation(String storeId, Double lat, Double lng, ResultCallback<DeliveryStore> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        if (lat != null && lng != null) {
            try {
                json.put("lat", lat);
                json.put("lng", lng);
            } catch (JSONException ignored) {
            }
        }
        // This reply is parsed inline rather than through a named listener class. Only a
        // successful reply is turned into a DeliveryStore.
        HttpClient.get(ApiClient.baseUrl + "toBuyStores/:storeId".replace(":storeId", storeId), json, headers,
                (status, t) -> {
                    DebugLog.log(t);
                    ApiClient.parseObjectResponse(t, (success, object, error) -> {
                        DeliveryStore result = new DeliveryStore();
                        if (success) {
                            try {
                                result = new DeliveryStore(object);
                            } catch (Exception ignored) {
                            }
                        }
                        if (callback != null) {
                            DeliveryStore finalResult = result;
                            AppContext.mainHandler.post(() -> callback.onResult(success, finalResult, error));
                        }
                    });
                });
    }

    /**
     * Reads only the first element of the reply array as a FeedbackPrototype. A failed reply, an
     * empty array or a parse error all give null to the callback.
     */
    public static void parseFeedbackPrototype(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseArrayResponse(responseString, (success, array, error) -> {
            FeedbackPrototype result;
            if (success) {
                try {
                    result = new FeedbackPrototype(array.getJSONObject(0));
                } catch (Exception e) {
                    result = null;
                }
            } else {
                result = null;
            }
            if (callback != null) {
                FeedbackPrototype finalResult = result;
                AppContext.mainHandler.post(() -> callback.onResult(success, finalResult, error));
            }
        });
    }

    /**
     * Asks for one page of 20 orders, older than a cursor. When lastOrderCreateTime is non-empty,
     * isHappenedAfterInclusively chooses createdBeforeOrEqualTo, which includes the cursor time,
     * or createdBefore, which excludes it. With no cursor, the newest page is returned.
     */
    public static void fetchOrders(String lastOrderCreateTime, String lastOrderCreateTime1, boolean isHappenedAfterInclusively, boolean isHappenedAtInclusively, ResultCallback<ArrayList<DeliveryOrder>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            if (lastOrderCreateTime != null && lastOrderCreateTime.length() != 0) {
                if (isHappenedAfterInclusively) {
                    json.put("createdBeforeOrEqualTo", lastOrderCreateTime);
                } else {
                    json.put("createdBefore", lastOrderCreateTime);
                }
            }
            json.put("limit", 20);
        } catch (JSONException ignored) {
        }
        HttpClient.get(getOrdersUrl(), json, headers, new DeliveryOrderArrayCallback(callback));
    }

    /**
     * Maps a time of day to its half-hour slot and returns that slot's entry from
     * rightSideSlotOffsets. The index works out to 2 × hour, plus 1 from minute 30 on, so 09:15
     * gives 18, 09:45 gives 19 and 23:59 gives 47. A full day therefore needs 48 entries.
     */
    public static int getSlotIndex(Date time, ArrayList<Integer> rightSideSlotOffsets) {
        // The hour and minutes are read back from DateUtils.timeFormat text, so this parsing needs
        // that format to put the hour before a single ':' and the minutes after it.
        String timeStr = DateUtils.timeFormat.format(time);
        int hour = Integer.parseInt(timeStr.substring(0, timeStr.indexOf(':')));
        int minutes = Integer.parseInt(timeStr.substring(timeStr.indexOf(':') + 1));
        int startTimeSlotIndex = (hour + 1) * 2 - (minutes < 30 ? 1 : 0) - 1;
        return rightSideSlotOffsets.get(startTimeSlotIndex);
    }

    /**
     * GETs the delivery regions for a landmark id. RegionLoader parses the reply.
     */
    public static void fetchRegions(String landmarkId, ResultCallback<ArrayList<DeliveryRegion>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("landmarkId", landmarkId);
        } catch (JSONException ignored) {
        }
        HttpClient.get(ApiClient.baseUrl + "regions", json, headers, new RegionLoader(callback));
    }

    /**
     * Parses one store product from an object reply. A failure, or a parse error, leaves an empty
     * DeliveryStoreProduct rather than null.
     */
    public static void parseStoreProduct(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseObjectResponse(responseString, (success, object, error) -> {
            DeliveryStoreProduct result = new DeliveryStoreProduct();
            if (success) {
                try {
                    result = new DeliveryStoreProduct(object);
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                DeliveryStoreProduct finalResult = result;
                AppContext.mainHandler.post(() -> callback.onResult(success, finalResult, error));
            }
        });
    }

    /**
     * Searches stores by keywords and category around a point. The reply is read by
     * StringListLoader, so the callback gets a list of strings. Note that lng comes before lat in
     * the parameter order, although both are sent under their own keys.
     */
    public static void searchStores(String query, String category, double lng, double lat, ResultCallback<List<String>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("keywords", query);
            json.put("searchFor", category);
            json.put("lat", lat);
            json.put("lng", lng);
        } catch (JSONException ignored) {
        }
        HttpClient.get(ApiClient.baseUrl + "toBuyStores/search", json, headers, new StringListLoader(callback));
    }

    /**
     * Lets code that already has a raw response reuse StringListLoader's parsing without making a
     * request.
     */
    public static void parseStringList(ResultCallback callback, String url, String responseString) {
        new StringListLoader(callback).onResponse(url, responseString);
    }

    /**
     * Fills in the current time as nowDate. The caller's now still chooses the day and the
     * weekday.
     */
    public static HashMap<String, ArrayList<ServiceTime>> buildServiceTimeMap(Date now, ArrayList<ServiceTime> stList1, int idlePeriod, ArrayList<ServiceTime> stList2, ArrayList<Integer> rightSideSlotOffsets, List<StartEndTime> holidayList, int liabilityPeriod) {
        Date nowDate = new Date();
        return buildServiceTimeMapAt(now, nowDate, stList1, idlePeriod, stList2, rightSideSlotOffsets, holidayList, liabilityPeriod);
    }

    /**
     * Builds two parallel lists for one day. The DISPLAY entry is each overlap of store hours
     * (stList1, after holidays are removed) with system hours (stList2) that has not yet ended.
     * The SELECTABLE entry is that overlap clamped to nowDate, with its start pushed later and its
     * end pushed later by the slot offsets. now chooses the day and weekday; nowDate is the
     * instant used for "not yet ended". Both input lists have their Dates moved onto now's day,
     * and stList2 is sorted in place.
     */
    public static HashMap<String, ArrayList<ServiceTime>> buildServiceTimeMapAt(Date now, Date nowDate, ArrayList<ServiceTime> stList1, int idlePeriod, ArrayList<ServiceTime> stList2, ArrayList<Integer> rightSideSlotOffsets, List<StartEndTime> holidayList, int liabilityPeriod) {
        // Store hours must be on now's calendar day before holidays are subtracted, because
        // subtractStartEndTimes compares absolute instants.
        alignServiceTimes(stList1, now);
        ArrayList<ServiceTime> serviceTimeList = subtractStartEndTimes(stList1, holidayList);

        HashMap<String, ArrayList<ServiceTime>> serviceTimeListMapResult = new HashMap<>();
        ArrayList<ServiceTime> webServiceTimeList = new ArrayList<>();
        ArrayList<ServiceTime> appServiceTimeList = new ArrayList<>();

        // Both keys are put into the map before any validity check, so callers always find both
        // lists, even when they are empty.
        serviceTimeListMapResult.put("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME", webServiceTimeList);
        serviceTimeListMapResult.put("DISPLAY_TIMES_CORRESPOND_TO_SELECTABLE_TIMES", appServiceTimeList);

        if (!isAllValid(serviceTimeList)) {
            return serviceTimeListMapResult;
        }

        if (!isAllValid(stList2)) {
            return serviceTimeListMapResult;
        }

        sortServiceTimes(serviceTimeList);
        sortServiceTimes(stList2);

        for (int i = 0; i < stList2.size(); i++) {
            ServiceTime sts = stList2.get(i);
            // Date.getDay gives 0 for Sunday through 6 for Saturday. An interval applies today
            // only when its week string contains that digit.
            if (sts.week.contains(String.valueOf(now.getDay()))) {
                ArrayList<Date> serviceTime1 = sts.time;
                setDateToDay(serviceTime1, now);

                Date sts1Start = serviceTime1.get(0);
                Date sts1End = serviceTime1.get(1);
                for (int j = 0; j < serviceTimeList.size(); j++) {
                    ServiceTime st = serviceTimeList.get(j);
                    if (st.week.contains(String.valueOf(now.getDay()))) {
                        Date start, end;
                        Date now2 = nowDate;

                        ArrayList<Date> serviceTime2 = st.time;
                        setDateToDay(serviceTime2, now);

                        Date stStart = serviceTime2.get(0);
                        Date stEnd = serviceTime2.get(1);

                        // The overlap test here compares milliseconds and includes the ends, so
                        // intervals that only touch produce a zero-length overlap.
                        if (((sts1End.getTime()) >= (stStart.getTime())) && ((stEnd.getTime()) >= (sts1Start.getTime()))) {
                            start = ((stStart.getTime()) <= (sts1Start.getTime())) ? sts1Start : stStart;
                            end = ((stEnd.getTime()) >= (sts1End.getTime())) ? sts1End : stEnd;


                            // An overlap that has already ended at nowDate, by whole minute, adds
                            // nothing to either list.
                            if ((now2.getTime() / 60000L) < (end.getTime() / 60000L)) {
                                ServiceTime appServiceTime = newServiceTime(start, end);
                                serviceTimeListMapResult.get("DISPLAY_TIMES_CORRESPOND_TO_SELECTABLE_TIMES").add(appServiceTime);

                                // A window that is already in progress starts its selectable range
                                // at nowDate, not at the overlap start.
                                if ((now2.getTime() / 60000L) > (start.getTime() / 60000L)) {
                                    start = now2;
                                }
                                // Each offset is the slot table entry for the time plus
                                // idlePeriod, in minutes. Example: overlap 10:00–14:00, nowDate
                                // 11:10, every slot offset 30, idlePeriod 5 and liabilityPeriod
                                // 10. The start becomes 11:10 + 35 = 11:45. The end becomes 14:00
                                // + 35 + 10 = 14:45. Display is 10:00–14:00 and selectable is
                                // 11:45–14:45.
                                int start_offset = getSlotIndex(start, rightSideSlotOffsets) + idlePeriod;
                                int end_offset = getSlotIndex(end, rightSideSlotOffsets) + idlePeriod;
                                Date webDate1 = new Date(start.getTime() + start_offset * 60000);

                                boolean shouldExtend = true;

                                // If the overlap ends exactly when a holiday period begins, by
                                // minute, the end is not extended, so the selectable range does
                                // not run into that period.
                                for (StartEndTime obj : holidayList) {
                                    if (obj.start != null && ((end.getTime() / 60000L) == (obj.start.getTime() / 60000L))) {
                                        shouldExtend = false;
                                        break;
                                    }
                                }

                                Date webDate2 = new Date(end.getTime() + (shouldExtend ? (end_offset + liabilityPeriod) * 60000 : 0));

                                // A selectable range whose pushed start is not before its end, by
                                // minute, is dropped. In that case the display list has an entry
                                // with no selectable partner, so the two lists can differ in
                                // length.
                                if ((webDate1.getTime() / 60000L) < (webDate2.getTime() / 60000L)) {
                                    ServiceTime webServiceTime = newServiceTime(webDate1, webDate2);
                                    serviceTimeListMapResult.get("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME").add(webServiceTime);
                                }
                            }
                        }
                    }
                }
            }
        }
        return serviceTimeListMapResult;
    }

    /**
     * Unlike parseOrderResult, this tries to build the DeliveryOrder even when the reply failed.
     * The callback gets null if construction throws.
     */
    public static void parseOrder(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseObjectResponse(responseString, (success, json, error) -> {
            DeliveryOrder result = null;
            try {
                result = new DeliveryOrder(json);
            } catch (Exception ignored) {
            }
            if (callback != null) {
                DeliveryOrder finalResult = result;
                AppContext.mainHandler.post(() -> callback.onResult(success, finalResult, error));
            }
        });
    }

    /**
     * Formats each interval as "start - end" with DateUtils.timeFormat, sorts the strings as text
     * and joins them with three spaces. Because the sort is on formatted text, the order follows
     * that format rather than the times themselves.
     */
    public static String formatServiceTimes(ArrayList<ServiceTime> stArray) {
        ArrayList<String> stList = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++) {
            ServiceTime st = stArray.get(i);
            Date sst = st.time.get(0);
            Date sed = st.time.get(1);
            stList.add(DateUtils.timeFormat.format(sst) + " - " + DateUtils.timeFormat.format(sed));
        }
        Collections.sort(stList);
        String result = "";
        for (int i = 0; i < stList.size(); i++) {
            result = result + stList.get(i);
            if (i < stList.size() - 1) {
                result = result + "   ";
            }
        }
        return result;
    }

    /**
     * Same strings and the same text sort as formatServiceTimes, but returned as a list instead of
     * joined.
     */
    public static ArrayList<String> getServiceTimeStrings(ArrayList<ServiceTime> stArray) {
        ArrayList<String> stList = new ArrayList<>();
        for (int i = 0; i < stArray.size(); i++) {
            ServiceTime st = stArray.get(i);
            Date sst = st.time.get(0);
            Date sed = st.time.get(1);
            stList.add(DateUtils.timeFormat.format(sst) + " - " + DateUtils.timeFormat.format(sed));
        }
        Collections.sort(stList);
        return stList;
    }

    /**
     * POSTs the store id to the favorite stores URL. StoreDetailHandler parses the reply into a
     * DeliveryStore.
     */
    public static void addFavoriteStore(String storeId, ResultCallback<DeliveryStore> callback) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStoreId", storeId);
        } catch (JSONException ignored) {
        }
        HttpClient.post(getFavoriteStoresUrl(), json, headers, new StoreDetailHandler(callback));
    }

    /**
     * Builds the products path under "stores", not "toBuyStores".
     */
    public static String getStoreProductsUrl(String storeId) {
        return ApiClient.baseUrl + "stores/:storeId/products".replace(":storeId", storeId);
    }

    /** The store's menu page on the share site, sent as the text of a share intent. */
    public static String buildShareText(String storeId) {
        return ApiClient.baseShareUrl + "stores/:storeId".replace(":storeId", storeId);
    }

    /**
     * Starts a form-post login to the given URL. When status.code is 1 and UrlUtils.defaultFlag is
     * off, it shows a network error and fails at once, calling the callback on the caller's thread
     * with no request made. Otherwise it posts the fixed service and app ids together with the
     * device and os values. HamiAuthHandler, which also gets status, receives the reply.
     */
    public static void authenticate(ErrorStatus status, String url, String platformId, String appId, ResultCallback<ApiResult> callback) {
        DebugLog.log("Is using wifi? " + (status.code == 1));
        if ((status.code == 1) && !UrlUtils.defaultFlag) {
            ThemeUtils.showNetworkError(false, status.code, status.message, "");
            callback.onResult(false, new ApiResult(false, ""), new ApiClient.ApiError(0, "", "not using WIFI"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", "Z014");
        params.put("appId", "YOUR_APP_ID");
        params.put("device", platformId);
        params.put("os", appId);

        DebugLog.log(params.toString());

        HttpClient.postForm(url, params, new HamiAuthHandler(status, callback));
    }

    /**
     * Puts the minus sign in front of the currency mark: -50 gives "-NT$50" and 120 gives
     * "NT$120".
     */
    public static String formatPrice(int price) {
        return price < 0 ? "-NT$" + Math.abs(price) : "NT$" + price;
    }

    /**
     * Parses an order only on success. On failure, or when parsing fails, the callback gets an
     * empty DeliveryOrder rather than null.
     */
    public static void parseOrderResult(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseObjectResponse(responseString, (success, json, error) -> {
            DeliveryOrder result = new DeliveryOrder();
            if (success) {
                try {
                    result = new DeliveryOrder(json);
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                DeliveryOrder finalResult = result;
                AppContext.mainHandler.post(() -> callback.onResult(success, finalResult, error));
            }
        });
    }

    /** Whether the server answers: the signed-in user's own profile is asked for. */
    public static void checkNetwork(ResultCallback<JSONObject> callback) {
        // The callback is called without a null check, so it must be non-null. The parsed object
        // and the success flag are posted to the main thread as they come.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        HttpClient.get(ApiClient.baseUrl + "users/getMe", new JSONObject(), headers, (status, responseString) ->
                ApiClient.parseObjectResponse(responseString, (success, json, error) ->
                        AppContext.mainHandler.post(() -> callback.onResult(success, json, error))));
    }

    /**
     * POSTs an empty body to the store's velneZo path. BuyPermissionListener reads the reply, the
     * same listener checkGps uses.
     */
    public static void fetchBuyPermission(String storeId, ResultCallback<BuyPermission> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        HttpClient.post(ApiClient.baseUrl + "toBuyStores/:storeId/velneZo".replace(":storeId", storeId), json, headers, new BuyPermissionListener(callback));
    }

    /**
     * Pages through a store's commentaries with skip and limit. FeedbackPrototypeListHandler
     * parses the reply.
     */
    public static void fetchFeedbacks(String storeId, int skip, int limit, ResultCallback<List<FeedbackPrototype>> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStoreId", storeId);
            json.put("skip", skip);
            json.put("limit", limit);
        } catch (JSONException ignored) {
        }
        HttpClient.get(ApiClient.baseUrl + "commentaries", json, headers, new FeedbackPrototypeListHandler(callback));
    }

    /**
     * Moves the first two Dates of an interval onto now's year, month and day, keeping their time
     * of day. The Dates are changed in place, so every list that holds them sees the change. That
     * is why this and the other rewriting helpers are synchronized on the class. The list must
     * hold at least two Dates.
     */
    public static synchronized void setDateToDay(ArrayList<Date> serviceTime, Date now) {
        for (int j = 0; j < 2; j++) {
            serviceTime.get(j).setYear(now.getYear());
            serviceTime.get(j).setMonth(now.getMonth());
            serviceTime.get(j).setDate(now.getDate());
        }
    }

    /**
     * POSTs the buyer's coordinates to the store's checkGPS path. The reply goes to the same
     * BuyPermissionListener as fetchBuyPermission.
     */
    public static void checkGps(String storeId, double lat, double lng, ResultCallback<BuyPermission> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat);
            json.put("lng", lng);
        } catch (JSONException ignored) {
        }
        HttpClient.post(ApiClient.baseUrl + "toBuyStores/:storeId/checkGPS".replace(":storeId", storeId), json, headers, new BuyPermissionListener(callback));
    }

    /**
     * Shows at most two names. The first and second are separated by two spaces, and "..." marks
     * that more exist. Examples: ["A"] gives "A", ["A","B"] gives "A  B", and ["A","B","C"] gives
     * "A  B...".
     */
    public static String joinNames(ArrayList<String> items) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i >= 2) {
                break;
            }
            result.append(items.get(i));
            if (i <= 0 && items.size() > 1) {
                result.append("  ");
            }
            if (i == 1 && items.size() > 2) {
                result.append("...");
            }
        }
        return result.toString();
    }

    /**
     * Applies setDateToDay to every interval in the list, so all of them share now's calendar day
     * before they are compared.
     */
    public static synchronized void alignServiceTimes(ArrayList<ServiceTime> stArray, Date now) {
        for (ServiceTime st : stArray) {
            setDateToDay(st.time, now);
        }
    }

    // Picks, at random, one of the results whose address is closest to the query by edit distance.
    public static void finishGeocode(String address, boolean success, List<LocationAddress> result, ApiClient.ApiError error, ResultCallback<LocationAddress> callback) {
        // A failed lookup or an empty result list fails, passing the incoming error through on the
        // main thread.
        if (!success || result.isEmpty()) {
            AppContext.mainHandler.post(() -> callback.onResult(false, null, error));
        } else {
            ArrayList<LocationAddress> addressList = new ArrayList<>();
            ArrayList<Pair<LocationAddress, Integer>> minEditList = new ArrayList<>();

            for (int i = 0; i < result.size(); i++) {
                LocationAddress point = result.get(i);
                String resultAddress = point.getFullAddress(false);
                int distance = 0;

                // Edge cases that avoid running the table: both null gives 0, one side missing or
                // empty costs the other side's character count, and a null result with an empty
                // query stays 0.
                if (resultAddress == null && address == null) {
                    distance = 0;
                } else if (resultAddress == null || resultAddress.length() == 0) {
                    if (address != null) {
                        distance = address.length();
                    }
                } else if (address == null || address.length() == 0) {
                    distance = resultAddress.length();
                } else {
                    // Weighted edit distance over tokens rather than characters. A number is one
                    // token with weight 3, a letter weighs 1 and any other character weighs 2.
                    // Deleting or inserting a token costs its weight. Substituting two equal
                    // tokens costs 0, two numbers cost the absolute difference of their values,
                    // and anything else costs both weights. The border row and column count one
                    // per token.
                    List<MinEditDistance.Compare> aList = toCompareList(resultAddress);
                    List<MinEditDistance.Compare> bList = toCompareList(address);
                    int[][] d = new int[aList.size() + 1][bList.size() + 1];

                    for (int j = 0; j <= aList.size(); j++) {
                        d[j][0] = j;
                    }

                    for (int j = 0; j <= bList.size(); j++) {
                        d[0][j] = j;
                    }

                    for (int j = 1; j <= aList.size(); j++) {
                        for (int k = 1; k <= bList.size(); k++) {
                            MinEditDistance.Compare ac = aList.get(j - 1);
                            MinEditDistance.Compare bc = bList.get(k - 1);
                            int aCount = ac.c;
                            int bCount = bc.c;

                            // Worked example: "7號" against "9號" gives tokens [7, 號] and [9, 號]. 7
                            // against 9 costs 2 by number difference, 號 against 號 costs 0, and the
                            // total is 2. Deleting and inserting the numbers instead would cost 3
                            // + 3.
                            if (ac.b == bc.b) {
                                if (ac.a == bc.a) {
                                    d[j][k] = d[j - 1][k - 1];
                                } else {
                                    d[j][k] = d[j - 1][k - 1] + aCount + bCount;
                                }
                            } else if ((ac.a == bc.a) && (ac.a == MinEditDistance.Compare.TYPE.Integer)) {
                                // Two numbers that differ are compared by value, so house number
                                // 12 is nearer to 13 than to 40.
                                d[j][k] = d[j - 1][k - 1] + Math.abs(ac.b - bc.b);
                            } else {
                                d[j][k] = d[j - 1][k - 1] + aCount + bCount;
                            }
                            // Each cell also takes the cheaper of inserting the query token or
                            // deleting the result token, each at that token's own weight.
                            d[j][k] = Math.min(d[j][k], Math.min(d[j][k - 1] + bCount, d[j - 1][k] + aCount));
                        }
                    }
                    distance = d[aList.size()][bList.size()];
                }
                minEditList.add(new Pair(point, distance));
            }

            // The smallest distance is found first, then every candidate at that distance is kept
            // as a tie.
            int minNumber = Integer.MAX_VALUE;
            for (int i = 0; i < minEditList.size(); i++) {
                Pair p = minEditList.get(i);
                int penalty = (int) p.second;

                if (minNumber > penalty) {
                    minNumber = penalty;
                }
            }
            for (int i = 0; i < minEditList.size(); i++) {
                if (minNumber == (int) minEditList.get(i).second) {
                    addressList.add(minEditList.get(i).first);
                }
            }

            // One tie is picked at random, so repeated calls with the same results can return
            // different addresses. The callback, the chosen point and the error are handed to a
            // LocationAddressTask run on the main handler.
            LocationAddress outPoint = addressList.get(Math.abs(new Random().nextInt()) % addressList.size());
            AppContext.mainHandler.post(new LocationAddressTask(callback, outPoint, error));
        }
    }

    /**
     * Builds an order line for a sub-level product: the name, then the basic price when it is not
     * zero, then "：" and the customizations separated by "、". An item is listed if it is not in
     * excludeCustomizations or if it adds a cost, shown with its price when that is non-zero and
     * with "×count" when the count exceeds 1. Example: "Latte NT$60：Oat milk NT$10、Large×2".
     */
    public static String buildProductText(DeliveryOrderSubLevelProduct product, List<String> excludeCustomizations) {
        StringBuilder productText = new StringBuilder(product.name);
        StringBuilder customizations;

        if (product.basicPrice != 0) {
            productText.append(" ").append(formatPrice(product.basicPrice));
        }

        customizations = new StringBuilder();
        for (DeliveryOrderProductOption option : product.customizations) {
            for (MultiOptionItem item : option.items) {
                // A name on the exclude list is still shown when it adds a cost, so a priced
                // option is never hidden.
                if (!excludeCustomizations.contains(item.name) || item.addCost != 0) {
                    customizations.append(item.name);
                    if (item.addCost != 0) {
                        customizations.append(" ").append(formatPrice(item.addCost));
                    }
                    if (item.count > 1) {
                        customizations.append("×").append(item.count);
                    }
                    customizations.append('、');
                }
            }
        }


        // Every item ends with "、", so the last one is removed. The "：" separator is added only
        // when at least one item was written, so a product with no shown options is just its name
        // and price.
        if (customizations.length() > 0) {
            customizations.deleteCharAt(customizations.length() - 1);
            productText.append("：");
        }

        productText.append(customizations.toString());

        return productText.toString();
    }

    /**
     * Sorts in place with ServiceTimeComparator. It is synchronized because the lists it sorts are
     * also rewritten by the other class-locked helpers.
     */
    public static synchronized void sortServiceTimes(ArrayList<ServiceTime> st1) {
        Collections.sort(st1, new ServiceTimeComparator());
    }

    /**
     * Reverse geocoding takes the first result as it is, with no distance ranking. Failure or an
     * empty list sends a failed result with the incoming error.
     */
    public static void finishLocation(boolean success, List<LocationAddress> result, ApiClient.ApiError error, ResultCallback<LocationAddress> callback) {
        if (!success || result.isEmpty()) {
            AppContext.mainHandler.post(() -> callback.onResult(false, null, error));
        } else {
            LocationAddress outPoint = result.get(0);
            AppContext.mainHandler.post(new LocationAddressTask(callback, outPoint, error));
        }
    }

    public static String getSystemNoticesUrl() {
        return ApiClient.baseUrl + "systemNotices";
    }

    // Cuts the valid closed periods out of the service times; returns the input list when no period is valid.
    public static ArrayList<ServiceTime> subtractStartEndTimes(ArrayList<ServiceTime> stList, List<StartEndTime> holidayList) {
        // Each valid holiday is applied in turn to the list left by the previous one, so
        // overlapping holidays add up. Comparisons use absolute instants at whole-minute
        // precision, so the holidays and the intervals must already be on the same calendar day.
        // The new bounds are the holiday's own Date objects, not copies.
        ArrayList<ServiceTime> resultList = new ArrayList<>(stList);

        for (StartEndTime see : holidayList) {
            if (!see.isValid()) {
                continue;
            }

            ArrayList<ServiceTime> currentList = resultList;
            resultList = new ArrayList<>();
            for (ServiceTime st : currentList) {
                ArrayList<Date> serviceTime1 = st.time;

                Date stStart = serviceTime1.get(0);
                Date stEnd = serviceTime1.get(1);
                String week = st.week;
                // A holiday affects an interval only when the interval's week string contains the
                // weekday digit of both the holiday's start and its end. Otherwise the interval is
                // copied unchanged.
                if (week.contains(String.valueOf(see.start.getDay())) && week.contains(String.valueOf(see.end.getDay()))) {
                    // Example with 09:00–18:00: a holiday from 08:00 to 20:00 removes it,
                    // 08:00–10:00 leaves 10:00–18:00, 17:00–19:00 leaves 09:00–17:00, 12:00–13:00
                    // splits it into 09:00–12:00 and 13:00–18:00, and 19:00–20:00 leaves it whole.
                    if ((see.start.getTime() / 60000L) <= (stStart.getTime() / 60000L)
                            && (see.end.getTime() / 60000L) >= (stEnd.getTime() / 60000L)) {
                        // delete this time
                    } else if ((see.start.getTime() / 60000L) <= (stStart.getTime() / 60000L)
                            && ((see.end.getTime() / 60000L) > (stStart.getTime() / 60000L))
                            && ((see.end.getTime() / 60000L) < (stEnd.getTime() / 60000L))) {
                        resultList.add(copyServiceTimeWith(st, see.end, stEnd));
                    } else if (((see.end.getTime() / 60000L) >= (stEnd.getTime() / 60000L))
                            && ((see.start.getTime() / 60000L) > (stStart.getTime() / 60000L))
                            && ((see.start.getTime() / 60000L) < (stEnd.getTime() / 60000L))) {
                        resultList.add(copyServiceTimeWith(st, stStart, see.start));
                    } else if ((see.start.getTime() / 60000L) > (stStart.getTime() / 60000L)
                            && ((see.end.getTime() / 60000L) < (stEnd.getTime() / 60000L))) {
                        ServiceTime newStart = copyServiceTimeWith(st, stStart, see.start);
                        ServiceTime newEnd = copyServiceTimeWith(st, see.end, stEnd);
                        resultList.add(newStart);
                        resultList.add(newEnd);
                    } else {
                        resultList.add(copyServiceTimeWith(st, stStart, stEnd));
                    }
                } else {
                    resultList.add(copyServiceTimeWith(st, stStart, stEnd));
                }
            }
        }

        // When no holiday is valid, the caller's own list object is returned, not the copy made at
        // the top.
        boolean hasValidTime = false;
        for (StartEndTime see : holidayList) {
            if (see.isValid()) {
                hasValidTime = true;
                break;
            }
        }

        if (!hasValidTime) {
            return stList;
        }

        return resultList;
    }

    /**
     * Sends a PATCH with an empty body to toBuyOrders/cancelWaitingPayAndError, which needs no
     * order id. CancelWaitingPayLoader parses the reply.
     */
    public static void cancelWaitingPay(ResultCallback<DeliveryCancelWaitingPayResult> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        HttpClient.patch(ApiClient.baseUrl + "toBuyOrders/cancelWaitingPayAndError", json, headers, new CancelWaitingPayLoader(callback));
    }

    /**
     * The key replaces the ":key" placeholder in the system settings path.
     */
    public static String getSystemSettingUrl(String k) {
        return ApiClient.baseUrl + "systemSettings/:key".replace(":key", k);
    }

    // Reloads the shared delivery settings (minutes per km, purchase fees) into EntryCache; answers with the last one.
    public static void fetchConfig(ResultCallback<app.cache.CacheEntry> callback) {
        // The first load's outcome is ignored: the second load starts once the first has answered,
        // whether it succeeded or not. Only the second result reaches the caller.
        app.cache.EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", true,
                (ok, entry, error) -> app.cache.EntryCache.getInstance().load("PURCHASE_INFO", true, callback));
    }

    /**
     * Changes a group buy's times. An empty expectedTime or deadline is left out of the body,
     * while isNow and timezoneOffset are always sent. The reply is parsed like
     * fetchGroupBuyDetail.
     */
    public static void editGroupBuy(String groupBuyId, String expectedTime, String deadline, boolean isNow, int timezoneOffset, ResultCallback<DeliveryGroupBuy> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            if (expectedTime.length() > 0) {
                json.put("expectedTime", expectedTime);
            }
            if (deadline.length() > 0) {
                json.put("deadline", deadline);
            }
            json.put("isNow", isNow);
            json.put("timezoneOffset", timezoneOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.patch(getGroupBuyUrl(groupBuyId), json, headers, new GroupBuyDetailCallback(callback));
    }

    /**
     * Reads a geocoding reply that has a top-level status field and calls back on the caller's
     * thread. Text that is not JSON, or has no status, fails with empty error text. "OK" in any
     * letter case passes the results array on. Any other status fails with the status text as both
     * error strings.
     */
    public static void parseGeocodeResponse(String responseString, ApiClient.ArrayCallback callback) {
        JSONObject input = null;
        try {
            input = new JSONObject(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((responseString == null) || (input == null) || !input.has("status")) {
            DebugLog.log("error occured input data is not a jsonobject");
            callback.onResult(false, null, new ApiClient.ApiError(0, "", ""));
            return;
        }
        try {
            String status = input.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                JSONArray jsonArray = input.getJSONArray("results");
                callback.onResult(true, jsonArray, new ApiClient.ApiError());
            } else {
                ApiClient.ApiError error = new ApiClient.ApiError(0, status, status);
                callback.onResult(false, null, error);
            }
        } catch (JSONException e) {
            callback.onResult(false, null, new ApiClient.ApiError(0, "", ""));
            e.printStackTrace();
        }
    }

    /**
     * Each label comes from a time moved 300000 ms (five minutes) earlier and then formatted by
     * DateUtils.formatRounded with 15 and 5 in DateUtils.timeFormat. The output keeps the input
     * order and length.
     */
    public static String[] formatRoundedTimes(List<Date> arrivalTimePresets) {
        String[] arrivalTimePresetStrings = new String[arrivalTimePresets.size()];
        for (int i = 0; i < arrivalTimePresets.size(); i++) {
            Date date = new Date(arrivalTimePresets.get(i).getTime() - 300000L);
            arrivalTimePresetStrings[i] = DateUtils.formatRounded(date, 15L, 5L, DateUtils.timeFormat);
        }
        return arrivalTimePresetStrings;
    }

    /**
     * PATCHes only the status field to the order's status path. OrderDetailCallback parses the
     * reply.
     */
    public static void updateOrderStatus(String orderId, String status, ResultCallback<DeliveryOrder> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException ignored) {
        }
        HttpClient.patch(ApiClient.baseUrl + "toBuyOrders/:orderId/status".replace(":orderId", orderId), json, headers, new OrderDetailCallback(callback));
    }

    /**
     * POSTs to checkAndJoin. The code and groupBuyId fields are each left out when empty, so a
     * caller can join by code, by id, or by both. DeliveryTextHandler reads the reply as text.
     */
    public static void checkAndJoinGroupBuy(String uuid, String GroupBuyId, ResultCallback<String> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            if (!uuid.equals("")) {
                json.put("code", uuid);
            }
            if (!GroupBuyId.equals("")) {
                json.put("groupBuyId", GroupBuyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(ApiClient.baseUrl + "groupBuys/checkAndJoin", json, headers, new DeliveryTextHandler(callback));
    }

    /**
     * Joins the list as pairs: each item at an even index is followed by the separator and the
     * next item, and pairs are split by newlines. Example: ["A","1","B","2"] with ":" gives
     * "A:1\nB:2". With an odd count the last item stands alone: ["A","1","B"] gives "A:1\nB".
     */
    public static String joinWithSeparator(List<String> list, String separator) {
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            String sentence = list.get(i);
            if (i % 2 == 0) {
                result = result + sentence;
            } else {
                result = result + separator + sentence;
                if (i < list.size() - 1) {
                    result = result + "\n";
                }
            }
        }
        return result;
    }

    // Compares the signature with the hex MD5 of version + code.
    public static boolean verifySignature(String signature, String version, String code) {
        // Creates the SharedHelper singleton on first use. The second null check inside the lock
        // keeps two threads from both creating one.
        if (SharedHelper.instance == null) {
            synchronized (SharedHelper.class) {
                if (SharedHelper.instance == null) {
                    SharedHelper.instance = new SharedHelper();
                }
            }
        }
        String built = version + code;
        String myUa = "";
        if (!TextUtils.isEmpty(built)) {
            try {
                // getBytes uses the platform default charset, so the digest depends on that
                // charset for non-ASCII input.
                byte[] digest = MessageDigest.getInstance("MD5").digest(built.getBytes());
                String hex = "";
                for (byte b : digest) {
                    // Each byte is masked to 0–255 and padded to two hex digits. Example: the
                    // bytes 0x0f and 0xa0 give "0fa0", not "fa0".
                    String part = Integer.toHexString(b & 0xff);
                    if (part.length() == 1) {
                        part = "0" + part;
                    }
                    hex = hex + part;
                }
                myUa = hex;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return signature.equals(myUa);
    }

    /**
     * Fires a counter PATCH with the store id and an event type. There is no caller callback, and
     * LogResponseListener receives the reply.
     */
    public static void postStatistics(String brandName, String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStoreId", brandName);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.patch(ToBuyStoreStatisticsApi.INCREASE_COUNT_URL, json, headers, new LogResponseListener());
    }

    /**
     * Checks that every interval has at least a start and an end. Callers run this before indexing
     * get(0) and get(1). An empty list passes.
     */
    public static synchronized boolean isAllValid(ArrayList<ServiceTime> stList) {
        for (ServiceTime st : stList) {
            ArrayList<Date> serviceTime = st.time;
            if (serviceTime.size() < 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * isWithinRange with no slack: true when now falls, by whole minute and including the ends,
     * inside any of the intervals.
     */
    public static boolean isTimeInRange(Date now, ArrayList<ServiceTime> value) {
        return isWithinRange(now, value, 0);
    }

    /**
     * Maps the draft's fields onto the request keys as written here, for example name to code and
     * quantity to presentCost. The request is a POST to checkUsage, and CouponUseListener parses
     * the reply.
     */
    public static void checkCouponUsage(CouponUseResult.Draft info, ResultCallback<CouponUseResult> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("code", info.name);
            json.put("presentCost", info.quantity);
            json.put("expectedTime", info.code);
            json.put("presentCounty", info.description);
            json.put("presentDistrict", info.note);
            json.put("groupBuyId", info.label);
            json.put("canUseHamipass", info.enabled);
            json.put("toBuyStoreId", info.extra);
            json.put("orderTarget", info.remark);
        } catch (JSONException ignored) {
        }
        HttpClient.post(ApiClient.baseUrl + "toBuyCoupons/checkUsage", json, headers, new CouponUseListener(callback));
    }

    /**
     * True as soon as one interval contains now, at minute precision and including the ends,
     * widened by extensionLimit minutes on each side. Example: 10:00–11:00 with a limit of 5
     * accepts 09:55 through 11:05. An empty list gives false.
     */
    public static boolean isWithinRange(Date now, ArrayList<ServiceTime> holidays, int extensionLimit) {
        for (int i = 0; i < holidays.size(); i++) {
            ArrayList<Date> serviceTime = holidays.get(i).time;
            Date start = serviceTime.get(0);
            Date end = serviceTime.get(1);

            if (((now.getTime() / 60000L) >= (start.getTime() / 60000L) - extensionLimit) &&
                    ((now.getTime() / 60000L) <= (end.getTime() / 60000L) + extensionLimit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the same body as addFavoriteStore but with PUT. The removeFavorite aliases call this
     * method.
     */
    public static void updateFavoriteStore(String storeId, ResultCallback<DeliveryStore> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStoreId", storeId);
        } catch (JSONException ignored) {
        }
        HttpClient.put(getFavoriteStoresUrl(), json, headers, new StoreDetailHandler(callback));
    }

    /**
     * Compares each entry's date field, not its time interval, with now's year, month and day in
     * the default time zone. It returns true at the first match.
     */
    public static Boolean isSameDayAsAny(Date now, ArrayList<ServiceTime> serviceTimeList) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);

        Calendar compareCalendar = Calendar.getInstance();
        for (int i = 0; i < serviceTimeList.size(); i++) {
            compareCalendar.setTime(serviceTimeList.get(i).date);
            if (compareCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && compareCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && compareCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * PUTs to the group buy detail URL. The rejection comment is sent only when it is not empty.
     * ResultResponseHandler turns the reply into a Boolean.
     */
    public static void rejectOrder(String groupBuyId, String detailId, String comment, ResultCallback<Boolean> callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        if (!comment.equals("")) {
            try {
                json.put("rejectedComment", comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpClient.put(getGroupBuyDetailUrl(groupBuyId, detailId), json, headers, new ResultResponseHandler(callback));
    }

    /**
     * Sends the menu types, the customized menu and the system-group flag to discountFeeCheck.
     * DeliveryOrderDetailCallback parses the reply.
     */
    public static void fetchDiscountFee(boolean isSystemGroup, JSONArray menuPreset, JSONArray customizedMenu, ResultCallback<DeliveryOrderDetail> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("types", menuPreset);
            json.put("menu", customizedMenu);
            json.put("isSysGroupOrderOnly", isSystemGroup);
        } catch (JSONException ignored) {
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        HttpClient.post(ApiClient.baseUrl + "toBuyDiscounts/discountFeeCheck", json, headers, new DeliveryOrderDetailCallback(callback));
    }

    /**
     * Clones st so that its other fields, such as week, carry over, then gives the clone the new
     * bounds. If cloning throws, st itself is returned with its old times, and the new bounds are
     * not applied.
     */
    public static ServiceTime copyServiceTimeWith(ServiceTime st, Date sst, Date sed) {
        ArrayList<Date> serviceTime = new ArrayList<Date>();
        serviceTime.add(sst);
        serviceTime.add(sed);
        ServiceTime st1 = null;

        try {
            st1 = (ServiceTime) st.clone();
            st1.time = serviceTime;
        } catch (CloneNotSupportedException ignored) {
        }

        return (st1 != null) ? st1 : st;
    }

    /**
     * Makes a bare interval. Only time is set, and the two Dates are stored as they are, not
     * copied.
     */
    public static ServiceTime newServiceTime(Date start, Date end) {
        ArrayList<Date> serviceTime = new ArrayList<Date>();
        serviceTime.add(start);
        serviceTime.add(end);
        ServiceTime returnServiceTime = new ServiceTime();
        returnServiceTime.time = serviceTime;
        return returnServiceTime;
    }

    /**
     * Parses an OrderBrief, or leaves an empty one on failure, and posts it to the main thread
     * through a CallbackRunnable.
     */
    public static void parseOrderBrief(ResultCallback callback, String url, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseObjectResponse(responseString, (success, object, error) -> {
            OrderBrief result = new OrderBrief();
            if (success) {
                try {
                    result = new OrderBrief(object);
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                AppContext.mainHandler.post(new CallbackRunnable(callback, success, result, error));
            }
        });
    }

    /**
     * Reverse geocoding, with the same activity check and mode switch as geocodeAddress. The SDK
     * path asks for a single address. The web path sends "lat,lng" as the latlng parameter. Here
     * every exception from the background lookup is caught, not only IOException.
     */
    public static void reverseGeocode(final Context context, final double lat, final double lng, final ResultCallback<LocationAddress> callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        boolean useAndroidSDK = Geocoder.isPresent() && Prefs.getString(context, "PREF_GEOCODING_MODE").equals("sdk");

        if (useAndroidSDK) {
            ResultCallback<ArrayList<LocationAddress>> geocodingCallback = (success, result, error) ->
                    handleSdkReverseResult(context, lat, lng, callback, success, result, error);

            Thread geocodingThread = new Thread(() -> {
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.TAIWAN);
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses == null) {
                        AppContext.mainHandler.post(() ->
                                geocodingCallback.onResult(false, null, new ApiClient.ApiError()));
                    } else {
                        ArrayList<LocationAddress> addressList = new ArrayList<>();
                        for (Address addr : addresses) {
                            addressList.add(new LocationAddress(addr));
                        }
                        AppContext.mainHandler.post(() ->
                                geocodingCallback.onResult(true, addressList, new ApiClient.ApiError()));
                    }
                } catch (Exception e) {
                    AppContext.mainHandler.post(() ->
                            geocodingCallback.onResult(false, null, new ApiClient.ApiError(0, "經緯度轉換地址錯誤", "")));
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            geocodingThread.start();
        } else {
            ResultCallback<ArrayList<LocationAddress>> geocodingCallback = (success, result, error) ->
                    handleWebReverseResult(context, lat, lng, callback, success, result, error);

            String address = lat + "," + lng;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());

            JSONObject json = new JSONObject();
            try {
                json.put("key", "YOUR_GOOGLE_MAPS_API_KEY");
                json.put("latlng", address);
                json.put("language", "zh-TW");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.get("https://maps.googleapis.com/maps/api/geocode/json", json, headers, new AddressListCallback(geocodingCallback));
        }
    }

    /**
     * Records the SDK reverse lookup with the coordinates, and an empty list if the result is
     * null, then passes the raw result to finishLocation.
     */
    public static void handleSdkReverseResult(Context context, double lat, double lng, ResultCallback<LocationAddress> callback, boolean success, ArrayList<LocationAddress> result, ApiClient.ApiError error) {
        AnalyticsLogger.logGeocoding(
                context,
                null,
                new LatLng(lat, lng),
                GeocodingCategory.addressFromGpsWithSDK,
                (result == null) ? new ArrayList<>() : result);

        finishLocation(success, result, error, callback);
    }

    // Splits text into tokens: runs of digits become one number token, every other character its own token.
    public static List<MinEditDistance.Compare> toCompareList(String a) {
        // Example: "12號B" gives a number token 12 with weight 3, the character 號 with weight 2 and
        // the letter B with weight 1.
        ArrayList<MinEditDistance.Compare> aList = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            char aChar = a.charAt(i);
            int aCharType = getCharType(aChar);
            MinEditDistance.Compare ac = new MinEditDistance.Compare(null);

            if (aCharType == 0) {
                int aBuffer = 0;
                // The inner loop collects consecutive digits into one value. When it stops at a
                // non-digit it steps i back, so that the outer loop's increment lands on that
                // character instead of skipping it.
                for (; i < a.length(); i++) {
                    char bChar = a.charAt(i);
                    aCharType = getCharType(bChar);
                    if (aCharType != 0) {
                        i--;
                        break;
                    }
                    aBuffer = aBuffer * 10 + ((int) bChar - '0');
                }
                ac.a = MinEditDistance.Compare.TYPE.Integer;
                ac.b = aBuffer;
                ac.c = 3;
            } else {
                ac.a = MinEditDistance.Compare.TYPE.Char;
                ac.b = aChar;
                ac.c = aCharType;
            }
            aList.add(ac);
        }
        return aList;
    }

    /**
     * Same as handleSdkReverseResult, but logged under the web API reverse geocoding category.
     */
    public static void handleWebReverseResult(Context context, double lat, double lng, ResultCallback<LocationAddress> callback, boolean success, ArrayList<LocationAddress> result, ApiClient.ApiError error) {
        AnalyticsLogger.logGeocoding(
                context,
                null,
                new LatLng(lat, lng),
                GeocodingCategory.addressFromGpsWithWebAPI,
                (result == null) ? new ArrayList<>() : result);

        finishLocation(success, result, error, callback);
    }

    /**
     * Lists the coupons usable for the order being drafted. canUseHamipass is always true and
     * deviceType is always android. Each array item is parsed on its own, so a bad item is skipped
     * and the rest are still returned.
     */
    public static void fetchUserCoupons(UserCouponListPageParameter info, final ResultCallback<ArrayList<UserCoupon>> callback) {
        HashMap headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();

        try {
            json.put("presentCost", info.presentCost);
            json.put("expectedTime", info.expectedTime);
            json.put("presentCounty", info.presentCounty);
            json.put("presentDistrict", info.presentDistrict);
            json.put("groupBuyId", info.groupBuyId);
            json.put("toBuyStoreId", info.toBuyStoreId);
            json.put("canUseHamipass", true);
            json.put("orderTarget", info.orderTarget);
            json.put("deviceType", "android");
        } catch (JSONException ignored) {
        }

        HttpClient.get(
                ApiClient.baseUrl + "toBuyCoupons/getPList",
                json,
                headers,
                (status, t) -> {
                    DebugLog.log(t);
                    ApiClient.parseArrayResponse(t, (success, array, error) -> {
                        ArrayList<UserCoupon> result = new ArrayList<UserCoupon>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject json1 = array.getJSONObject(i);
                                result.add(new UserCoupon(json1));
                            } catch (JSONException ignored) {
                            }
                        }
                        if (callback != null) {
                            AppContext.mainHandler.post(() -> callback.onResult(success, result, error));
                        }
                    });
                });
    }

    /**
     * Builds the summary line for an order product. It starts with the formatted basic price, even
     * at zero, and each shown customization is prefixed with "、". The product comment is added at
     * the end when it is not empty, which means productComment must be non-null. A non-zero
     * calorie count, cut to int, is placed in front from the number_calories string.
     */
    public static String buildProductSummary(Context context, DeliveryOrderProduct product, List<String> excludeCustomizations) {
        StringBuilder productText = new StringBuilder(formatPrice(product.basicPrice));
        StringBuilder customizations;

        customizations = new StringBuilder();
        for (DeliveryOrderProductOption option : product.customizations) {
            for (MultiOptionItem item : option.items) {
                // Uses the same inclusion rule as buildProductText: an excluded name still appears
                // when it adds a cost.
                if (!excludeCustomizations.contains(item.name) || item.addCost != 0) {
                    customizations.append("、");
                    customizations.append(item.name);
                    if (item.addCost != 0) {
                        customizations.append(" ").append(formatPrice(item.addCost));
                    }
                    if (item.count > 1) {
                        customizations.append("×").append(item.count);
                    }
                }
            }
        }

        String comment = product.productComment;
        if (!comment.isEmpty()) {
            customizations.append("、");
            customizations.append(comment);
        }

        if (product.hasCalories && (int) product.calories != 0) {
            productText.insert(0, String.format(context.getString(R.string.number_calories), (int) product.calories) + "、");
        }
        productText.append(customizations.toString());
        return productText.toString();
    }

    /**
     * Finds today's bookable windows for targetDate: the overlaps of store hours (stList1, after
     * holidays are removed) with system hours (stList2) on that weekday. When currentTime is
     * given, its date is moved onto the interval's day, which changes the caller's Date. Windows
     * already over are skipped, and windows in progress start at currentTime. Example: store
     * 09:00–18:00, system 10:00–20:00, current 11:20 gives 11:20–18:00.
     */
    public static ArrayList<ServiceTime> getAvailableServiceTimes(Date targetDate, ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, Date currentTime, List<StartEndTime> holidayList) {
        ArrayList<ServiceTime> finalServiceTimeList = new ArrayList<>();
        Date stStart;
        Date stEnd;
        Date tsStart;
        Date tsEnd;

        if (!isAllValid(stList1)) {
            return finalServiceTimeList;
        }

        if (!isAllValid(stList2)) {
            return finalServiceTimeList;
        }

        // Both lists are moved onto targetDate's day before any comparison, and stList2 is also
        // sorted in place. Callers should expect their inputs to be changed.
        alignServiceTimes(stList1, targetDate);
        ArrayList<ServiceTime> serviceTimeList = subtractStartEndTimes(stList1, holidayList);

        alignServiceTimes(stList2, targetDate);

        sortServiceTimes(serviceTimeList);
        sortServiceTimes(stList2);
        for (int j = 0; j < stList2.size(); j++) {
            ServiceTime ts = stList2.get(j);
            if (ts.week.contains(String.valueOf(targetDate.getDay()))) {
                ArrayList<Date> serviceTime = ts.time;
                setDateToDay(serviceTime, targetDate);

                tsStart = serviceTime.get(0);
                tsEnd = serviceTime.get(1);
                for (int i = 0; i < serviceTimeList.size(); i++) {
                    ServiceTime st = serviceTimeList.get(i);
                    if (st.week.contains(String.valueOf(targetDate.getDay()))) {
                        ArrayList<Date> serviceTime1 = st.time;
                        setDateToDay(serviceTime1, targetDate);

                        Date start = serviceTime1.get(0);
                        Date end = serviceTime1.get(1);

                        if (currentTime != null) {
                            synchronized (ToBuyApi.class) {
                                currentTime.setYear(start.getYear());
                                currentTime.setMonth(start.getMonth());
                                currentTime.setDate(start.getDate());
                            }
                            // At or past the interval's end, by minute, the interval is skipped.
                            // Between its start and end, the window starts at a copy of
                            // currentTime rather than the original start.
                            if ((currentTime.getTime() / 60000L) >= (end.getTime() / 60000L)) {
                                continue;
                            } else if ((currentTime.getTime() / 60000L) > (start.getTime() / 60000L)) {
                                start = new Date(currentTime.getTime());
                            }
                        }
                        // The overlap test is strict here, so intervals that only touch give
                        // nothing. This differs from buildServiceTimeMapAt, which keeps them.
                        if (((tsEnd.getTime() / 60000L) > (start.getTime() / 60000L)) && ((end.getTime() / 60000L) > (tsStart.getTime() / 60000L))) {
                            stStart = ((start.getTime()) <= (tsStart.getTime())) ? tsStart : start;

                            stEnd = ((end.getTime()) >= (tsEnd.getTime())) ? tsEnd : end;

                            finalServiceTimeList.add(newServiceTime(stStart, stEnd));
                        }
                    }
                }
            }
        }
        return finalServiceTimeList;
    }

    /**
     * Runs the full version without a current time, so no window is clamped or skipped for being
     * in the past.
     */
    public static ArrayList<ServiceTime> getAvailableServiceTimes(Date targetTime, ArrayList<ServiceTime> customerOpenTime, ArrayList<ServiceTime> systemOpenTime, List<StartEndTime> o) {
        return getAvailableServiceTimes(targetTime, customerOpenTime, systemOpenTime, null, o);
    }

    public static String getOrdersUrl() {
        return ApiClient.baseUrl + "toBuyOrders";
    }

    /**
     * GETs the store-list info for a point and passes the parsed JSON object on as it is, on the
     * main thread. It is skipped when the callback is null.
     */
    public static void fetchStoreListInfo(final DeliveryLocation startPoint, final ResultCallback<JSONObject> callback) {
        final HashMap headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", startPoint.lat);
            jsonObject.put("lng", startPoint.lng);
        } catch (Exception ignored) {
        }
        HttpClient.get(ApiClient.baseUrl + "deliveries" + "/infoForStoreList", jsonObject, headers, (status, responseString) -> {
            DebugLog.log(responseString);
            ApiClient.parseObjectResponse(responseString, (success, json, error) -> {
                if (callback != null) {
                    AppContext.mainHandler.post(() -> callback.onResult(success, json, error));
                }
            });
        });
    }

    // 0 for digits, 1 for letters, 2 for anything else; doubles as a character's edit cost.
    public static int getCharType(char c) {
        // Only the ASCII digit and letter ranges are recognised. Full-width digits, CJK characters
        // and punctuation all fall to 2.
        if (c >= '0' && c <= '9') {
            return 0;
        } else if (c >= 'A' && c <= 'Z') {
            return 1;
        } else if (c >= 'a' && c <= 'z') {
            return 1;
        } else {
            return 2;
        }
    }

    // ---- the names callers use, each joined to the method that does that work ----
    public static void addFavorite(String storeId, ResultCallback<DeliveryStore> callback) { addFavoriteStore(storeId, callback); }
    /**
     * Removing a favorite is the same PUT that updateFavoriteStore sends.
     */
    public static void removeFavorite(String storeId, ResultCallback<DeliveryStore> callback) { updateFavoriteStore(storeId, callback); }
    public static void removeFavoriteStore(String storeId, ResultCallback<DeliveryStore> callback) { updateFavoriteStore(storeId, callback); }
    public static void fetchStoreDetail(String storeId, Double lat, Double lng, ResultCallback<DeliveryStore> callback) { fetchStoreWithLocation(storeId, lat, lng, callback); }
    public static void fetchDeliveryStore(String storeId, Double lat, Double lng, ResultCallback<DeliveryStore> callback) { fetchStoreWithLocation(storeId, lat, lng, callback); }
    public static void getStore(String storeId, Double lat, Double lng, ResultCallback<DeliveryStore> callback) { fetchStoreWithLocation(storeId, lat, lng, callback); }
    public static void getStoreDetail(String storeId, Double lat, Double lng, ResultCallback<DeliveryStore> callback) { fetchStoreWithLocation(storeId, lat, lng, callback); }
    public static void checkBuyPermission(String storeId, double lat, double lng, ResultCallback<BuyPermission> callback) { checkGps(storeId, lat, lng, callback); }
    public static void checkBuyable(String storeId, double lat, double lng, ResultCallback<BuyPermission> callback) { checkGps(storeId, lat, lng, callback); }
    public static void checkDeliverable(String storeId, double lat, double lng, ResultCallback<BuyPermission> callback) { checkGps(storeId, lat, lng, callback); }
    public static void getStoresByLocation(DeliveryLocation location, ResultCallback<JSONObject> callback) { fetchStoreListInfo(location, callback); }
    /** The store-list info carries the landmark of the location. */
    public static void getLandmark(DeliveryLocation location, ResultCallback<JSONObject> callback) { fetchStoreListInfo(location, callback); }
    public static void fetchLandmark(DeliveryLocation location, ResultCallback<JSONObject> callback) { fetchStoreListInfo(location, callback); }
    public static void fetchStoreProducts(String storeId, List<String> orderTypes, ArrayList<DeliveryOrderProduct> products, ResultCallback<ArrayList<DeliveryStoreProduct>> callback) { fetchToBuyStoreProducts(storeId, orderTypes, products, callback); }
    public static void getStoreProducts(String storeId, List<String> orderTypes, ArrayList<DeliveryOrderProduct> products, ResultCallback<ArrayList<DeliveryStoreProduct>> callback) { fetchToBuyStoreProducts(storeId, orderTypes, products, callback); }
    public static void fetchStoreFeedbacks(String storeId, int skip, int limit, ResultCallback callback) { fetchFeedbacks(storeId, skip, limit, callback); }
    /** The buyer's payment permission for the store. */
    public static void fetchProducts(String storeId, ResultCallback<BuyPermission> callback) { fetchBuyPermission(storeId, callback); }
    public static void getRegions(String landmarkId, ResultCallback<ArrayList<DeliveryRegion>> callback) { fetchRegions(landmarkId, callback); }
    public static void fetchShipmentRegion(String landmarkId, ResultCallback<ArrayList<DeliveryRegion>> callback) { fetchRegions(landmarkId, callback); }
    public static void fetchRegion(String landmarkId, ResultCallback<ArrayList<DeliveryRegion>> callback) { fetchRegions(landmarkId, callback); }
    public static void loadLandmark(String landmarkId, ResultCallback<ArrayList<DeliveryRegion>> callback) { fetchRegions(landmarkId, callback); }
    public static void getGroupBuyList(int skip, int limit, String status, ResultCallback<ArrayList<DeliveryGroupBuy>> callback) { fetchGroupBuys(skip, limit, status, callback); }
    public static void fetchGroupBuy(String groupBuyId, ResultCallback<DeliveryGroupBuy> callback) { fetchGroupBuyDetail(groupBuyId, callback); }
    public static void loadGroupBuy(String groupBuyId, ResultCallback<DeliveryGroupBuy> callback) { fetchGroupBuyDetail(groupBuyId, callback); }
    /**
     * Despite its name, this sends the check-and-join POST, not a plain lookup.
     */
    public static void getGroupBuyById(String uuid, String groupBuyId, ResultCallback<String> callback) { checkAndJoinGroupBuy(uuid, groupBuyId, callback); }
    public static void joinByCode(String uuid, String groupBuyId, ResultCallback<String> callback) { checkAndJoinGroupBuy(uuid, groupBuyId, callback); }
    public static void endGroupBuyEarly(String groupBuyId, String expectedTime, String deadline, boolean isNow, int timezoneOffset, ResultCallback<DeliveryGroupBuy> callback) { editGroupBuy(groupBuyId, expectedTime, deadline, isNow, timezoneOffset, callback); }
    public static void updateGroupBuyTime(String groupBuyId, String expectedTime, String deadline, boolean isNow, int timezoneOffset, ResultCallback<DeliveryGroupBuy> callback) { editGroupBuy(groupBuyId, expectedTime, deadline, isNow, timezoneOffset, callback); }
    public static void cancelOrder(String groupBuyId, String detailId, String comment, ResultCallback<Boolean> callback) { rejectOrder(groupBuyId, detailId, comment, callback); }
    public static void cancelGroupBuyOrder(String groupBuyId, String detailId, String comment, ResultCallback<Boolean> callback) { rejectOrder(groupBuyId, detailId, comment, callback); }
    public static void deleteOrder(String groupBuyId, String detailId, String comment, ResultCallback<Boolean> callback) { rejectOrder(groupBuyId, detailId, comment, callback); }
    /**
     * The one-argument cancelOrder cancels waiting-payment orders. The three-argument form rejects
     * a group buy detail.
     */
    public static void cancelOrder(ResultCallback<DeliveryCancelWaitingPayResult> callback) { cancelWaitingPay(callback); }
    public static void cancelWaitingPayOrder(ResultCallback<DeliveryCancelWaitingPayResult> callback) { cancelWaitingPay(callback); }
    public static void checkCoupon(CouponUseResult.Draft info, ResultCallback<CouponUseResult> callback) { checkCouponUsage(info, callback); }
    public static void saveDraft(CouponUseResult.Draft info, ResultCallback<CouponUseResult> callback) { checkCouponUsage(info, callback); }
    public static void loadChooseCoupons(UserCouponListPageParameter info, ResultCallback<ArrayList<UserCoupon>> callback) { fetchUserCoupons(info, callback); }
    public static void verifyCoupon(ErrorStatus status, String url, String platformId, String appId, ResultCallback<ApiResult> callback) { authenticate(status, url, platformId, appId, callback); }
    public static void verifyHamiFans(ErrorStatus status, String url, String platformId, String appId, ResultCallback<ApiResult> callback) { authenticate(status, url, platformId, appId, callback); }
    public static boolean verifySubscription(String signature, String version, String code) { return verifySignature(signature, version, code); }
    public static void fetchShipments(boolean isSystemGroup, JSONArray menuPreset, JSONArray customizedMenu, ResultCallback<DeliveryOrderDetail> callback) { fetchDiscountFee(isSystemGroup, menuPreset, customizedMenu, callback); }
    /**
     * A nested holder whose single method forwards to fetchDiscountFee, the same request as
     * fetchShipments.
     */
    public static class ShipmentQuery {
        public static void queryShipment(boolean isSystemGroup, JSONArray menuPreset, JSONArray customizedMenu, ResultCallback<DeliveryOrderDetail> callback) { fetchDiscountFee(isSystemGroup, menuPreset, customizedMenu, callback); }
    }
    public static String formatAmount(int price) { return formatPrice(price); }
    public static String formatDiscount(int ratio) { return formatRatio(ratio); }
    public static String formatCustomizations(Context context, DeliveryOrderProduct product, List<String> excludeCustomizations) { return buildProductSummary(context, product, excludeCustomizations); }
    public static String formatDetail(Context context, DeliveryOrderProduct product, List<String> excludeCustomizations) { return buildProductSummary(context, product, excludeCustomizations); }
    public static String formatProductOptions(Context context, DeliveryOrderProduct product, List<String> excludeCustomizations) { return buildProductSummary(context, product, excludeCustomizations); }
    public static String formatSubLevelProduct(DeliveryOrderSubLevelProduct product, List<String> excludeCustomizations) { return buildProductText(product, excludeCustomizations); }
    public static ArrayList<String> formatTimeStrings(ArrayList<ServiceTime> stArray) { return getServiceTimeStrings(stArray); }
    public static String[] formatTimes(List<Date> arrivalTimePresets) { return formatRoundedTimes(arrivalTimePresets); }
    public static String[] toLabels(List<Date> arrivalTimePresets) { return formatRoundedTimes(arrivalTimePresets); }
    public static String join(List<String> list, String separator) { return joinWithSeparator(list, separator); }
    public static String joinStrings(List<String> list, String separator) { return joinWithSeparator(list, separator); }
    public static List<Date> buildTimeList(List<ServiceTime> business) { return expandToQuarterHours(business); }
    public static List<Date> extractDates(List<ServiceTime> business) { return expandToQuarterHours(business); }
    public static ArrayList<ServiceTime> buildServiceTimes(Date targetTime, ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, List<StartEndTime> holidayList) { return getAvailableServiceTimes(targetTime, stList1, stList2, holidayList); }
    public static ArrayList<ServiceTime> getAvailableTimes(Date targetTime, ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, List<StartEndTime> holidayList) { return getAvailableServiceTimes(targetTime, stList1, stList2, holidayList); }
    public static ArrayList<ServiceTime> getServiceTimes(Date targetDate, ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, Date currentTime, List<StartEndTime> holidayList) { return getAvailableServiceTimes(targetDate, stList1, stList2, currentTime, holidayList); }
    public static HashMap<String, ArrayList<ServiceTime>> computeServiceTimes(Date now, ArrayList<ServiceTime> stList1, int idlePeriod, ArrayList<ServiceTime> stList2, ArrayList<Integer> offsets, List<StartEndTime> holidayList, int liabilityPeriod) { return buildServiceTimeMap(now, stList1, idlePeriod, stList2, offsets, holidayList, liabilityPeriod); }
    public static HashMap<String, ArrayList<ServiceTime>> getServiceTimeMap(Date now, ArrayList<ServiceTime> stList1, int idlePeriod, ArrayList<ServiceTime> stList2, ArrayList<Integer> offsets, List<StartEndTime> holidayList, int liabilityPeriod) { return buildServiceTimeMap(now, stList1, idlePeriod, stList2, offsets, holidayList, liabilityPeriod); }
    public static HashMap<String, ArrayList<ServiceTime>> computeSelectableTimes(Date now, Date nowDate, ArrayList<ServiceTime> stList1, int idlePeriod, ArrayList<ServiceTime> stList2, ArrayList<Integer> offsets, List<StartEndTime> holidayList, int liabilityPeriod) { return buildServiceTimeMapAt(now, nowDate, stList1, idlePeriod, stList2, offsets, holidayList, liabilityPeriod); }
    public static ArrayList<ServiceTime> filterServiceTimes(ArrayList<ServiceTime> stList1, ArrayList<ServiceTime> stList2, boolean acceptSameTime) { return intersectServiceTimes(stList1, stList2, acceptSameTime); }
    public static void alignTimesToDate(ArrayList<Date> serviceTime, Date now) { setDateToDay(serviceTime, now); }
    public static void alignToDate(ArrayList<Date> serviceTime, Date now) { setDateToDay(serviceTime, now); }
    public static ServiceTime createServiceTime(Date start, Date end) { return newServiceTime(start, end); }
    public static DiscountSet compareDiscountSets(DiscountSet set1, DiscountSet set2) { return mergeDiscountSets(set1, set2); }
    public static DiscountSet mergeDiscounts(DiscountSet set1, DiscountSet set2) { return mergeDiscountSets(set1, set2); }
    public static boolean hasServiceTimes(ArrayList<ServiceTime> stList) { return isAllValid(stList); }
    public static boolean isInServiceTimes(Date now, ArrayList<ServiceTime> value, int extensionLimit) { return isWithinRange(now, value, extensionLimit); }
    public static boolean isOpenAt(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    /**
     * Like isOpenAt, these return isTimeInRange unchanged: true means now is inside one of the
     * given intervals. The names do not invert the result.
     */
    public static boolean isNotServiceAt(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    public static boolean isNotServiceDate(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    public static boolean isNotServiceIn(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    public static boolean isOutOfService(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    public static boolean isWithinNotServiceIn(Date now, ArrayList<ServiceTime> value) { return isTimeInRange(now, value); }
    public static Boolean containsDate(Date now, ArrayList<ServiceTime> serviceTimeList) { return isSameDayAsAny(now, serviceTimeList); }
    public static int indexOfDate(Date reference, List<Date> arrivalTimePresets) { return findClosestIndex(reference, arrivalTimePresets); }
    /**
     * Returns the slot offset for the time, not the slot index itself.
     */
    public static int getExpectedGap(Date time, ArrayList<Integer> rightSideSlotOffsets) { return getSlotIndex(time, rightSideSlotOffsets); }
    public static String getApiUrl() { return getSystemNoticesUrl(); }
    public static String systemNoticeUrl() { return getSystemNoticesUrl(); }
    public static String buildSettingUrl(String k) { return getSystemSettingUrl(k); }
    public static String getCacheUrl(String k) { return getSystemSettingUrl(k); }
    public static String orderUrl(String groupBuyId, String detailId) { return getGroupBuyDetailUrl(groupBuyId, detailId); }
    public static Class getOrderActivityClass(boolean isLookOnly) { return getMenuActivityClass(isLookOnly); }
    public static Class getProductActivityClass(boolean isLookOnly) { return getMenuActivityClass(isLookOnly); }
    public static Class getProductDetailClass(boolean isLookOnly) { return getMenuActivityClass(isLookOnly); }
    public static void handleResponse(ResultCallback callback, String url, String responseString) { parseOrder(callback, url, responseString); }
    public static void handleOrderResponse(ResultCallback callback, String url, String responseString) { parseOrderResult(callback, url, responseString); }
    public static void dispatchResult(ResultCallback callback, String url, String responseString) { parseOrderBrief(callback, url, responseString); }
    public static void parseStoreProductResponse(ResultCallback callback, String url, String responseString) { parseStoreProduct(callback, url, responseString); }
    public static void handleCommentaryResponse(ResultCallback callback, String url, String responseString) { parseFeedbackPrototype(callback, url, responseString); }
    public static void getAddressList(String responseString, ApiClient.ArrayCallback callback) { parseGeocodeResponse(responseString, callback); }
    public static void resolveAddress(Context context, String address, ResultCallback<LocationAddress> callback) { geocodeAddress(context, address, callback); }
    /**
     * This overload picks reverse geocoding by its coordinate arguments. The string overload above
     * does forward geocoding.
     */
    public static void resolveAddress(Context context, double lat, double lng, ResultCallback<LocationAddress> callback) { reverseGeocode(context, lat, lng, callback); }
    public static void logFromList(String storeId, String type) { postStatistics(storeId, type); }
    public static void recordStoreClick(String storeId, String type) { postStatistics(storeId, type); }
}
