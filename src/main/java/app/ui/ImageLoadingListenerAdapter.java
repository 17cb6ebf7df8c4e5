/*
 * Progress listener that keeps nothing from its constructor argument and does nothing when
 * progress is reported.
 */
package app.ui;

import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoadingListenerAdapter implements ImageLoadingProgressListener {
  public ImageLoadingListenerAdapter(ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback viewerHolder) {
  }

  /**
   * Ignores current and total, so no progress is shown from here.
   */
  @Override
  public void onProgressUpdate(String imageUri, View view, int current, int total) {
  }
}
