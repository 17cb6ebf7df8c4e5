/*
 * Image-click listener for the store photo gallery that only keeps a reference to the photo detail
 * activity and declares no other members.
 */
package app.ui;

import com.norladex.comCommunity.StorePhotoDetailActivity;

import app.delivery.adapter.ImageGalleryAdapter;

public class StorePhotoDetailCallback implements ImageGalleryAdapter.OnImageClickListener {
    public final StorePhotoDetailActivity activity;

    public StorePhotoDetailCallback(StorePhotoDetailActivity activity) {
        this.activity = activity;
    }

}
