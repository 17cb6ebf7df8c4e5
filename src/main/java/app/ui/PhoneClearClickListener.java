/*
 * Clears the user's phone after repeated taps. Each tap on a non-empty phone counts down the
 * activity's counter and shows how many taps remain. When the counter reaches zero, the phone is
 * blanked in the login user and sent as a user update, and the result goes to the given callback.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.model.user.User;

import app.callback.ThemeUtils;

import app.callback2.ResultCallback;

import org.json.JSONException;

public class PhoneClearClickListener implements View.OnClickListener {

  public final UserModifyActivity activity;
  public final ResultCallback callback;

  public PhoneClearClickListener(UserModifyActivity activity, ResultCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    if (activity.phoneTextView.getText().toString().length() == 0) {
      return;
    }

    activity.clearPhoneClickCount--;
    // Below zero nothing happens, so only the tap that reaches exactly 0 sends the update.
    if (activity.clearPhoneClickCount > 0) {
      activity.showToastTextShort(activity.getString(R.string.click_n_times_to_clear_phone, activity.clearPhoneClickCount));
    } else if (activity.clearPhoneClickCount == 0) {
      activity.getRootHelper().showLoading();
      ResultCallback cb = callback;
      User me = LoginUser.instance.me;
      me.phone = "";
      try {
        me.data.put("phone", "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      ThemeUtils.updateUserData(cb);
    }
  }
}
