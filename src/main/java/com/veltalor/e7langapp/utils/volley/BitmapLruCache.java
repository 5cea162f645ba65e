/*
 * An LRU memory cache of bitmaps for Volley's ImageLoader, measured in kilobytes. The limit
 * defaults to one eighth of the app's maximum heap, and each entry is sized by its pixel bytes.
 */
package com.veltalor.e7langapp.utils.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int getDefaultCacheSize() {
        // Get max memory each application gets
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    public BitmapLruCache() {
        this(getDefaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must use the same unit as the limit passed to super. A 100x100 ARGB_8888 bitmap has 400
        // bytes per row, so 400*100/1024 = 39 KB. A bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
