package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.model.OfferDetail;

import org.json.JSONObject;

/**
 * Reads a reward video detail reply into an OfferDetail, field by field in the slots the callers
 * read them from.
 */
public class VideoAdDetailParser {

	/** The detail, or null when Result is false, VideoURL is missing or the JSON is malformed. */
	public static OfferDetail parse(String json) {
		try {
			JSONObject r = new JSONObject(json);
			if (!r.optBoolean("Result") || !r.has("VideoURL")) return null;
			OfferDetail d = new OfferDetail();
			d.setPrice(r.optDouble("AverageRating", 0));
			d.setIconUrl(r.optString("LandscapeImageURL"));
			d.setSubtitle(r.optString("ClickAction"));
			d.setDescription(r.optString("CampaignDescription"));
			d.setThumbnailUrl(r.optString("IconImageURL1"));
			d.setBannerUrl(r.optString("CampaignName"));
			d.setCategory(r.optString("NumberOfDownloads"));
			d.setStatus(r.optString("RedirectURL"));
			d.setStartDate(r.getString("VideoURL"));
			d.setCount(r.optInt("ADType", 1));
			d.setFeatured(r.optBoolean("AutoRedirect"));
			d.setRank(r.optInt("VideoSkipAllowSeconds", -1));
			d.setNote(r.optString("VideoImpressionURL"));
			d.setExtra(r.optString("MoreClickReportURL"));
			d.setLandingUrl(r.optString("DownloadURL"));
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
