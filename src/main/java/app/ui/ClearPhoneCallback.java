/*
 * Handles a user update result in the phone-clearing flow. On success it stores the returned JSON
 * as the login user's data, reloads the form and shows a success toast. Otherwise it shows a
 * failure toast.
 */
package app.ui;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import app.community.api.ApiClient;

import app.callback2.ResultCallback;

import org.json.JSONObject;

public class ClearPhoneCallback implements ResultCallback {
  public final UserModifyActivity activity;

  public ClearPhoneCallback(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object result, ApiClient.ApiError error) {
    JSONObject data = (JSONObject) result;
    if (success) {
      LoginUser.instance.setUserData(data);
      activity.loadUserInfo();
      activity.showToastResShort(R.string.clear_phone_successfully);
    } else {
      activity.showToastResShort(R.string.clear_phone_unsuccessfully);
    }
    // Hides the loading indicator on both success and failure.
    activity.getRootHelper().hideLoading();
  }
}
