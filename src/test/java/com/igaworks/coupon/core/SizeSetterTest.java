/*
 * Checks SizeSetter's scaling against an emulated 360dp-wide xhdpi screen, which is 720 pixels
 * wide in portrait and 1280 in landscape.
 */
package com.igaworks.coupon.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SizeSetterTest {

	@Test
	public void scalesByScreenWidthAgainst1080And1920() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(720, context.getResources().getDisplayMetrics().widthPixels);
		// 150 × 720 / 1080 = 100.
		assertEquals(100, SizeSetter.convertPixelToDP(context, 150, true));
		assertEquals(100, SizeSetter.calNormPixel(context, 150, false));
		TextView text = new TextView(context);
		SizeSetter.setTextViewSize(context, text, 42);
		// 42 × 720 / 1080 = 28, read back in pixels.
		assertEquals(28f, text.getTextSize(), 0.01f);

		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(1280, context.getResources().getDisplayMetrics().widthPixels);
		// 150 × 1280 / 1920 = 100.
		assertEquals(100, SizeSetter.convertPixelToDP(context, 150, false));
	}

	@Test
	public void onlyConvertPixelToDPKeepsAOnePixelFloor() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(1, SizeSetter.convertPixelToDP(context, 1, true));
		// 1 × 720 / 1080 is about 0.67: calNormPixel drops it to 0, while convertPixelToDP lifts
		// it to 1.
		assertEquals(0, SizeSetter.calNormPixel(context, 1, true));
	}
}
