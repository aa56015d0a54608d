package com.igaworks.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the SDK's modules.
 */
public class CommonHelper {

	/**
	 * Name of the Java system property that points every request of the SDK at another server.
	 * Its value is a base URL such as http://127.0.0.1:8080; unset, URLs stay as written.
	 */
	public static final String SERVER_URL_PROPERTY = "igaworks.server.url";

	/**
	 * Replaces the scheme and host of the given http or https URL with the base URL named by
	 * {@link #SERVER_URL_PROPERTY}, keeping its path and query.
	 */
	public static String resolveUrl(String url) {
		String base = System.getProperty(SERVER_URL_PROPERTY);
		if (base == null || base.length() == 0 || url == null
				|| !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		int pathStart = url.indexOf("://") + 3;
		while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
			pathStart++;
		}
		String rest = url.substring(pathStart);
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + (rest.startsWith("/") ? rest : "/" + rest);
	}

	/**
	 * True when the app holds the permissions the common modules' network code needs: INTERNET and
	 * ACCESS_NETWORK_STATE.
	 */
	public static boolean CheckPermissionForCommonSDK(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when the device has a connected network; false when it has none or the state cannot be
	 * read.
	 */
	public static boolean checkInternetConnection(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Downloads and decodes the image at src on the calling thread (never the main thread); null
	 * when the download or the decoding fails.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(resolveUrl(src)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
