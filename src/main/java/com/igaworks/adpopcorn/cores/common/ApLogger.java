/*
 * Writes Android log messages under an "AP:"-prefixed tag, with the Log priority picked by a level
 * constant the caller passes. getLogLevel probes once for an installed debug package and caches 2
 * (present) or 1 (absent) in logLevel. log, logDebug and logStackTrace check that level before
 * handing text to writeLog. Messages of 800 characters or more go out as successive pieces of at
 * most 800 characters.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

public class ApLogger {

	public static final int LOG_LEVEL_ERROR = 0;
	public static final int LOG_LEVEL_WARN = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_DEBUG = 3;
	public static final int LOG_LEVEL_VERB = 4;

	/**
	 * Cached result of getLogLevel: 0 until the first call, then 1 or 2 for the rest of the
	 * process, since any value above 0 is returned without probing again.
	 */
	public static int logLevel = 0;

	// Returns 2 when the debug package is installed, 1 otherwise
	public static int getLogLevel(Context context) {
		try {
			
			if (logLevel > 0)
				return logLevel;

			PackageManager manager = context.getPackageManager();
			manager.getApplicationInfo("com.igaworks.adpopcorn.debug", 0);
			logLevel = 2;
		} catch (Exception e) {
			logLevel = 1;
		}

		return logLevel;

	}

	/**
	 * The logLevel parameter shadows the static field and only selects the priority used in
	 * writeLog.
	 */
	public static void log(Context context, String TAG, String message,
			int logLevel) {
		
		
		try {
			
			// Without the debug package, the host app's manifest meta-data can silence output:
			// "enable_ap_log" is read if present, else "igaw_log_enable", and the value "disable"
			// returns early. If that lookup fails, for example because the app has no meta-data at
			// all, the error is printed and logging goes on.
			if (getLogLevel(context) < ApLogger.LOG_LEVEL_INFO) {

				try {
					ApplicationInfo ai = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					if (ai.metaData.containsKey("enable_ap_log")) {
						String setting = ai.metaData.getString("enable_ap_log");
						if (setting != null && setting.contentEquals("disable"))
							return;
					}else if (ai.metaData.containsKey("igaw_log_enable")) {
						String setting = ai.metaData.getString("igaw_log_enable");
						if (setting != null && setting.contentEquals("disable"))
							return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (TAG != null && TAG.length() > 0) {
				TAG = "AP:" + TAG;
			}

			if (message != null && message.length() >= 800) {

				// Example: a 1700-character message gives i = 0, 1, 2 and pieces [0,800),
				// [800,1600) and [1600,1700).
				for (int i = 0; i <= (message.length() / 800); ++i) {
					int startIdx = (i * 800);
					int endIdx = ((i + 1) * 800);
					if (endIdx > message.length())
						endIdx = message.length();
					writeLog(TAG, message.substring(startIdx, endIdx), logLevel);
				}

			} else {
				writeLog(TAG, message, logLevel);
			}

		} catch (Exception e) {
			Log.e("AP:APLogger", "APLogger Exception : " + e.getStackTrace());
		}

	}

	public static void logStackTrace(Context context, String TAG,
			StackTraceElement[] stackTrace, String message, int logLevel) {
		
		try {
			
			// Writes only when the debug package is installed, and writes nothing when stackTrace
			// is null.
			if (getLogLevel(context) >= ApLogger.LOG_LEVEL_INFO) {

				String msg = "  _MESSAGE_ = " + message;
	
				if (stackTrace != null) {
					// Reports the class, method and line of element 1 when the array has more than
					// one entry, else element 0; unlike log, the tag gets no "AP:" prefix here.
					msg = "_CLASS_ = "
							+ stackTrace[(stackTrace.length > 1 ? 1 : 0)]
									.getClassName()
							+ "  _METHOD_ = "
							+ stackTrace[(stackTrace.length > 1 ? 1 : 0)]
									.getMethodName()
							+ "  _LINE_ = "
							+ stackTrace[(stackTrace.length > 1 ? 1 : 0)]
									.getLineNumber()
							+ "  _MESSAGE_ = " + message;
	
					writeLog(TAG, msg, logLevel);
				}

			}

		} catch (Exception e) {
			Log.e("AP:APLogger", "APLogger Exception : " + e.getStackTrace());
		}
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, "[AP]:" + message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps the five level constants to Log.e, w, i, d and v; any other value drops the message.
	 */
	private static void writeLog(String TAG, String message, int logLevel) {
		switch (logLevel) {
		case LOG_LEVEL_ERROR:
			try {
				Log.e(TAG, message);
			} catch (Exception e) {
			}
			break;
		case LOG_LEVEL_WARN:

			try {
				Log.w(TAG, message);
			} catch (Exception e) {
			}

			break;
		case LOG_LEVEL_INFO:

			try {
				Log.i(TAG, message);
			} catch (Exception e) {
			}

			break;
		case LOG_LEVEL_DEBUG:

			try {
				Log.d(TAG, message);
			} catch (Exception e) {
			}

			break;
		case LOG_LEVEL_VERB:
			try {
				Log.v(TAG, message);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Splits long text like log does, but writes only when the debug package is installed and
	 * ignores the manifest switch.
	 */
	public static void logDebug(Context context, String TAG, String message,
			int logLevel) {
		try {
			if (getLogLevel(context) >= ApLogger.LOG_LEVEL_INFO) {

				if (TAG != null && TAG.length() > 0) {
					TAG = "AP:" + TAG;
				}

				if (message != null && message.length() >= 800) {

					for (int i = 0; i <= (message.length() / 800); ++i) {
						int startIdx = (i * 800);
						int endIdx = ((i + 1) * 800);
						if (endIdx > message.length())
							endIdx = message.length();
						writeLog(TAG, message.substring(startIdx, endIdx),
								logLevel);
					}

				} else {
					writeLog(TAG, message, logLevel);
				}
			}

		} catch (Exception e) {
			Log.e("AP:APLogger", "APLogger Exception : " + e.getStackTrace());
		}
	}
}
