package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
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
	private static final Map<ImageView, ImageDownloader3> current = Collections.synchronizedMap(new WeakHashMap<ImageView, ImageDownloader3>());
	private static final Map<String, ImageDownloader3> videoDownloads = Collections.synchronizedMap(new HashMap<String, ImageDownloader3>());

	/** Starts a screen with no download pending from an earlier one. */
	public static void init(Context context) {
		release(context);
	}

	/** Pending downloads still finish but show nothing. */
	public static void release(Context context) {
		synchronized (current) {
			for (ImageDownloader3 downloader : new ArrayList<ImageDownloader3>(current.values())) {
				downloader.setCancelled(true);
			}
			current.clear();
		}
	}

	/**
	 * Shows the image of url in view, or hands it to callback when one is given. A bitmap already
	 * in ImageLoader.bitmapCache is used at once; otherwise it is fetched on a background thread.
	 */
	public static void download(Context context, String url, ImageView view, int width, int height,
			ImageLoader.Callback callback) {
		if (url == null || url.length() == 0) return;
		Bitmap cached = (Bitmap) ImageLoader.bitmapCache.get(url);
		if (cached != null) {
			if (view != null) {
				ImageDownloader3 old = current.remove(view);
				if (old != null) old.setCancelled(true);
			}
			if (callback != null) {
				callback.onBitmapLoaded(cached);
			} else if (view != null) {
				view.setImageBitmap(cached);
			}
			return;
		}
		ImageDownloader3 downloader = new ImageDownloader3(context, url, view, width, height, callback, true);
		if (view != null) {
			final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(view);
			downloader.setListener(new ImageLoader.DownloaderHolder() {
				@Override
				public ImageDownloader3 getDownloader() {
					ImageView v = viewRef.get();
					return v == null ? null : current.get(v);
				}
			});
			ImageDownloader3 old = current.put(view, downloader);
			if (old != null) old.setCancelled(true);
		}
		downloader.start();
	}

	/** Copies a video into the cache for the next showing; one download per URL at a time. */
	public static void downloadFile(Context context, String url) {
		if (url == null || url.length() == 0) return;
		synchronized (videoDownloads) {
			ImageDownloader3 running = videoDownloads.get(url);
			if (running != null && running.isAlive()) return;
			ImageDownloader3 downloader = new ImageDownloader3(context, url);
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
		ImageDownloader3 running = videoDownloads.get(url);
		if (running != null && running.isAlive()) return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
			StringBuilder name = new StringBuilder();
			for (byte b : digest) name.append(String.format("%02X", b & 0xff));
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ (isVideo ? "/igaw/cache/video" : "/igaw/cache"), name.toString());
			return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
