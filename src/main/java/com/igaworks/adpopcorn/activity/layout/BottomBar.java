/*
 * Builds a white vertical bar pinned to the bottom of a FrameLayout parent, holding a one-pixel
 * divider line above a loading row that starts hidden. The constructor sets the bar's own layout
 * and then calls buildViews, which reads the scale fields just stored to size the loading row, the
 * label's margin and its text.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.style.OfferwallConfig;

public class BottomBar extends LinearLayout {
	private Context context;
	private double widthScale;
	private double heightScale;

	public BottomBar(Context context, double widthScale, double heightScale) {
		super(context);
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;

		// These are FrameLayout params, so the bar expects a FrameLayout parent; the bottom margin
		// is the BOTTOM_BAR_HEIGHT config value, read through getColor, converted from dp to
		// pixels.
		FrameLayout.LayoutParams lpBottom = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpBottom.gravity = Gravity.BOTTOM;
		lpBottom.bottomMargin = (int)DisplayUtil.dpToPx(context,
				Float.valueOf(OfferwallConfig.getInstance().getColor("BOTTOM_BAR_HEIGHT")));
		this.setLayoutParams(lpBottom);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));
		buildViews();
	}

	private void buildViews() {
		// -- Top line
		TextView txtTopLine = new TextView(context);
		// A height of 1 is in raw pixels, so the divider stays one pixel thick on every density.
		LinearLayout.LayoutParams lpTopLine = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		txtTopLine.setLayoutParams(lpTopLine);
		txtTopLine.setBackgroundColor(Color.parseColor("#eeeeee"));
		this.addView(txtTopLine);

		// -- Progress Bar & Text
		LinearLayout loadingLayout = new LinearLayout(context);

		// Row height scales with heightScale, e.g. 54 * 1.5 = 81 px; id 0 on the row and id 1 on
		// its label let both be found again with findViewById.
		loadingLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (54 * heightScale)));
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setBackgroundColor(Color.parseColor("#585757"));
		loadingLayout.setId(0);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView txtLoading = new TextView(context, null,
				android.R.attr.textAppearanceMedium);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (20 * widthScale);
		txtLoading.setLayoutParams(lp);
		// The text size is in raw pixels scaled by height, e.g. 30 * 2.0 = 60 px, not in sp.
		txtLoading.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (30 * heightScale));
		txtLoading.setTypeface(Typeface.DEFAULT);
		txtLoading.setTextColor(Color.parseColor("#ffffff"));
		txtLoading.setId(1);

		loadingLayout.addView(progressBar);
		loadingLayout.addView(txtLoading);
		// GONE keeps the loading row from taking any space until something makes it visible.
		loadingLayout.setVisibility(View.GONE);
		this.addView(loadingLayout);
	}
}
