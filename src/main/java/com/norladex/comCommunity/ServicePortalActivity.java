/*
 * Landing screen offering guest sign-up, account login and phone login, with a terms checkbox that
 * gates the guest path. Guest sign-up runs startLogin. Its response handler stores the login,
 * records analytics and guide flags, and calls loadUserProfile, which fetches the current user and
 * always moves on to MainActivity. Account and phone login hand over to their own activities,
 * forwarding this intent's data URI, and close this screen. When the intent already carries a data
 * URI, onCreate goes straight to phone login. The background image gets a vertical alpha fade at
 * creation.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.activities.Phone.Login.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.ui.BaseActivity;
import app.ui.NoOpDialogCallback;
import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.GuidePager;
import app.util.DebugLog;

import org.json.JSONObject;

public class ServicePortalActivity extends BaseActivity {
    public RelativeLayout deliveryContainer;
    public RelativeLayout phoneLoginContainer;
    public RelativeLayout accountLoginContainer;
    public ImageView bgImageView;
    public TextView lawTextView;
    public CheckBox lawCheckBox;
    public TextView title1TextView;
    public TextView title2TextView;
    public TextView community1TextView;
    public TextView community2TextView;
    public TextView community3TextView;
    public TextView community4TextView;
    public TextView community5TextView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_service_portal;
    }

    /**
     * Shows progress before the request. onLoginResponse hides it in both its success and failure
     * branches.
     */
    public final void startLogin(String account){
        this.getRootHelper().showProgress();
        ThemeUtils.loginGuest(account, this::onLoginResponse);
    }

    public final void loadUserProfile(){
        this.getRootHelper().showProgress();
        // The callback navigates to MainActivity whether or not the fetch succeeds; success only
        // decides whether the phone-verified flag is logged.
        ThemeUtils.fetchCurrentUser(new ResultCallback() {
            @Override
            public void onResult(boolean success, Object object, ApiClient.ApiError error) {
                JSONObject result = (JSONObject) object;
                if(success) {
                    AnalyticsLogger.logPhoneVerified(appContext, LoginUser.instance.hasVerifiedPhone());
                }
                navigateToMain(ServicePortalActivity.this);
                ServicePortalActivity.this.getRootHelper().hideProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        // A deep link sends the user to phone login. finish() does not end this method, so the
        // view setup below still runs.
        if (getIntent().getData() != null) {
            DebugLog.log(getIntent().getData().toString());
            openPhoneLogin();
        }

        this.deliveryContainer = findViewById(R.id.deliveryContainer);
        this.phoneLoginContainer = findViewById(R.id.phoneLoginContainer);
        this.accountLoginContainer = findViewById(R.id.accountLoginContainer);
        this.bgImageView = findViewById(R.id.bgImageView);
        this.lawTextView = findViewById(R.id.lawTextView);
        this.lawCheckBox = findViewById(R.id.lawCheckBox);
        this.title1TextView = findViewById(R.id.title1TextView);
        this.title2TextView = findViewById(R.id.title2TextView);
        this.community1TextView = findViewById(R.id.community1TextView);
        this.community2TextView = findViewById(R.id.community2TextView);
        this.community3TextView = findViewById(R.id.community3TextView);
        this.community4TextView = findViewById(R.id.community4TextView);
        this.community5TextView = findViewById(R.id.community5TextView);

        // The decoded image is redrawn into a new ARGB_8888 bitmap so that its alpha can be
        // changed with the gradient paint below.
        Bitmap img = BitmapFactory.decodeResource(getResources(),R.drawable.img_login_buffet2);
        ImageView imageView = this.bgImageView;
        int w = img.getWidth();
        int h = img.getHeight();

        Paint paint = new Paint();
        // The gradient runs top to bottom over the image height. The first colour has zero alpha
        // and the second partial alpha, so the fade goes from transparent at the top toward
        // translucent at the bottom; MIRROR only affects positions past that span.
        paint.setShader(new LinearGradient(0, 0, 0, img.getHeight(), 0xFFFFFF, 0x70FFFFFF, Shader.TileMode.MIRROR));
        // With DST_IN, the already-drawn image keeps its colours but takes the gradient's alpha at
        // each pixel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap bgImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgImg);
        canvas.drawBitmap(img,0,0, null);
        canvas.drawRect(0, h + 1, w, 0, paint);
        imageView.setImageBitmap(bgImg);

        this.title1TextView.setText(getLocalizedString("service_portal_title"));
        this.title2TextView.setText(getLocalizedString("app_name"));
        this.lawTextView.setText(Html.fromHtml(getLocalizedString("service_portal_rule")));
        this.community1TextView.setText(getLocalizedString("service_portal_if_want_to_use"));
        this.community2TextView.setText(getLocalizedString("service_portal_community"));
        this.community3TextView.setText(getLocalizedString("service_portal_feature"));
        this.community4TextView.setText(getLocalizedString("service_portal_download"));
        this.community5TextView.setText(getLocalizedString("service_portal_norladex_community_app"));

        // Guest sign-up button; the event is logged before the checkbox is checked, so refused
        // taps are counted too.
        this.deliveryContainer.setOnClickListener((v)-> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.loginNewUserBtnEvent);

            // While the terms are unchecked, the user only sees a confirm dialog with a no-op
            // callback, and no login starts.
            if (lawCheckBox.isChecked() == false) {
                showConfirmText(getLocalizedString("com_login_dear_customer"), getLocalizedString("com_login_remind_check_law"), getLocalizedString("button_confirm"), new NoOpDialogCallback(this));
            } else {
                // The localized nickname_no_set string is passed as the account argument for the
                // guest login.
                startLogin(getString(R.string.nickname_no_set));
            }
        });

        accountLoginContainer.setOnClickListener((v) -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.loginAccountBtnEvent);

            openLoginActivity();
        });

        phoneLoginContainer.setOnClickListener((v) -> {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.loginPhoneBtnEvent);

            openPhoneLogin();
        });

        // Opens the terms page in WebviewActivity, leaving this screen on the back stack.
        lawTextView.setOnClickListener((v) -> {
           Intent lawIntent = new Intent(ServicePortalActivity.this, WebviewActivity.class);
           lawIntent.putExtra("EXTRA_WEBVIEW_URL", getLocalizedString("web_url_user_term"));
           lawIntent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.user_law));
           startActivity(lawIntent);
        });
        AnalyticsLogger.logPageView(appContext,"login_page");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returns true, so no item reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // handle back button
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Static, taking the activity explicitly, so the anonymous callback in loadUserProfile can
     * call it. CLEAR_TOP plus finish keeps this portal from staying behind MainActivity.
     */
    public static void navigateToMain(ServicePortalActivity a) {
        Intent intent = new Intent(a, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        a.startActivity(intent);
        a.finish();
    }

    public final void openLoginActivity() {
        Intent intent = new Intent().setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Forwards the incoming data URI, which may be null, so the login screen receives the same
        // deep link.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    public final void openPhoneLogin(){
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    /**
     * On success, the login response is stored before loadUserProfile runs, so the profile fetch
     * happens for the new user. On failure, apiError.message is appended to the toast text.
     */
    public void onLoginResponse(boolean success, JSONObject jSONObject, ApiClient.ApiError apiError) {
        if (success) {
            LoginUser.instance.handleLoginResponse(jSONObject);
            loadUserProfile();
            GuidePager.saveGuideFlags(this,true,false);
            AnalyticsLogger.logSignUp(this);
        } else {
            showToastTextShort(getString(R.string.error_occur_please_try_again) + " " + apiError.message);
        }
        this.getRootHelper().hideProgress();
    }
}
