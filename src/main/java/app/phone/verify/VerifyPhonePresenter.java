/*
 * Sends a verification code to the logged-in user's phone, with the request built from
 * LoginUser.instance under the Authorization header name. It shares the VERIFY_PHONE_TIME and
 * VERIFY_PHONE_PHONE keys with the login presenter, so a cooldown started on either screen blocks
 * sending on the other. Replies return through PhoneRequestCallback into onSendCodeResult. An
 * already-registered error offers a dialog that leads back to login through ReturnToLoginListener.
 * The view is cast to VerifyPhoneActivity throughout.
 */
package app.phone.verify;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.login.ConnectionContext;
import app.login.PhoneRequestCallback;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.ui.BaseActivity;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhonePresenter implements VerifyPresenter {
    /**
     * Must be a VerifyPhoneActivity, because every UI call casts it to that class.
     */
    public VerifyView view;
    public ConnectionContext model;

    public VerifyPhonePresenter(VerifyView view) {
        this.view = view;
        model = new ConnectionContext();
    }

    // 發送驗證碼
    public void sendVerifyCode(String phone) {
        // 檢查是否已經有計時中
        if (Prefs.preferences.getLong("VERIFY_PHONE_TIME", java.util.Calendar.getInstance().getTimeInMillis())
                > java.util.Calendar.getInstance().getTimeInMillis()) {
            ((VerifyPhoneActivity)view).showToastResShort(R.string.verify_phone_time_is_too_short);
            // A missing key defaults to a time read before now, so it never blocks. Only a stored
            // future deadline stops the send here.
            return;
        }

        // 檢查手機號碼格式
        Boolean isGoodNumber = Boolean.valueOf(phone.matches("^09\\d{2}[\\s\\-]?\\d{3}\\-?\\d{3}$"));
        // This is the same format rule as on the login screen: 09, then eight digits, with
        // optional separators.
        if (!isGoodNumber) {
            ((VerifyPhoneActivity)view).showWrongNumberDialog();
            return;
        }

        ResultCallback<JSONObject> resultCallback = (ResultCallback<JSONObject>) (success, response, error) -> {
            onSendCodeResult(phone, success, response, error);
        };

        ((VerifyPhoneActivity)view).showLoading();
        HashMap<String, String> headers = new HashMap<>();
        // Unlike the login send, the body and headers come from LoginUser.instance with the
        // Authorization header name, and the phone is added afterwards.
        JSONObject body = HttpHelper.buildAuthorizedBody(LoginUser.instance, headers, "Authorization");
        try {
            body.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This endpoint differs from the login one, which sends an SMS for login.
        HttpClient.post(HttpHelper.concat(new StringBuilder(), ApiClient.baseUrl, "verifiedCode/sendVerifiedCode"),
                body, headers, new PhoneRequestCallback(model, resultCallback));
    }

    public void onSendCodeResult(String phone, boolean success, JSONObject response, ApiClient.ApiError error) {
        // The code input is revealed before the 180000 ms cooldown starts.
        if (success) {
            ((VerifyPhoneActivity)view).showToastResShort(R.string.verify_phone_already_send_code);
            ((VerifyPhoneActivity)view).showCodeInput();

            // 啟動計時, 開始
            long future = java.util.Calendar.getInstance().getTimeInMillis()  + 3*60*1000;
            // 儲存起來
            Prefs.editor.putLong("VERIFY_PHONE_TIME",future).commit();
            // These are the same keys the login presenter reads, so this cooldown also applies
            // there.
            Prefs.editor.putString("VERIFY_PHONE_PHONE",phone).commit();

            ((VerifyPhoneActivity)view).timer.startCountdown(future);
            // 啟動計時, 結束

        } else if(error.message.equals(view.getString(R.string.verify_phone_already_registered_need_to_replace))) {
            // This branch is reached only when the error text exactly equals that localized
            // resource string.
            VerifyPhoneActivity verifyPhoneActivity = ((VerifyPhoneActivity)view);
            String message = "";
            String fromSource = ((VerifyPhoneActivity)view).fromSource;
            // fromSource must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (fromSource) {
                case "FROM_USER_PROFILE_ACTIVITY":
                    message = verifyPhoneActivity.getString(R.string.verify_phone_already_registered_from_other);
                    break;
                // Only this origin gets its own wording; the profile origin and all others share
                // one message.
                case "FROM_VELNEZO_ACTIVITY":
                    message = verifyPhoneActivity.getString(R.string.verify_phone_already_registered_from_velnezo_activity);
                    break;
                default:
                    message = verifyPhoneActivity.getString(R.string.verify_phone_already_registered_from_other);
            }
            // The confirm dialog has an empty title, and its OK button runs ReturnToLoginListener.
            verifyPhoneActivity.showConfirmDefault(
                    "", message, verifyPhoneActivity.getString(R.string.button_ok),
                    new ReturnToLoginListener(verifyPhoneActivity));
        } else {
            ((BaseActivity)view).showToastTextShort(error.message);
        }

        ((VerifyPhoneActivity)view).hideLoading();
    }

    /**
     * Unlike the login screen, the countdown starts here without a cooldown check. If no deadline
     * is stored, it starts with the current time as its deadline.
     */
    public void restoreState() {
        VerifyPhoneActivity verifyPhoneActivity = ((VerifyPhoneActivity)view);
        verifyPhoneActivity.setupListeners();

        // 啟動計時, 開始
        long phoneTime = Prefs.preferences.getLong("VERIFY_PHONE_TIME", java.util.Calendar.getInstance().getTimeInMillis());
        verifyPhoneActivity.timer.startCountdown(phoneTime);
        String phone = Prefs.preferences.getString("VERIFY_PHONE_PHONE", "");
        // An empty stored number falls back to the logged-in user's phone.
        if(phone.length() == 0){
            phone = LoginUser.instance.me.phone;
        }
        // Only a non-empty number is written, and focus is left unchanged.
        if(phone.length() > 0){
            verifyPhoneActivity.phoneEditText.setText(phone);
        }
    }
}
