/*
 * Picasso load callback used by UploadImageAdapter; its constructor and both result handlers do
 * nothing.
 */
package app.delivery.adapter;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {
    public ImageLoadCallback(UploadImageAdapter adapter) {
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onSuccess() {

    }
}
