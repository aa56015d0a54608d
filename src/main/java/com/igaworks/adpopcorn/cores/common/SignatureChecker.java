/*
 * Reads the host package's signing certificates through PackageManager, hashes each with SHA-1 and
 * reports each hash through AdConfig after logging it at debug level. The class keeps no state,
 * and any failure is printed and then ignored.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.igaworks.adpopcorn.cores.AdConfig;

import java.security.MessageDigest;

/**
 * Runs when the campaign-list reply asks for the host app's signature: the SHA-1 of each signing
 * certificate of the app is sent as the tracking event "app_signature".
 */
public class SignatureChecker {

	public static void check(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// An app with no signature array sends nothing.
			if (info.signatures == null) return;
			for (Signature signature : info.signatures) {
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
				StringBuilder sb = new StringBuilder();
				// Uppercase hex with two digits per byte, so each hash is 40 characters, unlike
				// the lowercase sign from CommonUtils.
				for (byte b : digest) sb.append(String.format("%02X", b & 0xff));
				ApLogger.logDebug(context, "SignatureChecker", "app signature : " + sb, ApLogger.LOG_LEVEL_DEBUG);
				// One event is sent per certificate, so an app signed with several certificates
				// sends several app_signature events.
				AdConfig.getInstance(context).trackEvent("app_signature", sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
