package com.garlefen.smarthome.utils.common;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads through universal-image-loader, configured by CheckImageLoaderConfiguration.
 */
public class UniversalImageLoadTool {

    public static boolean checkImageLoader() {
        return ImageLoader.getInstance().isInited();
    }

    /** A plain file path is loaded as a file:// URI. */
    public static void loadImage(String path, ImageLoadingListener listener) {
        String uri = path != null && path.startsWith("/") ? "file://" + path : path;
        ImageLoader.getInstance().loadImage(uri, listener);
    }
}
