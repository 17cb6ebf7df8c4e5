/*
 * Screen that lists the user's coupons and lets the user enter a code or, in choose mode, clear
 * the chosen one. onCreate binds the views and the toolbar, then builds a CouponChooserHost from
 * this activity and its launch intent and asks it to set up its view. The options menu depends on
 * whether that host reports choose mode. An entered code goes to the host first and is then
 * recorded in a global set for analytics.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;

import app.coupon.ui.CouponChooserHost;
import app.coupon.ui.CouponHost;
import app.coupon.ui.CouponMarker;
import app.ui.BaseActivity;
import app.ui.NoOpDialogCallback;
import app.ui.dialog.CouponDetailDialog;
import app.analytics.AnalyticsLogger;
import app.analytics.GlobalSettings;

public class UserCouponActivity extends BaseActivity implements CouponHost {
    /**
     * Declared as CouponMarker, but every use casts it to CouponChooserHost, so it must hold that
     * type; onCreate assigns it before the menu is built or a click can reach it.
     */
    public CouponMarker presenter;

    public EditText couponEditText;
    public Button addCouponButton;
    public RecyclerView recyclerView;
    public RelativeLayout noCouponContainer;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_coupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        couponEditText = (EditText) findViewById(R.id.addCouponEditText);
        addCouponButton = (Button) findViewById(R.id.userAddCouponButton);
        recyclerView = (RecyclerView) findViewById(R.id.userAddCouponRecyclerView);
        noCouponContainer = (RelativeLayout) findViewById(R.id.noCouponContainer);


        this.setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getResources().getString(R.string.user_coupon_title));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);


        // The views are bound before the host is built and initView runs, so they are already set
        // if the host uses them.
        presenter = new CouponChooserHost(this, getIntent());
        ((CouponChooserHost) presenter).initView();

        AnalyticsLogger.logPageView(appContext, "coupon_list");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In choose mode the menu resource comes from the host's page parameter; when
        // isChooseMode() is false the screen always gets menu_coupon_info_only.
        if (((CouponChooserHost)presenter).isChooseMode()) {
            getMenuInflater().inflate(((CouponChooserHost)presenter).model.pageParameter.couponMenuResId, menu);

        } else {
            getMenuInflater().inflate(R.menu.menu_coupon_info_only, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                super.finishSlideRight();
                break;

            // Hands the host -1 and three empty strings as the chosen coupon, then closes the
            // screen.
            case R.id.action_item_clear_coupon:
                ((CouponChooserHost)presenter).setResultCoupon(-1, "", "", "");
                super.finishSlideRight();
                break;


            case R.id.action_item_coupon_info:
                // Opens the coupon tutorial in the in-app web view, with its address taken from a
                // localized string and its title taken from the loaded page.
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("EXTRA_WEBVIEW_URL", getLocalizedString("web_url_coupon_tutorial"));
                intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
                startActivity(intent);

                break;
            default:
                break;
        }

        // Every item, whether handled above or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishSlideRight() {
        super.finishSlideRight();
    }


    @Override
    public void onBackPressed() {
        super.finishSlideRight();
        super.onBackPressed();
    }

    public void hideLoading() {
        getRootHelper().hideProgress();
    }

    public void showLoading() {
        getRootHelper().showProgress();
    }

    public void showMessage(String title, String message) {
        showConfirmText(title, message, getString(R.string.got_it), new NoOpDialogCallback(this));
    }


    /**
     * Success shows a single got-it dialog. Failure shows two buttons: the positive one opens
     * MainActivity with a flag for returning to main after adding a coupon, and the negative one
     * does nothing extra.
     */
    public void showCouponResult(String title, String message, boolean isSuccess) {


        String gotItString = getString(R.string.got_it);
        String goToStoreString = getString(R.string.go_to_store);

        if (isSuccess) {
            showConfirmText(title, message, getString(R.string.got_it), new NoOpDialogCallback(this));
        } else {


            this.showConfirmDialogFull(title, message, goToStoreString, gotItString, false, new DialogCallback() {
                @Override
                public void onPositive() {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), MainActivity.class);
                    intent.putExtra("EXTRA_GO_TO_MAIN_AFTER_ADD_COUPON", true);
                    startActivity(intent);
                }

                @Override
                public void onNegative() {

                }
            });

        }
    }

    public void clearCouponInput() {
        couponEditText.setText("");
    }

    /**
     * The trimmed code goes to the host even when it is empty. Only non-empty codes are added to
     * the global tried-codes set, and analytics logs a code only on a call where addToSet returns
     * true.
     */
    public void onAddCouponClick(View view) {

        String couponCode = couponEditText.getText().toString().trim();

        ((CouponChooserHost) presenter).tryCouponCode(getLocalizedString("web_url_hamifans"), couponCode, false);

        if (couponCode.length() > 0) {
            boolean result = GlobalSettings.getInstance().addToSet("GLOBAL_SETS_KEY_TRIED_COUPON_CODES", couponCode);

            // 未曾試用過的新優惠代碼
            if (result)
                AnalyticsLogger.logCouponAdd(appContext, couponCode);
        }
    }

    public static void dismissDialog(final CouponDetailDialog dialog, View button) {
        dialog.dismiss();
    }
}
