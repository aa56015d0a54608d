/*
 * Runs each download as a task on a shared pool. The task checks the callback's memory cache, then
 * load tries the file cache and then the network. A non-null bitmap is posted to the main looper,
 * where the callback caches and receives it. Each cache name gets its own folder, so instances
 * built with the same name share files.
 */
package com.igaworks.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.igaworks.util.CommonHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the memory cache of the callback, a file cache in the app's cache directory
 * (one folder per cache name) or the network, in that order, off the main thread.
 */
public class ImageDownloader {
	/**
	 * The pool is static, so all instances together run at most three loads at once; further
	 * requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler;
	private final File cacheDir;

	public ImageDownloader(Context context, String cacheName) {
		mainHandler = new Handler(context.getMainLooper());
		cacheDir = new File(context.getCacheDir(), cacheName);
	}

	/**
	 * Hands the image at url to the callback on the main thread. imageView, defaultImage and
	 * progressView are not used. A failed download reaches no callback.
	 */
	public void download(final String url, ImageView imageView, Bitmap defaultImage, View progressView, final ImageDownloadAsyncCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap cached = callback.getCachedBitmap();
				// A memory hit skips load entirely, and onResult then puts the same bitmap back
				// under its url.
				final Bitmap bitmap = cached != null ? cached : load(url);
				if (bitmap == null)
					return;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file name is the URL's hashCode in hex: a hash of 255 gives ff, and a negative hash
		// gives eight hex digits.
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode is left in place; the code falls through to the network
			// and overwrites the file when the new data decodes.
			if (bitmap != null)
				return bitmap;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(CommonHelper.resolveUrl(url)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream input = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decoded is written, and the folder is created on the first write.
			if (bitmap != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
