/*
 * Shows a bitmap loaded through Universal Image Loader as an oval. display wraps the bitmap in
 * RoundedDrawable. On each bounds change, the drawable sizes its draw area to the bounds and
 * rescales the shader so the whole bitmap fills that area. draw then paints a round rect with
 * radii of half its size.
 */
package app.image.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays a bitmap clipped to an oval that fills the target bounds.
 */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	/**
	 * Passing 0 makes the inherited cornerRadius 0, so bitmapRect covers the whole bitmap.
	 */
	public RoundedBitmapDisplayer() {
		super(0);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware img, LoadedFrom loadedFrom) {
		RoundedDrawable round = new RoundedDrawable(bitmap, cornerRadius);
		img.setImageDrawable(round);
	}

	public static class RoundedDrawable extends Drawable {

		public final BitmapShader shader;
		public final RectF drawRect = new RectF();
		public RectF bitmapRect;
		public final int margin;

		public final Paint paint;

		public RoundedDrawable(Bitmap bitmap, int cornerRadius) {
			margin = 0;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapRect = new RectF(cornerRadius, cornerRadius, bitmap.getWidth() - cornerRadius, bitmap.getHeight() - cornerRadius);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		public void draw(Canvas canvas) {
			// Radii of half the size make the rect an oval: 200×100 bounds give radii 100 and 50,
			// an ellipse touching all four edges.
			canvas.drawRoundRect(drawRect, drawRect.width() / 2, drawRect.height() / 2, paint);
		}

		@Override
		public void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			drawRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

			Matrix shaderMatrix = new Matrix();
			// FILL scales each axis on its own, so aspect ratio is not kept: a 400×400 bitmap in
			// 200×100 bounds is scaled 0.5 horizontally and 0.25 vertically.
			shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Translucent because pixels outside the oval stay unpainted.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
