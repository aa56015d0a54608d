/*
 * Carries the success flag, result code and message fixed at construction. It also holds an
 * offerwall JSON string that stays null until it is set.
 */
package com.igaworks.adpopcorn.api;

public class APIResultModel {
	
	private boolean result;
	
	private int resultCode;
	
	private String resultMsg;
	
	private String offerwallJsonResult;


	public APIResultModel(boolean result, int resultCode, String resultMsg){
		this.result = result;
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	} 

	public String getOfferwallJsonResult() {
		return offerwallJsonResult;
	}
	
	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public boolean isResult() {
		return result;
	}
	
	/**
	 * Only field with a setter, so the JSON payload can be attached after the status is built.
	 */
	public void setOfferwallJsonResult(String offerwallJsonResult) {
		this.offerwallJsonResult = offerwallJsonResult;
	}
}
