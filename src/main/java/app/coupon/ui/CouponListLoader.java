/*
 * Loads the coupon list for the coupon page, choosing the source by the page parameters. Choose
 * mode delegates to ToBuyApi.loadChooseCoupons. Otherwise it posts a JSON request built from the
 * logged-in user and hands the response to CouponListCallback, which reports to next.
 * pageParameter must be set before loadCoupons is called.
 */
package app.coupon.ui;

import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;

import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.coupon.store.CouponListCallback;
import app.notification.NotificationData;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListLoader {

  public NotificationData loader;
  public UserCouponListPageParameter pageParameter;

  public void loadCoupons(ResultCallback<ArrayList<UserCoupon>> next) {
    if( pageParameter.isChooseMode ) {
      ToBuyApi.loadChooseCoupons(pageParameter, next);
      return;
    }

    boolean isFullMode = pageParameter.isFullMode;
    HashMap<String, String> headers = new HashMap<>();

    JSONObject jsonObject = HttpHelper.buildParams(LoginUser.instance, headers, "Authorization");
    try {

      jsonObject.put("canUseHamipass", true);
      // Full mode also asks for invalid coupons.
      jsonObject.put("includeInvalid", isFullMode);
      jsonObject.put("deviceType", "android");
    } catch (JSONException e) {}

    // The base URL and the list path are joined into a fresh builder.
    String url = HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "toBuyCoupons/getPList");
    HttpClient.post(url, jsonObject, headers, new CouponListCallback(next));
  }
}
