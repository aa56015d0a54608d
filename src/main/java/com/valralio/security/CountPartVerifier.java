/*
 * Checks a caller's uid against a list of certificate fingerprints. Every package that shares the
 * uid is looked up with its signatures, and each signature is hashed with SHA-1 into lower-case
 * hex. The first hash found in the list accepts the uid.
 */
package com.valralio.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.List;

/**
 * Trusts a uid only when one of its packages is signed by a certificate whose SHA-1 (lower-case
 * hex) is in the given list.
 */
public class CountPartVerifier implements VerifierInterface {

	private final Context context;
	private final List<String> hashes;

	public CountPartVerifier(Context context, List<String> hashes) {
		this.context = context;
		this.hashes = hashes;
	}

	@Override
	public boolean isValid(int uid) {
		PackageManager manager = context.getPackageManager();
		String[] packages = manager.getPackagesForUid(uid);
		// A uid with no packages is rejected.
		if (packages == null) {
			return false;
		}
		for (String name : packages) {
			try {
				PackageInfo info = manager.getPackageInfo(name, PackageManager.GET_SIGNATURES);
				if (info.signatures == null) {
					continue;
				}
				for (Signature signature : info.signatures) {
					if (hashes.contains(sha1(signature.toByteArray()))) {
						return true;
					}
				}
			} catch (Exception e) {
				// A package that cannot be read is skipped; the whole uid is not rejected because
				// of it.
				e.printStackTrace();
			}
		}
		return false;
	}

	private static String sha1(byte[] certificate) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate)) {
			// %02x keeps leading zeros, so byte 0x0a gives 0a and each hash is 40 characters long;
			// list entries must use the same form.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
