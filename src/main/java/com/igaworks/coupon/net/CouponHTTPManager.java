/*
 * Builds a JSON body for each kind of request and hands it to post. post does one exchange through
 * CommonHelper.fetch on a new thread and passes the result to the listener. Each public method
 * reports to the listener once. When the exchange runs, that report is the reply or null, on the
 * worker thread. When building the body throws, the report is null, on the calling thread.
 */
package com.igaworks.coupon.net;

import android.content.Context;

import com.igaworks.core.RequestParameter;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.util.CommonHelper;

import org.json.JSONObject;

/**
 * Sends coupon codes and support mails to the coupon server. Each request runs on its own thread
 * and hands the reply body, or null when the request failed, to the listener on that thread.
 */
public class CouponHTTPManager {
	private static final String USE_COUPON_URL = "https://coupon.example/coupon/v1/usecoupon";
	private static final String CS_CONNECT_URL = "https://coupon.example/coupon/v1/supportmail";

	/**
	 * Asks the server to redeem couponCode for the user usn (may be null), with the app key of
	 * parameter and the language lang of the reply message.
	 */
	public void useCoupon(RequestParameter parameter, Context context, String couponCode, String usn, String lang, HttpCallbackListener listener) {
		try {
			JSONObject body = new JSONObject();
			body.put("appkey", parameter.getAppKey());
			body.put("package", context.getPackageName());
			body.put("coupon", couponCode);
			// usn may be null; JSONObject.put with a null value removes the key, so the body then
			// has no usn field at all.
			body.put("usn", usn);
			body.put("lang", lang);
			post(USE_COUPON_URL, body, listener);
		} catch (Exception e) {
			listener.callback(null);
		}
	}

	/**
	 * Sends a customer-support mail; the server answers {"Result":true} when it accepted it.
	 */
	public void CS_Connect_POST_Req(Context context, String email, String title, String content, String coupon, String usn, HttpCallbackListener listener) {
		try {
			JSONObject body = new JSONObject();
			// Here the app key is looked up from the context, whereas useCoupon takes the
			// RequestParameter from its caller.
			body.put("appkey", RequestParameter.getATRequestParameter(context).getAppKey());
			body.put("package", context.getPackageName());
			body.put("email", email);
			body.put("title", title);
			body.put("content", content);
			body.put("coupon", coupon);
			body.put("usn", usn);
			post(CS_CONNECT_URL, body, listener);
		} catch (Exception e) {
			listener.callback(null);
		}
	}

	private void post(final String url, final JSONObject body, final HttpCallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// Any exception becomes a null result, including the IOException that fetch
					// throws for a non-2xx status, so the listener never sees an error body.
					result = CommonHelper.fetch(url, body.toString());
				} catch (Exception e) {
					result = null;
				}
				// The callback runs on this worker thread. Callers that touch views must post to
				// the main thread themselves, as CouponFrameworkImpl does.
				listener.callback(result);
			}
		}).start();
	}
}
