package app.ui;

import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;

import k.i.a.b.q.b;

/**
 * Gives no progress updates for photo viewer image loads.
 */
public class ImageLoadingListenerAdapter implements b {
  public ImageLoadingListenerAdapter(ImageLoaderScalablePhotoViewerActivity.PhotoPagerAdapter viewerHolder) {
  }
}
