/*
 * Shows a one-off toast whose view is a fresh TextView built on each call, with every size derived
 * from the caller's height scale.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a rounded dark label, its text sized by the screen's height scale.
 */
public class CustomToast {
	private final Context context;

	public CustomToast(Context context) {
		this.context = context;
	}

	/**
	 * duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1); gravity places it on the screen, e.g.
	 * Gravity.BOTTOM.
	 */
	public void show(String text, int duration, double heightScale, int gravity) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(Color.WHITE);
		// Each size is design pixels times heightScale. For example, 1.5 gives 39 px text, 30 px
		// vertical and 60 px horizontal padding, a 45 px corner radius and a 150 px offset.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
		int padding = (int) (20.0 * heightScale);
		label.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius((int) (30.0 * heightScale));
		label.setBackgroundDrawable(background);

		// A new Toast is made on every call, so no earlier toast is reused or cancelled.
		Toast toast = new Toast(context);
		toast.setView(label);
		toast.setDuration(duration);
		// The y offset moves the toast away from the screen edge named by gravity.
		toast.setGravity(gravity, 0, (int) (100.0 * heightScale));
		toast.show();
	}
}
