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
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler;
	private final File cacheDir;

	public ImageDownloader(Context context, String cacheName) {
		mainHandler = new Handler(context.getMainLooper());
		cacheDir = new File(context.getCacheDir(), cacheName);
	}

	/**
	 * Hands the image at url to the callback on the main thread. While it loads, imageView (when
	 * given) shows defaultImage and progressView (when given) is visible; at the end imageView shows
	 * the image and progressView is hidden. A failed download reaches no callback.
	 */
	public void download(final String url, final ImageView imageView, Bitmap defaultImage, final View progressView, final ImageDownloadAsyncCallback callback) {
		if (imageView != null && defaultImage != null)
			imageView.setImageBitmap(defaultImage);
		if (progressView != null)
			progressView.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap cached = callback.getCachedBitmap();
				final Bitmap bitmap = cached != null ? cached : load(url, callback.options);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (progressView != null)
							progressView.setVisibility(View.GONE);
						if (bitmap == null)
							return;
						if (imageView != null)
							imageView.setImageBitmap(bitmap);
						callback.onResult(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url, BitmapFactory.Options options) {
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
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
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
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
