/*
 * Builds the choice-campaign dialog as one unpadded card: a heading, an optional banner, the top
 * row from CampaignDialog.header and a padded button row. Its width comes from the given screen
 * width rather than from ApDialog.width, and the banner height follows from that width.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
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
 * The offerwall's choice campaign, offered once a day when the list opens: a heading, its banner
 * image (when it has one), icon, title and reward, then Close and Participate. Participate calls
 * the listener, which closes the dialog and checks the campaign.
 */
public class ChoiceCampaignDialog extends Dialog {

	/**
	 * screenWidth is the offerwall's width in pixels; the dialog takes 88% of it. In standalone
	 * mode the offerwall is part of the host's screen, so a touch outside the dialog does not close
	 * it.
	 */
	public ChoiceCampaignDialog(Context context, int theme, int screenWidth, CampaignDetail campaign,
			boolean standaloneMode, View.OnClickListener participateListener) {
		super(context, theme);
		double scale = ApDialog.scale();
		LanguageResources textResources = LanguageResources.getInstance(context);
		OfferwallConfig config = OfferwallConfig.getInstance();
		// Example: a 720-px offerwall gives (int) 633.6 = 633 px.
		int width = (int) (screenWidth * 0.88f);
		LinearLayout card = ApDialog.card(context, config.getColor("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"), 0, scale);

		TextView heading = ApDialog.text(context, textResources.choiceTitle, 30,
				config.getColor("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR"), true, scale);
		heading.setGravity(Gravity.CENTER);
		int pad = (int) (24 * scale);
		heading.setPadding(pad, pad, pad, pad);
		card.addView(heading);

		String bannerUrl = campaign.getBannerImageUrl();
		// A null or empty URL skips the banner, and the header then follows the heading directly.
		if (bannerUrl != null && bannerUrl.length() > 0) {
			// Same 618:326 shape as the special-offer banners of the list.
			int height = width * 326 / 618;
			ImageView banner = new ImageView(context);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			// A tap on the banner acts as Participate.
			banner.setOnClickListener(participateListener);
			card.addView(banner, new LinearLayout.LayoutParams(width, height));
			ImageDownloader2.download(context, bannerUrl, banner, width, height, null);
		}
		card.addView(CampaignDialog.header(context, campaign, textResources, scale));

		LinearLayout buttons = ApDialog.buttonRow(context, scale,
				ApDialog.button(context, textResources.close, "CAMPAIGN_DIALOG_", false, new View.OnClickListener() {
					public void onClick(View view) {
						ChoiceCampaignDialog.this.dismiss();
					}
				}, scale),
				ApDialog.button(context, textResources.participate, "CAMPAIGN_DIALOG_", true, participateListener, scale));
		// The card has no padding, so the row gets its own: 24 units at the sides and bottom, and
		// none on top, where buttonRow already adds a margin.
		buttons.setPadding(pad, 0, pad, pad);
		card.addView(buttons);

		ApDialog.setUpWindow(this, card, width, 0.7f);
		// A touch outside closes it only outside standalone mode; back still closes it either way.
		setCanceledOnTouchOutside(!standaloneMode);
	}
}
