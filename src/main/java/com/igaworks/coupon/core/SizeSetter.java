/*
 * Scales layout sizes given for a 1080x1920 design screen to the current screen's pixels. Each
 * conversion first refreshes the shared static orientation flag from the context's configuration.
 * It then divides the screen width by the design dimension for that orientation: 1080 in portrait,
 * 1920 in landscape.
 */
package com.igaworks.coupon.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

public class SizeSetter {
	/**
	 * Rewritten on every conversion, so it reflects only the configuration seen by the last call.
	 */
	public static boolean isPortrait;
	public static final float BASE_WIDTH = 1080f;
	public static final float BASE_HEIGHT = 1920f;

	private static void initScale(Context ctx) {
		Configuration conf = ctx.getResources().getConfiguration();
		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		}else {
			isPortrait = true;
		}
	}

	public static void setTextViewSize(Context ctx,TextView tv,int baseSize) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, calNormPixel(ctx, baseSize, false));
	}

	public static int convertPixelToDP(Context ctx , int pixelSize , boolean isAddStandardX) {
		initScale(ctx);
		float xScale =0f, yScale = 0f;

		xScale = ctx.getResources().getDisplayMetrics().widthPixels / (isPortrait ? BASE_WIDTH : BASE_HEIGHT);
		yScale = ctx.getResources().getDisplayMetrics().heightPixels / (isPortrait ? BASE_HEIGHT : BASE_WIDTH) ;

		// After this both scales hold the width-based factor, so the flag below picks the same
		// value either way. Example: a 720x1280 portrait screen gives 720/1080 ≈ 0.667, so 150
		// becomes 100.
		if(xScale != yScale)
			yScale = xScale;

		float newNum = 0.0f;

		if(isAddStandardX)
			newNum = pixelSize * xScale;
		else
			newNum = pixelSize * yScale;

		// Floors tiny, zero or negative results at 1.5, so the truncated return is never below 1;
		// e.g. 1 design pixel on a 720-wide screen scales to 0.667 and comes back as 1.
		if(newNum <1.5f) {
			newNum = 1.5f;
		}
		// applyDimension with the pixel unit returns the value unchanged, so this step only
		// truncates it to an int.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,newNum,ctx.getResources().getDisplayMetrics());
	}
	/**
	 * 
	 * 기준 해상도(1080x1920)에 맞춰 픽셀 값을 환산하여 return
	 * 
	 * */
	public static int calNormPixel(Context ctx , int pixelSize , boolean isAddStandardX) {
		initScale(ctx);
		float xScale =0f, yScale = 0f;

		xScale = ctx.getResources().getDisplayMetrics().widthPixels / (isPortrait ? BASE_WIDTH : BASE_HEIGHT);
		yScale = ctx.getResources().getDisplayMetrics().heightPixels / (isPortrait ? BASE_HEIGHT : BASE_WIDTH) ;

		if(xScale != yScale)
			yScale = xScale;

		// There is no minimum here, unlike convertPixelToDP, so small inputs can truncate to 0.
		if(isAddStandardX)
			return (int)(pixelSize * xScale);
		else
			return (int)(pixelSize * yScale);

	}

}
