/*
 * Implements a Picasso transformation that copies the source into a new bitmap of the same size,
 * keeping only a rounded rectangle inset by the margin, and can draw a stroked circle on top as a
 * border. The source bitmap is recycled once it has been drawn. key() folds all four settings into
 * the cache key, so instances with different radius, margin or border produce separate cached
 * results.
 */
package app.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedTransformation implements com.squareup.picasso.Transformation {

    public final int radius;
    public final int margin;
    public final int borderWidth;
    public final int borderColor;

    // Constructor for no border
    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
        this.borderWidth = 0;
        this.borderColor = 0;
    }

    // Constructor for border
    public RoundedTransformation(int radius, int margin, int borderWidth, int borderColor) {
        this.radius = radius;
        this.margin = margin;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Create a paint with BitmapShader
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP on both axes makes the paint fill any shape with the source pixels at the same
        // positions, so the rounded rectangle shows the image rather than a flat colour.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Create bitmap for output
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        // Draw rounded rectangle on canvas
        Canvas canvas = new Canvas(output);
        // Example: a 200x100 source with margin 10 is drawn into the rectangle (10, 10, 190, 90);
        // pixels outside it stay transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // Free source bitmap
        if (source != output) {
            // The output is always a fresh bitmap, so the source is released here and must not be
            // used after transform returns.
            source.recycle();
        }

        // Draw border
        if (borderWidth != 0) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(borderWidth);
            // The border is a circle centred on the bitmap, not the rounded rectangle's outline;
            // borderWidth / 2 is integer division, so radius 20 with width 5 gives a circle of
            // radius 18.
            canvas.drawCircle(output.getWidth() / 2f, output.getHeight() / 2f, radius - borderWidth / 2, borderPaint);
        }

        return output;
    }

    @Override
    public String key() {
        // Key that identifies this transformation, including the radius, margin and border
        // values.
        return "rounded(radius=" + radius + ", margin=" + margin + ", borderWidth=" + borderWidth
                + ", borderColor=" + borderColor + ")";
    }
}
