/*
 * Turns the JSON text of a campaign list reply into CampaignDetail objects. The paging and result
 * values are written to public statics before any campaign is read. They therefore reflect the
 * last reply parsed, even one with no campaigns or one that fails part way. The landing URL goes
 * to ConversionCache under the adpopcorn_sdk_flag group. Each call overwrites the statics, so
 * callers must read them right after parse.
 */
package com.igaworks.adpopcorn.cores.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a campaign list reply. Besides the campaigns it keeps the reply's ResultCode, TotalPage and
 * CampaignKeys (the keys of campaigns that are done, comma-joined) in the statics below and
 * stores NoCampaignLandingURL as the page of the no-campaign dialog.
 */
public class CampaignListParser {

	/**
	 * These are the defaults until the first reply: result 0, one page and no completed campaigns.
	 */
	public static int resultCode = 0;
	public static int totalPage = 1;
	public static String campaignKeys = "";

	/** The campaigns of the reply; empty when Result is false. Throws on malformed JSON. */
	public static List<CampaignDetail> parse(Context context, String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		resultCode = reply.optInt("ResultCode", 0);
		// A missing TotalPage counts as one page.
		totalPage = reply.optInt("TotalPage", 1);
		campaignKeys = reply.optString("CampaignKeys", "");
		// Stored only when present, so a reply without the key keeps the URL from an earlier
		// reply.
		if (reply.has("NoCampaignLandingURL")) {
			ConversionCache.getInstance().putString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", reply.getString("NoCampaignLandingURL"));
		}
		List<CampaignDetail> list = new ArrayList<CampaignDetail>();
		JSONArray campaigns = reply.optJSONArray("CampaignList");
		// Result false or a missing list gives an empty list, but the statics and landing URL
		// above are already updated.
		if (!reply.optBoolean("Result") || campaigns == null) return list;
		for (int i = 0; i < campaigns.length(); i++) {
			// An entry that is not an object, or one missing CampaignKey or Auth, throws
			// JSONException and loses the whole page. Other missing fields fall back to empty, 0
			// or false.
			JSONObject item = campaigns.getJSONObject(i);
			CampaignDetail campaign = new CampaignDetail();
			campaign.setCampaignKey(item.getString("CampaignKey"));
			campaign.setAuth(item.getString("Auth"));
			campaign.setCampaignTitle(item.optString("Title"));
			campaign.setIconUrl(item.optString("IconImageURL"));
			campaign.setPackageName(item.optString("PackageName"));
			campaign.setRewardName(item.optString("RewardName"));
			campaign.setPartiType(item.optInt("PartiTypeCode"));
			campaign.setCondition(item.optString("Condition"));
			campaign.setBannerImageUrl(item.optString("BannerImageURL"));
			campaign.setComingSoon(item.optBoolean("IsComingSoon"));
			campaign.setChoice(item.optBoolean("IsChoice"));
			campaign.setSpecial(item.optBoolean("IsSpecial"));
			campaign.setOpenLanding(item.optBoolean("OpenLanding"));
			campaign.setLandingUrl(item.optString("LandingURL"));
			campaign.setAskFirst(item.optBoolean("AskFirst"));
			// The reply's Priority value is stored as comingSoonTextType.
			campaign.setComingSoonTextType(item.optInt("Priority"));
			campaign.setMemo(item.optString("Memo"));
			campaign.setBadgeType(item.optInt("Badge"));
			list.add(campaign);
		}
		return list;
	}
}
