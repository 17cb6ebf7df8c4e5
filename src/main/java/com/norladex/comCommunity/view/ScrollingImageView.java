/*
 * Draws a horizontal strip of bitmaps edge to edge and animates it by redrawing itself. The
 * constructor reads ParallaxView attributes, where index 4 holds either a single drawable or an
 * array of frame drawables. The array path fills frames, repeating entries by an optional int
 * array, plus a random frameOrder of indices into frames. onDraw tiles frames from frameIndex
 * across the clip width, starting at offset. While animating, it shifts offset left by |speed| and
 * posts the next frame. onMeasure sizes the view to the tallest frame.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norladex.comCommunity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;


public class ScrollingImageView extends View {
    public static ScrollCallback defaultCallback = new ScrollCallback() {};

    public List<Bitmap> frames;
    public boolean animating;

    public int frameIndex = 0;
    public int[] frameOrder;

    public int frameHeight = 0;
    public Rect clipRect = new Rect();

    public float speed;
    public float offset = 0;

    public ScrollingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);
        try {
            int mode = a.getInt(0, 0);
            speed = a.getDimension(3, 10);

            // In the layout editor the type is forced to string, so the single-frame path is used
            // there.
            int type = isInEditMode() ? TypedValue.TYPE_STRING : a.peekValue(4).type;
            switch (type) {
                case TypedValue.TYPE_REFERENCE:
                    loadFramesFromArray(a);
                    break;
                case TypedValue.TYPE_STRING:
                    loadSingleFrame(a);
                    break;
            }

            // Mode 0 starts scrolling right away
            if (mode == 0 && !animating) {
                animating = true;
                postInvalidateOnAnimation();
            }
        }
        finally {
            a.recycle();
        }
    }

    public final Bitmap getFrame(int frameIndex) {
        // frameOrder maps a position in the scroll sequence to an index in frames, so one bitmap
        // can appear many times.
        return frames.get(frameOrder[frameIndex]);
    }

    public final void loadFramesFromArray(TypedArray a) {
        // Length of the random frame sequence; 1000 when the attribute is absent.
        int shuffleCount = a.getInt(2, 1000);

        int repeatFrameRepeats[], shuffleFrameRepeats[] = new int[0];

        int repeatFrames = a.getResourceId(1, 0);
        // Resource IDs are positive, so a value above 0 means the repeat array was given.
        // Otherwise the empty array makes every frame appear once.
        if (repeatFrames > 0) repeatFrameRepeats = getResources().getIntArray(repeatFrames);
        else repeatFrameRepeats = shuffleFrameRepeats;

        int shuffleFrames = a.getResourceId(4, 0);
        TypedArray frameArray = getResources().obtainTypedArray(shuffleFrames);
        try {
            int frameCount = 0;
            for (int r : repeatFrameRepeats) frameCount += r;
            // This is only a capacity hint. For example, repeats {2,3} over three frames gives
            // frameCount 5, but frames ends with 2+3+1 = 6 entries.
            frames = new ArrayList<>(Math.max(frameArray.length(), frameCount));

            for (int i = 0; i < frameArray.length(); ++i) {
                int resId = frameArray.getResourceId(i, 0);
                // Repeat counts below 1 are raised to 1, and frames past the end of the repeat
                // array get 1.
                int repeat = (repeatFrameRepeats.length > 0 && i < repeatFrameRepeats.length) ? Math.max(1, repeatFrameRepeats[i]) : 1;
                Bitmap frame = BitmapFactory.decodeResource(getContext().getResources(), resId);
                // The same decoded Bitmap instance is added repeat times, so repeating a frame
                // needs no extra decode.
                for (int j = 0; j < repeat; ++j) frames.add(frame);

                frameHeight = Math.max(frame.getHeight(), frameHeight);
            }

            Random random = new Random();
            frameOrder = new int[shuffleCount];
            // Indices are drawn uniformly over frames, so repeats weight the choice. A bitmap
            // holding 3 of 6 entries is picked about half the time.
            for (int i = 0; i < frameOrder.length; ++i) frameOrder[i] = random.nextInt(frames.size());
        }
        finally {
            frameArray.recycle();
        }
    }

    public final void loadSingleFrame(TypedArray a) {
        // decodeResource returns null when the resource cannot be decoded. frames is then empty,
        // and onDraw returns early.
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), a.getResourceId(4, 0));
        if (bmp != null) {
            frames = Collections.singletonList(bmp);
            frameOrder = new int[] { 0 };
            frameHeight = frames.get(0).getHeight();
        }
        else {
            frames = Collections.emptyList();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (canvas == null || frames.isEmpty()) return;

        canvas.getClipBounds(clipRect);

        // Frames scrolled fully past the left edge are dropped: their width goes back into offset
        // and frameIndex advances, wrapping around frameOrder. With 100 px frames, offset -130
        // becomes -30 and frameIndex moves by one.
        while (offset <= -getFrame(frameIndex).getWidth()) {
            offset += getFrame(frameIndex).getWidth();
            frameIndex = (frameIndex + 1) % frameOrder.length;
        }

        int iterCount = 0;
        float x = offset;
        // Tiles frames until the clip width is covered, wrapping the sequence index with the
        // modulo.
        while (x < clipRect.width()) {
            Bitmap frame = getFrame((frameIndex + iterCount) % frameOrder.length);
            float frameWidth = frame.getWidth();
            // A negative speed mirrors the drawing direction
            canvas.drawBitmap(frame, speed < 0 ? clipRect.width() - frameWidth - x : x, 0, null);
            x += frameWidth;
            iterCount++;
        }

        if (animating && speed != 0) {
            // offset always decreases by |speed|; the sign of speed only decides the mirroring
            // above.
            offset -= Math.abs(speed);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);

        // The height is the tallest frame whatever heightSpec says, and the width takes the spec's
        // size.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), frameHeight);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // onDraw stops posting while speed is 0, so this call is what restarts the loop when
        // animating.
        if (animating) postInvalidateOnAnimation();
    }

    public interface ScrollCallback {
    }
}
