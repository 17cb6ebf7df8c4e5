/*
 * Parses a user coupon from a server JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor reads each key in its own try block, so an absent or malformed
 * key leaves that field at its declared default or a stated fallback and does not stop the later
 * fields. writeToParcel and the Parcel constructor must list fields in exactly the same order and
 * encoding: enums as ordinals with -1 for null, dates as epoch milliseconds with -1 for null, and
 * booleans as single bytes. getAreaText and getAreaStores derive display text and a flat store
 * list from the parsed areas and store groups.
 */
package com.norladex.comCommunity.model.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.UserCoupon.DenyReason;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.delivery.storeListCoupon.CouponDiscount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.coupon.store.ToBuyStore;
import app.coupon.store.ToBuyStoreList;
import app.update.DateUtils;
import app.util.DebugLog;

public class UserCoupon implements Parcelable {

    /**
     * Enum constants travel through the parcel by ordinal, so adding or reordering constants here,
     * in Category, Status or DiscountType changes what an already written ordinal decodes to.
     */
    public enum PromoType {
        none,
        firstOrderOnly,
        limitedNumOfTimes
    }

    /**
     * Each category carries the string resource id of its display title.
     */
    public enum Category {
        none(R.string.order_type_none),
        general(R.string.order_type_general),
        groupBuy(R.string.order_type_group_buy),
        systemGroup(R.string.order_type_system_group),
        takeaway(R.string.order_type_takeaway),
        storeDelivery(R.string.order_type_store_delivery);

        public int titleResId;

