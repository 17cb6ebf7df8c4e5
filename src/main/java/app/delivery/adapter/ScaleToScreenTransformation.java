/*
 * Picasso transformation for upload previews that takes its target width from AppInfo, using the
 * holder's ImageView only to obtain a Context. Its cache key is the image URL, so every result for
 * one URL shares a single cache entry.
 */
package app.delivery.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.product.ImageItem;

import app.update.AppInfo;

import com.squareup.picasso.Transformation;

// scales the bitmap to the screen width, keeping its aspect ratio
public class ScaleToScreenTransformation implements Transformation {

    public final ImageItem image;
    public final UploadImageAdapter.ImageViewHolder holder;

    public ScaleToScreenTransformation(UploadImageAdapter adapter, UploadImageAdapter.ImageViewHolder holder, ImageItem image) {
        this.holder = holder;
        this.image = image;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float width = AppInfo.getInstance(holder.imageView.getContext()).screenWidth;
        float height;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Float arithmetic keeps fractions: a 540x960 source on a 1080-wide screen gives height
        // 1920 and a scale of 2.0 on both axes.
        height = width * sourceHeight / sourceWidth;

        float scaleWidth = width / sourceWidth;
        float scaleHeight = height / sourceHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap target = Bitmap.createBitmap(source, 0, 0, sourceWidth,
                sourceHeight, matrix, false);

        // Picasso expects the source to be recycled when a new bitmap is returned, and not when
        // createBitmap hands back the same one.
        if (target != source) {
            source.recycle();
        }

        return target;
    }

    @Override
    public String key() {
        return this.image.url;
    }

}
