/*
 * Routes image requests through ImageLoader's bitmap cache or through background ImageDownloader3
 * threads, and starts video file downloads into a disk cache. For images, current maps each target
 * view to its newest downloader. Each new request for a view flags the earlier downloader as
 * cancelled. The downloader also gets a DownloaderHolder through which it can look up the
 * downloader its view currently wants. Video downloads are tracked per URL in videoDownloads, and
 * getCachedFilePath refuses a URL while its download thread is alive.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry point of the image and video downloads. Each view remembers its latest ImageDownloader3,
 * so a view reused for another URL only shows the last one asked for.
 */
public class ImageDownloader2 {
	/** Weak values too: a finished downloader holds its screen's context, which holds the view. */
	private static final Map<ImageView, WeakReference<ImageDownloader3>> current = Collections.synchronizedMap(new WeakHashMap<ImageView, WeakReference<ImageDownloader3>>());
	/**
	 * Entries are never removed here, so a finished downloader stays mapped to its URL; only
	 * isAlive decides whether a new download may start.
	 */
	private static final Map<String, ImageDownloader3> videoDownloads = Collections.synchronizedMap(new HashMap<String, ImageDownloader3>());

	/** Starts a screen with no download pending from an earlier one. */
	public static void init(Context context) {
		release(context);
	}

	/** Pending downloads still finish but show nothing. */
	public static void release(Context context) {
		synchronized (current) {
			// The values are copied before cancelling so the live map is not iterated. The
			// synchronized block locks current, which is the same lock that
			// Collections.synchronizedMap uses for its own calls.
			for (WeakReference<ImageDownloader3> downloader : new ArrayList<WeakReference<ImageDownloader3>>(current.values())) {
				cancel(downloader);
			}
			// Clearing drops the views as well, so the holder of a cancelled downloader then gets
			// null from getDownloader.
			current.clear();
		}
	}

	/**
	 * Shows the image of url in view, or hands it to callback when one is given. A bitmap already
	 * in ImageLoader.bitmapCache is used at once; otherwise it is fetched on a background thread.
	 */
	public static void download(Context context, String url, ImageView view, int width, int height,
			ImageLoader.Callback callback) {
		// A null or empty URL does nothing: the view keeps its old image and no callback is made.
		if (url == null || url.length() == 0) return;
		Bitmap cached = ImageLoader.bitmapCache.get(url);
		if (cached != null) {
			if (view != null) {
				// Any pending download for this view is flagged cancelled even on a cache hit, so
				// the cached image is the one the view is meant to keep.
				cancel(current.remove(view));
			}
			// A callback takes precedence over the view, and the view is then left untouched.
			if (callback != null) {
				callback.onBitmapLoaded(cached);
			} else if (view != null) {
				view.setImageBitmap(cached);
			}
			return;
		}
		// Without a view the downloader is neither tracked nor cancellable, and only the callback
		// gets the result.
		ImageDownloader3 downloader = new ImageDownloader3(context, url, view, width, height, callback, true);
		if (view != null) {
			// The holder keeps the view weakly, so a pending download does not keep the view
			// alive; once the view is collected, the holder returns null.
			final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(view);
			downloader.setListener(new ImageLoader.DownloaderHolder() {
				@Override
				public ImageDownloader3 getDownloader() {
					ImageView v = viewRef.get();
					WeakReference<ImageDownloader3> ref = v == null ? null : current.get(v);
					return ref == null ? null : ref.get();
				}
			});
			// put returns this view's previous downloader, which is cancelled so only the newest
			// request counts.
			cancel(current.put(view, new WeakReference<ImageDownloader3>(downloader)));
		}
		// The thread starts only after registration, so its holder already sees this downloader as
		// current.
		downloader.start();
	}

	private static void cancel(WeakReference<ImageDownloader3> ref) {
		// A reference already cleared by the collector counts as nothing to cancel.
		ImageDownloader3 downloader = ref == null ? null : ref.get();
		if (downloader != null) downloader.setCancelled(true);
	}

	/** Copies a video into the cache for the next showing; one download per URL at a time. */
	public static void downloadFile(Context context, String url) {
		if (url == null || url.length() == 0) return;
		// The map stays locked for the whole check-and-start, so two callers cannot both start the
		// same URL.
		synchronized (videoDownloads) {
			ImageDownloader3 running = videoDownloads.get(url);
			if (running != null && running.isAlive()) return;
			// The application context keeps a long video download from holding on to a screen.
			ImageDownloader3 downloader = new ImageDownloader3(context.getApplicationContext(), url);
			videoDownloads.put(url, downloader);
			downloader.start();
		}
	}

	/**
	 * The file ImageDownloader3 wrote for url (the video or the image cache directory, named by the
	 * URL's MD5), or null when there is none or it is still being written.
	 */
	public static String getCachedFilePath(Context context, String url, boolean isVideo) {
		if (url == null || url.length() == 0) return null;
		// This check uses videoDownloads even when isVideo is false, so an image whose URL is
		// being fetched as a video also gives null.
		ImageDownloader3 running = videoDownloads.get(url);
		if (running != null && running.isAlive()) return null;
		try {
			// The path is the external storage root plus the chosen cache directory, and the file
			// name is the MD5 hex of the URL. A missing or zero-length file gives null.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ (isVideo ? ImageDownloader3.videoCacheDir : ImageDownloader3.imageCacheDir), ImageDownloader3.md5Hex(url));
			return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
