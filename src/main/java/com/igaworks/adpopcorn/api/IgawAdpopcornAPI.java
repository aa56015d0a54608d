/*
 * Static entry points that obtain the IgawAdpopcornAPICoreSDK instance for the given context and
 * forward each call with the same arguments. Every method returns void, so the campaign list comes
 * back only through the supplied APICallbackListener.
 */
package com.igaworks.adpopcorn.api;

import android.app.Activity;
import android.content.Context;

public class IgawAdpopcornAPI {

	/**
	 * Takes an Activity rather than a Context and passes the same activity both to getInstance and
	 * to the call.
	 */
	public static void showCSPage(Activity activity, String userId) {
		IgawAdpopcornAPICoreSDK.getInstance(activity).showCSPage(activity, userId);
	}
	
	public static void getOfferwallCampaignList(Context context, APICallbackListener apiCallbackListener) {
		IgawAdpopcornAPICoreSDK.getInstance(context).getOfferwallCampaignList(context, apiCallbackListener);
	}
	
	public static void impressionOfferwall(Context context) {
		IgawAdpopcornAPICoreSDK.getInstance(context).impressionOfferwall(context);
	}
	
	public static void clickCampaign(Context context, String campaignKey) {
		IgawAdpopcornAPICoreSDK.getInstance(context).clickCampaign(context, campaignKey);
	}
}
