/*
 * Parses one JSON reply into a new OfferDetail, and turns every exception into null, so callers
 * need only check for null.
 */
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
			JSONObject reply = new JSONObject(json);
			// VideoURL is the only required key; every other missing key gets a default.
			if (!reply.optBoolean("Result") || !reply.has("VideoURL")) return null;
			OfferDetail detail = new OfferDetail();
			detail.setAverageRating(reply.optDouble("AverageRating", 0));
			detail.setLandscapeImageUrl(reply.optString("LandscapeImageURL"));
			detail.setClickAction(reply.optString("ClickAction"));
			detail.setDescription(reply.optString("CampaignDescription"));
			// The icon is read from IconImageURL1.
			detail.setIconImageUrl(reply.optString("IconImageURL1"));
			detail.setCampaignName(reply.optString("CampaignName"));
			detail.setNumberOfDownloads(reply.optString("NumberOfDownloads"));
			detail.setRedirectUrl(reply.optString("RedirectURL"));
			detail.setVideoUrl(reply.getString("VideoURL"));
			// The defaults for missing keys are ADType 1, VideoSkipAllowSeconds -1 and
			// AverageRating 0, with empty strings and AutoRedirect false.
			detail.setAdType(reply.optInt("ADType", 1));
			detail.setAutoRedirect(reply.optBoolean("AutoRedirect"));
			detail.setVideoSkipAllowSeconds(reply.optInt("VideoSkipAllowSeconds", -1));
			detail.setVideoImpressionUrl(reply.optString("VideoImpressionURL"));
			detail.setMoreClickReportUrl(reply.optString("MoreClickReportURL"));
			detail.setDownloadUrl(reply.optString("DownloadURL"));
			return detail;
		} catch (Exception e) {
			return null;
		}
	}
}
