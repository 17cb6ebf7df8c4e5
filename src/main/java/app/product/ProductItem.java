/*
 * Maps one JSON product record onto string fields, reading nested objects for the image urls. Each
 * key has its own try, so a missing or mistyped key leaves that field at its initializer while
 * later keys are still read.
 */
package app.product;

import org.json.JSONObject;

/**
 * Item built from JSON; only the six string fields and id are kept, other keys are read and their values
 * discarded.
 */
public class ProductItem {
    public String thumbUrl              = "";
    public String imageUrl              = "";
    public String description           = "";
    public String url                   = "";
    public String floatingWatermark     = "";
    public String type                  = "";
    // Copied onto the menu images by ImageStoreMenuActivity; title and subtitle have no JSON key.
    public String id = "", title = "", subtitle = "";

    /**
     * Leaves every field at its initializer, all empty strings.
     */
    public ProductItem() {}

    public ProductItem(JSONObject item) {
        try {
            // Reads two levels deep, image then thumbImage then url; if either object is absent,
            // thumbUrl stays empty.
            thumbUrl = item.getJSONObject("image").getJSONObject("thumbImage").getString("url");
        }
        catch (Exception e) {

        }

        try {
            // Reads the top-level url of the same image object. It can be set while thumbUrl stays
            // empty, for example when image has a url but no thumbImage.
            imageUrl = item.getJSONObject("image").getString("url");
        }
        catch (Exception e) {

        }

        try {
            description = item.getString("description");
        }
        catch (Exception e) {

        }

        try {
            url = item.getString("url");
        }
        catch (Exception e) {

        }

        try {
            floatingWatermark = item.getString("floatingWatermark");
        }
        catch (Exception e) {

        }

        try {
            type = item.getString("type");
        }
        catch (Exception e) {

        }

        // The objectId becomes id; the two dates below keep no result, so they only affect
        // behavior by throwing, which is caught here.
        try {
            id = item.getString("objectId");
        }
        catch (Exception e) {

        }

        try {
            item.getString("updatedAt");
        }
        catch (Exception e) {

        }

        try {
            item.getString("createdAt");
        }
        catch (Exception e) {

        }

        try {
            // If toBuyStore is absent or not an object, the outer catch skips every store read
            // below.
            JSONObject store = item.getJSONObject("toBuyStore");
            // The inner tries keep one failing store key from skipping the ones after it.
            try {
                store.getString("name");
            }
            catch (Exception e) {

            }

            try {
                store.getString("toBuyOrderId");
            }
            catch (Exception e) {

            }

            try {
                store.getString("hadAccountLoggedIn");
            }
            catch (Exception e) {

            }

            try {
                store.getString("tagCountOfCommentary");
            }
            catch (Exception e) {

            }

            try {
                store.getString("hasStructuredMenu");
            }
            catch (Exception e) {

            }

            try {
                store.getBoolean("populateOnYwDelivery");
            }
            catch (Exception e) {

            }

            try {
                store.getBoolean("hasShipmentDiscount");
            }
            catch (Exception e) {

            }

            // This last read has no inner try, so its failure goes to the outer catch, and nothing
            // in the block remains after it.
            store.getBoolean("hasStoreDiscount");
        }
        catch (Exception e) {

        }

        try {
            item.getString("user");
        }
        catch (Exception e) {

        }

        try {
            item.getString("status");
        }
        catch (Exception e) {

        }

        try {
            item.getBoolean("disabled");
        }
        catch (Exception e) {

        }
    }
}
