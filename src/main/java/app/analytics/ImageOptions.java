package app.analytics;

import android.graphics.Bitmap;

import com.norladex.comCommunity.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * for universal image loader options
 *
 */

public class ImageOptions {

    public static DisplayImageOptions options;
    public static DisplayImageOptions highMemoryOptions;
    public static DisplayImageOptions rgb565Options;
    public static DisplayImageOptions defaultOptions;

    public static Boolean initialized = false;
    public static Boolean highMemory = false;

    static {
        // The four option sets share the same memory, disk and EXIF settings. They differ only in
        // whether placeholder_img shows while loading and whether RGB_565 is requested. RGB_565 uses two bytes per
        // pixel instead of four and has no alpha.
        DisplayImageOptions.Builder placeholderRgb565Builder = new DisplayImageOptions.Builder();
        placeholderRgb565Builder.cacheInMemory(true);
        placeholderRgb565Builder.cacheOnDisk(true);
        placeholderRgb565Builder.bitmapConfig(Bitmap.Config.RGB_565);
        placeholderRgb565Builder.showImageOnLoading(R.drawable.placeholder_img);
        placeholderRgb565Builder.considerExifParams(true);
        options = placeholderRgb565Builder.build();

        DisplayImageOptions.Builder placeholderBuilder = new DisplayImageOptions.Builder();
        placeholderBuilder.cacheInMemory(true);
        placeholderBuilder.cacheOnDisk(true);
        placeholderBuilder.showImageOnLoading(R.drawable.placeholder_img);
        placeholderBuilder.considerExifParams(true);
        highMemoryOptions = placeholderBuilder.build();

        DisplayImageOptions.Builder rgb565Builder = new DisplayImageOptions.Builder();
        rgb565Builder.cacheInMemory(true);
        rgb565Builder.cacheOnDisk(true);
        rgb565Builder.bitmapConfig(Bitmap.Config.RGB_565);
        rgb565Builder.considerExifParams(true);
        rgb565Options = rgb565Builder.build();

        DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();
        defaultBuilder.cacheInMemory(true);
        defaultBuilder.cacheOnDisk(true);
        defaultBuilder.considerExifParams(true);
        defaultOptions = defaultBuilder.build();
    }
}
