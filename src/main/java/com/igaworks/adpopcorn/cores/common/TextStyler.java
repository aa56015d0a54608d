/*
 * Static helpers with no state. applyStyle sets up a TextView in one call and scales the pixel
 * size by the caller's factor. The badge methods map a campaign's part type to one of three
 * groups, and both the OfferwallConfig colour keys and the LanguageResources badge text come from
 * that group.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.OfferwallConfig;

/**
 * Text setup shared by the offerwall labels and the campaign badges.
 */
public class TextStyler {

	/**
	 * Sets the text and its look in sans serif. size is in design pixels, multiplied by heightScale.
	 * Every caller passes no extra spacing, typeface or gravity. maxLines 0 leaves the line count
	 * free, and 1 makes the view single-line.
	 */
	public static void applyStyle(TextView view, String text, int size, int extraSpacing, int color, Typeface typeface,
			int gravity, int maxLines, TextUtils.TruncateAt ellipsize, boolean bold, double heightScale) {
		view.setText(text);
		// The size is truncated to whole pixels: 28 design px gives 42 px at scale 1.5 and 21 px
		// at 0.75.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * heightScale));
		view.setTextColor(color);
		// Only the bold flag picks the style; the font family is always sans serif.
		view.setTypeface(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);
		// A negative maxLines is treated like 0, so the line limit is left unchanged.
		if (maxLines == 1) {
			view.setSingleLine();
		} else if (maxLines > 1) {
			view.setMaxLines(maxLines);
		}
		// A null ellipsize turns ellipsizing off.
		view.setEllipsize(ellipsize);
	}

	/**
	 * Install campaigns (part types 6, 7, 23), execute campaigns (10, 25) and all others read their
	 * badge colours from the INSTALL, EXECUTE and OTHER keys of OfferwallConfig.
	 */
	private static String badgeKey(int partiType) {
		// For example, part type 7 maps to INSTALL_TYPE_BADGE, so its colour keys are
		// INSTALL_TYPE_BADGE_COLOR and INSTALL_TYPE_BADGE_TEXT_COLOR.
		if (partiType == 6 || partiType == 7 || partiType == 23) return "INSTALL_TYPE_BADGE";
		if (partiType == 10 || partiType == 25) return "EXECUTE_TYPE_BADGE";
		return "OTHER_TYPE_BADGE";
	}

	public static int getBadgeBackgroundColor(int partiType) {
		return OfferwallConfig.getInstance().getColor(badgeKey(partiType) + "_COLOR");
	}

	public static int getBadgeTextColor(int partiType) {
		return OfferwallConfig.getInstance().getColor(badgeKey(partiType) + "_TEXT_COLOR");
	}

	public static String getBadgeText(LanguageResources texts, int partiType) {
		String key = badgeKey(partiType);
		// The text follows the same grouping by checking the key's prefix, so adding a part type
		// to badgeKey also changes its text.
		if (key.startsWith("INSTALL")) return texts.badgeInstall;
		if (key.startsWith("EXECUTE")) return texts.badgeExecute;
		return texts.badgeOther;
	}
}
