/*
 * Feeds the offerwall grid one view per CampaignDetail, reading the caller's list by position on
 * every call. getView picks the custom layout when APCustomOfferwallLayout.layoutResId is set,
 * binding it through bindCustomItem and its find and setText helpers. Otherwise it reuses or
 * creates a RewardCard and binds it.
 */
package com.igaworks.adpopcorn.activity.list.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;

import java.util.List;

/**
 * Grid adapter over the offerwall's visible campaigns. Each item is a RewardCard, or, when the
 * host set APCustomOfferwallLayout.layoutResId, that layout with the campaign bound into the views
 * named by the APCustomOfferwallLayout ids (an id of 0 is skipped). The list is the caller's and
 * is read live.
 */
public class CampaignListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A raw list whose items are cast to CampaignDetail in getView. It is not copied, so the
	 * caller's changes show the next time the grid asks.
	 */
	private List campaigns;
	private LanguageResources textResources;
	private boolean landscape;
	private boolean dialogMode;

	public CampaignListAdapter(Context context, List campaigns, LanguageResources textResources,
			boolean landscape, boolean dialogMode) {
		this.context = context;
		this.campaigns = campaigns;
		this.textResources = textResources;
		this.landscape = landscape;
		this.dialogMode = dialogMode;
	}

	@Override
	public int getCount() {
		// A null list, as after release, counts as empty, so the grid asks for no views.
		return this.campaigns == null ? 0 : this.campaigns.size();
	}

	@Override
	public Object getItem(int position) {
		return this.campaigns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampaignDetail campaign = (CampaignDetail) this.campaigns.get(position);
		// Read on each call, so the choice follows the static field at the time the view is built.
		if (APCustomOfferwallLayout.layoutResId != 0) {
			// A recycled view is reused as is, on the assumption that it is the inflated custom
			// layout.
			View item = convertView != null ? convertView
					: LayoutInflater.from(this.context).inflate(APCustomOfferwallLayout.layoutResId, parent, false);
			bindCustomItem(item, campaign);
			return item;
		}
		// Portrait rows are wide enough for the condition line; landscape cells share the width.
		RewardCard card = convertView instanceof RewardCard ? (RewardCard) convertView
				: RewardCard.create(this.context, false, !this.landscape, this.dialogMode);
		card.bind(card, this.context, campaign, this.dialogMode);
		return card;
	}

	private void bindCustomItem(View item, CampaignDetail campaign) {
		int type = campaign.getPartiType();
		setText(item, APCustomOfferwallLayout.titleTvResId, campaign.getCampaignTitle());
		setText(item, APCustomOfferwallLayout.rewardTvResId, campaign.getRewardName());
		// A coming-soon campaign shows the primary text when its text type is 1 and the secondary
		// text otherwise, with its memo as the schedule.
		if (campaign.isComingSoon()) {
			setText(item, APCustomOfferwallLayout.partiTypeTvResId, campaign.getComingSoonTextType() == 1
					? this.textResources.comingSoonPrimaryText : this.textResources.comingSoonSecondaryText);
			setText(item, APCustomOfferwallLayout.scheduleTvResId, campaign.getMemo());
		} else {
			setText(item, APCustomOfferwallLayout.partiTypeTvResId, TextStyler.getBadgeText(this.textResources, type));
			// The schedule is cleared, so a recycled view does not keep the memo of a coming-soon
			// campaign bound to it earlier.
			setText(item, APCustomOfferwallLayout.scheduleTvResId, "");
		}
		// The condition is rendered from HTML markup.
		setText(item, APCustomOfferwallLayout.conditionTvResId, Html.fromHtml(campaign.getCondition()));

		ImageView icon = (ImageView) find(item, APCustomOfferwallLayout.campaignIconIvResId);
		if (icon != null) {
			icon.setTag(campaign.getIconUrl());
			// Sizes 0, 0 are passed here, unlike the fixed icon size that the dialogs give.
			ImageDownloader2.download(this.context, campaign.getIconUrl(), icon, 0, 0, null);
		}
		View video = find(item, APCustomOfferwallLayout.videoIconIvResId);
		if (video != null) {
			// Shown only for participation types 16, 26 and 27; for all others it is hidden with
			// GONE, so it takes no space.
			video.setVisibility(type == 16 || type == 26 || type == 27 ? View.VISIBLE : View.GONE);
		}
		ImageView badge = (ImageView) find(item, APCustomOfferwallLayout.badgeIconIvResId);
		if (badge != null) {
			RewardCard.showMark(this.context, badge, campaign.getBadgeType());
		}
	}

	private static View find(View item, int id) {
		// An id of 0 means the host named no view for that field, so the lookup is skipped.
		return id == 0 ? null : item.findViewById(id);
	}

	/**
	 * Missing views, and views that are not TextViews, are passed over silently.
	 */
	private static void setText(View item, int id, CharSequence text) {
		View view = find(item, id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Lets go of the context and the list when the offerwall closes; the adapter is then empty.
	 */
	public void release() {
		// After this, getCount returns 0, and the invalidation tells the grid that its current
		// views are no longer valid.
		this.context = null;
		this.campaigns = null;
		notifyDataSetInvalidated();
	}
}
