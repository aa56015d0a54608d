/*
 * Builds the campaign details dialog from a header row and a bottom section stacked in one card.
 * The card has no padding, so the header's own background reaches the card's edges. The static
 * header is shared with ChoiceCampaignDialog, which puts the same top row under its banner. Both
 * buttons come from ApDialog.button with the CAMPAIGN_DIALOG_ prefix, so their colors follow the
 * campaign dialog keys.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.style.OfferwallConfig;

/**
 * Details of one campaign before joining: icon, title and reward on top, the participation
 * condition (HTML) below, then Close and Participate. Participate only calls the listener; the
 * caller decides when the dialog closes. Colors come from the CAMPAIGN_DIALOG_* style keys.
 */
public class CampaignDialog extends Dialog {

	public CampaignDialog(Context context, int theme, CampaignDetail campaign, LanguageResources textResources,
			View.OnClickListener participateListener, boolean landscape) {
		super(context, theme);
		double scale = ApDialog.scale();
		OfferwallConfig config = OfferwallConfig.getInstance();
		// The card's fill is the bottom section's color, which shows below the header.
		LinearLayout card = ApDialog.card(context, config.getColor("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"), 0, scale);

		card.addView(header(context, campaign, textResources, scale));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (30 * scale);
		bottom.setPadding(pad, pad, pad, pad);
		// Plain newlines would collapse in HTML, so they become line breaks first.
		String condition = campaign.getCondition().replaceAll("\n", "<br>");
		TextView conditionTitle = ApDialog.text(context, textResources.conditionTitle, 26,
				config.getColor("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR"), true, scale);
		conditionTitle.setPadding(0, 0, 0, (int) (12 * scale));
		bottom.addView(conditionTitle);
		// The condition scrolls inside at most 30% of the display height in landscape and 40% in
		// portrait.
		bottom.addView(ApDialog.scrollingText(context, Html.fromHtml(condition),
				config.getColor("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR"), landscape ? 0.3f : 0.4f, scale));
		bottom.addView(ApDialog.buttonRow(context, scale,
				ApDialog.button(context, textResources.close, "CAMPAIGN_DIALOG_", false, new View.OnClickListener() {
					public void onClick(View view) {
						// Close dismisses the dialog itself, unlike Participate.
						CampaignDialog.this.dismiss();
					}
				}, scale),
				ApDialog.button(context, textResources.participate, "CAMPAIGN_DIALOG_", true, participateListener, scale)));
		card.addView(bottom);

		// Dims the screen behind by 0.7, at the shared dialog width.
		ApDialog.setUpWindow(this, card, ApDialog.width(context, landscape, scale), 0.7f);
		// A touch outside closes it, as does back by Dialog's default.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The top row: the icon (loaded from the campaign's icon URL), and beside it the title and the
	 * reward in a rounded label.
	 */
	static LinearLayout header(Context context, CampaignDetail campaign, LanguageResources textResources, double scale) {
		// The row's background is the top-layout color, so with the card unpadded it forms a
		// colored band across the top.
		OfferwallConfig config = OfferwallConfig.getInstance();
		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundColor(config.getColor("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR"));
		int pad = (int) (30 * scale);
		top.setPadding(pad, pad, pad, pad);

		// The icon is a square of 120 units, for example 120 px at scale 1.0, and the same size is
		// passed to the download as its target.
		int iconSize = (int) (120 * scale);
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		top.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		ImageDownloader2.download(context, campaign.getIconUrl(), icon, iconSize, iconSize, null);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding((int) (24 * scale), 0, 0, 0);
		TextView title = ApDialog.text(context, campaign.getCampaignTitle(), 28,
				config.getColor("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR"), true, scale);
		// Long titles stop at two lines with an ellipsis, which keeps the row's height bounded.
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(title);

		// The reward reads the localized label, a space, then the campaign's reward name.
		TextView reward = ApDialog.text(context, textResources.rewardLabel + " " + campaign.getRewardName(), 24,
				config.getColor("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR"), true, scale);
		reward.setSingleLine(true);
		// A white fill with a 2-px outline in the reward line color and 20-unit corners gives the
		// label a pill shape.
		reward.setBackgroundDrawable(ApDialog.rounded(0xFFFFFFFF, config.getColor("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR"), (float) (20 * scale)));
		reward.setPadding((int) (12 * scale), (int) (4 * scale), (int) (12 * scale), (int) (4 * scale));
		LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rewardParams.topMargin = (int) (12 * scale);
		texts.addView(reward, rewardParams);
		// Width 0 with weight 1 lets the texts take all the width the icon leaves.
		top.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return top;
	}
}
