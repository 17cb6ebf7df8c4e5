/*
 * Wraps a list of ToBuyStore parsed from the "toBuyStores" array of a JSON object.
 */
package app.coupon.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToBuyStoreList implements java.io.Serializable {
    public ArrayList<ToBuyStore> toBuyStores = new ArrayList<ToBuyStore>();

    public ToBuyStoreList() {
    }

    public ToBuyStoreList(JSONObject json) {
        // A missing key or a bad element ends parsing; stores added before the failure stay in the
        // list.
        try {
            JSONArray toBuyStoresJson = json.getJSONArray("toBuyStores");

            for (int i = 0; i < toBuyStoresJson.length(); i++) {
                toBuyStores.add(new ToBuyStore(toBuyStoresJson.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
    }
}
