/*
 * Holds a store name and product id; both start as empty strings.
 */
package app.store.ui.feedback;

public class StoreFeedbackInfo {
    public String storeName = "";
    public String productId = "";
}
