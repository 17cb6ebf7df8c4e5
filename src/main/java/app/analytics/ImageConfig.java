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

import k.f.a.b.f.p.f;
import k.i.a.a.b.b.b;
import k.i.a.b.c;
import k.i.a.b.d;
import k.i.a.b.e;
import k.i.a.c.g;

/**
 * Each construction reassigns the static option fields. Only the first construction's
 * configuration reaches the shared loader; later ones only log a warning.
 */
public class ImageConfig {

    public static ImageConfig instance;
    public static Context appContext;
    public static d imageLoader;
    public static c launcherOptions;
    public static c bannerOptions;
    public static c storeOptions;
    public static c loaderOneOptions;
    public static c loaderTwoOptions;
    public static c loaderThreeOptions;

    public ImageConfig(Context context){
        // This directory is handed to the disk cache built below.
        File cache = new File(context.getCacheDir(), "imgcachedir");
        if (!cache.exists()) {
            cache.mkdir();
        }
        DebugLog.log(cache.getAbsolutePath());
        c.b defaultBuilder = new c.b();
        defaultBuilder.h = true;
        defaultBuilder.i = true;
        defaultBuilder.q = new RoundedBitmapDisplayer();
        defaultBuilder.j = ImageScaleType.EXACTLY;
        defaultBuilder.a(Bitmap.Config.RGB_565);
        defaultBuilder.b = R.drawable.ic_launcher;
        defaultBuilder.m = true;
        defaultBuilder.b();

        c.b launcherBuilder = new c.b();
        launcherBuilder.h = true;
        launcherBuilder.i = true;
        launcherBuilder.b = R.drawable.ic_launcher;
        launcherBuilder.j = ImageScaleType.NONE_SAFE;
        launcherBuilder.m = true;
        launcherOptions = launcherBuilder.b();

        c.b bannerBuilder = new c.b();
        bannerBuilder.h = true;
        bannerBuilder.i = true;
        bannerBuilder.b = R.drawable.img_default_banner;
        bannerBuilder.a = R.drawable.img_default_banner;
        bannerBuilder.j = ImageScaleType.NONE_SAFE;
        bannerBuilder.m = true;
        bannerOptions = bannerBuilder.b();

        c.b noImageBuilder = new c.b();
        noImageBuilder.h = true;
        noImageBuilder.i = true;
        noImageBuilder.b = R.drawable.img_default_noimage;
        noImageBuilder.j = ImageScaleType.NONE_SAFE;
        noImageBuilder.m = true;
        noImageBuilder.b();

        c.b storeBuilder = new c.b();
        storeBuilder.h = true;
        storeBuilder.i = true;
        storeBuilder.a = R.drawable.img_default_store;
        storeBuilder.b = R.drawable.img_default_store;
        storeBuilder.j = ImageScaleType.EXACTLY;
        storeBuilder.m = true;
        storeOptions = storeBuilder.b();

        c.b loaderOneBuilder = new c.b();
        loaderOneBuilder.h = true;
        loaderOneBuilder.i = true;
        loaderOneBuilder.a = R.drawable.bg_place_loader_one;
        loaderOneBuilder.b = R.drawable.img_default_noimage;
        loaderOneBuilder.j = ImageScaleType.NONE_SAFE;
        loaderOneBuilder.m = true;
        loaderOneOptions = loaderOneBuilder.b();

        c.b loaderTwoBuilder = new c.b();
        loaderTwoBuilder.h = true;
        loaderTwoBuilder.i = true;
        loaderTwoBuilder.a = R.drawable.bg_place_loader_two;
        loaderTwoBuilder.b = R.drawable.img_default_noimage;
        loaderTwoBuilder.j = ImageScaleType.NONE_SAFE;
        loaderTwoBuilder.m = true;
        loaderTwoOptions = loaderTwoBuilder.b();

        c.b loaderThreeBuilder = new c.b();
        loaderThreeBuilder.h = true;
        loaderThreeBuilder.i = true;
        loaderThreeBuilder.a = R.drawable.bg_place_loader_three;
        loaderThreeBuilder.b = R.drawable.img_default_noimage;
        loaderThreeBuilder.j = ImageScaleType.NONE_SAFE;
        loaderThreeBuilder.m = true;
        loaderThreeOptions = loaderThreeBuilder.b();

        c.b thumbnailBuilder = new c.b();
        thumbnailBuilder.h = true;
        thumbnailBuilder.a(Bitmap.Config.RGB_565);
        thumbnailBuilder.j = ImageScaleType.IN_SAMPLE_INT;
        thumbnailBuilder.b = R.drawable.ic_launcher;
        thumbnailBuilder.i = true;
        thumbnailBuilder.m = true;
        // thumbnailOptions becomes the builder's w, which otherwise defaults to an empty options
        // build.
        final c thumbnailOptions = thumbnailBuilder.b();

        final e.b configBuilder = new e.b(context);
        configBuilder.b = 480;
        configBuilder.c = 320;
        if (configBuilder.g != null || configBuilder.h != null) {
            k.i.a.c.e.e("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        configBuilder.k = 5;
        configBuilder.m = true;
        configBuilder.w = thumbnailOptions;
        // 4194304 bytes is 4 MiB (4 × 1024 × 1024); this object becomes the memory cache r.
        b memoryCache = new b(4194304);
        if (configBuilder.o != 0) {
            k.i.a.c.e.e("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        configBuilder.r = memoryCache;
        if (memoryCache != null) {
            k.i.a.c.e.e("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        // o is the memoryCacheSize read below; this value is overwritten by the heap-based size
        // just after.
        configBuilder.o = 4194304;
        if (configBuilder.r != null) {
            k.i.a.c.e.e("memoryCache() and memoryCacheSize() calls overlap each other");
        }
        // memory cache limited to 20% of the maximum heap
        configBuilder.o = (int) (20 / 100.0F * Runtime.getRuntime().maxMemory());
        k.i.a.a.a.b.b diskCache = new k.i.a.a.a.b.b(cache);
        if (configBuilder.p > 0L || configBuilder.q > 0) {
            k.i.a.c.e.e("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        if (configBuilder.t != null) {
            k.i.a.c.e.e("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        configBuilder.s = diskCache;
        if (diskCache != null) {
            k.i.a.c.e.e("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // 209715200 bytes is 200 MiB (200 × 1024 × 1024), read below as diskCacheSize.
        configBuilder.p = 209715200;
        if (configBuilder.s != null) {
            k.i.a.c.e.e("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // q is read below as diskCacheFileCount.
        configBuilder.q = 10000;

        // fill in defaults for everything not configured above
        if (configBuilder.g == null) {
            configBuilder.g = f.s(configBuilder.k, configBuilder.l, configBuilder.n);
        } else {
            configBuilder.i = true;
        }
        if (configBuilder.h == null) {
            configBuilder.h = f.s(configBuilder.k, configBuilder.l, configBuilder.n);
        } else {
            configBuilder.j = true;
        }
        // Skipped here because s already holds the imgcachedir cache; a default is built only when
        // s is null.
        if (configBuilder.s == null) {
            if (configBuilder.t == null) {
                configBuilder.t = new k.i.a.a.a.c.a();
            }
            Context builderContext = configBuilder.a;
            k.i.a.a.a.c.a nameGenerator = configBuilder.t;
            long diskCacheSize = configBuilder.p;
            int diskCacheFileCount = configBuilder.q;
            File cacheDir = g.a(builderContext, false);
            File individualDir = new File(cacheDir, "uil-images");
            // If uil-images cannot be created, the parent cache directory is used instead.
            if (!individualDir.exists() && !individualDir.mkdir()) {
                individualDir = cacheDir;
            }
            k.i.a.a.a.a defaultDiskCache;
            createDiskCache: {
                // The size-limited cache is tried only when a size or file count is set. On
                // IOException, or with both zero, control falls through to the plain constructor
                // below.
                if (diskCacheSize > 0L || diskCacheFileCount > 0) {
                    File preferredDir = g.a(builderContext, true);
                    File lruDir = new File(preferredDir, "uil-images");
                    File lruCacheDir = !lruDir.exists() && !lruDir.mkdir() ? preferredDir : lruDir;
                    try {
                        defaultDiskCache = new k.i.a.a.a.b.c.b(lruCacheDir, individualDir, nameGenerator, diskCacheSize, diskCacheFileCount);
                        // Leaves the labelled block so the fallback below is not reached.
                        break createDiskCache;
                    } catch (IOException ex) {
                        k.i.a.c.e.c(ex);
                    }
                }
                File preferredDir = g.a(builderContext, true);
                defaultDiskCache = new k.i.a.a.a.b.b(preferredDir, individualDir, nameGenerator);
            }
            configBuilder.s = defaultDiskCache;
        }
        // Skipped here because r already holds the 4 MiB cache; o only decides the size when r is
        // null.
        if (configBuilder.r == null) {
            Context builderContext = configBuilder.a;
            int memoryCacheSize = configBuilder.o;
            // Example: a memory class of 64 gives 64 × 1048576 / 8 = 8 MiB.
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                // Apps declaring a large heap size the cache from getLargeMemoryClass instead.
                boolean largeHeap = (builderContext.getApplicationInfo().flags & 0x100000) != 0;
                memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            }
            configBuilder.r = new b(memoryCacheSize);
        }
        // m is set true above, so r is always wrapped here.
        if (configBuilder.m) {
            configBuilder.r = new k.i.a.a.b.b.a(configBuilder.r, new k.i.a.c.f());
        }
        if (configBuilder.u == null) {
            Context builderContext = configBuilder.a;
            configBuilder.u = new k.i.a.b.o.a(builderContext);
        }
        if (configBuilder.v == null) {
            boolean x = configBuilder.x;
            configBuilder.v = new k.i.a.b.m.a(x);
        }
        if (configBuilder.w == null) {
            configBuilder.w = new c.b().b();
        }
        final e config = new e(configBuilder, null);

        d loader = d.d();
        imageLoader = loader;
        // Locked on the loader so concurrent constructions cannot both install a configuration.
        synchronized (loader) {
            if (loader.a == null) {
                k.i.a.c.e.a("Initialize ImageLoader with configuration");
                loader.b = new k.i.a.b.g(config);
                loader.a = config;
            } else {
                k.i.a.c.e.e("Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
            }
        }
    }
}
