/*
 * Scales a downloaded menu bitmap so its width matches the screen width read from AppInfo, keeping
 * its aspect ratio, and identifies the transformation by the image URL. The holder supplies the
 * context and menuItem supplies the key.
 */
package app.store.menu;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;
import app.product.ImageItem;
import app.update.AppInfo;

/**
 * Transform callback for scaling menu images
 *
 * <pre>
 *     Onset
 *     - pass to Picasso image request;
 *
 *     When happens
 *     - after the image is downloaded but before it was set to the imageView
 *
 *     What happens
 *     - scale the images
 * </pre>
 *
 * The image is scaled to the screen width while keeping its aspect ratio.
 */
public class ScaleBitmapTransform implements Transformation {

    public final ImageStoreMenuActivity.MenuImageAdapter.MenuImageHolder holder;
    public final ImageItem menuItem;

    /**
     * @param holder     subviews from item_view_image_store_menu.xml
     * @param menuItem the metadata of the image.
     */
    public ScaleBitmapTransform(ImageStoreMenuActivity.MenuImageAdapter.MenuImageHolder holder, ImageItem menuItem) {
        this.holder = holder;
        this.menuItem = menuItem;
    }

    // Transformation
    @Override
    public Bitmap transform(Bitmap source) {
        float widthRatio = AppInfo.from(holder.itemView.getContext()).screenWidth;
        int width = source.getWidth();
        int height = source.getHeight();
        float scaledWidthRatio = widthRatio / width;
        // The height factor reduces to screenWidth / width, the same as the width factor, so the
        // ratio is kept; e.g. 500x800 on a 1080 screen gives 2.16 and a 1080x1728 result.
        float scaledHeightRatio = widthRatio * height / width / height;
        final Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaledWidthRatio, scaledHeightRatio);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, scaleMatrix, false);
        // The source is only released when a new bitmap was created, so an unscaled result is
        // never recycled.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return menuItem.url;
    }
}
