/*
 * Stores the service phone number from a successful request under PREF_SERVICE_PHONENUMBER. On
 * failure the saved value is left as it was.
 */
package app.ui;

import com.norladex.comCommunity.MainActivity;

import app.community.api.ApiClient;

import app.update.Prefs;

import app.callback2.ResultCallback;

public class PhoneServiceCallback implements ResultCallback {
  public final MainActivity activity;

  public PhoneServiceCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object result, ApiClient.ApiError error) {
    // The cast runs before the success check; a null result passes it.
    String phoneService = (String) result;
    if (success) {
      Prefs.putString(activity.appContext, "PREF_SERVICE_PHONENUMBER", phoneService);
    }
  }
}
