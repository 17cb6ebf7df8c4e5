/*
 * Runs the splash screen and decides where each launch goes. A delayed handler message starts
 * checkTokenAndVersion. That step either refreshes the current user, exchanges an old token, or
 * goes straight to checkAppUpdate. checkAppUpdate first settles the deep link in pendingUri, then
 * runs the update check; its follow-up plays the slogan animation and ends in handleSharedLogin.
 * From there, navigateToNextScreen, goToMain or goToPhoneLogin pass pendingUri to the next
 * activity and finish this one, with LoginUser.instance as the login state every path reads.
 */
package com.norladex.comCommunity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import com.google.android.gms.tasks.OnCompleteListener;

import java.util.HashMap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import app.ui.BaseActivity;
import app.ui.TokenLoginCallback;
import app.community.api.ApiClient;
import app.community.api.log.VisitLogApi;
import app.callback.ThemeUtils;
import app.callback.TokenExchangeCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.AnimatorStarter;
import app.analytics.NetworkUtils;
import app.analytics.AccessLogState;
import app.ui.UrlUtils;
import app.ui.UserDataCheckCallback;
import app.callback2.ResultCallback;
import app.auth.ErrorStatus;
import app.auth.DeviceInfo;
import app.update.HttpClient;
import app.update.Prefs;
import app.update.UpdateCheckThread;
import app.update.UpdateListener;
import app.util.DebugLog;

import org.json.JSONObject;

/**
 * Message 0 on handler is the one pending splash step: onCreate queues it, onPause drops it,
 * onResume queues it again and onTouchEvent cancels it to jump ahead.
 */
public class StartActivity extends BaseActivity {
    public SplashHandler handler;
    public ProgressDialog progressDialog;
    /**
     * Target of the slogan animation that starts once the update check hands control back.
     */
    public ImageView splashIcon;
    /**
     * Deep link passed to the next screen. It starts as the launch intent's data and may be
     * replaced in checkAppUpdate by a dynamic link or a rewritten web link.
     */
    public Uri pendingUri = null;
    /**
     * Login result handler. On success it admits only users whose roles include "resident",
     * through saveLoginAndEnter. A failure with no result body logs out and shows the
     * invalid-login toast. Any other failure goes to handleLoginFail with the server's error
     * message.
     */
    public ResultCallback<JSONObject> loginCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onResult(boolean success, JSONObject resultObject, ApiClient.ApiError error) {
            JSONObject json = resultObject;
            if (success) {
                try {
                    // The success toast is shown before the role check, so a user without the
                    // resident role sees it and then the rejection toast.
                    StartActivity.this.showToastTextShort(UrlUtils.pendingUrl + " " + StartActivity.this.getString(R.string.prompt_login_success));
                    // Only residents may log in to this app
                    if (json.getJSONObject("user").getJSONArray("roles").toString().contains("resident")) {
                        StartActivity.this.saveLoginAndEnter(resultObject);
                    } else {
                        StartActivity.this.showToastTextShort(UrlUtils.pendingUrl + StartActivity.this.getString(R.string.user_login_only));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultObject == null) {
                // Logging out first makes navigateToNextScreen choose the phone login screen when
                // isLoggedIn then reports false.
                LoginUser.instance.logout();
                StartActivity.this.navigateToNextScreen();
                StartActivity.this.showToastTextShort(UrlUtils.pendingUrl + " " + StartActivity.this.getString(R.string.loginfail_invalid));
            } else {
                StartActivity.this.handleLoginFail(error.message);
            }
            // Runs on every branch, including after a swallowed exception, so the loading
            // indicator never stays up after a result.
            StartActivity.this.getRootHelper().hideLoading();
        }
    };
    /**
     * Result of exchangeToken. Success moves on to the update check; failure asks the user to try
     * again or sign in again.
     */
    public final ResultCallback<JSONObject> tokenExchangeCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onResult(boolean success, JSONObject resultObject, ApiClient.ApiError error) {
            String message;
            if (success) {
                DebugLog.log("startTokenCheckForV2Upgrade: exchange success (has update user)-> check version");
                StartActivity.this.checkAppUpdate(StartActivity.this);
                return;
            }
            StartActivity startActivity = StartActivity.this;
            String string = startActivity.getString(R.string.remind);
            message = StartActivity.this.getLocalizedString("remind_token_expired");
            // "Try again" calls exchangeToken with this same callback, so the dialog can reappear
            // any number of times until the exchange succeeds or the user picks logging in again.
            startActivity.showConfirmDialogFull(string, message, StartActivity.this.getString(R.string.try_again), StartActivity.this.getString(R.string.login_again), false, new DialogCallback() {
                public void onPositive() {
                    StartActivity.this.exchangeToken(StartActivity.this.tokenExchangeCallback);
                }

                public void onNegative() {
                    LoginUser.instance.logout();
                    StartActivity.this.goToPhoneLogin();
                }
            });
        }
    };

