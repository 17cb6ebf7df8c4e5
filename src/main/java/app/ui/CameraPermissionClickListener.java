/*
 * Handles the QR scan button on the group-buy join screen. It logs an analytics event, then starts
 * scanning if camera permission is already granted, and otherwise asks for it.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norladex.comCommunity.GroupBuyJoinActivity;

import app.analytics.AnalyticsLogger;

public class CameraPermissionClickListener implements View.OnClickListener {

  public final GroupBuyJoinActivity activity;

  public CameraPermissionClickListener(GroupBuyJoinActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.groupBuyJoinQrScanBtnEvent);
    if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
      GroupBuyJoinActivity.startScanFor(activity);
    } else {
      // Request code 79 is passed back to the activity's permission result callback.
      ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 79);
    }
  }
}
