package app.delivery.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import app.update.AppInfo;
import com.squareup.picasso.Transformation;

/**
 * An image transform for a product thumbnail. key() returns the cache key, which is the first
 * image's thumb file, so products must have at least one image.
 */
public class ThumbnailCropTransform implements Transformation {

	public final StoreMenuRowView row;
	public final DeliveryStoreProduct product;

	public ThumbnailCropTransform(StoreMenuRowView row1, DeliveryStoreProduct product) {
		row = row1;
		this.product = product;
	}

	// Crops the source to a centered square and draws it with rounded corners.
	@Override
	public Bitmap transform(Bitmap source) {
		int corner = AppInfo.get(row.getContext()).dpToPx(5);
		int imageSize = AppInfo.get(row.getContext()).dpToPx(80);

		Bitmap target = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		int sourceSize = Math.min(source.getWidth(), source.getHeight());
		int squareLeft = (source.getWidth() - sourceSize) / 2;
		int squareTop = (source.getHeight() - sourceSize) / 2;
		Rect sourceRect = new Rect(squareLeft, squareTop, squareLeft + sourceSize, squareTop + sourceSize);

		RectF cornerRect = new RectF(0, 0, imageSize, imageSize);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(null);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps only the bitmap pixels
		// that fall inside it.
		canvas.drawRoundRect(cornerRect, corner, corner, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, sourceRect, cornerRect, paint);

		// The source is recycled because the transform returns a new bitmap. The caller must not
		// use the source afterwards.
		if (target != source) source.recycle();

		return target;
	}

	@Override
	public String key() {
		return product.images.get(0).thumbFile;
	}
}
