/*
 * Tests ApLogger's priority mapping, its splitting of long messages, and the manifest switches
 * that can silence it. Logs are read back from ShadowLog under the tag AP: plus the given tag. The
 * logger caches a resolved level in the static logLevel, so each test and each manifest change
 * that has to be seen resets it to 0.
 */
package com.igaworks.adpopcorn.cores.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApLoggerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void resolveLevelAgain() {
		// Setting 0 makes the next log call read the manifest and installed packages again,
		// instead of reusing a level from an earlier test.
		ApLogger.logLevel = 0;
	}

	private static List<String> logged(int type) {
		// Keeps only the messages written at the given android.util.Log priority under the AP:T
		// tag.
		return ShadowLog.getLogsForTag("AP:T").stream().filter(log -> log.type == type).map(log -> log.msg).collect(Collectors.toList());
	}

	private void metaData(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		// Replaces the whole metaData bundle, so each call drops the key set by the previous one.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = bundle;
	}

	@Test
	public void writesAtTheGivenLevelWithThePrefixAndSplitsAt800() {
		ApLogger.log(context, "T", "hello", ApLogger.LOG_LEVEL_WARN);
		// Level 9 writes nothing, which the size check of 1 confirms.
		ApLogger.log(context, "T", "dropped", 9);
		assertEquals(List.of("hello"), logged(Log.WARN));
		assertEquals(1, ShadowLog.getLogsForTag("AP:T").size());

		ApLogger.log(context, "T", "a".repeat(1700), ApLogger.LOG_LEVEL_ERROR);
		// 1700 characters split into chunks of 800, 800 and the remaining 100.
		assertEquals(List.of(800, 800, 100), logged(Log.ERROR).stream().map(String::length).collect(Collectors.toList()));
		ApLogger.log(context, "T", "b".repeat(1600), ApLogger.LOG_LEVEL_DEBUG);
		// An exact multiple also gets a trailing empty chunk: 1600 gives 800, 800 and 0.
		assertEquals(List.of(800, 800, 0), logged(Log.DEBUG).stream().map(String::length).collect(Collectors.toList()));
	}

	@Test
	public void manifestSwitchesSilenceLogsUnlessTheDebugPackageIsInstalled() {
		metaData("igaw_log_enable", "disable");
		// With igaw_log_enable set to disable, neither log nor logDebug writes, so only the later
		// "on" appears.
		ApLogger.log(context, "T", "off", ApLogger.LOG_LEVEL_INFO);
		ApLogger.logDebug(context, "T", "debug only", ApLogger.LOG_LEVEL_INFO);
		metaData("enable_ap_log", "enable");
		ApLogger.log(context, "T", "on", ApLogger.LOG_LEVEL_INFO);
		assertEquals(List.of("on"), logged(Log.INFO));

		metaData("enable_ap_log", "disable");
		PackageInfo debug = new PackageInfo();
		debug.packageName = "com.igaworks.adpopcorn.debug";
		debug.applicationInfo = new ApplicationInfo();
		debug.applicationInfo.packageName = debug.packageName;
		shadowOf(context.getPackageManager()).installPackage(debug);
		// Reset again so the logger notices the debug package just installed.
		ApLogger.logLevel = 0;
		ApLogger.log(context, "T", "debug build", ApLogger.LOG_LEVEL_INFO);
		ApLogger.logDebug(context, "T", "debug only", ApLogger.LOG_LEVEL_INFO);
		// With the debug package present, logging stays on even though enable_ap_log is disable,
		// and logDebug writes too.
		assertEquals(List.of("on", "debug build", "debug only"), logged(Log.INFO));
	}
}
