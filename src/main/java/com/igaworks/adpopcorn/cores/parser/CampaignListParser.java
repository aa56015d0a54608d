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

	public static int resultCode = 0;
	public static int totalPage = 1;
	public static String campaignKeys = "";

	/** The campaigns of the reply; empty when Result is false. Throws on malformed JSON. */
	public static List<CampaignDetail> parse(Context context, String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		resultCode = reply.optInt("ResultCode", 0);
		totalPage = reply.optInt("TotalPage", 1);
		campaignKeys = reply.optString("CampaignKeys", "");
		if (reply.has("NoCampaignLandingURL")) {
			ConversionCache.getInstance().putString(context, "adpopcorn_sdk_flag", "no_ad_landingurl", reply.getString("NoCampaignLandingURL"));
		}
		List<CampaignDetail> list = new ArrayList<CampaignDetail>();
		JSONArray campaigns = reply.optJSONArray("CampaignList");
		if (!reply.optBoolean("Result") || campaigns == null) return list;
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject c = campaigns.getJSONObject(i);
			CampaignDetail d = new CampaignDetail();
			d.setCampaignKey(c.getString("CampaignKey"));
			d.setAuth(c.getString("Auth"));
			d.setCampaignTitle(c.optString("Title"));
			d.setIconUrl(c.optString("IconImageURL"));
			d.setPackageName(c.optString("PackageName"));
			d.setRewardName(c.optString("RewardName"));
			d.setPartiType(c.optInt("PartiTypeCode"));
			d.setCondition(c.optString("Condition"));
			d.setBannerImageUrl(c.optString("BannerImageURL"));
			d.setComingSoon(c.optBoolean("IsComingSoon"));
			d.setChoice(c.optBoolean("IsChoice"));
			d.setSpecial(c.optBoolean("IsSpecial"));
			d.setOpenLanding(c.optBoolean("OpenLanding"));
			d.setLandingUrl(c.optString("LandingURL"));
			d.setAskFirst(c.optBoolean("AskFirst"));
			d.setComingSoonTextType(c.optInt("Priority"));
			d.setMemo(c.optString("Memo"));
			d.setBadgeType(c.optInt("Badge"));
			list.add(d);
		}
		return list;
	}
}
