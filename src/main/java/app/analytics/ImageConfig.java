/*
 * Sets up image loading for the app: init keeps the application context and runs the constructor.
 * The constructor creates an on-disk cache folder, builds several display option sets into static
 * fields for callers to pick from, and configures the shared ImageLoader. The static option fields
 * stay null until init runs. A thumbnail option set becomes the loader's default for calls without
 * options.
 */
package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norladex.comCommunity.R;

import java.io.File;
import java.io.IOException;

import app.image.round.RoundedBitmapDisplayer;
import app.util.DebugLog;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageConfig {

    public static ImageConfig instance;
    public static Context appContext;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions displayOptions;
    public static DisplayImageOptions launcherOptions;
    public static DisplayImageOptions bannerOptions;
    public static DisplayImageOptions storeOptions;
    public static DisplayImageOptions loaderOne;
    public static DisplayImageOptions loaderTwo;
    public static DisplayImageOptions loaderThree;

    public static void init(Context context) {
        appContext = context;
        // Calling init again rebuilds and replaces the static option fields, but the loader keeps
        // its first configuration.
        instance = new ImageConfig(context);
    }

    public ImageConfig(Context context){
        // mkdir creates only this one folder inside the app's cache directory; the result is not
        // checked.
        File cache = new File(context.getCacheDir(), "imgcachedir");
        if (!cache.exists()) {
            cache.mkdir();
        }
        DebugLog.log(cache.getAbsolutePath());
        // Default set: cached in memory and on disk, rounded by RoundedBitmapDisplayer, scaled
        // EXACTLY, decoded as RGB_565, with the launcher icon for a null or empty URI.
        DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();
        defaultBuilder.cacheInMemory(true);
        defaultBuilder.cacheOnDisk(true);
        defaultBuilder.displayer(new RoundedBitmapDisplayer());
        defaultBuilder.imageScaleType(ImageScaleType.EXACTLY);
        defaultBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        defaultBuilder.showImageForEmptyUri(R.drawable.ic_launcher);
        defaultBuilder.considerExifParams(true);
        displayOptions = defaultBuilder.build();

        DisplayImageOptions.Builder launcherBuilder = new DisplayImageOptions.Builder();
        launcherBuilder.cacheInMemory(true);
        launcherBuilder.cacheOnDisk(true);
        launcherBuilder.showImageForEmptyUri(R.drawable.ic_launcher);
        // NONE_SAFE scales an image down only when it exceeds the largest size the device can
        // draw.
        launcherBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        launcherBuilder.considerExifParams(true);
        launcherOptions = launcherBuilder.build();

        DisplayImageOptions.Builder bannerBuilder = new DisplayImageOptions.Builder();
        bannerBuilder.cacheInMemory(true);
        bannerBuilder.cacheOnDisk(true);
        // Banners show the default banner drawable both while loading and for an empty URI.
        bannerBuilder.showImageForEmptyUri(R.drawable.img_default_banner);
        bannerBuilder.showImageOnLoading(R.drawable.img_default_banner);
        bannerBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        bannerBuilder.considerExifParams(true);
        bannerOptions = bannerBuilder.build();

        DisplayImageOptions.Builder noImageBuilder = new DisplayImageOptions.Builder();
        noImageBuilder.cacheInMemory(true);
        noImageBuilder.cacheOnDisk(true);
        noImageBuilder.showImageForEmptyUri(R.drawable.img_default_noimage);
        noImageBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        noImageBuilder.considerExifParams(true);
        noImageBuilder.build();

        DisplayImageOptions.Builder storeBuilder = new DisplayImageOptions.Builder();
        storeBuilder.cacheInMemory(true);
        storeBuilder.cacheOnDisk(true);
        // Store images show the default store drawable while loading and for an empty URI, and are
        // scaled EXACTLY.
        storeBuilder.showImageOnLoading(R.drawable.img_default_store);
        storeBuilder.showImageForEmptyUri(R.drawable.img_default_store);
        storeBuilder.imageScaleType(ImageScaleType.EXACTLY);
        storeBuilder.considerExifParams(true);
        storeOptions = storeBuilder.build();

        // The three loader sets differ only in their loading placeholder; all fall back to the
        // no-image drawable for an empty URI.
        DisplayImageOptions.Builder loaderOneBuilder = new DisplayImageOptions.Builder();
        loaderOneBuilder.cacheInMemory(true);
        loaderOneBuilder.cacheOnDisk(true);
        loaderOneBuilder.showImageOnLoading(R.drawable.bg_place_loader_one);
        loaderOneBuilder.showImageForEmptyUri(R.drawable.img_default_noimage);
        loaderOneBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        loaderOneBuilder.considerExifParams(true);
        loaderOne = loaderOneBuilder.build();

        DisplayImageOptions.Builder loaderTwoBuilder = new DisplayImageOptions.Builder();
        loaderTwoBuilder.cacheInMemory(true);
        loaderTwoBuilder.cacheOnDisk(true);
        loaderTwoBuilder.showImageOnLoading(R.drawable.bg_place_loader_two);
        loaderTwoBuilder.showImageForEmptyUri(R.drawable.img_default_noimage);
        loaderTwoBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        loaderTwoBuilder.considerExifParams(true);
        loaderTwo = loaderTwoBuilder.build();

        DisplayImageOptions.Builder loaderThreeBuilder = new DisplayImageOptions.Builder();
        loaderThreeBuilder.cacheInMemory(true);
        loaderThreeBuilder.cacheOnDisk(true);
        loaderThreeBuilder.showImageOnLoading(R.drawable.bg_place_loader_three);
        loaderThreeBuilder.showImageForEmptyUri(R.drawable.img_default_noimage);
        loaderThreeBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        loaderThreeBuilder.considerExifParams(true);
        loaderThree = loaderThreeBuilder.build();

        DisplayImageOptions.Builder thumbnailBuilder = new DisplayImageOptions.Builder();
        thumbnailBuilder.cacheInMemory(true);
        thumbnailBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // IN_SAMPLE_INT reduces the image by an integer sample factor while decoding, which saves
        // memory for thumbnails.
        thumbnailBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        thumbnailBuilder.showImageForEmptyUri(R.drawable.ic_launcher);
        thumbnailBuilder.cacheOnDisk(true);
        thumbnailBuilder.considerExifParams(true);
        final DisplayImageOptions thumbnailOptions = thumbnailBuilder.build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Decoded images kept in memory are limited to 480 by 320 pixels.
        configBuilder.memoryCacheExtraOptions(480, 320);
        configBuilder.threadPoolSize(5);
        // Keeps only one decoded size per image URI in the memory cache.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.defaultDisplayImageOptions(thumbnailOptions);
        // 4194304 bytes is 4 MiB (4 × 1024 × 1024). The sizes set after a cache object only log a
        // warning in the library: the 4 MiB LRU cache is the one used.
        configBuilder.memoryCache(new LruMemoryCache(4194304));
        configBuilder.memoryCacheSize(4194304);
        // memory cache limited to 20% of the maximum heap
        configBuilder.memoryCacheSize((int) (20 / 100.0F * Runtime.getRuntime().maxMemory()));
        try {
            // Arguments are the folder, no reserve folder, hashed file names, a 200 MiB size limit
            // and a 10000 file limit. If this throws, no disk cache object is set, so the size and
            // count below apply to the library's default disk cache.
            configBuilder.diskCache(new LruDiskCache(cache, null, new HashCodeFileNameGenerator(), 209715200, 10000));
        } catch (IOException e) {
            DebugLog.log(e.getMessage());
        }
        // 209715200 bytes is 200 MiB (200 × 1024 × 1024).
        configBuilder.diskCacheSize(209715200);
        configBuilder.diskCacheFileCount(10000);

        imageLoader = ImageLoader.getInstance();
        // Only the first configuration is installed; the library logs a warning for later ones.
        imageLoader.init(configBuilder.build());
    }
}
