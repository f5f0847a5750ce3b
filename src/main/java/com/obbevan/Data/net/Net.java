/*
 * Keeps one process-wide Volley request queue and an ImageLoader built on it, both created on the
 * first getInstance call. The loader looks up each bitmap by URL in an in-memory LRU cache before
 * fetching it and stores every decoded bitmap there. Other requests join the same queue through
 * addToRequestQueue.
 */
package com.obbevan.Data.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, and an image loader that keeps loaded bitmaps in
 * memory.
 */
public class Net {

    /**
     * LruCache counts entries here, since sizeOf is not overridden, so at most 40 bitmaps stay
     * cached whatever their byte size.
     */
    private static final int IMAGE_CACHE_SIZE = 40;

    private static Net mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * The queue is given the application context, so the activity passed to the first getInstance
     * is not what the queue keeps.
     */
    private Net(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static synchronized Net getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Net(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
