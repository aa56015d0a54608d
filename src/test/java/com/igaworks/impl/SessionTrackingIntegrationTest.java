/*
 * Checks that SessionTrackingIntegration accepts starts and ends only in turn, remembering the
 * last pair across instances, and that an invalid pair is logged and zeroed.
 */
package com.igaworks.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackingIntegrationTest {

	@Before
	public void resetPreviousPair() {
		// A (0,0) pair passes and clears the remembered pair, so each test starts fresh.
		new SessionTrackingIntegration(0, 0).validSessionIntegration();
	}

	private static boolean check(int start, int end) {
		return new SessionTrackingIntegration(start, end).validSessionIntegration();
	}

	@Test
	public void startsAndEndsMustAlternate() {
		assertTrue(check(1, 0));
		assertTrue(check(0, 1));
		// Two ends in a row are refused.
		assertFalse(check(0, 1));
	}

	@Test
	public void invalidPairsAreLoggedAndResetToNothing() {
		assertTrue(check(1, 0));
		SessionTrackingIntegration both = new SessionTrackingIntegration(1, 1);
		assertEquals(0, both.StartSession + both.EndSession);
		for (int[] pair : new int[][] {{2, 0}, {0, -1}}) {
			SessionTrackingIntegration invalid = new SessionTrackingIntegration(pair[0], pair[1]);
			assertEquals(0, invalid.StartSession + invalid.EndSession);
		}
		// (1,1), (2,0) and (0,-1) each logged one warning.
		assertEquals(3, ShadowLog.getLogsForTag("IGAW_QA").stream()
				.filter(log -> log.type == Log.WARN && log.msg.equals("SessionTrackingIntegration: Invalid object")).count());
		// The zeroed pair acts like the reset, so a second start goes through.
		assertTrue(both.validSessionIntegration());
		assertTrue(check(1, 0));
	}
}
