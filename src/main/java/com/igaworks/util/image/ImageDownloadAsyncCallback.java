package com.igaworks.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Receives a bitmap that ImageDownloader loaded, on the main thread. The bitmap is kept in cache
 * (when given) under cacheKey, or under url when cacheKey is null; options (when given) are used
 * to decode it.
 */
public abstract class ImageDownloadAsyncCallback {
	private final String url;
	private final String cacheKey;
	private final LruCache<String, Bitmap> cache;
	final BitmapFactory.Options options;

	public ImageDownloadAsyncCallback(String url, String cacheKey, LruCache<String, Bitmap> cache, BitmapFactory.Options options) {
		this.url = url;
		this.cacheKey = cacheKey;
		this.cache = cache;
		this.options = options;
	}

	private String key() {
		return cacheKey != null ? cacheKey : url;
	}

	Bitmap getCachedBitmap() {
		return cache == null ? null : cache.get(key());
	}

	void onResult(Bitmap bitmap) {
		if (cache != null)
			cache.put(key(), bitmap);
		onResultCustom(bitmap);
	}

	/**
	 * Called on the main thread with the loaded bitmap, never with null.
	 */
	public abstract void onResultCustom(Bitmap bitmap);
}
