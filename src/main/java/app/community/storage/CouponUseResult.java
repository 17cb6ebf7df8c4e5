/*
 * Holds the outcome of a coupon-use check read from JSON: whether use is allowed, the reason it is
 * not, and the coupon. Each key is read in its own try block, so one bad key does not stop the
 * others.
 */
package app.community.storage;

import com.norladex.comCommunity.model.coupon.UserCoupon;

import org.json.JSONObject;

public class CouponUseResult {

    /**
     * Plain holder whose fields start empty, zero or false; nothing in this class fills it.
     */
    public static class Draft {
        public String name = "";
        public int quantity = 0;
        public String code = "";
        public String description = "";
        public String note = "";
        public String label = "";
        public String extra = "";
        public boolean enabled = false;
        public String remark = "";
    }

    public CouponUseResult(JSONObject json) {
        try {
            this.allowUse = json.getBoolean("allowUse");
        } catch (Exception exception) {
        }
        try {
            this.denyReason = json.getString("denyReason");
        } catch (Exception exception) {
        }
        try {
            // If "coupon" is absent or fails to parse, the field keeps the empty UserCoupon built
            // at its declaration, so the field is non-null after either constructor.
            this.coupon = new UserCoupon(json.getJSONObject("coupon"));
        } catch (Exception exception) {
        }

    }

    public CouponUseResult() {
    }

    public Boolean allowUse = false;
    public String denyReason = "";
    public UserCoupon coupon = new UserCoupon();
}
