/*
 * Answers device checks from Build fields and file probes, and holds flags that may be written on
 * one thread and read on another, which is why they are volatile. update replaces the three reply
 * flags together, while the request flag is set separately through setRequestBlocked.
 */
package com.igaworks.adpopcorn.cores;

import android.os.Build;

import java.io.File;

/**
 * What the SDK knows of this device and user: emulator and root checks, the block, suspension and
 * sign flags of the last campaign list reply, and whether a campaign list request is under way.
 */
public class DeviceStatus {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su" };

	private volatile boolean blocked;
	private volatile boolean suspended;
	private volatile boolean signRequired;
	private volatile boolean requestBlocked;

	public boolean isEmulator() {
		// True when any one Build property matches an emulator pattern. The last check needs both
		// brand and device to start with generic.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}

	public boolean isRooted() {
		// Test-keys in the build tags, or any su binary or Superuser.apk at the listed paths,
		// counts as rooted, and the first match returns.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
		for (String path : SU_PATHS) {
			if (new File(path).exists()) return true;
		}
		return false;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public boolean isSignRequired() {
		return signRequired;
	}

	/** True while a campaign list request is waiting for its reply, so no second one is sent. */
	public boolean isRequestBlocked() {
		return requestBlocked;
	}

	/** Takes the flags of a campaign list reply. */
	public void update(boolean blocked, boolean suspended, boolean signRequired) {
		this.blocked = blocked;
		this.suspended = suspended;
		this.signRequired = signRequired;
	}

	public void setRequestBlocked(boolean requestBlocked) {
		this.requestBlocked = requestBlocked;
	}
}
