/*
 * Reads the device's connectivity and builds the hash that signs a completion. The class has no
 * state, so every method is a plain static call. getNetworkType goes through activeNetwork, which
 * turns any exception into null, so the caller reports "none" instead of failing.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igaworks.util.CommonHelper;

import java.security.MessageDigest;

/**
 * Network state and the request signature shared by the offerwall, the API, the video screen and
 * the install receiver.
 */
public class CommonUtils {

	/**
	 * The "network" value of a request: "wifi", "mobile", "ethernet", "other", or "none" when no
	 * network is connected or the state cannot be read.
	 */
	public static String getNetworkType(Context context) {
		// A missing service or an exception counts the same as having no network.
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) return "none";
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ethernet";
		default:
			return "other";
		}
	}

	/**
	 * Unlike getNetworkType, this answer comes from CommonHelper, not from activeNetwork.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return CommonHelper.checkInternetConnection(context);
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The "sign" of a completion: SHA-256 of the campaign key followed by the auth, as 64 lowercase
	 * hex characters. A null part counts as empty.
	 */
	public static String makeSignature(String key, String auth) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// The two parts are joined with no separator and hashed as UTF-8 bytes.
			byte[] digest = md.digest(((key == null ? "" : key) + (auth == null ? "" : auth)).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff turns the signed byte into 0 to 255, so %02x always prints two digits; byte
			// -1 gives "ff". The 32 digest bytes give 64 characters.
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// An unavailable algorithm or encoding gives an empty sign instead of an exception.
			return "";
		}
	}
}
