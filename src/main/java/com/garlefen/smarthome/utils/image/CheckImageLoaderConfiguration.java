/*
 * Configures the global Universal Image Loader singleton once, when checkImageLoader reports it is
 * not set up yet. The disk cache lives in the app cache directory, names files by MD5 hash and
 * expires entries after fifteen days, and queued loads run newest first.
 */
package com.garlefen.smarthome.utils.image;

import android.content.Context;

import com.garlefen.smarthome.utils.common.UniversalImageLoadTool;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

    /**
     * Fifteen days in seconds: 15 * 24 * 60 * 60 = 1,296,000, passed as the maximum file age of
     * the disk cache.
     */
    private static final long discCacheLimitTime = 15 * 24 * 60 * 60;

    public static void checkImageLoaderConfiguration(Context context) {
        if (!UniversalImageLoadTool.checkImageLoader()) {

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.
                    Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(
                            new LimitedAgeDiskCache(StorageUtils.
                                    getCacheDirectory(context), null, new Md5FileNameGenerator(),
                                    discCacheLimitTime)).tasksProcessingOrder(QueueProcessingType.LIFO).build();

            // Must run before any ImageLoader display or load call, since those need an
            // initialized singleton.
            ImageLoader.getInstance().init(config);
        }
    }

}
