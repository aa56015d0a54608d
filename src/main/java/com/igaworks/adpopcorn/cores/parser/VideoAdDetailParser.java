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
			d.setAverageRating(r.optDouble("AverageRating", 0));
			d.setLandscapeImageUrl(r.optString("LandscapeImageURL"));
			d.setClickAction(r.optString("ClickAction"));
			d.setDescription(r.optString("CampaignDescription"));
			d.setIconImageUrl(r.optString("IconImageURL1"));
			d.setCampaignName(r.optString("CampaignName"));
			d.setNumberOfDownloads(r.optString("NumberOfDownloads"));
			d.setRedirectUrl(r.optString("RedirectURL"));
			d.setVideoUrl(r.getString("VideoURL"));
			d.setAdType(r.optInt("ADType", 1));
			d.setAutoRedirect(r.optBoolean("AutoRedirect"));
			d.setVideoSkipAllowSeconds(r.optInt("VideoSkipAllowSeconds", -1));
			d.setVideoImpressionUrl(r.optString("VideoImpressionURL"));
			d.setMoreClickReportUrl(r.optString("MoreClickReportURL"));
			d.setDownloadUrl(r.optString("DownloadURL"));
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
