/*
 * Holds one static LRU bitmap cache for the whole process and loads the SDK's bundled asset images
 * through it. loadAsset looks the path up in the cache first and decodes from the assets only on a
 * miss. Only successful decodes are cached, so a missing asset is tried again on the next call.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.common.ImageDownloader3;

import java.io.InputStream;

/**
 * The bitmap cache shared by the SDK's screens, and the images bundled in its assets.
 */
public class ImageLoader {

	/** Called on the main thread with a downloaded bitmap. */
	public interface Callback {
		void onBitmapLoaded(Bitmap bitmap);
	}

	/** Tells which downloader currently belongs to a view. */
	public interface DownloaderHolder {
		ImageDownloader3 getDownloader();
	}

	/** Bitmaps by URL or asset path, bounded to an eighth of the heap (counted in KB). */
	public static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are counted in KB to match the limit; for example, a 256 MB heap allows 32768
			// KB of bitmaps.
			return bitmap.getByteCount() / 1024;
		}
	};

	/**
	 * Shows an image of the SDK's assets in the view, as its background when asBackground is set
	 * (stretched to the view's size), else as its image.
	 */
	public static void loadAsset(Context context, String assetPath, ImageView view, boolean asBackground) {
		Bitmap bitmap = bitmapCache.get(assetPath);
		if (bitmap == null) {
			InputStream in = null;
			try {
				in = context.getAssets().open(assetPath);
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) bitmapCache.put(assetPath, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) {
				}
			}
		}
		// When the decode fails, the view keeps whatever it showed before.
		if (bitmap == null) return;
		if (asBackground) {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	public static void clear() {
		// Empties the shared cache, so the next load of any asset decodes it again.
		bitmapCache.evictAll();
	}
}
