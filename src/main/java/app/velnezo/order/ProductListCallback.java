/*
 * Applies a BuyPermission reply to SystemGroupBuyFollowerVelneZoActivity. On success the reply is
 * stored as cardInfo, the pay-method row is redrawn and totalPrice, formatted by ToBuyApi, is
 * written into the product price row. On failure a pay error is shown. Loading is hidden either
 * way.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;

import app.community.api.ApiClient;
import app.community.storage.BuyPermission;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

public class ProductListCallback implements ResultCallback {
  public final SystemGroupBuyFollowerVelneZoActivity activity;

  public ProductListCallback(SystemGroupBuyFollowerVelneZoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object data, ApiClient.ApiError apiError) {
    BuyPermission cardInfo = (BuyPermission) data;
    if (success) {
      activity.cardInfo = cardInfo;
      activity.refreshPayMethodRow();
      activity.productPriceRow.setValue(ToBuyApi.formatPrice(activity.totalPrice));
    } else {
      activity.showPayError(apiError.message);
    }
    activity.getRootHelper().hideLoading();
  }
}
