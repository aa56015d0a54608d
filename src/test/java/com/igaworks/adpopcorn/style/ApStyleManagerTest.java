/*
 * Checks that ApStyleManager's static settings reach the offerwall's bars, title, theme colour,
 * dialog buttons and install badges. The first open comes before the terms are agreed, so the
 * terms dialog is shown and its agree button has to take the theme colour. The second open, with
 * the device agreed, shows the list so that badges can be checked, and a last open after clearing
 * brings back the default bar and the logo.
 */
package com.igaworks.adpopcorn.style;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.card;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.dialogWith;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.find;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.layout.OfferwallHarness;
import com.igaworks.adpopcorn.activity.layout.TopBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The style settings change what the offerwall shows. The screen is first opened before the
 * terms are agreed, so the terms dialog shows the dialog button colours, then with the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ApStyleManagerTest {
	private OfferwallHarness h;

	@Before
	public void setUp() throws Exception {
		h = new OfferwallHarness();
	}

	@After
	public void tearDown() {
		h.close();
	}

	private static int color(View view) {
		// Assumes the view's background is a plain ColorDrawable; any other drawable makes the
		// cast fail.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private View bottomBar() {
		// The bottom bar is taken to be the parent of the help text.
		return (View) findText(h.layout(), h.texts.help).getParent();
	}

	@Test
	public void stylesChangeBarsTitleThemeAndDialogButtons() {
		HashMap<String, Object> style = new HashMap<String, Object>();
		style.put(ApStyleManager.CustomStyle.TOP_BAR_BG_COLOR, 0xFF112233);
		style.put(ApStyleManager.CustomStyle.BOTTOM_BAR_BG_COLOR, 0xFF445566);
		style.put(ApStyleManager.CustomStyle.OFFERWALL_TITLE_TEXT, "My Rewards");
		ApStyleManager.setCustomOfferwallStyle(style);
		ApStyleManager.setOfferwallTitleColor(0xFFFFBA03);
		ApStyleManager.setThemeColor(ApStyleManager.ThemeStyle.RED_THEME);
		h.open();
		TopBar top = find(h.layout(), TopBar.class);
		assertEquals(0xFF112233, color(top));
		assertEquals(0xFFFFBA03, findText(top, "My Rewards").getCurrentTextColor());
		assertEquals(0xFF445566, color(bottomBar()));
		// The theme colour is the background of the layout's first child.
		assertEquals(ApStyleManager.ThemeStyle.RED_THEME, color(h.layout().getChildAt(0)));
		TextView agree = findText(dialogWith(h.texts.termsTitle).getWindow().getDecorView(), h.texts.agree);
		assertEquals(ApStyleManager.ThemeStyle.RED_THEME, ((GradientDrawable) agree.getBackground()).getColor().getDefaultColor());

		// A title background colour overrides both the top and bottom bar colours set before, as
		// the next two checks show.
		ApStyleManager.setOfferwallTitleBackgroundColor(0xFF000000);
		style.clear();
		style.put(ApStyleManager.CustomStyle.INSTALL_TYPE_BADGE_COLOR, 0xFF00AA00);
		ApStyleManager.setCustomOfferwallStyle(style);
		h.device(true).openList();
		assertEquals(0xFF000000, color(find(h.layout(), TopBar.class)));
		assertEquals(0xFF000000, color(bottomBar()));
		// Cards load asynchronously, so the test waits for the install card before reading its
		// badge background.
		h.waitFor("install card", () -> findText(h.grid(), "Install Castle Builder") != null);
		assertEquals(0xFF00AA00, ((GradientDrawable) card(h.grid(), "Install Castle Builder").findViewById(10).getBackground()).getColor().getDefaultColor());

		// Cleared: default bar colour, and the logo instead of the title text.
		ApStyleManager.clearCustomOfferwallStyle();
		h.open();
		top = find(h.layout(), TopBar.class);
		// After clearing, the top bar falls back to 0xFF2F3A3E.
		assertEquals(0xFF2F3A3E, color(top));
		assertNull(findText(top, "My Rewards"));
		assertNotNull(((ImageView) top.getChildAt(0)).getDrawable());
	}
}
