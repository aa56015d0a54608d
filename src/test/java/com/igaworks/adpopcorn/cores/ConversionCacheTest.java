/*
 * Checks ConversionCache's comma-joined campaign key list: adding an already present key or an
 * empty string changes nothing, new keys are appended in order, lookups match whole keys only, and
 * clearing leaves an empty string.
 */
package com.igaworks.adpopcorn.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversionCacheTest {

	@Test
	public void campaignKeysJoinWithoutRepeatsAndMatchWholeKeys() {
		Context context = RuntimeEnvironment.getApplication();
		ConversionCache cache = ConversionCache.getInstance();
		cache.addCampaignKey(context, "web_signup,install_castle");
		cache.addCampaignKey(context, "install_castle");
		cache.addCampaignKey(context, "");
		cache.addCampaignKey(context, "video_trailer");
		assertEquals("web_signup,install_castle,video_trailer", cache.getCampaignKeys(context));
		assertTrue(cache.hasCampaignKey(context, "install_castle"));
		// install is a prefix of install_castle but is not reported as present, so matching is by
		// whole key.
		assertFalse(cache.hasCampaignKey(context, "install"));
		assertFalse(cache.hasCampaignKey(context, ""));
		cache.clearCampaignKeys(context);
		assertEquals("", cache.getCampaignKeys(context));
	}
}
