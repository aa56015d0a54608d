/*
 * Checks that keys without their own value in OfferwallConfig fall back to the theme colour, that
 * putAll overrides them, that unknown keys read 0, and that reset restores the defaults; colours
 * are also read as lowercase ARGB hex strings.
 */
package com.igaworks.adpopcorn.style;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class OfferwallConfigTest {

	@Test
	public void fallbackKeysFollowTheThemeUntilSetAndResetRestoresDefaults() {
		OfferwallConfig config = new OfferwallConfig();
		assertEquals(0xFF2F3A3E, config.getColor("TOP_BAR_BG_COLOR"));
		assertEquals(0xFF1DB7FF, config.getColor("REWARD_VIEW_LINE_COLOR"));
		assertEquals("#ff1db7ff", config.getColorHex("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR"));

		HashMap overrides = new HashMap();
		overrides.put("OFFERWALL_THEME_COLOR", 0xFF00AA00);
		overrides.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", -100);
		config.putAll(overrides);
		// Changing only OFFERWALL_THEME_COLOR also changes the keys that follow the theme.
		assertEquals(0xFF00AA00, config.getColor("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"));
		// getColor returns integer values as stored, so a resource id such as -100 comes back
		// unchanged.
		assertEquals(-100, config.getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		assertEquals(0, config.getColor("NO_SUCH_KEY"));

		config.reset();
		assertEquals(0xFF1DB7FF, config.getColor("REWARD_VIEW_TEXT_COLOR"));
	}
}
