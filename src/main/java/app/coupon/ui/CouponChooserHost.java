/*
 * Drives the coupon list screen: it reads the page parameter and optional notification data from
 * the launch intent, builds the list adapter and toolbar, and loads coupons into the adapter. A
 * coupon can be added by code; the code is first verified through ToBuyApi, then an acquire
 * request is posted, and the list reloads on success. In choose mode, tapping a usable coupon
 * writes its details into a shared result intent and closes the screen. The host is typed as
 * CouponHost, but each UI step casts it to UserCouponActivity, so it must be one. initView must
 * run before any load callback, since those callbacks use the adapter it creates.
 */
package app.coupon.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.model.coupon.UserCoupon;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseActivity;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import k.m.a.p3.badges.BadgeStatusLoader;
import app.coupon.store.AcquireCouponCallback;
import app.auth.ApiResult;
import app.auth.DeviceInfo;
import app.auth.ErrorStatus;
import app.notification.NotificationData;
import app.ui.dialog.CouponDetailDialog;
import app.callback2.ResultCallback;
import app.analytics.NetworkUtils;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponChooserHost implements CouponMarker { 
    public CouponHost view;
    public CouponListLoader model;
    
    /**
     * One intent is reused for every setResult call, so extras from earlier calls, such as the
     * tried code, stay in the final result.
     */
    public Intent resultIntent = new Intent();
    
    public CouponListAdapter adapter;

    /**
     * loader holds push notification data that initView acts on once and then clears.
     */
    public CouponChooserHost(CouponHost view, Intent intent) {
        this.view = view;

        model = new CouponListLoader();
        model.pageParameter = (UserCouponListPageParameter) intent.getSerializableExtra("EXTRA_USER_COUPON_PARAMETER");
        model.loader = intent.getParcelableExtra("PUSH_NOTIFICATION_DATA");
    }

    /**
     * Empty codes are ignored. The tried code is stored with RESULT_CANCELED before the request,
     * so the caller receives it even if no coupon is chosen. The verify call's success flag and
     * result are then passed to addCouponByCode.
     */
    public void tryCouponCode(String url, String code, boolean showResult) {
        int codeLength = code.length();
        if(codeLength > 0) {
            resultIntent.putExtra("EXTRA_TRIED_COUPON_CODE", code);
            view.setResult(BaseActivity.RESULT_CANCELED, resultIntent);

            UserCouponActivity activity = (UserCouponActivity) view;
            ErrorStatus errorStatus = new ErrorStatus(NetworkUtils.getNetworkType(activity.getApplicationContext()),
                    NetworkUtils.getOperatorName(activity.getApplicationContext()));

            ((UserCouponActivity) view).showLoading();

            ToBuyApi.verifyCoupon(errorStatus, url, DeviceInfo.deviceModel, DeviceInfo.osVersion, (success, apiResult, apiError) -> {
                addCouponByCode(code, showResult, success, apiResult, apiError);
            });
        }
    }

    public final void loadCoupons() {
        ((UserCouponActivity) view).showLoading();
        model.loadCoupons(this::onCouponsLoaded);
    }

    /**
     * Writes into the shared resultIntent, so earlier extras remain alongside these three.
     */
    public void setResultCoupon(int resultCode, String couponTitle, String couponCode, String exclusiveType) {
        resultIntent.putExtra("title", couponTitle);
        resultIntent.putExtra("code", couponCode);
        resultIntent.putExtra("exclusiveType", exclusiveType);
        view.setResult(resultCode, resultIntent);
    }

    public boolean isChooseMode() {
        return model.pageParameter.isChooseMode;
    }

    /**
     * The verify result's success field becomes canUseHamipass in the acquire body. For example,
     * code ABC after a successful verify posts {code: ABC, canUseHamipass: true} with the
     * logged-in user's Authorization header.
     */
    public void addCouponByCode(String code, boolean isShowMessage, boolean fromHamipassWD, ApiResult apiResult, ApiClient.ApiError apiError) {
        boolean canUseHamipass = apiResult.success;

        ((UserCouponActivity) view).showLoading();
        ResultCallback<UserCoupon> callback = (success, coupon, apiError2) -> {

            // On success the input is cleared and the list reloaded. In both branches the loading
            // indicator is hidden when this callback ends.
            if (success) {
                String title = view.getString(R.string.notice);
                String message = view.getString(R.string.user_add_success_msg);
                boolean allowDelete = isChooseMode();
                ((UserCouponActivity) view).showCouponResult(title, message, allowDelete);

                ((UserCouponActivity) view).clearCouponInput();
                loadCoupons();

            } else {
                String title = view.getString(R.string.notice);
                String message = apiError2.message;
                ((UserCouponActivity) view).showMessage(title, message);
            }
            ((UserCouponActivity) view).hideLoading();
        };

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("canUseHamipass", canUseHamipass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(ApiClient.baseUrl + "toBuyCoupons/acquire", body, headers, new AcquireCouponCallback(callback));
    }

    /**
     * Replaces, rather than appends to, the adapter's list; a failure shows the error text as a
     * toast. The badge check and the empty-view update happen here but not in onCouponsReloaded.
     */
    public void onCouponsLoaded(boolean success, ArrayList<UserCoupon> newCoupons, ApiClient.ApiError error) {
        if (success) {
            BadgeStatusLoader.getInstance().checkBadges(view.getApplicationContext(), "myPage", "coupons");

            adapter.coupons.clear();
            adapter.coupons.addAll(newCoupons);
            adapter.notifyDataSetChanged();

            updateEmptyView(newCoupons);

        } else {
            ((BaseActivity) view).showToastTextShort(error.message);
        }
        ((UserCouponActivity) view).hideLoading();
    }

    /**
     * Used by full-mode reloads. A failure leaves the current list as it is and only hides the
     * loading indicator.
     */
    public void onCouponsReloaded(boolean success, ArrayList<UserCoupon> newCoupons, ApiClient.ApiError error) {
        if (success) {
            adapter.coupons.clear();
            adapter.coupons.addAll(newCoupons);
            adapter.notifyDataSetChanged();
        }
        ((UserCouponActivity) view).hideLoading();
    }

    /**
     * Hides the more button and marks the shared page parameter as full mode before reloading.
     */
    public void onFullModeRequested() {
        adapter.hideMoreButton = true;
        model.pageParameter.isFullMode = true;

        ((UserCouponActivity) view).showLoading();
        model.loadCoupons(this::onCouponsReloaded);
    }

    /**
     * A usable coupon becomes the result. The tried-code extra is first set with RESULT_CANCELED,
     * then setResultCoupon overrides the code with RESULT_OK, so the caller receives the tried
     * code plus title, code and exclusiveType. Other coupons open a detail dialog instead.
     */
    public void onCouponSelected(UserCoupon coupon) {
        if (coupon.allowUse) {
            // select coupon
            model.pageParameter.selectedCouponCode = coupon.code;
            adapter.notifyDataSetChanged();

            resultIntent.putExtra("EXTRA_TRIED_COUPON_CODE", coupon.code);
            view.setResult(BaseActivity.RESULT_CANCELED, resultIntent);

            setResultCoupon(BaseActivity.RESULT_OK, coupon.title, coupon.code, coupon.exclusiveType);
            
            // close on selection
            ((UserCouponActivity) view).finishSlideRight();
        } else {
            // show coupon details
            UserCouponActivity activity = (UserCouponActivity) view;
            CouponDetailDialog dialog = new CouponDetailDialog(activity, coupon, true);
            dialog.closeListener = v -> UserCouponActivity.dismissDialog(dialog, v);
            dialog.show();
        }
    }

    /**
     * The empty-state container shows unless at least one coupon has status valid. An empty list
     * therefore shows it, and so does a list whose coupons are all in other states.
     */
    public final void updateEmptyView(ArrayList<UserCoupon> coupons) {
        boolean noValidCoupons = true;
        for (UserCoupon userCoupon : coupons) {
            if (userCoupon.status == UserCoupon.Status.valid) {
                noValidCoupons = false;
                break;
            }
        }
        ((UserCouponActivity) view).noCouponContainer.setVisibility(noValidCoupons ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter must exist before loadCoupons, because the load callbacks write into
     * adapter.coupons.
     */
    public void initView() {
        adapter = new CouponListAdapter();
        adapter.chooseMode = model.pageParameter.isChooseMode;
        adapter.notifyDataSetChanged();
        adapter.hideMoreButton = model.pageParameter.isFullMode;
        adapter.notifyDataSetChanged();
        adapter.moreClickCallback = this::onFullModeRequested;
        adapter.clickCallback = this::onCouponSelected;
        adapter.notifyDataSetChanged();

        adapter.chooserSource = new CouponChooserImpl(this);
        adapter.notifyDataSetChanged();
        
        UserCouponActivity activity = (UserCouponActivity) view;
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        activity.recyclerView.setAdapter(adapter);
        activity.recyclerView.setNestedScrollingEnabled(false);

        UserCouponActivity editActivity = (UserCouponActivity) view;
        editActivity.addCouponButton.setOnClickListener(v -> editActivity.onAddCouponClick(v));

        UserCouponActivity toolbarActivity = (UserCouponActivity) view;
        // The toolbar title follows choose mode.
        if (this.model.pageParameter.isChooseMode) {
            toolbarActivity.toolbarState.toolbar.setTitle(toolbarActivity.getResources().getString(R.string.user_choose_coupon_title));
        } else {
            toolbarActivity.toolbarState.toolbar.setTitle(toolbarActivity.getResources().getString(R.string.user_coupon_title));
        }

        // Notification data is acted on once and then cleared. addItem tries the trimmed code at
        // once, while fill only pre-fills the input. If param has no couponCode, the code stays
        // empty and tryCouponCode then does nothing.
        NotificationData notificationData = model.loader;
        if (notificationData != null) {
            NotificationDataEnums.Action action = notificationData.action;
            String couponCode = "";
            if (action == NotificationDataEnums.Action.addItem) {
                try {
                    couponCode = notificationData.param.getString("couponCode");
                } catch (Exception e) {
                }
                tryCouponCode(((BaseActivity) view).getLocalizedString("web_url_hamifans"), couponCode.trim(), true);

                model.loader = null;
            } else if (action == NotificationDataEnums.Action.fill) {
                try {
                    couponCode = notificationData.param.getString("couponCode");
                } catch (Exception e) {
                }
                ((UserCouponActivity) view).couponEditText.setText(couponCode.trim());

                model.loader = null;
            }
        }

        ((UserCouponActivity) view).showLoading();

        model.loadCoupons(this::onCouponsLoaded);
    }
}
