/*
 * Handles taps in the photo viewer. A confirmed single tap toggles the top bar between visible and
 * gone and updates the bottom info to match. Double tap and tap-up are only logged.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;

import app.util.DebugLog;

public class PhotoViewerGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final ImageLoaderScalablePhotoViewerActivity activity;

  public PhotoViewerGestureListener(ImageLoaderScalablePhotoViewerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    DebugLog.log("onDoubleTap");

    // Returning false leaves the double tap unhandled here.
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    DebugLog.log("onSingleTapConfirmed");
    activity.topBarContainer.setVisibility((activity.topBarContainer.getVisibility() ==
        View.VISIBLE ? View.GONE : View.VISIBLE));

    // Passes the new visibility so the bottom info follows the top bar.
    activity.updateBottomInfo(activity.isInfoEmpty, activity.topBarContainer.getVisibility());
    return super.onSingleTapConfirmed(e);
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    DebugLog.log("onSingleTapUp");
    return super.onSingleTapUp(e);
  }
}
