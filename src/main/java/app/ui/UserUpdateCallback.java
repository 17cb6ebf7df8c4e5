/*
 * Completes a profile save. On success it stores the nickname and phone through setFullname and
 * setEmail, adds any uploaded portrait to the login user and saves it. It then records the saved
 * values on the activity and clears the pending photo state. On failure it shows the server
 * message or a generic one. The loading indicator is hidden either way.
 */
package app.ui;

import android.app.Activity;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;
import com.norladex.comCommunity.model.file.FileObject;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.model.user.User;

import app.community.api.ApiClient;

import app.callback2.ResultCallback;

import org.json.JSONObject;

public class UserUpdateCallback implements ResultCallback {

  public final UserModifyActivity activity;
  public final String nickname;
  public final String phone;

  public UserUpdateCallback(UserModifyActivity activity, String nickname, String phone) {
    this.activity = activity;
    this.nickname = nickname;
    this.phone = phone;
  }

  @Override
  public void onResult(boolean success, Object result, ApiClient.ApiError error) {
    JSONObject data = (JSONObject) result;
    if (success) {
      LoginUser.instance.setFullname(nickname);
      LoginUser.instance.setEmail(phone);
      FileObject picture = activity.portraitFile;
      if (picture != null) {
        User me = LoginUser.instance.me;
        me.portraitImage = picture;
        try {
          // Also writes the portrait into the user's JSON so it matches the portraitImage field.
          me.data.put("portraitImage", new JSONObject(picture.jsonObjectString));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      LoginUser.instance.saveUserData();
      activity.showToastTextShort(activity.getString(R.string.update_success));
      activity.savedFullname = nickname;
      activity.savedEmail = phone;
      activity.selectedPhotoPaths.clear();
      activity.portraitFile = null;
      // The screen closes with RESULT_OK only when it was opened from group-buy creation.
      if (activity.fromSource != null &&
          activity.fromSource.equals("FROM_CREATE_GROUP_BUY")) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }
    } else {
      // An empty server message falls back to the generic retry text; error must be non-null when
      // success is false.
      String errorMessage = error.message.isEmpty() ?
          activity.appContext.getString(R.string.error_occur_please_try_again) :
          error.message;
      activity.showToastTextShort(errorMessage);
    }
    activity.getRootHelper().hideLoading();
  }
}
