/*
 * Keeps four static scale factors that layout code multiplies design pixel sizes by. All four stay
 * 1.0 until init runs. init measures the default display, decides portrait or landscape by
 * comparing width with height, sets the fixed scales and copies them into the working scales.
 * initWithWidth and reset then adjust only the working scales. All state is static and shared by
 * every screen of the process.
 */
package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Scale factors of the screen against the 720 x 1280 design (1280 x 720 in landscape). The fixed
 * scales always follow the whole screen; the width and height scales follow a custom width after
 * initWithWidth until reset.
 */
public class DisplayUtil {
	private static final double DESIGN_SHORT = 720.0;
	private static final double DESIGN_LONG = 1280.0;

	private static double widthScale = 1.0;
	private static double heightScale = 1.0;
	private static double fixedWidthScale = 1.0;
	private static double fixedHeightScale = 1.0;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A square screen counts as portrait. For example, 1080 x 1920 gives 1080/720 = 1.5 and
		// 1920/1280 = 1.5, and 1920 x 1080 landscape gives 1920/1280 = 1.5 and 1080/720 = 1.5.
		boolean portrait = dm.widthPixels <= dm.heightPixels;
		fixedWidthScale = dm.widthPixels / (portrait ? DESIGN_SHORT : DESIGN_LONG);
		fixedHeightScale = dm.heightPixels / (portrait ? DESIGN_LONG : DESIGN_SHORT);
		// Drops any custom width set by an earlier initWithWidth, so init always leaves the
		// working scales equal to the fixed ones.
		reset();
	}

	/**
	 * For a layout narrower than the screen: both scales shrink by width / screen width, so
	 * proportions stay. A width of 0 or less (not yet laid out) keeps the screen scales.
	 */
	public static void initWithWidth(Activity activity, int width) {
		init(activity);
		// The width is compared with the resources' display metrics, which are read apart from the
		// window metrics used in init.
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		if (width > 0 && screenWidth > 0) {
			// For example, a 540 px layout on a 1080 px screen gives ratio 0.5, so scales of 1.5
			// become 0.75 each.
			double ratio = (double) width / screenWidth;
			widthScale = fixedWidthScale * ratio;
			heightScale = fixedHeightScale * ratio;
		}
	}

	public static void reset() {
		widthScale = fixedWidthScale;
		heightScale = fixedHeightScale;
	}

	public static double getWidthScale() {
		return widthScale;
	}

	public static double getHeightScale() {
		return heightScale;
	}

	public static double getFixedWidthScale() {
		return fixedWidthScale;
	}

	public static double getFixedHeightScale() {
		return fixedHeightScale;
	}

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
