/*
 * Picasso transformation whose constructor ignores the activity passed to it.
 */
package app.store.ui.filter;

import android.graphics.Bitmap;

import com.norladex.comCommunity.activities.StoreFilter.SearchStoreCategoryActivity;

public class HorizontalMirrorTransform implements com.squareup.picasso.Transformation {
    public HorizontalMirrorTransform(SearchStoreCategoryActivity activity) {}

    // A negative width scales the bitmap into its horizontal mirror image
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap mirrored = Bitmap.createScaledBitmap(source, -source.getWidth(), source.getHeight(), true);
        // Under Picasso's contract, a transformation that returns a new bitmap recycles the
        // source.
        source.recycle();
        return mirrored;
    }

    @Override
    public String key() {
        // Picasso uses this fixed key to tell results of this transformation apart in its cache.
        return "horizontalMirror";
    }
}
