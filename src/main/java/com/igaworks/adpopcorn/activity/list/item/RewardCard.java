/*
 * Builds a campaign card's view tree in code and fills it from a CampaignDetail. create lays out
 * the views once and gives each a small fixed id. bind later finds those views by id, sets the
 * content and visibility of each one, and ends by calling refresh for the reward label. refresh
 * can also be called alone when only the joined state changes. The scales chosen at construction
 * size every margin, padding and image, so a card keeps them for its whole lifetime.
 */
package com.igaworks.adpopcorn.activity.list.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.ApDialog;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.style.OfferwallConfig;

/**
 * One campaign as a card: icon with play and new/hot/end marks on the left, title, type badge,
 * coming-soon memo and condition in the middle, reward label on the right. Child ids: 0 card row,
 * 1 icon, 2 play mark, 3 text column, 4 title, 5 memo, 6 condition (only when shown), 7 reward,
 * 9 new/hot/end mark, 10 type or coming-soon badge. RewardListView finds them by these ids.
 */
public class RewardCard extends LinearLayout {
	/**
	 * Multipliers from DisplayUtil that turn design pixels into screen pixels: horizontal sizes
	 * use widthScale and vertical sizes use heightScale. bind and refresh read them back from the
	 * card they are given.
	 */
	private double widthScale;
	private double heightScale;

	private RewardCard(Context context, boolean fixedSize) {
		super(context);
		// The scales are chosen once here, so every later sizing of this card reuses them rather
		// than asking DisplayUtil again.
		this.widthScale = fixedSize ? DisplayUtil.getFixedWidthScale() : DisplayUtil.getWidthScale();
		this.heightScale = fixedSize ? DisplayUtil.getFixedHeightScale() : DisplayUtil.getHeightScale();
	}

