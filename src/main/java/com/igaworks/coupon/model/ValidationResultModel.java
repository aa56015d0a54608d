/*
 * Value object built only through parse, because it has no setters and only the default
 * constructor. The getters read back the Result flag and the ResultMsg text of one server reply.
 */
package com.igaworks.coupon.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon server's answer to a code: whether it was accepted, and the message to show.
 */
public class ValidationResultModel {
	private boolean result;
	private String message;

	/**
	 * Reads a reply such as {"Result":true,"ResultMsg":"..."}. A reply without a boolean "Result"
	 * throws.
	 */
	public static ValidationResultModel parse(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		ValidationResultModel model = new ValidationResultModel();
		model.result = reply.getBoolean("Result");
		// A missing ResultMsg becomes an empty string, so a parsed model never returns null from
		// getMessage.
		model.message = reply.optString("ResultMsg", "");
		return model;
	}

	public boolean getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
