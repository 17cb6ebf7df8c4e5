/*
 * Runs phone-number login: it checks the number's format, asks the server to text a code, and
 * enforces a three-minute resend cooldown kept in preferences under VERIFY_PHONE_TIME. Each send
 * goes through PhoneRequestCallback wrapping a ResultCallback that routes the reply back into
 * onSendCodeResult with the number attached. Login replies enter through onLoginResult and
 * handleLoginResponse, which admits only users whose roles mention resident and reports success
 * only after the current user is fetched. The view is cast to PhoneLoginActivity throughout, so it
 * must be that activity. restoreState resumes a running countdown and refills the number after the
 * screen is recreated.
 */
package app.phone.login;

import android.app.Activity;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.Login.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.login.ConnectionContext;
import app.login.PhoneRequestCallback;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginPresenter implements LoginPresenter{
    /**
     * Must be a PhoneLoginActivity, because every UI call casts it to that class.
     */
    public LoginView view;
    /**
     * One connection context per presenter, handed to each PhoneRequestCallback it creates.
     */
    public ConnectionContext model;

    public PhoneLoginPresenter(LoginView view) {
        this.view = view;
        model = new ConnectionContext();
    }

    // 發送驗證碼
    public void sendVerifyCode(String phone) {
        // 檢查是否已經有計時中
        if (isInCooldown()) {
            ((PhoneLoginActivity)view).showTimeTooShortDialog();
            // No request is sent while an earlier code's cooldown is still running.
            return;
        }

        // 檢查手機號碼格式
        Boolean isGoodNumber = Boolean.valueOf(phone.matches("^09\\d{2}[\\s\\-]?\\d{3}\\-?\\d{3}$"));
        // The pattern needs 09 followed by eight digits, with an optional space or hyphen after
        // the fourth digit and an optional hyphen after the seventh. For example, 0912-345-678,
        // 0912 345678 and 0912345678 pass, but 0812345678 does not.
        if (!isGoodNumber) {
            ((PhoneLoginActivity)view).showWrongNumberDialog();
            return;
        }

        // The lambda captures phone so the result handler can save the number the code was sent
        // to.
        ResultCallback<JSONObject> resultCallback = (ResultCallback<JSONObject>) (success, response, error) -> {
            onSendCodeResult(phone, success, response, error);
        };

        ((PhoneLoginActivity)view).showLoading();
        // No Authorization header is added; the login code request goes out with empty headers and
        // only the phone in the body.
        HashMap<String, String> headers = new HashMap<>();
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is ApiClient.baseUrl with the SMS-for-login path appended.
        HttpClient.post(HttpHelper.concat(new StringBuilder(), ApiClient.baseUrl, "verifiedCode/sendSMSForLogin"),
                body, headers, new PhoneRequestCallback(model, resultCallback));
    }

    // 檢查目前是否在計時中
    public final boolean isInCooldown(){
        // When the key is missing, the default is read just before now below, so phoneTime is at
        // most now and the check returns false.
        long phoneTime = Prefs.preferences.getLong("VERIFY_PHONE_TIME",
                java.util.Calendar.getInstance().getTimeInMillis());
        long now  = java.util.Calendar.getInstance().getTimeInMillis();

        // Strictly later means still cooling down. A deadline of 10:03:00 checked at 10:01:30
        // gives true; checked at 10:03:00 it gives false.
        return (phoneTime>now);
    }

    // 送驗證碼結果
    public void onSendCodeResult(String phone, boolean success, JSONObject response, ApiClient.ApiError error) {
        if (success) {
            ((PhoneLoginActivity)view).showAlreadySentDialog();

            // 啟動計時
            long future = java.util.Calendar.getInstance().getTimeInMillis()  + 3*60*1000;
            // The deadline is now plus 180000 ms, saved so that isInCooldown and restoreState see
            // it after the activity is recreated. The phone is saved so restoreState can refill
            // the field.
            Prefs.editor.putLong("VERIFY_PHONE_TIME",future).commit();
            Prefs.editor.putString("VERIFY_PHONE_PHONE",phone).commit();
            ((PhoneLoginActivity)view).timer.startCountdown(future);
            // 啟動計時, 結束

        } else {
            ((BaseActivity) view).showToastTextShort(error.message);
        }
        ((PhoneLoginActivity)view).hideLoading();
    }

    /**
     * The success toast, prefixed with UrlUtils.pendingUrl, is shown before the role check, so a
     * rejected user sees it too.
     */
    public final void handleLoginResponse(JSONObject response) {
        LoginView loginView = view;
       try{
           ((BaseActivity) loginView).showToastTextShort(UrlUtils.pendingUrl + " " + view.getString(R.string.prompt_login_success));

           // 只允許住戶角色登入
           String arrayString = response.getJSONObject("user").getJSONArray("roles").toString();
           // This is a substring test on the roles array's JSON text, so any role whose text
           // contains resident passes.
           if(arrayString.contains("resident") ){
               Activity activity = (PhoneLoginActivity) view;
               // LoginUser must absorb the response first, because the next line reads me.username
               // from it.
               LoginUser.instance.handleLoginResponse(response);
               Prefs.putString(activity.getApplicationContext(), "PREF_LOGIN_ACCOUNT", LoginUser.instance.me.username);
               Prefs.getString(activity.getApplicationContext(), "PREF_LOGIN_ACCOUNT");
               // Success is reported only once the current user is fetched; a failed fetch shows
               // that error's message instead.
               ThemeUtils.fetchCurrentUser((success, result, error) -> {
                   if (success) {
                       ((PhoneLoginActivity)view).onLoginSuccess();
                   } else {
                       ((PhoneLoginActivity)view).showLoginFailure(error.message);
                   }
               });
           }else{
               ((BaseActivity) loginView).showToastTextShort(UrlUtils.pendingUrl + view.getString(R.string.user_login_only));
           }
       }
       catch (Exception e) {
           // Any exception, such as a missing user or roles key, is only logged, and no failure
           // message is shown.
           e.printStackTrace();
       }

    }

    // 登入結果
    public void onLoginResult(boolean success, JSONObject response, ApiClient.ApiError error) {
        // 判斷登入成功或失敗
        if (success) {
            // On failure, a null response shows the generic invalid-login message, otherwise the
            // error's message. hideLoading runs in every case.
            handleLoginResponse(response);
        } else {
            // 判斷登入失敗是否 response==null
            if (response == null){
                 ((PhoneLoginActivity)view).showInvalidLogin();
            } else {
                ((PhoneLoginActivity)view).showLoginFailure(error.message);
            }
        }
        ((PhoneLoginActivity)view).hideLoading();
    }

    /**
     * Listeners are attached first. The countdown and the phone field are restored only while a
     * deadline is still in the future.
     */
    public void restoreState() {
        ((PhoneLoginActivity)view).setupListeners();

        // 啟動計時, 開始
        if (isInCooldown()) {
            // This rereads the deadline. The default is not used here, because isInCooldown just
            // found a stored value later than now.
            long phoneTime = Prefs.preferences.getLong("VERIFY_PHONE_TIME", java.util.Calendar.getInstance().getTimeInMillis());
            ((PhoneLoginActivity)view).timer.startCountdown(phoneTime);
            // An empty stored number falls back to the logged-in user's phone.
            String phone = Prefs.preferences.getString("VERIFY_PHONE_PHONE", "");
            if(phone.length() == 0){
                phone = LoginUser.instance.me.phone;
            }

            // Focus moves to the code field, since a code has already been sent for this number.
            if (phone.length() > 0) {
                PhoneLoginActivity activity = (PhoneLoginActivity)view;
                activity.phoneEditText.setText(phone);
                activity.verifyCodeEditText.requestFocus();
            }
        }
        // 啟動計時, 結束
    }
}
