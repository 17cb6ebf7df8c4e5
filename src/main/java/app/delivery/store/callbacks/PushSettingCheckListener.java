package app.delivery.store.callbacks;

import android.widget.CompoundButton;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.callback.ForwardCallbackP;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;
import app.update.HttpClient;
import app.helper.HttpHelper;

import org.json.JSONObject;

/**
 * Sends the store push preference to the server each time the switch changes, and reverts the
 * switch if the request fails.
 */
public class PushSettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StoreInfoPage host;

    public PushSettingCheckListener(StoreInfoPage host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        // Progress is hidden in the result callback, on success and failure alike.
        host.getRootHelper().showProgress();

        if (isChecked) {
            // Only turning push on is logged.
            AnalyticsLogger.logEvent(host, AnalyticsLogger.storeDetailPushBtnEvent);
        }

        String storeId = host.store.objectId;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(boolean success, Object object, ApiClient.ApiError error) {
                if (!success) {
                    // Revert the switch without triggering this listener again
                    host.pushSwitch.setOnCheckedChangeListener(null);
                    host.pushSwitch.setChecked(!isChecked);
                    host.pushSwitch.setOnCheckedChangeListener(new PushSettingCheckListener(host));
                }
                host.getRootHelper().hideProgress();
            }
        };

        JSONObject json = new JSONObject();
        try {
            json.put("toBuyStoreId", storeId);
            // If building the JSON fails, the request is still sent with whatever fields were set.
            json.put("isAllow", isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        String url = HttpHelper.buildUrl(HttpHelper.addAuthHeader(LoginUser.instance, headers, "Authorization"), ApiClient.baseUrl, "users/storePushSetting");
        HttpClient.post(url, json, headers, new ForwardCallbackP(callback));
    }
}
