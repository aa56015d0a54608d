/*
 * Process-wide registry that hands out one LruCache per name. Downloaders that ask for the same
 * name share its entries and its eviction.
 */
package com.igaworks.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named in-memory bitmap caches shared by every downloader of the process.
 */
public class ImageCacheFactory {
	private static final ImageCacheFactory instance = new ImageCacheFactory();
	private final Map<String, LruCache<String, Bitmap>> caches = new HashMap<String, LruCache<String, Bitmap>>();

	public static ImageCacheFactory getInstance() {
		return instance;
	}

	/**
	 * The cache of that name, created on first use. Each holds up to an eighth of the VM's memory,
	 * counted in kilobytes of bitmap data.
	 */
	public synchronized LruCache<String, Bitmap> get(String name) {
		LruCache<String, Bitmap> cache = caches.get(name);
		if (cache == null) {
			// The size is counted in kilobytes. With a 256 MB heap the limit is 262144 / 8 = 32768
			// KB for each cache. Each bitmap counts as at least 1, so even tiny images use part of
			// the limit.
			cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return Math.max(1, bitmap.getByteCount() / 1024);
				}
			};
			caches.put(name, cache);
		}
		return cache;
	}
}