    /**
     * A login result waiting for the user's answer in StartLoginCallback: go on with it, or log
     * out and sign in again.
     */
    public static class LoginStateHandler {
        public final StartActivity startActivity;
        public final JSONObject loginData;

        public LoginStateHandler(StartActivity startActivity, JSONObject loginData) {
            this.startActivity = startActivity;
            this.loginData = loginData;
        }
    }

    /**
     * Delivers the delayed splash message to the activity it was built with; it acts only when
     * what is 0.
     */
    public static class SplashHandler extends Handler {
        public StartActivity activity;

        public SplashHandler(StartActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                activity.checkTokenAndVersion(activity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView progress_tv = (TextView) findViewById(R.id.progress);
        this.splashIcon = (ImageView) findViewById(R.id.splashIconImageView);
        this.handler = new SplashHandler(this);
        // Same 300 ms delay that onResume uses. Because the message is already queued here, the
        // first onResume finds it pending and does not queue a second one.
        this.handler.sendEmptyMessageDelayed(0, 300L);
        // Captured before any navigation so goToMain, goToPhoneLogin and navigateToNextScreen can
        // pass the launch link on.
        this.pendingUri = getIntent().getData();
        getWindow().clearFlags(67108864);
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.white_color));
        AnalyticsLogger.logPageView(this, "splash");
        AccessLogState accessLogState = AccessLogState.getInstance();
        // The preference defaults to true and is flipped to false at once. The first launch
        // records isFirstLaunch as true, and every later launch reads the stored false.
        boolean firstOpen = Prefs.getBoolean(getApplicationContext(), "PREFERENCE_IS_FIRST_OPEN_APP", true);
        if (firstOpen) {
            Prefs.putBoolean(getApplicationContext(), "PREFERENCE_IS_FIRST_OPEN_APP", false);
        }
        accessLogState.isFirstLaunch = firstOpen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        // Dropping the pending message stops the token check from firing while the activity is not
        // in front.
        if (this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause the message was removed, so it is queued again here and any
        // update-progress dialog left open is dismissed.
        if (!this.handler.hasMessages(0)) {
            this.handler.sendEmptyMessageDelayed(0, 300L);
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch with action 1 while the delay is still running cancels the message and calls
        // checkAppUpdate directly, so checkTokenAndVersion is not run for this start.
        if (ev.getAction() == 1 && this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
            checkAppUpdate(this);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_start;
    }

    @Override
    public void showToastTextShort(String textString) {
        Toast.makeText(this, textString, 1).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Chooses one of three paths from the stored login. Not logged in goes to the update check. A
     * token longer than 10 characters, such as one of 32, refreshes the user through
     * UserDataCheckCallback. A shorter one, such as 8 characters, is exchanged through
     * tokenExchangeCallback.
     */
    public void checkTokenAndVersion(StartActivity activity) {
        if (!LoginUser.instance.isLoggedIn()) {
            DebugLog.log("startTokenCheckForV2Upgrade: not login -> check version");
            checkAppUpdate(activity);
            return;
        }
        String oldToken = LoginUser.instance.token;
        DebugLog.log("startTokenCheckForV2Upgrade: old token length:" + oldToken.length());
        if (oldToken.length() > 10) {
            DebugLog.log("startTokenCheckForV2Upgrade: token correct -> update user and check version");
            DebugLog.log("checkAndUpdateUserData: processing");
            ThemeUtils.fetchCurrentUser(new UserDataCheckCallback(activity));
            return;
        }
        DebugLog.log("startTokenCheckForV2Upgrade: token old -> exchange token");
        exchangeToken(this.tokenExchangeCallback);
    }

    /**
     * Posts an empty JSON body to users/getRefreshToken with the current Authorization header. The
     * reply goes through TokenExchangeCallback to the given callback, and the log line keeps the
     * header value out of the log.
     */
    public final void exchangeToken(ResultCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        DebugLog.log("exchangeToken: Authorization: [hidden]");
        HttpClient.post(ApiClient.baseUrl + "users/getRefreshToken", params, headers, new TokenExchangeCallback(callback));
    }

    /**
     * Opens MainActivity with pendingUri as its data and finishes the splash, so Back does not
     * return here.
     */
    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(this.pendingUri);
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as goToMain, but to the phone login screen.
     */
    public final void goToPhoneLogin() {
        Intent intent = new Intent();
        intent.setData(this.pendingUri);
        intent.addFlags(67108864);
        intent.setClass(this, PhoneLoginActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    /**
     * Logged-in users get a visit log entry before MainActivity opens; everyone else goes to phone
     * login. pendingUri is forwarded on both paths.
     */
    public void navigateToNextScreen() {
        if (!LoginUser.instance.isLoggedIn()) {
            goToPhoneLogin();
            return;
        }
        ErrorStatus status = new ErrorStatus(NetworkUtils.getNetworkType(getApplicationContext()), NetworkUtils.getOperatorName(getApplicationContext()));
        // Network type, operator, device model and OS version are sent without waiting; the empty
        // callback ignores the result, so navigation never depends on it.
        VisitLogApi.logVisit(status, getLocalizedString("web_url_hamifans"), DeviceInfo.deviceModel, DeviceInfo.osVersion, (success, result, error) -> {
        });
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(this.pendingUri);
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Logs out first, so navigateToNextScreen sends the user to phone login when isLoggedIn then
     * reports false, and the toast appends the server's message.
     */
    public final void handleLoginFail(String str) {
        LoginUser.instance.logout();
        navigateToNextScreen();
        showToastTextShort(UrlUtils.pendingUrl + " " + getString(R.string.loginfail_msg) + " " + str);
    }

    /**
     * Stores the login response in LoginUser and then saves the account name from
     * LoginUser.instance.me, read right after handleLoginResponse has processed the response. The
     * full user is then fetched before MainActivity opens, and a failed fetch undoes the login
     * through handleLoginFail.
     */
    public final void saveLoginAndEnter(final JSONObject loginResult) {
        Prefs.putBoolean(getApplicationContext(), "IS_FIRST_ACCESS", false);
        LoginUser.instance.handleLoginResponse(loginResult);
        Prefs.putString(getApplicationContext(), "PREF_LOGIN_ACCOUNT", LoginUser.instance.me.username);
        Prefs.commit(getApplicationContext(), "PREF_LOGIN_ACCOUNT");
        // Only after this fetch succeeds is the user data saved and the phone-verified state
        // logged, so MainActivity opens with a complete user.
        ThemeUtils.fetchCurrentUser(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(boolean success, JSONObject result, ApiClient.ApiError error) {
                if (success) {
                    LoginUser.getInstance().saveUserData();
                    AnalyticsLogger.logPhoneVerified(StartActivity.this.getApplicationContext(), LoginUser.getInstance().hasVerifiedPhone());
                    StartActivity.this.getString(R.string.main_tab_identifier_delivery);
                    StartActivity.this.getString(R.string.delivery_tab_identifier_delivery);
                    StartActivity.this.goToMain();
                    return;
                }
                StartActivity.this.handleLoginFail(error.message);
            }
        });
    }

    /**
     * Resolves the deep link first and only then starts the update check against
     * repositories/getNew. The Runnable given to UpdateCheckThread plays the slogan animation and,
     * when it ends, runs handleSharedLogin.
     */
    public final void checkAppUpdate(final StartActivity activity) {
        // Kept in a field so onResume can dismiss it after a pause.
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage(getString(R.string.update_checking));

        UpdateListener listener = new UpdateListener() { };
        final UpdateCheckThread updateCheck = new UpdateCheckThread(activity, this.progressDialog, ApiClient.baseUrl + "repositories/getNew", new Runnable() {
            @Override
            public void run() {
                StartActivity startActivity = StartActivity.this;
                ImageView imageView = StartActivity.this.splashIcon;
                Animator slogonAnim = AnimatorInflater.loadAnimator(startActivity, R.animator.anim_slogan);
                new Handler().postDelayed(new AnimatorStarter(slogonAnim, imageView), 100L);
                // The listener is added within the 100 ms before AnimatorStarter runs, so
                // onAnimationEnd is registered before the animation can start.
                slogonAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        StartActivity.this.handleSharedLogin(StartActivity.this);
                        StartActivity.this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }, listener);

        // Link data handed over in the intent is used directly instead of asking the service
        Task<com.google.firebase.dynamiclinks.PendingDynamicLinkData> linksTask = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());

        OnCompleteListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData> listener2 = new OnCompleteListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
            @Override
            public void onComplete(Task<com.google.firebase.dynamiclinks.PendingDynamicLinkData> task) {
                Uri deepLink = StartActivity.this.pendingUri;
                // Intent data wins: the dynamic link result is used only when pendingUri is null
                // and the task succeeded with a link. An unsuccessful task falls back to whatever
                // pendingUri already holds.
                if (task.isSuccessful() && deepLink == null && task.getResult() != null) {
                    Uri link = task.getResult().getLink();
                    if (link != null) {
                        deepLink = link;
                    }
                }
                if (deepLink != null) {
                    // Web links have their campaign parameters copied into AccessLogState and are
                    // then turned into an in-app link; any other scheme is kept unchanged.
                    if (deepLink.getScheme().equals("http") || deepLink.getScheme().equals("https")) {
                        AccessLogState accessLogState = AccessLogState.getInstance();
                        // Each parameter has its own try, so one failing put does not skip the
                        // remaining ones.
                        try {
                            accessLogState.utm.put("source", deepLink.getQueryParameter("utm_source"));
                        } catch (Exception e) {
                        }
                        try {
                            accessLogState.utm.put("medium", deepLink.getQueryParameter("utm_medium"));
                        } catch (Exception e2) {
                        }
                        try {
                            accessLogState.utm.put("campaign", deepLink.getQueryParameter("utm_campaign"));
                        } catch (Exception e3) {
                        }
                        try {
                            accessLogState.utm.put("content", deepLink.getQueryParameter("utm_content"));
                        } catch (Exception e4) {
                        }
                        try {
                            accessLogState.utm.put("term", deepLink.getQueryParameter("utm_term"));
                        } catch (Exception e5) {
                        }
                        StartActivity.this.pendingUri = Uri.parse("norladex:/" + deepLink.getPath());
                    } else {
                        StartActivity.this.pendingUri = deepLink;
                    }
                    DebugLog.log(StartActivity.this.pendingUri.toString());
                }
                // Started only after the link is settled, so pendingUri is final before the
                // animation leads to any navigation.
                updateCheck.start();
            }
        };
        // Running the listener on the main thread lets it change pendingUri and start the update
        // thread without crossing threads.
        linksTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener2);
    }

    /**
     * A user who is not logged in may reuse a login saved by another installed package. If nothing
     * is saved, or that package is missing, or the user is already logged in, navigation goes on
     * as usual.
     */
    public void handleSharedLogin(final StartActivity activity) {
        if (!LoginUser.instance.isLoggedIn()) {
            try {
                Context context = createPackageContext("com.norladex.community", 2);
                SharedPreferences prefs = context.getSharedPreferences("LOGIN_PREFERENCE", 0);
                final String loginInfoString = prefs.getString("LoginUser", "");
                // An empty string is the default when the key is absent, so both cases lead
                // straight on.
                if (loginInfoString.length() == 0) {
                    navigateToNextScreen();
                    return;
                } else {
                    // No navigation happens here; TokenLoginCallback receives the saved login
                    // string and handles the user's choice.
                    activity.showConfirmDialogFull(activity.getString(R.string.remind), activity.getString(R.string.check_use_community_login), activity.getString(R.string.login), activity.getString(R.string.other_account), false, new TokenLoginCallback(activity, loginInfoString));
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                navigateToNextScreen();
                return;
            }
        }
        navigateToNextScreen();
    }
}
