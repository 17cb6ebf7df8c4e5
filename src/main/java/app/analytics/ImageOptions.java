package app.analytics;

import android.graphics.Bitmap;

import com.norladex.comCommunity.R;

import k.i.a.b.c;

/**
 * for universal image loader options
 *
 */

public class ImageOptions {

    public static c placeholderRgb565Options;
    public static c placeholderOptions;
    public static c rgb565Options;
    public static c defaultOptions;

    public static Boolean flagOne = false;
    public static Boolean flagTwo = false;

    static {
        // The four option sets share the same h, i and m settings. They differ only in whether
        // placeholder_img is set as a and whether RGB_565 is requested. RGB_565 uses two bytes per
        // pixel instead of four and has no alpha.
        c.b placeholderRgb565Builder = new c.b();
        placeholderRgb565Builder.h = true;
        placeholderRgb565Builder.i = true;
        placeholderRgb565Builder.a(Bitmap.Config.RGB_565);
        placeholderRgb565Builder.a = R.drawable.placeholder_img;
        placeholderRgb565Builder.m = true;
        placeholderRgb565Options = placeholderRgb565Builder.b();

        c.b placeholderBuilder = new c.b();
        placeholderBuilder.h = true;
        placeholderBuilder.i = true;
        placeholderBuilder.a = R.drawable.placeholder_img;
        placeholderBuilder.m = true;
        placeholderOptions = placeholderBuilder.b();

        c.b rgb565Builder = new c.b();
        rgb565Builder.h = true;
        rgb565Builder.i = true;
        rgb565Builder.a(Bitmap.Config.RGB_565);
        rgb565Builder.m = true;
        rgb565Options = rgb565Builder.b();

        c.b defaultBuilder = new c.b();
        defaultBuilder.h = true;
        defaultBuilder.i = true;
        defaultBuilder.m = true;
        defaultOptions = defaultBuilder.b();
    }
}
