/*
 * Mirrors the code field into the digit views and, once it holds four characters, logs an
 * analytics event, shows the HUD and posts phone, code and login target to the SMS login endpoint.
 * The reply reaches the activity's onVerifyResult through VerifyLoginCallback.
 */
package app.login.phone;

import android.text.Editable;
import android.text.TextWatcher;

import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.VerifyCodeActivity;

import java.util.HashMap;

import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.callback2.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeWatcher implements TextWatcher {

    public VerifyCodeWatcher(final VerifyCodeActivity activity) {
        this.activity = activity;
    }

    public final VerifyCodeActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable text) {
        String code = text.toString();
        VerifyCodeActivity.setCodeDigits(activity, code);

        // Fires on every edit that leaves exactly four characters: deleting to three and retyping
        // sends a second request, while a fifth character sends none.
        if (text.length() == 4) {
            AnalyticsLogger.logEvent(activity, AnalyticsLogger.EVENT_SMS_LOGIN);
            // The code is read from activity.inputEditText, not from the Editable passed in.
            String verifyCode = activity.inputEditText.getText().toString();
            activity.progressHud.show();
            SmsLoginService service = activity.verifyCodeRequest;
            String phone = activity.phoneNumber;
            ResultCallback<JSONObject> callback = activity::onVerifyResult;

            HashMap<String, String> head = new HashMap<>();
            JSONObject body = new JSONObject();
            try {
                body.put("phone", phone);
                body.put("code", verifyCode);
                body.put("loginTarget", "deliveryApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(ApiClient.baseUrl + "users/smsLogin", body, head, new VerifyLoginCallback(service, callback));
        }
    }
}
