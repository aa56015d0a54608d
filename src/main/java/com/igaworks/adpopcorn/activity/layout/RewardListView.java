/*
 * Lays out one row of the offer list in one of two shapes and fills it with campaign data. The
 * constructor stores its sizing inputs, builds the two shared reward-label backgrounds, then calls
 * buildLayout, which builds either a flipper beside a column for item cards or a single full-width
 * flipper. setRewards works on the first shape: it resizes the row, replaces the two cards and
 * passes each campaign to bindRewardItem, which finds the card's child views by id and sets text,
 * colours, badges and the icon download. One click listener is shared by the flipper (tag 0) and
 * the two cards (tags 1 and 2).
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DisplayUtil;
import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.style.OfferwallConfig;

import java.util.List;

public class RewardListView extends LinearLayout {
	private Context context;
	private LinearLayout rowContainer;
	private ViewFlipper flipper;
	private ImageView divider;
	private LinearLayout itemsContainer;
	private double widthScale;
	private double heightScale;
	/**
	 * Both cards are recreated on every setRewards call, so references kept from an earlier call
	 * point at views no longer attached.
	 */
	private RewardCard cardOne;
	private RewardCard cardTwo;
	/**
	 * checkedBackground and defaultBackground are built once in initBackgrounds, and the same
	 * instances go on the reward label of every card this view binds.
	 */
	private GradientDrawable checkedBackground;
	private View.OnClickListener clickListener;
	private int availableWidth;
	/**
	 * When true, flipper and card sizes come from DisplayUtil's fixed scales instead of widthScale
	 * and heightScale.
	 */
	private boolean fixedSize;
	private LanguageResources textResources;
	private GradientDrawable defaultBackground;
	/**
	 * Picks the shape buildLayout builds; setRewards uses rowContainer, divider and
	 * itemsContainer, which are created only when this is true.
	 */
	private boolean showFlipper;

	public RewardListView(Context context, int availableWidth,
			double widthScale, double heightScale, boolean showFlipper,
			boolean fixedSize, LanguageResources textResources,
			View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		this.availableWidth = availableWidth;
		this.showFlipper = showFlipper;
		this.fixedSize = fixedSize;
		this.clickListener = clickListener;
		this.textResources = textResources;
		// All fields are set before this call because the corner radius reads widthScale; called
		// earlier, it would read 0 and give square corners.
		this.initBackgrounds();

		this.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#e5e8eb"));

		this.buildLayout();
	}

	/**
	 * Maps a width to a height at a 376:720 ratio with integer truncation, e.g. 1029 gives 1029 /
	 * 720 * 376 = 537.
	 */
	private int scaleWidth(int width) {
		return (int) (((double) width / 720d) * 376d);
	}

	private void initBackgrounds() {
		// Both backgrounds share the same rounded shape and 2 px stroke in REWARD_VIEW_LINE_COLOR;
		// only the fill differs, white here and the line colour itself for the checked state.
		this.defaultBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.WHITE, Color.WHITE });

		this.defaultBackground.setShape(GradientDrawable.RECTANGLE);
		this.defaultBackground.setCornerRadius((int) (20 * widthScale));
		this.defaultBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.defaultBackground.setStroke(2, Color.parseColor(OfferwallConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));

		this.checkedBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {OfferwallConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR"),OfferwallConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR") });
		this.checkedBackground.setShape(GradientDrawable.RECTANGLE);
		this.checkedBackground.setCornerRadius((int) (20 * widthScale));
		this.checkedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.checkedBackground.setStroke(2, Color.parseColor(OfferwallConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));
	}

	private void buildLayout() {

		if (showFlipper) {
			View lineSp = new View(context);
			lineSp.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0));
			this.addView(lineSp);

			// The base size is 618 by 326 scaled per axis, e.g. 618 px by 326 px at scale 1.0;
			// fixedSize replaces both with 600 by 316 under the fixed scales.
			int width = (int) (618 * widthScale);
			int height = (int) (326 * heightScale);

			if (fixedSize) {
				width = (int) (600 * DisplayUtil.getFixedWidthScale());
				height = (int) (316 * DisplayUtil.getFixedHeightScale());
			}
			this.rowContainer = new LinearLayout(context);
			LinearLayout.LayoutParams rowContainerLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);
			this.rowContainer.setLayoutParams(rowContainerLayoutParams);
			this.rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			// Id 0 for the outer container and id 1 for the flipper are used in both shapes, so
			// lookups by id work whichever shape was built.
			this.rowContainer.setId(0);

			this.flipper = new ViewFlipper(context);
			// The flipper is 2 scaled pixels shorter than the row, e.g. 326 - 2 = 324 px at
			// heightScale 1.0.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					height - (int) (2 * heightScale));
			this.flipper.setLayoutParams(lp);
			this.flipper.setId(1);

			// Tag 0 marks the flipper for the shared click listener; the cards added in setRewards
			// carry tags 1 and 2.
			this.flipper.setTag(0);
			this.flipper.setOnClickListener(this.clickListener);
			this.rowContainer.addView(this.flipper);

			this.divider = new ImageView(context);
			LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
					(int) (15 * widthScale), LayoutParams.FILL_PARENT);
			this.divider.setLayoutParams(dividerLayoutParams);
			this.divider.setBackgroundColor(Color.parseColor("#eeeeee"));
			this.rowContainer.addView(this.divider);

			// itemsContainer matches the flipper's width and the full row height, and it stays
			// empty until setRewards adds the two cards.
			this.itemsContainer = new LinearLayout(context);
			LinearLayout.LayoutParams itemsContainerLayoutParams = new LinearLayout.LayoutParams(
					width, height);
			this.itemsContainer.setLayoutParams(itemsContainerLayoutParams);
			this.itemsContainer.setOrientation(LinearLayout.VERTICAL);
			this.itemsContainer.setGravity(Gravity.TOP);
			this.rowContainer.addView(this.itemsContainer);

			this.addView(this.rowContainer);
		} else {
			// list 위에 여백생성
			View lineSp = new View(context);
			lineSp.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0));

			// Here the flipper's height comes from the width left after a 34-pixel scaled inset,
			// e.g. availableWidth 1080 at widthScale 1.5 gives 1080 - 51 = 1029, and then 537 px.
			int width = scaleWidth(availableWidth - (int) (34 * widthScale));
			LinearLayout container = new LinearLayout(context);
			LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(lpContainer);
			container.setOrientation(LinearLayout.VERTICAL);
			// Bottom padding leaves 16 scaled pixels below the flipper.
			container.setPadding(0, 0, 0, (int) (16 * heightScale));
			container.setId(0);

			flipper = new ViewFlipper(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, width);
			flipper.setLayoutParams(lp);
			flipper.setId(1);

			flipper.setTag(0);
			flipper.setOnClickListener(clickListener);
			container.addView(flipper);
			this.addView(lineSp);
			this.addView(container);
		}
	}

	/**
	 * Returns at once on null; an empty list still replaces the cards with two unbound ones. Any
	 * exception, such as a ClassCastException for an element that is not a CampaignDetail, is
	 * caught and printed, and the row is left built only up to that point.
	 */
	public void setRewards(List items) {
		try {
			if (items == null)
				return;
			// Sizes are recomputed from DisplayUtil's global scales rather than the widthScale and
			// heightScale passed to the constructor, so the row follows whatever those scales are
			// when this is called.
			int width = (int) (618 * DisplayUtil.getWidthScale());
			int height = (int) (326 * DisplayUtil.getHeightScale());
			if (fixedSize) {
				width = (int) (600 * DisplayUtil.getFixedWidthScale());
				height = (int) (316 * DisplayUtil.getFixedHeightScale());
			}
			LinearLayout.LayoutParams squareRowContainerLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);
			this.rowContainer.setLayoutParams(squareRowContainerLayoutParams);
			LinearLayout.LayoutParams squareFlipperLayoutParams = new LinearLayout.LayoutParams(
					width, height - (int) (2 * DisplayUtil.getHeightScale()));
			this.flipper.setLayoutParams(squareFlipperLayoutParams);

			this.divider
					.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (15 * DisplayUtil.getWidthScale()), LayoutParams.FILL_PARENT));

			// Clearing first keeps repeated calls from stacking cards; each call leaves exactly
			// two.
			itemsContainer.removeAllViews();
			cardOne = RewardCard.create(context, true, false, fixedSize);
			cardOne.setTag(1);
			cardOne.setOnClickListener(this.clickListener);
			itemsContainer.addView(cardOne);

			cardTwo = RewardCard.create(context, true, false, fixedSize);
			cardTwo.setTag(2);
			cardTwo.setOnClickListener(this.clickListener);
			itemsContainer.addView(cardTwo);

			// Index 0 binds cardOne and every later index binds cardTwo, so with three items the
			// third overwrites the second.
			for (int i = 0; i < items.size(); i++) {
				bindRewardItem(i, (CampaignDetail) items.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds a campaign to the first or second reward card.
	 * 
	 * @param rewardPosition 0 for the first card, otherwise the second
	 * @param campaign the campaign to show
	 */
	private void bindRewardItem(int rewardPosition, CampaignDetail campaign) {
		String imgUrl = campaign.getIconUrl();
		String title = campaign.getCampaignTitle();
		String reward = campaign.getRewardName();
		int rewardType = campaign.getPartiType();
		String campaignKey = campaign.getCampaignKey();
		boolean isComingSoon = campaign.isComingSoon();
		int comingSoonTextType = campaign.getComingSoonTextType();
		String memo = campaign.getMemo();
		int badgeType = campaign.getBadgeType();
		int fontColor = TextStyler.getBadgeTextColor(rewardType);
		int backgroundColor = TextStyler.getBadgeBackgroundColor(rewardType);
		String badgeText = TextStyler.getBadgeText(textResources, rewardType);

		// A new badge drawable is built on each call because its fill depends on the campaign's
		// type, unlike the two shared label backgrounds.
		GradientDrawable typeBadgeBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { backgroundColor, backgroundColor });

		typeBadgeBackground.setShape(GradientDrawable.RECTANGLE);
		typeBadgeBackground.setCornerRadius((int) (18 * heightScale));
		typeBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		typeBadgeBackground.setStroke(1, Color.parseColor("#ffffff"));

		GradientDrawable comingSoonBadgeBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.TRANSPARENT,
						Color.TRANSPARENT });

		comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
		comingSoonBadgeBackground.setCornerRadius((int) (20 * heightScale));
		comingSoonBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		comingSoonBadgeBackground.setStroke(1, Color.parseColor(OfferwallConfig.getInstance().getColorHex("COMING_SOON_BADGE_LINE_COLOR")));

		// This drawable has a transparent fill with the line-colour outline and is used only for
		// coming-soon cards.
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.TRANSPARENT,
						Color.TRANSPARENT });

		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius((int) (20 * widthScale));
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradientDrawable.setStroke(2, Color.parseColor(OfferwallConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));

		ImageView icon = null;
		TextView rewardText = null;
		LinearLayout layout = null;
		TextView txtTitle = null;
		ImageView icPlay = null;
		LinearLayout topLayout = null;
		TextView badgeLabel = null;
		ImageView badgeMark = null;
		TextView memoText = null;
		// Child views are found by fixed ids inside the chosen card; if a card lacks one of these
		// ids, findViewById returns null and the first call on that view throws out to the catch
		// in setRewards.
		if (rewardPosition == 0) {
			icon = (ImageView) cardOne.findViewById(1);
			rewardText = (TextView) cardOne.findViewById(7);
			layout = (LinearLayout) cardOne.findViewById(3);
			txtTitle = (TextView) cardOne.findViewById(4);
			icPlay = (ImageView) cardOne.findViewById(2);
			topLayout = (LinearLayout) cardOne.findViewById(0);
			badgeLabel = (TextView) cardOne.findViewById(10);
			badgeMark = (ImageView) cardOne.findViewById(9);
			memoText = (TextView) cardOne.findViewById(5);
		} else {
			icon = (ImageView) cardTwo.findViewById(1);
			rewardText = (TextView) cardTwo.findViewById(7);
			layout = (LinearLayout) cardTwo.findViewById(3);
			txtTitle = (TextView) cardTwo.findViewById(4);
			icPlay = (ImageView) cardTwo.findViewById(2);
			topLayout = (LinearLayout) cardTwo.findViewById(0);
			badgeLabel = (TextView) cardTwo.findViewById(10);
			badgeMark = (ImageView) cardTwo.findViewById(9);
			memoText = (TextView) cardTwo.findViewById(5);
		}

		topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// Coming-soon cards get a translucent black tint on the top area, and the others stay
		// white.
		if (isComingSoon) {
			topLayout.setBackgroundColor(Color.parseColor("#1a000000"));
		} else {
			topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		layout.setBackgroundColor(Color.TRANSPARENT);

		boolean isParticipate = false;
		String participateText = "";

		// Only types 16, 26 and 27 show and load the play icon; all other types hide it.
		if (rewardType == 16 || rewardType == 26 || rewardType == 27) {
			icPlay.setVisibility(View.VISIBLE);
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/ic_play.png", icPlay,
					false);
		} else {
			icPlay.setVisibility(View.GONE);
		}

		// Types 7 and 23 read a cached participation flag keyed by campaign key. Type 25 reads the
		// same flag but shows a different completion text.
		if (rewardType == 7 || rewardType == 23) {

			isParticipate = ConversionCache.getInstance().getBoolean(context, "participateFlag",
					campaignKey, false);
			if (isParticipate) {
				participateText = this.textResources.participationCompleteText;
			}
		}

		if (rewardType == 25) {
			isParticipate = ConversionCache.getInstance().getBoolean(context, "participateFlag",
					campaignKey,
					false);
			if (isParticipate) {
				participateText = this.textResources.participationCompleteTextAlt;
			}
		}

		// The participation flag is read only for types 7, 23 and 25, so every other type takes
		// the else branch. The completion text is padded with one space on each side, and the
		// checked background fills the label.
		if (isParticipate) {
			int textSize = 28;
			TextStyler.applyStyle(rewardText, " " + participateText + " ", textSize,
					0, Color.parseColor(OfferwallConfig.getInstance().getColorHex("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0,
					0, TruncateAt.END, true, heightScale);
			rewardText.setBackgroundDrawable(this.checkedBackground);
		} else {

			// 보상명이 9자 이상이면 20, 7자 이상이면 24로 사이즈 조절
			int textSize = 28;
			// A null reward skips both checks and keeps 28; an 8-character name gets 24, and a
			// 12-character one gets 20.
			if (reward != null && reward.length() >= 9) {
				textSize = 20;
			} else if (reward != null && reward.length() >= 7) {
				textSize = 24;
			}
			TextStyler.applyStyle(rewardText, reward, textSize,
					0, Color.parseColor(OfferwallConfig.getInstance().getColorHex("REWARD_VIEW_TEXT_COLOR")), null, 0,
					0, TruncateAt.END, true, heightScale);
			rewardText.setBackgroundDrawable(this.defaultBackground);
		}

		// The title scales by DisplayUtil's fixed height scale, not this view's heightScale, in
		// both shapes.
		TextStyler.applyStyle(txtTitle, title, 27, 0,
				Color.parseColor("#495057"), null, 0, 2, TruncateAt.END, true,
				DisplayUtil.getFixedHeightScale());

		// Comming Soon 설정
		if (!isComingSoon) {

			// For campaigns that are not coming soon, the badge follows the reward type and the memo is
			// hidden. Labels over 9 characters drop to 18 scaled pixels.
			TextStyler.applyStyle(badgeLabel, badgeText, 23,
					0, fontColor, null, 0, 1, TruncateAt.END,
					false, heightScale);
			badgeLabel.setBackgroundDrawable(typeBadgeBackground);
			memoText.setVisibility(View.GONE);

			// This runs after applyStyle, so the smaller size replaces the 23 set there.
			if (badgeText != null && badgeText.length() > 9) {
				badgeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) (18 * heightScale));
			}

		} else {

			// For coming-soon campaigns, text type 1 picks the primary coming-soon text and any other
			// value picks the secondary one.
			if (comingSoonTextType == 1) {
				TextStyler.applyStyle(badgeLabel,
						this.textResources.comingSoonPrimaryText, 23, 0,
						Color.parseColor(OfferwallConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TruncateAt.END, false,
						heightScale);
			} else {
				TextStyler.applyStyle(badgeLabel,
						this.textResources.comingSoonSecondaryText, 23, 0,
						Color.parseColor(OfferwallConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TruncateAt.END, false,
						heightScale);
			}

			if (comingSoonTextType == 1) {
				TextStyler.applyStyle(memoText, memo, 21,
						0, Color.parseColor(OfferwallConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TruncateAt.END, false,
						heightScale);
			} else {
				TextStyler.applyStyle(memoText, memo, 21,
						0, Color.parseColor(OfferwallConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TruncateAt.END, false,
						heightScale);
			}

			// Coming-soon badges swap the type colours for a transparent fill with an outline, and
			// the memo becomes visible.
			badgeLabel.setBackgroundDrawable(comingSoonBadgeBackground);
			memoText.setVisibility(View.VISIBLE);
			// Overrides the reward label background set above, so coming-soon cards show an outline
			// only.
			rewardText.setBackgroundDrawable(gradientDrawable);
		}

		// new/hot/end 배지
		if (badgeType == 1) {
			badgeMark.setVisibility(View.VISIBLE);
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/badge_new.png", badgeMark, false);
		} else if (badgeType == 2) {
			badgeMark.setVisibility(View.VISIBLE);
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/badge_hot.png", badgeMark, false);
		} else if (badgeType == 3) {
			badgeMark.setVisibility(View.VISIBLE);
			ImageLoader.loadAsset(context, "igaworks/adpopcorn/res/badge_end.png", badgeMark, false);
		} else {
			// Any badgeType other than 1, 2 or 3, including 0, hides the mark.
			badgeMark.setVisibility(View.GONE);
		}

		// icon
		icon.setTag(imgUrl);
		// The icon is requested as a square of 128 scaled pixels, e.g. 192 px at widthScale 1.5,
		// after its URL is stored as the view's tag.
		ImageDownloader2.download(context, imgUrl, icon, (int) (128 * widthScale),
				(int) (128 * widthScale), null);

	}
}
