/*
 * Drives phone login: it checks the number and the agreement box, asks SmsLoginService for an SMS
 * code, then opens code entry or shows an error dialog. Every view call casts the view to
 * PhoneLoginActivity, so the view must be that activity. A login result is stored through
 * LoginUser and followed by a data sync that ends on the main screen.
 */
package app.login.phone;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.Date;

import app.ui.BaseActivity;
import app.community.api.ApiClient;
import k.m.a.p3.parcel.ParcelItem;
import app.callback2.ResultCallback;
import app.callback.ThemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.DateUtils;

public class PhoneLoginPresenter implements LoginPresenterContract {
    public PhoneLoginView view;
    public SmsLoginService smsService;
    /**
     * Starts empty; replaced by the server's item on success, while on failure its date and title
     * are overwritten in place for the error dialog.
     */
    public ParcelItem verification = new ParcelItem();
    /**
     * Must not be null, since onViewReady calls isEmpty on it.
     */
    public String presetPhone;

    public PhoneLoginPresenter(PhoneLoginView view, String phone) {
        this.view = view;
        presetPhone = phone;
        smsService = new SmsLoginService();
    }

    public void submitPhone(String phone) {
        // Accepts 09, two digits, an optional space or hyphen, three digits, an optional hyphen
        // only, then three digits: "0912-345-678" and "0912345678" pass, but "0912 345 678" fails
        // at its second space.
        if (!phone.matches("^09\\d{2}[\\s\\-]?\\d{3}\\-?\\d{3}$")) {
            ((PhoneLoginActivity) view).showWrongNumberDialog();
            return;
        }

        // ---- Agreement check ----
        if (!((PhoneLoginActivity) view).lawCheckBox.isChecked()) {
            ((PhoneLoginActivity) view).showLawDialog();
            return;
        }

        ResultCallback<ParcelItem> callback = this::onSendCodeResult;
        ((PhoneLoginActivity) view).progressHud.show();
        smsService.requestSmsCode(phone, callback);
    }

    public void onSendCodeResult(boolean success, ParcelItem verification, ApiClient.ApiError error) {
        if (success) {
            this.verification = verification;
            ((PhoneLoginActivity) view).showToastRes(R.string.verify_phone_already_send_code);
            ((PhoneLoginActivity) view).goToVerifyCode(verification);
        } else {
            // A non-empty error body is read as JSON; if it has smsExpiredAt, the dialog gets the
            // expiry date and the typed phone, otherwise null.
            if (!error.data.isEmpty()) {
                try {
                    String expired = new JSONObject(error.data).getString("smsExpiredAt");
                    Date result = DateUtils.parseDate(expired);
                    this.verification.date = result;
                    this.verification.title =
                            ((PhoneLoginActivity) view).phoneEditText.getText().toString();
                    ((PhoneLoginActivity) view).showMessageDialog(error.message, this.verification);
                } catch (JSONException e) {
                    ((PhoneLoginActivity) view).showMessageDialog(error.message, null);
                }

            } else {
                ((PhoneLoginActivity) view).showMessageDialog(error.message, null);
            }
        }
        ((PhoneLoginActivity) view).progressHud.dismiss();
    }

    public void onLoginResult(boolean success, JSONObject data, ApiClient.ApiError error) {
        if (success) {
            LoginUser.instance.handleLoginResponse(data);
            syncUser();
        } else {
            ((BaseActivity) view)
                    .showToastTextShort(
                            view.getString(R.string.error_occur_please_try_again)
                                    + " "
                                    + error.message);
        }
        ((PhoneLoginActivity) view).progressHud.dismiss();
    }

    public void onViewReady() {
        ((PhoneLoginActivity) view).setupClickListeners();

        if (!presetPhone.isEmpty()) {
            ((PhoneLoginActivity) view).phoneEditText.setText(presetPhone);
            // A preset number goes through the same format and agreement checks as a manual
            // submit.
            submitPhone(presetPhone);
        }
    }

    public final void syncUser() {
        ((PhoneLoginActivity) view).progressHud.show();
        ThemeUtils.syncData(this::onSyncFinished);
    }

    /**
     * The main screen opens whatever the sync reports; success is not checked.
     */
    public void onSyncFinished(boolean success, JSONObject data, ApiClient.ApiError error) {
        ((PhoneLoginActivity) view).goToMain();
        ((PhoneLoginActivity) view).progressHud.dismiss();
    }
}
