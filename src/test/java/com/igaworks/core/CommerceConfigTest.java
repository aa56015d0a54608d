/*
 * Tests CommerceConfig's cached config flag, which lives in the commerceConfig preferences with
 * its save time in DB_DATE_FORMAT. A save marks the cache valid and timestamps it; the cache
 * counts as valid only when the stored time parses and is less than fourteen days old.
 */
package com.igaworks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.igaworks.dao.AdbrixDB_v2;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommerceConfigTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedFlagReadsBackValidWithItsTime() throws Exception {
		CommerceConfig config = CommerceConfig.getInstance();
		// Before any save the cache is invalid and its time string is empty.
		assertFalse(config.getConfigCacheModel(context).isValidCache);
		assertEquals("", config.getConfigCacheModel(context).lastLoginTimeStr);

		config.setConfigCache(context, true);
		CommerceConfig.CommerceConfigCacheModel model = config.getConfigCacheModel(context);
		assertTrue(model.isPremiumPostBack);
		assertTrue(model.isValidCache);
		long saved = AdbrixDB_v2.DB_DATE_FORMAT.parse(model.lastLoginTimeStr).getTime();
		// The stored time must be within 5 seconds of now.
		assertTrue(Math.abs(System.currentTimeMillis() - saved) < 5000);
	}

	@Test
	public void cacheExpiresAfterFourteenDaysAndOnAnUnreadableTime() {
		Calendar fourteenDaysAgo = Calendar.getInstance();
		fourteenDaysAgo.add(Calendar.DAY_OF_YEAR, -14);
		Date edge = fourteenDaysAgo.getTime();
		// One minute inside the fourteen days is valid; exactly fourteen days is not.
		assertTrue(validWithTime(AdbrixDB_v2.DB_DATE_FORMAT.format(new Date(edge.getTime() + 60000))));
		assertFalse(validWithTime(AdbrixDB_v2.DB_DATE_FORMAT.format(edge)));
		// A time in another format cannot be parsed, so the cache is invalid.
		assertFalse(validWithTime("2024/01/01 10:00"));
	}

	private boolean validWithTime(String time) {
		// Writes the time straight into the preferences, then asks CommerceConfig to read it back.
		context.getSharedPreferences("commerceConfig", Context.MODE_PRIVATE).edit().putString("lastGetConfigTime", time).commit();
		return CommerceConfig.getInstance().getConfigCacheModel(context).isValidCache;
	}
}
