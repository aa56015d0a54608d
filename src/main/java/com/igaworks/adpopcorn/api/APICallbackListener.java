/*
 * Callbacks receiving an APIResultModel for offerwall-list and campaign-click results.
 */
package com.igaworks.adpopcorn.api;

public interface APICallbackListener {
	public void onGetOfferwallListResult(APIResultModel apiResultModel);
	public void onClickCampaignResult(APIResultModel apiResultModel);
}
