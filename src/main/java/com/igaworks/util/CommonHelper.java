/*
 * Static helpers for permissions, connectivity and HTTP. Every network call here first passes its
 * URL through resolveUrl, so one system property can redirect all requests. fetch and
 * getBitmapFromURL block, so they run on worker threads such as the ones CouponHTTPManager starts.
 * The permission and connectivity checks only read state from the context.
 */
package com.igaworks.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
		// Scans from just past the scheme separator to the first slash, question mark or hash,
		// which ends the host and port. For example, when the host is followed by /a?x=1, rest is
		// /a?x=1 and the result is the base, minus one trailing slash, plus /a?x=1. A URL with
		// nothing after the host gives the base plus a lone slash. One followed directly by ?q
		// gives the base plus /?q.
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
		// checkCallingOrSelfPermission also counts the grants of an IPC caller, not only this
		// app's own.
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
			// Unlike fetch, this method gives 10 s to both connect and read and does not check the
			// status itself. getInputStream throws for an error status, which also ends in null.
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

	/**
	 * One exchange with url on the calling thread (never the main thread): a POST of the JSON body
	 * when one is given, else a GET. Returns the reply body. Throws IOException when the exchange
	 * fails: no connection, a timeout (10 s to connect, 15 s to read) or a status outside 2xx.
	 */
	public static String fetch(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			// A null body leaves the method at its default of GET and writes nothing. A given body
			// is sent as UTF-8 to match the Content-Type.
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// The status is read before the input stream, so an error status becomes an
			// IOException with the code in its message, such as HTTP 404, and the error body is
			// never read.
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("HTTP " + code);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			// The whole reply is buffered and decoded as UTF-8, whatever charset the server
			// declares.
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
