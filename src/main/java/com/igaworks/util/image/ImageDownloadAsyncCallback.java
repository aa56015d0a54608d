/*
 * Ties a result listener to one cache entry. ImageDownloader asks getCachedBitmap before it loads
 * anything, then calls onResult on the main thread. onResult stores the bitmap under url and then
 * passes it to onResultCustom.
 */
package com.igaworks.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Receives a bitmap that ImageDownloader loaded, on the main thread. The bitmap is kept in cache
 * under url; cacheKey and options are not used.
 */
public abstract class ImageDownloadAsyncCallback {
	private final String url;
	private final LruCache<String, Bitmap> cache;

	public ImageDownloadAsyncCallback(String url, String cacheKey, LruCache<String, Bitmap> cache, BitmapFactory.Options options) {
		this.url = url;
		this.cache = cache;
	}

	Bitmap getCachedBitmap() {
		return cache.get(url);
	}

	void onResult(Bitmap bitmap) {
		// Storing the bitmap first means a later download of the same url is served from memory.
		cache.put(url, bitmap);
		onResultCustom(bitmap);
	}

	/**
	 * Called on the main thread with the loaded bitmap, never with null.
	 */
	public abstract void onResultCustom(Bitmap bitmap);
}
