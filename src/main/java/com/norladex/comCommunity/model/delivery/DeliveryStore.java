/*
 * Holds one delivery store's data, read from a JSON object, and answers questions about its
 * opening hours, expected delivery gap, shipment fee text, discounts and ordering phone by
 * combining its own values with those of currentRegion. The JSON constructor reads each key in its
 * own try block, so an absent or mistyped key leaves that field at its default and the later keys
 * are still read. The time methods pass store service times, region service times, suspend times
 * and expected gaps to ToBuyApi, which does the actual computation. getShipmentValueText,
 * getExpectedGapAt, isServiceAvailableNow, getServiceTimeStrings and getServiceTimeMap read
 * currentRegion without a null check, so an instance from the no-argument constructor needs
 * setCurrentRegion before any of them is called.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.delivery.storeListCoupon.CouponDiscount;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.managementAnalysis.ManagementAnalysis;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.community.storage.ToBuyApi;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.DebugLog;

public class DeliveryStore extends BaseModel implements Serializable {

    /**
     * Every String field starts as "" rather than null, so callers such as getShipmentValueDisplay
     * can call equals on it without a null check.
     */
    public String name = "";
    public String address = "";
    public String addressCity = "";
    public String addressArea = "";
    public String addressDetail = "";
    /**
     * Set by the JSON constructor from the "value" of the last element of the "shipments" array;
     * an empty string makes getShipmentValueText fall back to the region's shipments.
     */
    public String shipmentsValue = "";
    public float recommendation = 0;

    /**
     * Store-specific delay added to the region's gap in getExpectedGapAt; it may be negative, in
     * which case it shortens the region gap, and the sum is clamped at zero.
     */
    public int storeExpectedGap = 0;
    public int shipmentChangeNum = 0;
    /**
     * Read from the "loc" array as [longitude, latitude] and cast through float, so only float
     * precision of the parsed double is kept.
     */
    public double lat = 0;
    public double lng = 0;
    public double distanceToLandmark = 0;
    /**
     * Distinguishes a real distance of 0 from an absent "distanceToLandmark" key, since both leave
     * distanceToLandmark at 0.
     */
    public boolean hasDistanceToLandmark = false;
    public String category = "";
    public String description = "";
    /**
     * Rounded to one decimal place when parsed; getStarRating reports values below 1 as 0.
     */
    public double star = 0;

    public ArrayList<FileObject> images = new ArrayList<FileObject>();
    public ArrayList<FileObject> menuImages = new ArrayList<FileObject>();
    public ArrayList<FileObject> publicityImages = new ArrayList<FileObject>();
    /**
     * Periods in which the store does not serve; isServiceAvailableNow checks them together with
     * the region's own notServiceIn list.
     */
    public ArrayList<ServiceTime> notServiceIn = new ArrayList<ServiceTime>();
    public ArrayList<ServiceTime> serviceTimes = new ArrayList<ServiceTime>();
    public ArrayList<IngredientOrigin> ingredientOriginList = new ArrayList<IngredientOrigin>();

    public ArrayList<DeliveryDiscount> shipmentDiscounts = new ArrayList<>();
    public ArrayList<DeliveryDiscount> storeDiscounts = new ArrayList<>();

    public HashSet<String> supportPayMethods = new HashSet<String>();

    public ArrayList<DeliveryMenuTag> storeProductTags = new ArrayList<DeliveryMenuTag>();
    public ArrayList<CouponDiscount> couponDiscounts = new ArrayList<CouponDiscount>();
    public ArrayList<DeliveryTag> storeTags = new ArrayList<DeliveryTag>();
    /**
     * Filled alongside storeTags with each tag's objectId, so membership can be tested without
     * scanning storeTags.
     */
    public HashSet<String> storeTagObjectIdSet = new HashSet<String>();
    /**
     * Holds the "title" of each parsed color tag, filled in the same loop as storeColorTagsArray.
     */
    public HashSet<String> storeColorTagsSet = new HashSet<>();
    public ArrayList<DeliveryStoreWebsite> deliveryStoreWebsites = new ArrayList<>();
    public ArrayList<PhoneInfo> phoneInfoList = new ArrayList<PhoneInfo>();
    public List<StartEndTime> suspendTimeList = new ArrayList<>();
    public ArrayList<TagCommentary> tagCountOfCommentary = new ArrayList<>();

    public boolean canTakeout = false;
    public boolean canBook = false;
    public boolean canCustomerPurchase = false;
    public double virtualDistance = 0;
    public boolean enableYwDeliveryService = false;
    public String promotionalMsg = "";
    public boolean populateOnYwDelivery = false;
    public boolean hasStructuredMenu = false;
    public boolean hadAccountLoggedIn = false;

    public boolean isDeliveryByStore = false;
    public boolean isVisible = false;
    public String freeCallState = "";
    public String placeId = ""; // placeId from thirdPartyMap

    public String purchaseInfo = "";
    public String email = "";
    public String emptor = "";
    public String unifiedBusinessNo = "";
    public String foodBusinessesRegisteredSeq = "";

    // List for store colorTag
    public ArrayList<StoreColorTags> storeColorTagsArray = new ArrayList<StoreColorTags>();
    public boolean isDisplayBestItemReviews = false;
    public ManagementAnalysis commentaryAnalysis = new ManagementAnalysis();
    /**
     * A set, so item names repeated in "itemsNameSoldOut" are stored once.
     */
    public HashSet<String> soldOutItemsNameSet = new HashSet<String>();

    // only set to an empty region by the JSON constructor
    public DeliveryRegion currentRegion;
    /**
     * Stays null when the JSON has no parseable "chainStore" object.
     */
    public DeliveryChainStore chainStore;

    /**
     * Left at 0 when "commentaryCount" is absent, because Java gives int fields that default.
     */
    public int commentaryCount;

    /**
     * Pairs a commentary label with its count; the constructor builds one for each element of
     * "tagCountOfCommentary" and stores them in the same order.
     */
    public static class TagCommentary implements Serializable {
        public int count = 0;
        public String label = "";

        public TagCommentary(int cnt, String lbl) {
            count = cnt;
            label = lbl;
        }
    }

    /**
     * Returns the first non-empty source in this order: the store's own shipmentsValue, then the
     * value of the region's first shipment, then the region's adminShipment, and finally "?" when
     * none of these exist. For example, an empty shipmentsValue with region shipments valued 60
     * and 80 gives "60".
     */
    public String getShipmentValueText() {
        if (!shipmentsValue.equals("")) return shipmentsValue;
        if (currentRegion.shipments.size() > 0) {
            return String.valueOf(currentRegion.shipments.get(0).value);
        }

        DeliveryShipment adminShipment = currentRegion.adminShipment;
        if (adminShipment != null)
            return String.valueOf(adminShipment.value);

        return "?";
    }

    /**
     * Reads the clock once and delegates, so the gap reflects the moment of the call.
     */
    public int getExpectedGapNow() {
        return getExpectedGapAt(new Date());
    }

    /**
     * ToBuyApi picks the region gap that applies at the given time, and the store's own gap is
     * then added to it. For example, a region gap of 30 with a store gap of 10 gives 40, while a
     * region gap of 30 with a store gap of -40 gives -10, which is returned as 0.
     */
    public int getExpectedGapAt(Date now) {
        int regionGap = ToBuyApi.getExpectedGap(now, currentRegion.expectedGaps);
        int totalGap = regionGap + storeExpectedGap;
        return totalGap < 0 ? 0 : totalGap;
    }

    /**
     * Linear scan that stops at the first phone whose category is ordering; an empty phoneInfoList
     * gives false.
     */
    public boolean hasOrderingPhone() {
        for (PhoneInfo phoneInfo : phoneInfoList) {
            if (phoneInfo.category == PhoneInfo.Category.ordering) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no region set, only the store's own service times decide; otherwise the store's times,
     * the region's times and the store's suspend times are combined by ToBuyApi, and the date must
     * fall inside the result. The return type is a boxed Boolean.
     */
    public Boolean isOpenAt(Date date) {
        if (currentRegion == null) return ToBuyApi.isOpenAt(date, serviceTimes);

        ArrayList<ServiceTime> storeTimes = serviceTimes;
        ArrayList<ServiceTime> regionTimes = currentRegion.serviceTimes;
        ArrayList<Integer> expectedGaps = currentRegion.expectedGaps;
        List<StartEndTime> suspendTimes = suspendTimeList;

        // if food region delivery has no expected gap, means not OK to deliver
        if (expectedGaps.size() == 0) return false;

        // if store or region has no service times, means not OK to deliver
        if (!ToBuyApi.hasServiceTimes(storeTimes)) return false;
        // Both lists must have service times, because the available times are built from the two
        // of them together.
        if (!ToBuyApi.hasServiceTimes(regionTimes)) return false;

        // the availableTimes determines if store is open at any time given
        ArrayList<ServiceTime> availableTimes = ToBuyApi.getAvailableTimes(date, storeTimes,
                regionTimes, suspendTimes);
        return ToBuyApi.isOpenAt(date, availableTimes);
    }

    /**
     * Both exclusion lists are checked first; isOpenAt runs only when the moment falls outside
     * both, because the && short-circuits. Unlike isOpenAt, this reads currentRegion.notServiceIn
     * directly, so a null region is not allowed here.
     */
    public Boolean isServiceAvailableNow() {
        Date now = new Date();
        Boolean notServiceHere = ToBuyApi.isWithinNotServiceIn(now, notServiceIn);
        Boolean notRegionService = ToBuyApi.isWithinNotServiceIn(now, currentRegion.notServiceIn);
        // The Boolean values from ToBuyApi are unboxed here.
        return !notServiceHere && !notRegionService && isOpenAt(now);
    }

    public Boolean isOpenNow() {
        return isOpenAt(new Date());
    }

    /**
     * Replaces the region that every shipment, gap, service-time and discount calculation reads,
     * including the empty region set by the JSON constructor.
     */
    public void setCurrentRegion(DeliveryRegion currentRegion) {
        this.currentRegion = currentRegion;
    }

    /**
     * Builds display strings for today's available times, using the same combination of store,
     * region and suspend times as isOpenAt. It returns an empty list when either the store or the
     * region has no service times. It does not check the expected gaps, unlike isOpenAt.
     */
    public ArrayList<String> getServiceTimeStrings() {
        Date now = new Date();
        DeliveryRegion adminRegion = currentRegion;
        ArrayList<ServiceTime> storeTimes = serviceTimes;
        ArrayList<ServiceTime> regionTimes = adminRegion.serviceTimes;
        List<StartEndTime> suspendTimes = suspendTimeList;

        ArrayList<String> timeStrings = new ArrayList<>();
        if (!ToBuyApi.hasServiceTimes(storeTimes)) return timeStrings;
        if (!ToBuyApi.hasServiceTimes(regionTimes)) return timeStrings;

        ArrayList<ServiceTime> availableTimes = ToBuyApi.getAvailableTimes(now, storeTimes,
                regionTimes, suspendTimes);

        return ToBuyApi.formatTimeStrings(availableTimes);
    }

    // store discounts merged with the current region's discounts
    public DiscountSet getDiscountSet() {
        // Starts as an empty set so the merge below still works when no region is set; in that
        // case the result holds only the store's discounts.
        DiscountSet regionDiscountSet = new DiscountSet();

        DeliveryRegion adminRegion = currentRegion;
        if (adminRegion != null) {
            regionDiscountSet = new DiscountSet(adminRegion.storeDiscounts, adminRegion.shipmentDiscounts);
        }

        // The store's set is passed first and the region's set second; ToBuyApi.mergeDiscountSets
        // decides how overlapping entries combine.
        DiscountSet storeDiscountSet = getStoreAndShipmentDiscounts();
        return ToBuyApi.mergeDiscountSets(storeDiscountSet, regionDiscountSet);
    }

    /**
     * Same search as hasOrderingPhone, but never returns null: when no ordering phone exists it
     * returns a new default PhoneInfo, so callers cannot tell "none" from an empty entry by a null
     * check.
     */
    public PhoneInfo getOrderingPhone() {
        for (PhoneInfo phoneInfo : phoneInfoList) {
            if (phoneInfo.category == PhoneInfo.Category.ordering) {
                return phoneInfo;
            }
        }
        return new PhoneInfo();
    }

    /**
     * Gathers the store and region inputs and passes them, with the caller's offset, to
     * ToBuyApi.getServiceTimeMap, which builds the map. The local storeExpectedGap copies the
     * field of the same name.
     */
    public HashMap<String, ArrayList<ServiceTime>> getServiceTimeMap(Date date, int offset) {
        ArrayList<ServiceTime> storeTimes = serviceTimes;
        int storeExpectedGap = this.storeExpectedGap;
        DeliveryRegion adminRegion = currentRegion;
        ArrayList<ServiceTime> regionTimes = adminRegion.serviceTimes;
        ArrayList<Integer> expectedGaps = adminRegion.expectedGaps;
        List<StartEndTime> suspendTimes = suspendTimeList;

        return ToBuyApi.getServiceTimeMap(date, storeTimes, storeExpectedGap,
                regionTimes, expectedGaps, suspendTimes, offset);
    }

    /**
     * Unlike getShipmentValueText, this looks only at the store's own value and never falls back
     * to the region. Both "" and "0" show as "--"; for example "0" gives "--", while "30" gives
     * "30".
     */
    public String getShipmentValueDisplay () {
        String shipmentDisplay = "";
        if(shipmentsValue.equals("") || shipmentsValue.equals("0"))
            shipmentDisplay = "--";
        else {
            shipmentDisplay = shipmentsValue;
        }

        return shipmentDisplay;
    }

    /**
     * Leaves currentRegion null, so setCurrentRegion has to be called before the region-dependent
     * methods are used.
     */
    public DeliveryStore() {
    }

    /**
     * BaseModel reads its own fields from the same object first. Every later key sits in its own
     * try block, so a failure only skips that key. For an array, an exception on one element ends
     * that loop but keeps the elements already added.
     */
    public DeliveryStore(JSONObject jsonObj) {
        super(jsonObj);
        // Created before any parsing so the region-dependent methods have a non-null region even
        // when no region is set later.
        currentRegion = new DeliveryRegion();

        try {
            name = jsonObj.getString("name");
        } catch (Exception ignored) {
        }

        try {
            JSONArray phoneInfoJsonArray = jsonObj.getJSONArray("phonesInfo");
            for (int i = 0; i < phoneInfoJsonArray.length(); i++) {
                JSONObject timeObject = phoneInfoJsonArray.getJSONObject(i);
                PhoneInfo phone = new PhoneInfo(timeObject);
                phoneInfoList.add(phone);
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray suspendTimesJsonArray = jsonObj.getJSONArray("suspendTimes");
            for (int i = 0; i < suspendTimesJsonArray.length(); i++) {
                JSONObject suspendTimeJson = suspendTimesJsonArray.getJSONObject(i);
                StartEndTime suspendTime = new StartEndTime(suspendTimeJson);
                suspendTimeList.add(suspendTime);
            }
        } catch (Exception ignored) {
        }
        try {
            addressCity = jsonObj.getString("addressCity");
        } catch (Exception ignored) {
        }
        try {
            addressArea = jsonObj.getString("addressArea");
        } catch (Exception ignored) {
        }
        try {
            addressDetail = jsonObj.getString("addressDetail");
        } catch (Exception ignored) {
        }
        try {
            // Runs after the three address parts are read and joins them with no separator; for
            // example "A" + "B" + "C" gives "ABC". A missing part contributes its default "".
            address = addressCity + addressArea + addressDetail;
        } catch (Exception ignored) {
        }
        try {
            // Element 0 is longitude and element 1 is latitude; if element 1 is missing, lng is
            // already set when the exception is thrown.
            JSONArray locArray = jsonObj.getJSONArray("loc");
            lng = (float) locArray.getDouble(0);
            lat = (float) locArray.getDouble(1);
        } catch (Exception ignored) {
        }
        try {
            // The flag is set only after getDouble succeeds, so a non-numeric value leaves both
            // fields at their defaults.
            if(jsonObj.has("distanceToLandmark")) {
                distanceToLandmark = jsonObj.getDouble("distanceToLandmark");
                hasDistanceToLandmark = true;
            }
        } catch (Exception ignored) {
        }
        try {
            description = jsonObj.getString("description");
        } catch (Exception ignored) {
        }
        try {
            category = jsonObj.getString("category");
        } catch (Exception ignored) {
        }
        try {
            storeExpectedGap = jsonObj.getInt("expectedGap");
        } catch (Exception ignored) {
        }
        try {
            // The float cast happens before rounding. For example, 4.25 is exact as a float, and
            // HALF_UP on one decimal place turns it into 4.3.
            star = (float) jsonObj.getDouble("star");
            // round to tenth
            BigDecimal numToRound = new BigDecimal(star);
            star = numToRound.setScale(1, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception ignored) {}
        try {
            // Each element overwrites shipmentsValue, so only the last element's value is kept; an
            // empty array leaves it "". A missing key prints a stack trace instead of failing
            // silently.
            JSONArray shipmentsObject = jsonObj.getJSONArray("shipments");
            for(int i = 0; i < shipmentsObject.length(); i++) {
                JSONObject object = shipmentsObject.getJSONObject(i);
                shipmentsValue = object.getString("value");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            JSONArray imagesArray = jsonObj.getJSONArray("images");
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject timeObject = imagesArray.getJSONObject(i);
                FileObject oneTime = new FileObject(timeObject);
                images.add(oneTime);
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray imagesArray = jsonObj.getJSONArray("publicityImages");
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject timeObject = imagesArray.getJSONObject(i);
                FileObject oneTime = new FileObject(timeObject);
                publicityImages.add(oneTime);
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray imagesArray = jsonObj.getJSONArray("menuImages");
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject timeObject = imagesArray.getJSONObject(i);
                FileObject oneTime = new FileObject(timeObject);
                menuImages.add(oneTime);
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray serviceTimesArray = jsonObj.getJSONArray("serviceTimes");
            for (int i = 0; i < serviceTimesArray.length(); i++) {
                JSONObject timeObject = serviceTimesArray.getJSONObject(i);
                ServiceTime oneTime = new ServiceTime(timeObject);
                serviceTimes.add(oneTime);
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray foodsOfIngredientOriginArray = jsonObj.getJSONArray("foodsOfIngredientOrigin");
            for (int i = 0; i < foodsOfIngredientOriginArray.length(); i++) {
                JSONObject timeObject = foodsOfIngredientOriginArray.getJSONObject(i);
                IngredientOrigin oneTime = new IngredientOrigin(timeObject);
                ingredientOriginList.add(oneTime);
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray timesArray = jsonObj.getJSONArray("notServiceIn");
            for (int i = 0; i < timesArray.length(); i++) {
                JSONObject timeObject = timesArray.getJSONObject(i);
                ServiceTime oneTime = new ServiceTime(timeObject);
                notServiceIn.add(oneTime);
            }
        } catch (Exception ignored) {
        }
        try {
            // DeliveryDiscount.fromJson builds each entry; the shipment and store discount lists
            // are read separately and later paired in getStoreAndShipmentDiscounts.
            JSONArray shipmentDiscountsArray = jsonObj.getJSONArray("shipmentDiscounts");
            for (int i = 0; i < shipmentDiscountsArray.length(); i++) {
                JSONObject discountObject = shipmentDiscountsArray.getJSONObject(i);
                DeliveryDiscount oneDiscount = DeliveryDiscount.fromJson(discountObject);
                shipmentDiscounts.add(oneDiscount);
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray storeDiscountsArray = jsonObj.getJSONArray("storeDiscounts");
            for (int i = 0; i < storeDiscountsArray.length(); i++) {
                JSONObject discountObject = storeDiscountsArray.getJSONObject(i);
                DeliveryDiscount oneDiscount = DeliveryDiscount.fromJson(discountObject);
                storeDiscounts.add(oneDiscount);
            }
        } catch (Exception ignored) {
        }

        try {
            // Because supportPayMethods is a set, a method name repeated in the array is stored
            // only once.
            JSONArray supportPayMethodArray = jsonObj.getJSONArray("supportPayMethod");
            for (int i = 0; i < supportPayMethodArray.length(); i++) {
                supportPayMethods.add(supportPayMethodArray.getString(i));
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray storeProductTagsArray = jsonObj.getJSONArray("storeProductTags");
            for (int i = 0; i < storeProductTagsArray.length(); i++) {
                JSONObject discountObject = storeProductTagsArray.getJSONObject(i);
                DeliveryMenuTag oneTag = new DeliveryMenuTag(discountObject);
                storeProductTags.add(oneTag);
            }
        } catch (Exception ignored) {
        }

        try {
            // Guarded by has, so an absent key skips the block without an exception being thrown.
            if (jsonObj.has("couponDiscounts")) {
                JSONArray couponDiscountArray = jsonObj.getJSONArray("couponDiscounts");
                for (int i = 0; i < couponDiscountArray.length(); i++) {
                    JSONObject couponDiscountObject = couponDiscountArray.getJSONObject(i);
                    CouponDiscount couponDiscount = new CouponDiscount(couponDiscountObject);
                    couponDiscounts.add(couponDiscount);
                }
            }
        } catch (Exception ignored) {
        }

        // Each tag is added to storeTags before its objectId goes into storeTagObjectIdSet, so the
        // list and the set are filled in step.
        try {
            JSONArray storeTagsArray = jsonObj.getJSONArray("storeTags");
            for (int i = 0; i < storeTagsArray.length(); i++) {
                JSONObject discountObject = storeTagsArray.getJSONObject(i);
                DeliveryTag oneTag = new DeliveryTag(discountObject);
                storeTags.add(oneTag);
                storeTagObjectIdSet.add(oneTag.objectId);
            }
        } catch (Exception ignored) {
        }

        try {
            // Any failure, including a missing key, leaves chainStore null.
            chainStore = new DeliveryChainStore(jsonObj.getJSONObject("chainStore"));
        } catch (Exception ignored) {
        }

        try {
            // When the key is missing, the empty ManagementAnalysis from the field initializer is
            // kept.
            commentaryAnalysis = new ManagementAnalysis(jsonObj.getJSONObject("commentaryAnalysis"));
        }catch (Exception ignored){}

        try {
            JSONArray linkJsonArray = jsonObj.getJSONArray("links");
            for (int i = 0; i < linkJsonArray.length(); i++) {
                JSONObject tempObject = linkJsonArray.getJSONObject(i);
                DeliveryStoreWebsite deliveryStoreWebsite = new DeliveryStoreWebsite(tempObject);
                deliveryStoreWebsites.add(deliveryStoreWebsite);
            }
        } catch (Exception ignored) {
        }

        try {
            // Each element needs both "count" and "label"; an element missing either ends the
            // loop, keeping the entries built before it.
            JSONArray tagCountCommentaryArray = jsonObj.getJSONArray("tagCountOfCommentary");
            for (int i=0; i < tagCountCommentaryArray.length(); i++) {
                JSONObject tempObject = tagCountCommentaryArray.getJSONObject(i);
                int count = tempObject.getInt("count");
                String label = tempObject.getString("label");
                tagCountOfCommentary.add(new TagCommentary(count, label));
            }
        }catch (Exception ignored) {}

        try {
            canTakeout = jsonObj.getBoolean("canTakeout");
        } catch (Exception ignored) {
        }
        try {
            canBook = jsonObj.getBoolean("canBook");
        } catch (Exception ignored) {
        }
        try {
            canCustomerPurchase = jsonObj.getBoolean("canCustomerPurchase");
        } catch (Exception ignored) {
        }
        try {
            commentaryCount = jsonObj.getInt("commentaryCount");
        } catch (Exception ignored) {
        }
        try {
            enableYwDeliveryService = jsonObj.getBoolean("enableYwDeliveryService");
        } catch (Exception ignored) {
        }
        try {
            promotionalMsg = jsonObj.getString("promotionalMsg");
        } catch (Exception ignored) {
        }
        try {
            populateOnYwDelivery = jsonObj.getBoolean("populateOnYwDelivery");
        } catch (Exception ignored) {
        }
        try {
            hasStructuredMenu = jsonObj.getBoolean("hasStructuredMenu");
        } catch (Exception ignored) {
        }
        try {
            hadAccountLoggedIn = jsonObj.getBoolean("hadAccountLoggedIn");
        } catch (Exception ignored) {
        }

        try {
            freeCallState = jsonObj.getString("freeCallState");
        } catch (Exception ignored) {
        }

        try {
            // placeId is read from the nested "thirdPartyMap" object; if that object is absent,
            // placeId stays "".
            JSONObject thirdMapJson = jsonObj.getJSONObject("thirdPartyMap");
            placeId = thirdMapJson.getString("placeId");
        } catch (Exception ignored) {
        }

        try {
            // The log line runs only when the key was read successfully.
            purchaseInfo = jsonObj.getString("purchaseInfo");
            DebugLog.log("purchaseInfo==" + purchaseInfo);
        } catch (Exception ignored) {}

        try {
            // The parsed double is narrowed to float to match the field type.
            recommendation = (float) jsonObj.getDouble("recommendation");
        } catch (Exception ignored) {
        }

        try {
            shipmentChangeNum = jsonObj.getInt("shipmentChangeNum");
        } catch (Exception ignored) {
        }

        try {
            email = jsonObj.getString("email");
        } catch (Exception ignored) {
        }

        try {
            emptor = jsonObj.getString("emptor");
        } catch (Exception ignored) {
        }

        try {
            unifiedBusinessNo = jsonObj.getString("unifiedBusinessNo");
        } catch (Exception ignored) {
        }

        try {
            isDeliveryByStore = jsonObj.getBoolean("isDeliveryByStore");
        } catch (Exception ignored) {
        }

        try {
            isVisible = jsonObj.getBoolean("isVisible");
        } catch (Exception ignored) {
        }

        try {
            // The StoreColorTags object is added to the list before its title is read, so an
            // element without "title" is kept in the list but missing from storeColorTagsSet, and
            // the loop ends there. A missing array prints a stack trace.
            JSONArray storeColorTagsJsonArray = jsonObj.getJSONArray("storeColorTags");
            for (int i = 0; i < storeColorTagsJsonArray.length(); i++) {
                JSONObject colorTagsObject = storeColorTagsJsonArray.getJSONObject(i);
                StoreColorTags tempColorTags = new StoreColorTags(colorTagsObject);
                storeColorTagsArray.add(tempColorTags);
                storeColorTagsSet.add(colorTagsObject.getString("title"));
            }
        }catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            // A missing key leaves the field false and prints a stack trace.
            isDisplayBestItemReviews = jsonObj.getBoolean("isDisplayBestItemReviews");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            if(jsonObj.has("foodBusinessesRegisteredSeq"))
                foodBusinessesRegisteredSeq = jsonObj.getString("foodBusinessesRegisteredSeq");
        } catch (Exception ignored) {
        }

        try {
            // Names are read as plain strings; a non-string element ends the loop and keeps the
            // names read before it.
            if(jsonObj.has("itemsNameSoldOut")){
                JSONArray soldOutItemsJSON = jsonObj.getJSONArray("itemsNameSoldOut");
                for(int t = 0; t < soldOutItemsJSON.length(); t++){
                    // create HashSet Item name sold out
                    soldOutItemsNameSet.add(soldOutItemsJSON.getString(t));
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds a new DiscountSet from the store's own lists on each call; the region's discounts are
     * not included here.
     */
    public DiscountSet getStoreAndShipmentDiscounts() {
        return new DiscountSet(storeDiscounts, shipmentDiscounts);
    }

    /**
     * Any rating below 1, including the default 0, is reported as 0. For example, 0.5 gives 0 and
     * 3.7 gives 3.7.
     */
    public double getStarRating() {
        if (star >= 1) {
            return star;
        } else {
            return 0;
        }
    }
}
