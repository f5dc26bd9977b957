/*
 * Builds one Volley request queue and image loader on first use and hands that same loader to
 * every caller, caching decoded bitmaps in memory by URL.
 */
package br.com.norbenor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and image loader for the app, with the pictures kept in memory.
 */
public class ImageCacheControl {

    private static ImageCacheControl imageCacheControl;

    private final ImageLoader imageLoader;

    private ImageCacheControl(Context context) {
        // The application context is used so the queue does not keep the first caller, often an
        // activity, alive.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With no sizeOf override LruCache counts entries, so at most 40 bitmaps are kept and
            // the least recently used one is dropped.
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static ImageCacheControl getInstance(Context context) {
        if (imageCacheControl == null) {
            imageCacheControl = new ImageCacheControl(context);
        }
        return imageCacheControl;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
