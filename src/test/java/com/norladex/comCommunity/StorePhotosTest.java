/*
 * Builds three image items in memory and opens the store photo grid with them under PLACE_IMAGE.
 * It taps the second cell's image and follows to the full-screen viewer. The viewer shows a
 * one-based counter over the list size and the current item's description, and both change when
 * the pager moves.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norladex.comCommunity.start.StandIn;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.delivery.adapter.ImageGalleryAdapter;
import app.product.ImageItem;

/** Store photos: the grid opens the viewer at the tapped photo; swiping moves counter and caption. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorePhotosTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void gridOpensViewerAtTappedPhoto() throws Exception {
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (String caption : new String[] {"門口", "招牌麵", "店內"}) {
            ImageItem photo = new ImageItem();
            // Both url fields are built from the caption; only the counter and the caption are
            // asserted, never image content.
            photo.url = photo.imageUrl = "file:///none/" + caption + ".jpg";
            photo.description = caption;
            photos.add(photo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("PLACE_IMAGE", photos);
        StorePhotoDetailActivity grid = StandIn.open(intent);
        // The cell comes straight from the grid's adapter rather than from a laid-out grid, and
        // its ImageHolder is read from the view's tag.
        android.view.View cell = grid.gridView.getAdapter().getView(1, null, grid.gridView);
        ((ImageGalleryAdapter.ImageHolder) cell.getTag()).imageView.performClick();
        ImageLoaderScalablePhotoViewerActivity viewer = StandIn.follow();
        // Tapping index 1 opens the viewer at 1 + 1 = 2 of 3, with the second item's caption.
        assertEquals("2/3", viewer.indexTextView.getText().toString());
        assertEquals("招牌麵", viewer.descriptionTextView.getText().toString());
        // Moving the pager to index 2, the last of three, makes the counter read 3/3 and shows the
        // third caption.
        viewer.photoViewerContainer.setCurrentItem(2);
        assertEquals("3/3", viewer.indexTextView.getText().toString());
        assertEquals("店內", viewer.descriptionTextView.getText().toString());
    }
}
