/*
 * Turns a purchase-permission JSON object into the public fields below. Each key is read in its
 * own try block, so a missing or mistyped key leaves that field at its default and the others
 * still load.
 */
package app.community.storage;

import com.norladex.comCommunity.model.product.ShippingInfo;

import org.json.JSONObject;

public class BuyPermission {

    public BuyPermission(JSONObject json) {
        // the built shipping info is not kept
        new ShippingInfo();
        try {
            this.allowBuy = json.getBoolean("allowBuy");
        } catch (Exception exception) {
        }
        try {
            JSONObject userJson = json.getJSONObject("user");
            new ShippingInfo(userJson);
        } catch (Exception exception) {
        }

        try {
            // The card text comes from the nested "bank" object, so a missing "bank" makes the
            // whole chain throw and bankInfo stays "".
            this.bankInfo = json.getJSONObject("bank").getString("buyCardInfoBankLDsply");
        } catch (Exception exception) {
        }
        try {
            this.denyReason = json.getString("denyReason");
        } catch (Exception exception) {
        }
    }

    public BuyPermission() {
        new ShippingInfo();
    }

    public Boolean allowBuy = false;
    public String bankInfo = "";
    public String denyReason = "";
}
