/*
 * Builds the help dialog from ApDialog's pieces: a card with a title, help text scrolling within
 * 50% of the display height in landscape or 60% in portrait, and one Close button.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.LanguageResources;

/**
 * How the offerwall works: a title, the help text (scrolling when long) and a Close button.
 */
public class HelpDialog extends Dialog {

	/**
	 * The scales are the offerwall's; the smaller one sizes the dialog. A fullscreen theme keeps
	 * the status bar hidden by itself.
	 */
	public HelpDialog(Context context, int theme, boolean landscape, LanguageResources textResources,
			double widthScale, double heightScale, boolean fullscreen) {
		super(context, theme);
		// The unit size comes from the passed scales, not from ApDialog.scale(); for example,
		// scales of 1.0 and 1.5 give one pixel per unit.
		double scale = Math.min(widthScale, heightScale);
		LinearLayout card = ApDialog.card(context, Color.WHITE, 36, scale);
		TextView title = ApDialog.text(context, textResources.helpTitle, 30, Color.parseColor("#212529"), true, scale);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 0, 0, (int) (24 * scale));
		card.addView(title);
		card.addView(ApDialog.scrollingText(context, textResources.helpMessage, Color.parseColor("#495057"),
				landscape ? 0.5f : 0.6f, scale));
		card.addView(ApDialog.buttonRow(context, scale,
				ApDialog.button(context, textResources.close, "COMMON_DIALOG_", true, new View.OnClickListener() {
					public void onClick(View view) {
						HelpDialog.this.dismiss();
					}
				}, scale)));
		ApDialog.setUpWindow(this, card, ApDialog.width(context, landscape, scale), 0.7f);
		// Close, back and a touch outside all dismiss it.
		setCanceledOnTouchOutside(true);
	}
}