        private Category(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * Each status supplies text colours for the condition line and the button through the
     * StatusStyle getters; valid uses the dark title colour and the other three share the invalid
     * colour.
     */
    public enum Status implements app.helper.HttpHelper.StatusStyle {
        unknown(R.color.coupon_invalid_text_color, R.color.coupon_invalid_text_color),
        valid(R.color.title_dark_color, R.color.title_dark_color),
        invalid(R.color.coupon_invalid_text_color, R.color.coupon_invalid_text_color),
        used(R.color.coupon_invalid_text_color, R.color.coupon_invalid_text_color);

        public int conditionTextColorResId;
        public int buttonTextColorResId;

        private Status(int conditionTextColorResId, int buttonTextColorResId) {
            this.conditionTextColorResId = conditionTextColorResId;
            this.buttonTextColorResId = buttonTextColorResId;
        }

        public int getButtonTextColorResId() {
            return buttonTextColorResId;
        }

        public int getConditionTextColorResId() {
            return conditionTextColorResId;
        }

    }

    /**
     * Discount Type.
     */
    public enum DiscountType {
        none,
        storeDiscount,
        shipmentDiscount
    }

    /**
     * CODE
     */
    public String code = "";

    /**
     * 優惠券標題名稱
     */
    public String title = "";

    public ArrayList<StoreColorTags> storeColorTags = new ArrayList<>();
    public ArrayList<DenyReason> denyReasons = new ArrayList<>();

    /**
     * 個別優惠券可見。
     */
    public String exclusiveType = "";
    /**
     * 額外的解讀資訊。
     */
    public String extraInfo = "";
    /**
     * DISCOUNT TYPE:
     * none: 未設定
     * storeDiscount: 折抵
     * shipmentDiscount: 購物車內免運費
     */
    public DiscountType discountType = DiscountType.none;
    /**
     * DISCOUNT VALUE:
     */
    public int discountValue;
    /**
     * 購物車滿 多少啟用CONDITION VALUE:
     */
    public int conditionValue;
    /**
     * 折扣值上限
     */
    public int discountValueUpperThreshold;

    /**
     * Falls back to number when the JSON key is missing or names no constant; it becomes null only
     * when a null was parcelled.
     */
    public DeliveryDiscount.DeliveryDiscountValueType discountValueType;

    /**
     * 優惠券備注
     */
    public String remark = "";

    /**
     * 申請優惠券的名稱
     */
    public String requestorName = "";

    /**
     * 申請優惠券的Mail
     */
    public String requestorMail = "";

    /**
     * 優惠券建立日
     */
    public Date createdTime = new Date();

    /**
     * 有效開始日
     */
    public Date effectiveStart = new Date();

    /**
     * 有效結束日
     */
    public Date effectiveEnd = new Date();

    /**
     * 限定重複時間
     */
    public String effectiveTimes = "";

    /**
     * Holds the text of the time entry of the last effectiveTimes element parsed, or an empty
     * string when that element has no time key.
     */
    public String effectiveTime = "";
    /**
     * 優惠券時間有效期
     */
    public Date effectiveTimeStart = new Date();
    /**
     * 優惠券時間結束有效期
     */
    public Date effectiveTimeEnd = new Date();

    /**
     * 限定出貨時間
     */
    public ArrayList<Date> effectiveShippedTimeList = new ArrayList<>();

    /**
     * 上次使用時間
     */
    public Date usedTime = new Date();

    /**
     * 是否手動失效
     */
    public boolean manualLoseEffective;

    /**
     * The JSON constructor does not read extra1 to extra4; in this class they are carried only
     * through the parcel.
     */
    public String extra1 = "";
    
    public String extra2 = "";
    
    public String extra3 = "";
    
    public String extra4 = "";

    /**
     * The JSON constructor does not set this flag; it is only written to and read from the parcel.
     */
    public boolean flag;
    /**
     * 優惠券使用上限
     */
    public int max;

    /**
     * 優惠券目前使用次數
     */
    public int used;

    /**
     * 優惠券剩餘次數
     */
    public int remain;

    /**
     * 優惠券使用上限(每個User)
     */
    public int ownerMax;

    /**
     * 使用者剩餘次數
     */
    public int ownerRemain;

    /**
     * remain是否有值
     */
    public boolean hasRemain;

    /**
     * max是否有值
     */
    public boolean hasMax;

    /**
     * ownerRemain是否有值
     */
    public boolean hasOwnerRemain;

    /**
     * ownerMax是否有值
     */
    public boolean hasOwnerMax;

    /**
     * The JSON constructor reads neither this field, createdTime nor usedTime, so each keeps its
     * construction-time Date unless assigned directly.
     */
    public Date expiredTime = new Date();

    /**
     * Stays true when the allowUse key is missing.
     */
    public boolean allowUse = true;

    public boolean disabled = false;

    /**
     * Joins areas with "/" and each area's districts with "、", adding "-" and the districts only
     * when there are some. Each builder puts its separator before every item, and substring(1)
     * removes the leading one. For example, area A with districts x and y plus area B with none
     * gives "A-x、y/B"; an empty list gives "".
     */
    public String getAreaText() {
        String areaText = "";
        if (this.effectiveAreas.size() == 0) {
            return areaText;
        } else {
            StringBuilder areaTextBuilder = new StringBuilder();
            for (EffectiveArea area : this.effectiveAreas) {
                areaTextBuilder.append("/");
                String districtText = "";
                // An empty district list leaves districtText empty, so the area shows as its
                // county alone, with no hyphen.
                if (area.districts.size() == 0) {

                } else {
                    StringBuilder districtTextBuilder = new StringBuilder();
                    for (String district : area.districts) {
                        districtTextBuilder.append("、");
                        districtTextBuilder.append(district);
                    }
                    districtText = districtTextBuilder.substring(1);
                }
                areaTextBuilder.append(String.format("%s%s", area.county, districtText.isEmpty() ? "" : "-" + districtText));
            }
            areaText = areaTextBuilder.substring(1);
        }

        return areaText;
    }

    /**
     * Stays false when the key is missing or not a boolean.
     */
    public boolean isDisplayAvailableRemains = false;

    public String effectiveShippedDateText = "";

    public Date effectiveShippedStart = new Date();

    public Date effectiveShippedEnd = new Date();

    public String effectiveShippedTimesText = "";

    public PromoType promoType = PromoType.none;
    public ArrayList<Category> categories = new ArrayList<>();

    public String sourceIdentification = "";

    public int memberMin;

    public CouponDiscount toBuyDiscount = new CouponDiscount();

    /**
     * Is Serializable so writeList can store it in the parcel. county stays empty when its key is
     * missing, and a failure while reading districts keeps the districts already added.
     */
    public static class EffectiveArea implements Serializable {
        public String county = "";
        public ArrayList<String> districts = new ArrayList<>();

        public EffectiveArea(JSONObject json) {
            try {
                this.county = json.getString("county");
            } catch (Exception e) {
            }

            try {
                JSONArray districtsJson = json.getJSONArray("districts");
                for (int i = 0; i < districtsJson.length(); i++) {
                    this.districts.add(districtsJson.getString(i));
                }
            } catch (Exception e) {

            }
        }
    }

    public ArrayList<EffectiveArea> effectiveAreas = new ArrayList<>();

    public ArrayList<ToBuyStoreList> effectiveStoreGroups = new ArrayList<>();

    public Status status = Status.unknown;

    /**
     * Flattens every group's stores into one list in first-seen order and drops repeats by equals
     * through contains. Because contains scans the list, the work grows with the square of the
     * store count.
     */
    public ArrayList<ToBuyStore> getAreaStores() {
        ArrayList<ToBuyStore> toBuyStores = new ArrayList<>();
        for (ToBuyStoreList toBuyStoreList : effectiveStoreGroups) {
            for (ToBuyStore toBuyStore : toBuyStoreList.toBuyStores) {
                if (!toBuyStores.contains(toBuyStore)) {
                    toBuyStores.add(toBuyStore);
                }
            }
        }
        return toBuyStores;
    }

    /**
     * Instantiates a new user coupon.
     */
    public UserCoupon() {
    }

    /**
     * Instantiates a new user coupon.
     *
     * @param json the json
     */
    public UserCoupon(JSONObject json) {
        try {
            this.code = json.getString("code");
        } catch (Exception e) {
        }

        try {
            this.title = json.getString("title");
        } catch (Exception e) {
        }

        // Stays 0 when the key is missing, with no flag to mark that, unlike the four counters
        // below.
        try {
            this.used = json.getInt("used");
        } catch (Exception e) {
        }

        // Each has flag is true only when its key was present and readable as an int, so a real 0
        // can be told apart from an absent value that also leaves the counter at 0.
        try {
            this.max = json.getInt("max");
            this.hasMax = true;
        } catch (Exception e) {
            this.hasMax = false;
        }

        try {
            this.remain = json.getInt("remain");
            this.hasRemain = true;
        } catch (Exception e) {
            this.hasRemain = false;
        }

        try {
            this.ownerMax = json.getInt("ownerMax");
            this.hasOwnerMax = true;
        } catch (Exception e) {
            this.hasOwnerMax = false;
        }

        try {
            this.ownerRemain = json.getInt("ownerRemain");
            this.hasOwnerRemain = true;
        } catch (Exception e) {
            this.hasOwnerRemain = false;
        }

        try {
            // If the key is missing, the default empty CouponDiscount is kept.
            this.toBuyDiscount = new CouponDiscount(json.getJSONObject("toBuyDiscount"));
        } catch (Exception e) {
        }

        // DiscountType
        try {
            // An unknown name makes valueOf throw IllegalArgumentException, which falls back to
            // none in the same way as a missing key.
            String discountTypeString = json.getString("discountType");
            this.discountType = DiscountType.valueOf(discountTypeString);
        } catch (Exception e) {
            this.discountType = DiscountType.none;
        }

        // DISCOUNT VALUE
        try {
            this.discountValue = json.getInt("discountValue");
        } catch (Exception e) {
        }
        // CONDITION VALUE
        try {
            this.conditionValue = json.getInt("conditionValue");
        } catch (Exception e) {
        }
        // DISCOUNT VALUE UPPER THRESHOLD
        try {
            // Assigned only when the key is present, so the field stays 0 otherwise.
            if (json.has("discountValueUpperThreshold")) {
                this.discountValueUpperThreshold = json.getInt("discountValueUpperThreshold");
            }
        } catch (Exception e) {
        }

        try {
            String discountValueTypeString = json.getString("discountValueType");
            this.discountValueType = DeliveryDiscount.DeliveryDiscountValueType.valueOf(discountValueTypeString);
        } catch (Exception e) {
            this.discountValueType = DeliveryDiscount.DeliveryDiscountValueType.number;
        }

        // requestorName
        try {
            // The requestor object is looked up separately for name and mail, so one missing
            // subkey does not block the other.
            this.requestorName = json.getJSONObject("requestor").getString("name");
        } catch (Exception e) {
        }

        // requestorMail
        try {
            this.requestorMail = json.getJSONObject("requestor").getString("mail");
        } catch (Exception e) {
        }

        // effectiveDate
        try {
            // If the key is missing, the field keeps its construction-time Date and the stack
            // trace is printed.
            this.effectiveStart = DateUtils.parseDate(json.getJSONObject("effectiveDate").getString("begin"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.effectiveEnd = DateUtils.parseDate(json.getJSONObject("effectiveDate").getString("end"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Accepts either an array of area objects or a single area object; any other value
            // leaves the list empty. A failure part way through keeps the areas added before it.
            effectiveAreas.clear();
            Object effectiveAreasObject = json.get("effectiveAreas");
            if (effectiveAreasObject instanceof JSONArray) {
                JSONArray effectiveAreasJson = (JSONArray) effectiveAreasObject;
                for (int i = 0; i < effectiveAreasJson.length(); i++) {
                    EffectiveArea effectiveArea = new EffectiveArea(effectiveAreasJson.getJSONObject(i));
                    this.effectiveAreas.add(effectiveArea);
                }
            } else if (effectiveAreasObject instanceof JSONObject) {
                EffectiveArea effectiveArea = new EffectiveArea((JSONObject) effectiveAreasObject);
                this.effectiveAreas.add(effectiveArea);
            }
        } catch (Exception e) {
        }

        try {
            // A failure part way through keeps the groups already added; a missing key leaves the
            // list empty.
            effectiveStoreGroups.clear();
            JSONArray effectiveStoresJSONArray = json.getJSONArray("effectiveStoreGroups");
            for (int i = 0; i < effectiveStoresJSONArray.length(); i++) {
                ToBuyStoreList toBuyStoreList = new ToBuyStoreList(effectiveStoresJSONArray.getJSONObject(i));
                this.effectiveStoreGroups.add(toBuyStoreList);
            }
        } catch (Exception e) {
        }

        try {
            // The same effectiveShippedDate key is read here as text and below as an object with
            // begin and end.
            this.effectiveShippedDateText = json.getString("effectiveShippedDate");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            this.effectiveShippedStart = DateUtils.parseDate(json.getJSONObject("effectiveShippedDate").getString("begin"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.effectiveShippedEnd = DateUtils.parseDate(json.getJSONObject("effectiveShippedDate").getString("end"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The effectiveShippedTimes value is taken as text and parsed again as a JSON array. Each
        // element must be an object whose time array is parsed entry by entry into
        // effectiveShippedTimeList. Entries are appended, so a failure part way through keeps the
        // dates already added.
        try {
            this.effectiveShippedTimesText = json.getString("effectiveShippedTimes");
            DebugLog.log("effectiveShippedTimes=" + this.effectiveShippedTimesText);
            JSONArray shippedTimesJson = new JSONArray(this.effectiveShippedTimesText);
            for (int i = 0; i < shippedTimesJson.length(); i++) {
                JSONArray timeJson = shippedTimesJson.getJSONObject(i).getJSONArray("time");
                for (int j = 0; j < timeJson.length(); j++) {
                    Date time = DateUtils.parseDate(timeJson.getString(j));
                    effectiveShippedTimeList.add(time);
                    DebugLog.log("effectiveShippedTimes=" + this.effectiveShippedTimeList.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.effectiveTimes = json.getString("effectiveTimes");
            // Each element overwrites effectiveTime, effectiveTimeStart and effectiveTimeEnd, so
            // only the last element's values remain. Entries 0 and 1 of its time array are taken
            // as start and end.
            JSONArray shippedTimesJson = new JSONArray(this.effectiveTimes);
            for (int i = 0; i < shippedTimesJson.length(); i++) {
                JSONObject shippedTimesJsonObject = shippedTimesJson.getJSONObject(i);
                this.effectiveTime = shippedTimesJsonObject.has("time") ? shippedTimesJsonObject.getString("time") : "";
                JSONArray shippedTime = shippedTimesJsonObject.getJSONArray("time");
                // A time array with fewer than two entries throws here, which ends the loop
                // through the catch and keeps any values from earlier elements.
                String effectiveTimeStartString = shippedTime.getString(0);
                String effectiveTimeEndString = shippedTime.getString(1);
                if (shippedTime.length() != 0) {
                    this.effectiveTimeStart = DateUtils.parseDate(effectiveTimeStartString);
                    this.effectiveTimeEnd = DateUtils.parseDate(effectiveTimeEndString);
                }

            }
        } catch (Exception e) {
        }

        // isDisplayAvailableRemains
        try {
            this.isDisplayAvailableRemains = json.getBoolean("isDisplayAvailableRemains");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // manualLoseEffective
        try {
            this.manualLoseEffective = json.getBoolean("manualLoseEffective");
        } catch (Exception e) {
        }

        // allowUse
        try {
            // Only JSONException is caught; a missing key keeps the default true.
            this.allowUse = json.getBoolean("allowUse");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // exclusiveType
        try {
            this.exclusiveType = json.getString("exclusiveType");
        } catch (Exception e) {
        }

        try {
            // Tags are appended in array order; a failure part way through keeps those already
            // added.
            JSONArray jsonArray = json.getJSONArray("effectiveStoreColorTags");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject parse = jsonArray.getJSONObject(i);
                storeColorTags.add(new StoreColorTags(parse));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // promo type
        try {
            // A missing key or an unknown promoType name falls back to none.
            this.promoType = PromoType.valueOf(json.getString("promoType"));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            this.promoType = PromoType.none;
        }

        // category
        try {
            JSONArray categoryJSONArray = json.getJSONArray("category");
            for (int i = 0; i < categoryJSONArray.length(); i++) {
                // A single entry is kept even when it is none; with several entries, any none is
                // dropped. For example, ["none","general"] yields [general], while ["none"] yields
                // [none].
                if (categoryJSONArray.length() == 1 ||
                        Category.valueOf(categoryJSONArray.getString(i)) != Category.none) {
                    this.categories.add(Category.valueOf(categoryJSONArray.getString(i)));
                }
            }
        } catch (Exception e) {
            // A missing key adds none. An unknown name also adds none, after any categories
            // already added before it, so ["general","bogus"] yields [general, none].
            this.categories.add(Category.none);
        }

        // sourceIdentification
        try {
            // Falls back to an empty string when the key is missing.
            this.sourceIdentification = json.getString("sourceIdentification");
        } catch (JSONException e) {
            e.printStackTrace();
            this.sourceIdentification = "";
        }

        // memberMin
        try {
            // Stays 0 when the key is missing.
            this.memberMin = json.getInt("memberMin");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing key or a name with no matching Status gives unknown, so this constructor
            // never leaves status null.
            this.status = Status.valueOf(json.getString("status"));
        } catch (Exception e) {
            this.status = Status.unknown;
        }

        try {
            // Deny reasons are appended in order; a failure keeps those already parsed.
            JSONArray denyReasonsJsonArray = json.getJSONArray("denyReasons");
            for (int i = 0; i < denyReasonsJsonArray.length(); i++) {
                JSONObject denyReasonsJsonObject = denyReasonsJsonArray.getJSONObject(i);
                this.denyReasons.add(new DenyReason(denyReasonsJsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Parcelable
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor: each value must be read back
     * with the matching type at the same position. Adding a field means adding it to both methods
     * at the same place.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(title);
        out.writeString(exclusiveType);
        out.writeString(extraInfo);
        out.writeInt(used);
        out.writeInt(max);
        out.writeInt(ownerMax);
        out.writeInt(remain);
        out.writeInt(ownerRemain);
        out.writeByte((byte) (hasRemain ? 1 : 0));
        out.writeByte((byte) (hasMax ? 1 : 0));
        out.writeByte((byte) (hasOwnerRemain ? 1 : 0));
        out.writeByte((byte) (hasOwnerMax ? 1 : 0));
        // -1 marks null; any other value is an index into DiscountType.values().
        out.writeInt(this.discountType == null ? -1 : this.discountType.ordinal());
        out.writeInt(discountValue);
        out.writeInt(conditionValue);
        out.writeInt(discountValueUpperThreshold);
        out.writeInt(this.discountValueType == null ? -1 : this.discountValueType.ordinal());
        out.writeString(remark);
        out.writeString(requestorName);
        out.writeString(requestorMail);
        // Dates are written as epoch milliseconds, with -1 standing for null.
        out.writeLong(createdTime != null ? createdTime.getTime() : -1);
        out.writeLong(effectiveStart != null ? effectiveStart.getTime() : -1);
        out.writeLong(effectiveEnd != null ? effectiveEnd.getTime() : -1);
        out.writeString(effectiveTimes);
        out.writeString(effectiveTime);
        out.writeLong(effectiveTimeStart != null ? effectiveTimeStart.getTime() : -1);
        out.writeLong(effectiveTimeEnd != null ? effectiveTimeEnd.getTime() : -1);
        // writeList records each element with its type, so the elements of this list and of the
        // later lists must be types a Parcel can write.
        out.writeList(effectiveShippedTimeList);
        out.writeByte((byte) (manualLoseEffective ? 1 : 0));
        out.writeString(extra1);
        out.writeString(extra2);
        out.writeString(extra3);
        out.writeString(extra4);
        out.writeByte((byte) (flag ? 1 : 0));
        out.writeLong(usedTime != null ? usedTime.getTime() : -1);
        out.writeLong(expiredTime != null ? expiredTime.getTime() : -1);
        out.writeByte((byte) (allowUse ? 1 : 0));
        out.writeByte((byte) (disabled ? 1 : 0));
        out.writeList(storeColorTags);
        out.writeList(denyReasons);

        out.writeByte((byte) (isDisplayAvailableRemains ? 1 : 0));
        out.writeString(effectiveShippedDateText);
        out.writeLong(effectiveShippedStart != null ? effectiveShippedStart.getTime() : -1);
        out.writeLong(effectiveShippedEnd != null ? effectiveShippedEnd.getTime() : -1);
        out.writeString(effectiveShippedTimesText);
        out.writeInt(promoType == null ? -1 : promoType.ordinal());
        out.writeList(categories);
        out.writeString(sourceIdentification);
        out.writeInt(memberMin);
        // Written through Java serialization, so CouponDiscount's serialized form is what travels,
        // and it must be Serializable.
        out.writeSerializable(toBuyDiscount);
        out.writeList(effectiveAreas);
        out.writeList(effectiveStoreGroups);
        // Status is written last, so the Parcel constructor must also read it last.
        out.writeInt(this.status != null ? this.status.ordinal() : -1);
    }

    /**
     * Android calls this to rebuild coupons from a parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<UserCoupon> CREATOR
            = new Parcelable.Creator<UserCoupon>() {
        public UserCoupon createFromParcel(Parcel in) {
            return new UserCoupon(in);
        }

        public UserCoupon[] newArray(int size) {
            return new UserCoupon[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them. Unlike the JSON constructor, enum
     * and date fields can come back null here when -1 was written.
     */
    public UserCoupon(Parcel in) {
        code = in.readString();
        title = in.readString();
        exclusiveType = in.readString();
        extraInfo = in.readString();
        used = in.readInt();
        max = in.readInt();
        ownerMax = in.readInt();
        remain = in.readInt();
        ownerRemain = in.readInt();
        hasRemain = in.readByte() != 0;
        hasMax = in.readByte() != 0;
        hasOwnerRemain = in.readByte() != 0;
        hasOwnerMax = in.readByte() != 0;
        int discountTypeInt = in.readInt();
        // For example, storeDiscount is written as ordinal 1 and read back as values()[1]; -1
        // gives null rather than none.
        discountType = discountTypeInt == -1 ? null : DiscountType.values()[discountTypeInt];
        discountValue = in.readInt();
        conditionValue = in.readInt();
        discountValueUpperThreshold = in.readInt();
        int discountValueTypeInt = in.readInt();
        discountValueType = discountValueTypeInt == -1 ? null : DeliveryDiscount.DeliveryDiscountValueType.values()[discountValueTypeInt];
        remark = in.readString();
        requestorName = in.readString();
        requestorMail = in.readString();
        long createdTimeLong = in.readLong();
        // A written -1 restores null, not the construction-time Date the field would otherwise
        // hold.
        createdTime = createdTimeLong != -1 ? new Date(createdTimeLong) : null;
        long effectiveStartLong = in.readLong();
        effectiveStart = effectiveStartLong != -1 ? new Date(effectiveStartLong) : null;
        long effectiveEndLong = in.readLong();
        effectiveEnd = effectiveEndLong != -1 ? new Date(effectiveEndLong) : null;
        effectiveTimes = in.readString();
        effectiveTime = in.readString();
        long effectiveTimeStartLong = in.readLong();
        effectiveTimeStart = effectiveTimeStartLong != -1 ? new Date(effectiveTimeStartLong) : null;
        long effectiveTimeEndLong = in.readLong();
        effectiveTimeEnd = effectiveTimeEndLong != -1 ? new Date(effectiveTimeEndLong) : null;
        // Each list is replaced with a fresh one before readList fills it, so the elements come
        // only from the parcel.
        effectiveShippedTimeList = new ArrayList<>();
        in.readList(effectiveShippedTimeList, Date.class.getClassLoader());
        manualLoseEffective = in.readByte() != 0;
        extra1 = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        extra4 = in.readString();
        flag = in.readByte() != 0;
        long usedTimeLong = in.readLong();
        usedTime = usedTimeLong != -1 ? new Date(usedTimeLong) : null;
        long expiredTimeLong = in.readLong();
        expiredTime = expiredTimeLong != -1 ? new Date(expiredTimeLong) : null;
        allowUse = in.readByte() != 0;
        disabled = in.readByte() != 0;
        storeColorTags = new ArrayList<>();
        in.readList(storeColorTags, StoreColorTags.class.getClassLoader());

        denyReasons = new ArrayList<>();
        in.readList(denyReasons, DenyReason.class.getClassLoader());

        isDisplayAvailableRemains = in.readByte() != 0;
        effectiveShippedDateText = in.readString();
        long effectiveShippedStartLong = in.readLong();
        effectiveShippedStart = effectiveShippedStartLong != -1 ? new Date(effectiveShippedStartLong) : null;
        long effectiveShippedEndLong = in.readLong();
        effectiveShippedEnd = effectiveShippedEndLong != -1 ? new Date(effectiveShippedEndLong) : null;
        effectiveShippedTimesText = in.readString();
        int promoTypeInt = in.readInt();
        // A null promoType, written as -1, comes back as null rather than none.
        promoType = promoTypeInt == -1 ? null : PromoType.values()[promoTypeInt];

        categories = new ArrayList<>();
        in.readList(categories, Category.class.getClassLoader());
        sourceIdentification = in.readString();
        memberMin = in.readInt();
        // The cast assumes the serialized object is a CouponDiscount, which is what writeToParcel
        // wrote at this position.
        toBuyDiscount = (CouponDiscount) in.readSerializable();
        effectiveAreas = new ArrayList<>();
        in.readList(effectiveAreas, EffectiveArea.class.getClassLoader());
        effectiveStoreGroups = new ArrayList<>();
        in.readList(effectiveStoreGroups, ToBuyStoreList.class.getClassLoader());
        int statusInt = in.readInt();
        // A -1 restores null, even though the JSON constructor always sets a non-null status.
        status = statusInt != -1 ? Status.values()[statusInt] : null;
    }

}
