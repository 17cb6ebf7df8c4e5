/*
 * Holds the mutable state of an order being composed as public fields that callers read and write
 * directly. These cover item texts and options, delivery address parts, coupon, quantities and
 * prices, display flags and settings.
 */
package app.community.storage;

import com.norladex.comCommunity.model.coupon.UserCoupon;

import org.json.JSONArray;

public class OrderDraft {
    public String title;
    public String subtitle;
    public JSONArray options;

    public String address;
    public String phone;
    public String remark;

    public String recipient;
    public String postcode;
    public String city;
    public String district;
    public String street;
    public String note;
    public String code;
    public UserCoupon coupon;
    public int couponCount;

    /**
     * isGift, isPickup, quantity and page are not set in the constructor and start as false and 0.
     */
    public boolean isGift;

    public int quantity;
    public JSONArray selectedItems;
    public JSONArray history;
    public double price;
    public double totalPrice;

    public String label;
    public String status;
    public String extra;

    public boolean isChecked;
    public boolean isDone;

    public String imageUrl;
    public String link;
    public String tag;

    public boolean isPickup;

    public OrderSettings settings;
    public String source;
    public int page;

    public double rating;
    public int sortIndex;

    public String keyword;

    /**
     * Every string starts as an empty string, and every JSON array, coupon and settings object as
     * a fresh instance, so callers can read them without null checks.
     */
    public OrderDraft() {
        title = "";
        subtitle = "";
        options = new JSONArray();

        address = "";
        phone = "";
        remark = "";

        recipient = "";
        postcode = "";
        city = "";
        district = "";
        street = "";
        note = "";
        code = "";
        coupon = new UserCoupon();
        couponCount = 0;

        selectedItems = new JSONArray();
        history = new JSONArray();
        price = 0;
        totalPrice = 0;

        label = "";
        status = "";
        extra = "";

        isChecked = false;
        isDone = false;

        imageUrl = "";
        link = "";
        tag = "";

        settings = new OrderSettings();
        source = "";

        rating = 0;
        // sortIndex starts at -1 instead of 0, a value no list position can take.
        sortIndex = -1;

        keyword = "";
    }
}
