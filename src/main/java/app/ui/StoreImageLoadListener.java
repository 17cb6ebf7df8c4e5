/*
 * Watermarks loaded store images in the photo viewer. The loaded bitmap is copied into a new
 * bitmap. A background shape with a rounded top-left corner is drawn near the bottom-right, and
 * the image's watermark text is drawn over it. The view then gets the new bitmap. A failed load
 * shows an error toast.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.norladex.comCommunity.ImageLoaderScalablePhotoViewerActivity;
import com.norladex.comCommunity.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class StoreImageLoadListener implements ImageLoadingListener {
    public final ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback viewerHolder;
    public final ImageView imageView;
    public final int position;

    public StoreImageLoadListener(ImageLoaderScalablePhotoViewerActivity.ImageLoaderCallback viewerHolder, ImageView imageView, int position) {
        this.viewerHolder = viewerHolder;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only store images with store data are watermarked; position indexes the activity's
        // storeImages list.
        if(this.viewerHolder.activity.imageType.equals("PHOTO_VIEWER_IMAGE_TYPE_STORE_IMAGE") && this.viewerHolder.activity.hasStoreImages) {
            String waterMarkString = this.viewerHolder.activity.storeImages.get(position).watermarkText;
            int waterMarkBgColor = this.viewerHolder.activity.getResources().getColor(R.color.water_mark_bg_color);
            int waterMarkTextColor = this.viewerHolder.activity.getResources().getColor(R.color.water_mark_text_color);
            Bitmap largeOriginalBitmap = loadedImage;
            int bitmapWidth = loadedImage.getWidth();
            int bitmapHeight = loadedImage.getHeight();
            // A new bitmap is needed because a Canvas draws only into mutable bitmaps.
            Bitmap bmWithTextOverlay = Bitmap.createBitmap(bitmapWidth, bitmapHeight, loadedImage.getConfig());
            Canvas textCanvas = new Canvas(bmWithTextOverlay);
            textCanvas.drawBitmap(largeOriginalBitmap, 0.0F, 0.0F, null);
            Paint textPaint = new Paint();
            // Scales an 18-unit size by width over density. A 1080 px image at density 480 gives
            // 18*1080/480 = 40 after truncation, so plusY = 32 becomes the margin.
            int fontSize = 18 * bitmapWidth / loadedImage.getDensity();
            textPaint.setTextSize(fontSize);
            textPaint.setAntiAlias(true);
            int plusY = (int) ((double) fontSize * 0.8);


            // For 200 px of text on a 1080×1440 image, lW = 1080-200-32 = 848 and the baseline lH
            // = 1408.
            float lW = (float) (bitmapWidth - textPaint.measureText(waterMarkString) - plusY);
            float lH = (float) (bitmapHeight - plusY);
            if (waterMarkString.length() != 0) {
                Path roundedCornerPath = new Path();
                Path cutOutPath1 = new Path();
                Path cutOutPath2 = new Path();
                // Text too wide to fit starts one margin from the left edge instead.
                if (lW <= 0) {
                    lW = plusY + 0;
                    cutOutPath1.addRect(lW - plusY, lH - plusY * 2 + plusY, plusY, plusY, Path.Direction.CW);
                } else {
                    cutOutPath1.addRect(lW - plusY + plusY, lH - plusY * 2 + plusY, plusY, plusY, Path.Direction.CW);
                }
                roundedCornerPath.addCircle(lW - plusY + plusY, lH - plusY * 2 + plusY, plusY, (Path.Direction.CW));
                // The background spans from one margin left of the text and two margins above the
                // baseline to the bottom-right corner. Subtracting cutOutPath1 and adding the
                // circle rounds its top-left corner.
                cutOutPath2.addRect(lW - plusY, lH - plusY * 2, bitmapWidth, bitmapHeight, (Path.Direction.CW));
                textPaint.setColor(waterMarkBgColor);
                cutOutPath2.op(cutOutPath1, Path.Op.DIFFERENCE);
                cutOutPath2.op(roundedCornerPath, Path.Op.UNION);
                textCanvas.drawPath(cutOutPath2, textPaint);
            }
            textPaint.setColor(waterMarkTextColor);
            textCanvas.drawText(waterMarkString, lW, lH, textPaint);
            this.imageView.setImageBitmap(bmWithTextOverlay);
            this.imageView.invalidate();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Toast.makeText(this.viewerHolder.activity, R.string.error_occur_please_try_again, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
