package com.garlefen.smarthome.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local images on a worker thread, scaled down to a requested size, and keeps them in a
 * memory cache of an eighth of the heap.
 */
public class NativeImageLoader {
    private static final NativeImageLoader instance = new NativeImageLoader();
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NativeImageCallBack {
        /** Called on the main thread; the bitmap is null when the file cannot be decoded. */
        void onImageLoader(Bitmap bitmap, String path);
    }

    private NativeImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return instance;
    }

    public Bitmap loadNativeImage(String path, NativeImageCallBack callBack) {
        return loadNativeImage(path, null, callBack);
    }

    /**
     * Returns the cached bitmap at once when there is one; otherwise returns null and hands the
     * decoded bitmap to the callback. A null size loads the image at full size.
     */
    public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
        if (path == null) {
            return null;
        }
        final String key = size == null ? path : path + "#" + size.x + "x" + size.y;
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
                if (decoded != null) {
                    memoryCache.put(key, decoded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onImageLoader(decoded, path);
                        }
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