	/**
	 * The sticky card that floats over the grid, topMargin pixels below the top of the screen.
	 */
	public static RewardCard create(Context context, int topMargin) {
		// Builds a plain list-style card first and then swaps its AbsListView params for
		// FrameLayout params, because this card sits in a FrameLayout rather than in the grid.
		RewardCard card = create(context, false, false, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		card.setLayoutParams(params);
		return card;
	}

	/**
	 * @param stacked one of the two cards sharing the height of the landscape header column
	 * @param showCondition adds the condition line (id 6)
	 * @param fixedSize sizes with the fixed scales, as dialog mode does
	 */
	public static RewardCard create(Context context, boolean stacked, boolean showCondition,
			boolean fixedSize) {
		RewardCard card = new RewardCard(context, fixedSize);
		double ws = card.widthScale;
		double hs = card.heightScale;
		card.setOrientation(VERTICAL);
		// The bottom padding leaves a gap of 2 design pixels below the row; for example, hs 1.5
		// gives 3 px.
		card.setPadding(0, 0, 0, (int) (2 * hs));
		if (stacked) {
			// Height 0 with weight 1 makes two stacked cards share the height of their
			// LinearLayout parent evenly. These params only take effect when the parent is a
			// LinearLayout.
			card.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1f));
		} else {
			// AbsListView params are the kind a grid or list expects on the views its adapter
			// returns.
			card.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		LinearLayout row = new LinearLayout(context);
		row.setId(0);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding((int) (20 * ws), (int) (20 * hs), (int) (20 * ws), (int) (20 * hs));
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				stacked ? LayoutParams.FILL_PARENT : LayoutParams.WRAP_CONTENT));
		card.addView(row);

		// Icon side in pixels: ws 1.5 gives 144 for a stacked card and 192 otherwise.
		int iconSize = (int) ((stacked ? 96 : 128) * ws);
		FrameLayout iconFrame = new FrameLayout(context);
		iconFrame.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		// Order within the frame matters: the icon is added first, so the play mark (bottom right)
		// and the status mark (top left) draw over it.
		iconFrame.addView(card.imageView(1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		iconFrame.addView(card.imageView(2, (int) (40 * ws), (int) (40 * ws), Gravity.RIGHT | Gravity.BOTTOM));
		iconFrame.addView(card.imageView(9, (int) (48 * ws), (int) (24 * ws), Gravity.LEFT | Gravity.TOP));
		row.addView(iconFrame);

		LinearLayout texts = new LinearLayout(context);
		texts.setId(3);
		texts.setOrientation(VERTICAL);
		// Width 0 with weight 1 lets the text column take whatever room the icon and the 150-wide
		// reward label leave, so a long title wraps instead of pushing the label off the row.
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		textsParams.leftMargin = (int) (20 * ws);
		textsParams.rightMargin = (int) (10 * ws);
		texts.setLayoutParams(textsParams);
		// Children from top to bottom are title, badge, memo and, when requested, condition. The
		// badge is WRAP_CONTENT, so its rounded background follows the width of its text.
		texts.addView(card.textView(4, LayoutParams.FILL_PARENT, 0));
		texts.addView(card.textView(10, LayoutParams.WRAP_CONTENT, (int) (6 * hs)));
		texts.addView(card.textView(5, LayoutParams.FILL_PARENT, (int) (4 * hs)));
		// Without showCondition no view with id 6 exists, and bind checks for that null.
		if (showCondition) {
			texts.addView(card.textView(6, LayoutParams.FILL_PARENT, (int) (4 * hs)));
		}
		row.addView(texts);

		// A fixed width keeps the reward labels of all cards lined up in one column.
		TextView reward = card.textView(7, (int) (150 * ws), 0);
		reward.setGravity(Gravity.CENTER);
		reward.setPadding((int) (8 * ws), (int) (8 * hs), (int) (8 * ws), (int) (8 * hs));
		row.addView(reward);
		return card;
	}

	/**
	 * FIT_XY stretches every image to its frame cell, so the icon fills its square whatever the
	 * bitmap's aspect ratio.
	 */
	private ImageView imageView(int id, int width, int height, int gravity) {
		ImageView view = new ImageView(getContext());
		view.setId(id);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
		return view;
	}

	private TextView textView(int id, int width, int topMargin) {
		TextView view = new TextView(getContext());
		view.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Shows the new (1), hot (2) or end (3) mark of a campaign's status; hides it otherwise.
	 */
	static void showMark(Context context, ImageView mark, int status) {
		// Only 1 to 3 show a mark; 0, negative or larger values hide it with GONE, so it takes no
		// room.
		mark.setVisibility(status >= 1 && status <= 3 ? View.VISIBLE : View.GONE);
		if (status >= 1 && status <= 3) {
			String[] names = { "new", "hot", "end" };
			// The asset is picked by index status - 1; for example, 2 gives badge_hot.png. Because
			// of the ImageLoader cache, repeated binds reuse the decoded bitmap.
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/badge_" + names[status - 1] + ".png", mark, false);
		}
	}

	/**
	 * Shows the campaign on the card: icon, play mark for video types (16, 26, 27), title, type
	 * badge or, for a coming-soon campaign, its text and memo, condition, new/hot/end mark and the
	 * reward label.
	 */
	public void bind(RewardCard card, Context context, CampaignDetail campaign, boolean fixedSize) {
		LanguageResources texts = LanguageResources.getInstance(context);
		OfferwallConfig config = OfferwallConfig.getInstance();
		int type = campaign.getPartiType();
		double hs = card.heightScale;
		// The row background is set on every bind, so a reused card never keeps the grey of an
		// earlier coming-soon campaign.
		card.findViewById(0).setBackgroundColor(campaign.isComingSoon() ? Color.parseColor("#f2f2f2") : Color.WHITE);

		ImageView play = (ImageView) card.findViewById(2);
		// Visibility is set in both cases for the same reason: a reused card may come from a video
		// campaign.
		boolean video = type == 16 || type == 26 || type == 27;
		play.setVisibility(video ? View.VISIBLE : View.GONE);
		if (video) {
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/ic_play.png", play, false);
		}

		TextStyler.applyStyle((TextView) card.findViewById(4), campaign.getCampaignTitle(), 27, 0,
				Color.parseColor("#495057"), null, 0, 2, TruncateAt.END, true, hs);

		TextView badge = (TextView) card.findViewById(10);
		TextView memo = (TextView) card.findViewById(5);
		// A coming-soon campaign gets an outlined badge (transparent fill, configured line colour)
		// and a visible memo. Any other campaign gets a filled badge coloured by its type, and its
		// memo is hidden.
		if (campaign.isComingSoon()) {
			int soonColor = config.getColor("COMING_SOON_BADGE_TEXT_COLOR");
			// A text type of 1 selects the primary coming-soon text; any other value selects the
			// secondary one.
			TextStyler.applyStyle(badge, campaign.getComingSoonTextType() == 1 ? texts.comingSoonPrimaryText
					: texts.comingSoonSecondaryText, 23, 0, soonColor, null, 0, 1, TruncateAt.END, false, hs);
			badge.setBackgroundDrawable(ApDialog.rounded(Color.TRANSPARENT,
					config.getColor("COMING_SOON_BADGE_LINE_COLOR"), (float) (20 * hs)));
			TextStyler.applyStyle(memo, campaign.getMemo(), 21, 0, soonColor, null, 0, 2, TruncateAt.END, false, hs);
			memo.setVisibility(View.VISIBLE);
		} else {
			TextStyler.applyStyle(badge, TextStyler.getBadgeText(texts, type), 23, 0,
					TextStyler.getBadgeTextColor(type), null, 0, 1, TruncateAt.END, false, hs);
			int badgeColor = TextStyler.getBadgeBackgroundColor(type);
			badge.setBackgroundDrawable(ApDialog.rounded(badgeColor, badgeColor, (float) (18 * hs)));
			memo.setVisibility(View.GONE);
		}
		// Padding is applied after the background in both branches, because setting a background
		// drawable can reset a view's padding.
		badge.setPadding((int) (12 * hs), (int) (2 * hs), (int) (12 * hs), (int) (2 * hs));

		TextView condition = (TextView) card.findViewById(6);
		// Only cards created with showCondition have this view. The condition text is parsed as
		// HTML, so markup in it styles the line.
		if (condition != null) {
			condition.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (21 * hs));
			condition.setTextColor(Color.parseColor("#868e96"));
			condition.setMaxLines(2);
			condition.setEllipsize(TruncateAt.END);
			condition.setText(Html.fromHtml(campaign.getCondition()));
		}

		showMark(context, (ImageView) card.findViewById(9), campaign.getBadgeType());

		ImageView icon = (ImageView) card.findViewById(1);
		icon.setTag(campaign.getIconUrl());
		// The icon is decoded at 128*ws square, the non-stacked icon size, even for stacked cards.
		ImageDownloader2.download(context, campaign.getIconUrl(), icon, (int) (128 * card.widthScale),
				(int) (128 * card.widthScale), null);
		// refresh draws the reward label last, so a single bind call paints the whole card.
		refresh(card, campaign);
	}

	/**
	 * Redraws the reward label: filled with the completion text once the campaign is marked as
	 * joined (types 7, 23 and 25 keep that mark under participateFlag), outlined with the reward
	 * name otherwise.
	 */
	public void refresh(RewardCard card, CampaignDetail campaign) {
		Context context = card.getContext();
		LanguageResources texts = LanguageResources.getInstance(context);
		OfferwallConfig config = OfferwallConfig.getInstance();
		int type = campaign.getPartiType();
		double hs = card.heightScale;
		// The flag is read from the participateFlag preference file under the campaign key with a
		// default of false, so a campaign with nothing stored counts as not joined.
		boolean joined = (type == 7 || type == 23 || type == 25) && ConversionCache.getInstance()
				.getBoolean(context, "participateFlag", campaign.getCampaignKey(), false);
		TextView reward = (TextView) card.findViewById(7);
		int line = config.getColor("REWARD_VIEW_LINE_COLOR");
		if (joined) {
			String text = type == 25 ? texts.participationCompleteTextAlt : texts.participationCompleteText;
			TextStyler.applyStyle(reward, text, 24, 0, config.getColor("REWARD_VIEW_CHECKED_TEXT_COLOR"),
					null, 0, 1, TruncateAt.END, true, hs);
			// Fill and outline both use the line colour, so the joined label appears solid.
			reward.setBackgroundDrawable(ApDialog.rounded(line, line, (float) (20 * hs)));
		} else {
			String name = campaign.getRewardName();
			// Longer names get a smaller size so they fit the fixed-width label: 9 or more
			// characters give 20, 7 or 8 give 24, and shorter or null names give 28. For example,
			// "Coupons" (7 characters) gets 24.
			int size = name != null && name.length() >= 9 ? 20 : name != null && name.length() >= 7 ? 24 : 28;
			TextStyler.applyStyle(reward, name, size, 0, config.getColor("REWARD_VIEW_TEXT_COLOR"), null, 0,
					1, TruncateAt.END, true, hs);
			// A white fill with the line colour as outline marks the not-joined state.
			reward.setBackgroundDrawable(ApDialog.rounded(Color.WHITE, line, (float) (20 * hs)));
		}
		reward.setGravity(Gravity.CENTER);
	}
}
