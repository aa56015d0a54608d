/*
 * A static logger over android.util.Log, with a switch in the app's manifest that turns QA output
 * off.
 */
package com.igaworks.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Log writer of the common modules. Levels follow ApLogger: 0 error, 1 warn, 2 info, 3 debug,
 * 4 verbose; other values are dropped.
 */
public class IgawLogger {

	/**
	 * Writes msg under tag. A QA log (isQaLog true) is skipped when the app's manifest meta-data
	 * "igaw_log_enable" is "disable"; other logs are always written. A null context skips the
	 * manifest check.
	 */
	public static void Logging(Context context, String tag, String msg, int logLevel, boolean isQaLog) {
		// The meta-data is read on every QA call and never cached.
		if (isQaLog && context != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// Only the exact string "disable" turns QA logs off; any other value, or none,
				// keeps them on.
				if (ai.metaData != null && "disable".equals(ai.metaData.getString("igaw_log_enable")))
					return;
			} catch (Exception e) {
				// no manifest entry: logging stays on
			}
		}
		switch (logLevel) {
		// String.valueOf makes a null msg print as "null" instead of failing inside Log.
		case 0: Log.e(tag, String.valueOf(msg)); break;
		case 1: Log.w(tag, String.valueOf(msg)); break;
		case 2: Log.i(tag, String.valueOf(msg)); break;
		case 3: Log.d(tag, String.valueOf(msg)); break;
		case 4: Log.v(tag, String.valueOf(msg)); break;
		// Levels outside 0 to 4 write nothing.
		default: break;
		}
	}
}
