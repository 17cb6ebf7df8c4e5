/*
 * Result callback that forwards each response to the owner activity's onStoreProductsLoaded,
 * passing the success flag and error unchanged and casting the result to a raw ArrayList; a null
 * result passes through.
 */
package app.store.detail;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient.ApiError;

public class ListResultListener implements ResultCallback {

    public final DeliveryStoreMenuActivity.ProductListHolder owner;


    public ListResultListener(DeliveryStoreMenuActivity.ProductListHolder owner) {
        this.owner = owner;
    }

    @SuppressWarnings("all")
    @Override
    public void onResult(boolean isSuccessful, Object result, ApiError error) {
        owner.activity.onStoreProductsLoaded(isSuccessful, (ArrayList) result, error);
    }
}
