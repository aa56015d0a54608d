/*
 * Supplies the building blocks that SDK dialogs are made of, plus the two dialogs built here from
 * them. A dialog constructor takes scale() once, builds a card, and adds texts and a buttonRow of
 * buttons to it. It then calls setUpWindow last, with a width from width(), which also removes the
 * title. CampaignDialog, ChoiceCampaignDialog and HelpDialog follow the same steps. Sizes are cast
 * to int, so fractions of a pixel are dropped.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.style.OfferwallConfig;

/**
 * Dialogs of the offerwall and the video screen, built in code. Sizes are in units of a 720-wide
 * design scaled by DisplayUtil; button colors come from the COMMON_DIALOG_* (or CAMPAIGN_DIALOG_*)
 * keys of OfferwallConfig, so ApStyleManager settings and the theme color show here.
 */
public class ApDialog {

	/**
	 * A translucent theme without a title. When the host activity hides the status bar the
	 * fullscreen variant is used, so opening a dialog does not bring the bar back.
	 */
	public static int getTheme(Context context) {
		// Only an activity has a window to inspect; an application context always gets the
		// non-fullscreen theme.
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			if (window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	/**
	 * Pixels of one design unit: the smaller DisplayUtil scale, so a dialog fits in either
	 * orientation.
	 */
	static double scale() {
		// Example: with a width scale of 1.0 and a height scale of 1.5, one unit is 1.0 px, so a
		// 620-unit dialog takes 620 px and still fits the shorter side.
		return Math.min(DisplayUtil.getWidthScale(), DisplayUtil.getHeightScale());
	}

	/**
	 * Dialog width: 620 units in portrait, 760 in landscape, at most 92% of the display width.
	 */
	static int width(Context context, boolean landscape, double scale) {
		// Example on a 720-px display: the cap is (int) 662.4 = 662; at scale 1.0, portrait gives
		// 620, while landscape asks for 760 and is cut to 662.
		int max = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.92f);
		return Math.min(max, (int) ((landscape ? 760 : 620) * scale));
	}

	/**
	 * Sets the content without a title on a transparent window of the given width, dimming what is
	 * behind it by dimAmount (0 clear, 1 black).
	 */
	static void setUpWindow(Dialog dialog, View content, int width, float dimAmount) {
		// The platform accepts a window feature only before content is set, so this call must stay
		// ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// The window's own background is cleared, so only the card's rounded shape is drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Called after setContentView; the height always follows the content, and only the width
		// is fixed.
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setDimAmount(dimAmount);
	}

	public static GradientDrawable rounded(int fillColor, int lineColor, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(fillColor);
		// A line color of 0 means no outline; the stroke is 2 px and is not scaled.
		if (lineColor != 0)
			drawable.setStroke(2, lineColor);
		return drawable;
	}

	/**
	 * A vertical white card with rounded corners and the given padding in units.
	 */
	static LinearLayout card(Context context, int fillColor, int padding, double scale) {
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundDrawable(rounded(fillColor, 0, (float) (16 * scale)));
		// On API 21 and later, children are clipped to the rounded background, so a colored header
		// at the card's edge keeps the round corners; on earlier versions they can paint over
		// them.
		if (Build.VERSION.SDK_INT >= 21) {
			card.setClipToOutline(true);
		}
		int pad = (int) (padding * scale);
		card.setPadding(pad, pad, pad, pad);
		return card;
	}

	/**
	 * Text sized in design units (pixels after scaling, like the offerwall's own labels).
	 */
	static TextView text(Context context, CharSequence text, int sizeUnits, int color, boolean bold, double scale) {
		TextView view = new TextView(context);
		view.setText(text);
		// Pixel units are used, so the scale, which already maps design units to pixels, is not
		// multiplied by the density again.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (sizeUnits * scale));
		view.setTextColor(color);
		if (bold)
			view.setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}

	/**
	 * A worded button styled by the keys prefix + POSITIVE_BTN_* or NEGATIVE_BTN_* (the negative one
	 * is outlined). The listener gets the button itself as its view.
	 */
	static TextView button(Context context, String label, String stylePrefix, boolean positive, View.OnClickListener listener, double scale) {
		OfferwallConfig config = OfferwallConfig.getInstance();
		String kind = positive ? "POSITIVE" : "NEGATIVE";
		// The key is built from the prefix and kind: for example, "COMMON_DIALOG_" with positive
		// gives COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR.
		TextView button = text(context, label, 26, config.getColor(stylePrefix + kind + "_BTN_TEXT_COLOR"), true, scale);
		button.setGravity(Gravity.CENTER);
		button.setSingleLine(true);
		// A positive button passes 0 as its line color, which rounded() reads as no outline.
		button.setBackgroundDrawable(rounded(config.getColor(stylePrefix + kind + "_BTN_BG_COLOR"),
				positive ? 0 : config.getColor(stylePrefix + "NEGATIVE_BTN_LINE_COLOR"), (float) (10 * scale)));
		// Width 0 with weight 1 gives each button in a row an equal share. buttonRow casts these
		// params to LinearLayout.LayoutParams, so any view put in a row needs them.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, (int) (80 * scale), 1f));
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * The buttons side by side with equal widths, 20 units apart, 30 units below the content.
	 */
	static LinearLayout buttonRow(Context context, double scale, View... buttons) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// At scale 1.0 the row sits 30 px below the content, and each later button gets a 20 px
		// left margin.
		rowParams.topMargin = (int) (30 * scale);
		row.setLayoutParams(rowParams);
		for (int i = 0; i < buttons.length; i++) {
			if (i > 0)
				((LinearLayout.LayoutParams) buttons[i].getLayoutParams()).leftMargin = (int) (20 * scale);
			row.addView(buttons[i]);
		}
		return row;
	}

	/**
	 * A text that scrolls inside at most the given share of the display height.
	 */
	static TextView scrollingText(Context context, CharSequence text, int color, float heightShare, double scale) {
		TextView view = text(context, text, 24, color, false, scale);
		// Example: a share of 0.5 on a 1280-px display caps the view at 640 px; longer text
		// scrolls inside it through the movement method.
		view.setMaxHeight((int) (context.getResources().getDisplayMetrics().heightPixels * heightShare));
		view.setMovementMethod(new ScrollingMovementMethod());
		view.setLineSpacing(0, 1.2f);
		return view;
	}

	/**
	 * A spinner over a lightly dimmed screen, shown while a request runs.
	 */
	public static class LoadingDialog extends Dialog {
		/**
		 * The spinner's window wraps it, dims the screen by 0.2 and ignores touches outside; back
		 * still cancels it, as by Dialog's default.
		 */
		public LoadingDialog(Context context, int theme) {
			super(context, theme);
			ProgressBar spinner = new ProgressBar(context);
			setUpWindow(this, spinner, WindowManager.LayoutParams.WRAP_CONTENT, 0.2f);
			setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Title, message and one or two worded buttons. A button does nothing itself: its listener
	 * decides whether the dialog closes.
	 */
	public static class MessageDialog extends Dialog {
		/**
		 * Set once in each constructor and read by build, so both constructors assign it before
		 * calling build.
		 */
		private final double scale;

		/**
		 * One button. messageGravity places the message text (a negative value centers it);
		 * cancelable lets back close the dialog.
		 */
		public MessageDialog(Context context, int theme, String title, String message, int messageGravity, float dimAmount,
				String buttonText, View.OnClickListener listener, boolean landscape, boolean cancelable) {
			super(context, theme);
			this.scale = scale();
			// The button is made first but added after build, so the card reads title, message,
			// then the button row.
			TextView button = button(context, buttonText, "COMMON_DIALOG_", true, listener, scale);
			LinearLayout card = build(context, title, message, messageGravity, landscape);
			card.addView(buttonRow(context, scale, button));
			setUpWindow(this, card, width(context, landscape, scale), dimAmount);
			// With cancelable false, neither back nor a touch outside closes the dialog; only the
			// listener can.
			setCancelable(cancelable);
		}

		/**
		 * Two buttons: the first outlined on the left, the second filled on the right.
		 */
		public MessageDialog(Context context, int theme, String title, String message, float dimAmount,
				String buttonText1, View.OnClickListener listener1, String buttonText2, View.OnClickListener listener2,
				boolean landscape) {
			// Passes agreeCheck false, so there is no check box, and cancelable keeps Dialog's
			// default.
			this(context, theme, title, message, dimAmount, buttonText1, listener1, buttonText2, listener2, landscape, false);
		}

		/**
		 * Two buttons; with agreeCheck a check box under the message (the terms of use) makes the
		 * second button isSelected() while it is checked, and that button is dimmed until then.
		 */
		public MessageDialog(Context context, int theme, String title, String message, float dimAmount,
				String buttonText1, View.OnClickListener listener1, String buttonText2, View.OnClickListener listener2,
				boolean landscape, boolean agreeCheck) {
			super(context, theme);
			this.scale = scale();
			LinearLayout card = build(context, title, message, -1, landscape);
			// Made before the check box so that its listener can reach the button. Clicks reach
			// listener2 whether or not the box is checked; only isSelected() tells the two cases
			// apart.
			final TextView button2 = button(context, buttonText2, "COMMON_DIALOG_", true, listener2, scale);
			if (agreeCheck) {
				CheckBox check = new CheckBox(context);
				check.setText(LanguageResources.getInstance(context).termsAgreeCheckBoxText);
				check.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (24 * scale));
				check.setTextColor(Color.parseColor("#495057"));
				check.setPadding(0, (int) (20 * scale), 0, 0);
				button2.setAlpha(0.5f);
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton view, boolean isChecked) {
						button2.setSelected(isChecked);
						button2.setAlpha(isChecked ? 1f : 0.5f);
					}
				});
				card.addView(check);
			}
			card.addView(buttonRow(context, scale,
					button(context, buttonText1, "COMMON_DIALOG_", false, listener1, scale), button2));
			setUpWindow(this, card, width(context, landscape, scale), dimAmount);
		}

		/**
		 * Builds the card shared by both constructors: 36-unit padding, then a centered bold title
		 * with 24 units beneath it. The message follows, scrolling within 40% of the display
		 * height in landscape and 50% in portrait.
		 */
		private LinearLayout build(Context context, String title, String message, int messageGravity, boolean landscape) {
			LinearLayout card = card(context, Color.WHITE, 36, scale);
			TextView titleView = text(context, title, 30, Color.parseColor("#212529"), true, scale);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 0, 0, (int) (24 * scale));
			card.addView(titleView);
			TextView messageView = scrollingText(context, message, Color.parseColor("#495057"), landscape ? 0.4f : 0.5f, scale);
			messageView.setGravity(messageGravity < 0 ? Gravity.CENTER : messageGravity);
			card.addView(messageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return card;
		}
	}
}
