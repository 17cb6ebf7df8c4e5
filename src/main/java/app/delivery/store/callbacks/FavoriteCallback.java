/*
 * Result handler for a buy-permission request made from the store info page. A successful result
 * whose BuyPermission allows buying caches the store under the page's landmark and runs onSuccess.
 * A disallowed result runs onFailure, and a failed or null result shows a retry toast. The page's
 * progress indicator is hidden in every case.
 */
package app.delivery.store.callbacks;

import com.norladex.comCommunity.R;

import app.community.api.ApiClient;
import app.community.storage.BuyPermission;
import app.callback2.ResultCallback;
import app.analytics.StoreCache;

public class FavoriteCallback implements ResultCallback {

    public final StoreInfoPage host;
    public final Runnable onSuccess, onFailure;

    public FavoriteCallback(StoreInfoPage host, Runnable onSuccess, Runnable onFailure) {
        this.host = host;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onResult(boolean success, Object object, ApiClient.ApiError error) {
        // The result is cast before success is checked, so it must be a BuyPermission or null.
        BuyPermission permission = (BuyPermission) object;
        if (success && permission != null) {
            if (permission.allowBuy) {
                StoreCache.getInstance().addStore(host.location.landmarkId, host.store);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            } else {
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        } else {
            host.showToastResShort(R.string.error_occur_please_try_again);
        }
        host.getRootHelper().hideProgress();
    }
}
