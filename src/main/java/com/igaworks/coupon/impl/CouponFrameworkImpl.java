/*
 * Implements CouponInterface in two ways. The dialog methods build CouponDialog_v2 or CSDialog and
 * show them. checkCoupon and connectSupportCenter send the same requests through a new
 * CouponHTTPManager and report back with no dialog. The manager answers on its worker thread, so
 * both callbacks log the raw reply and then move to the main thread with activity.runOnUiThread
 * before they touch the listener. The usn sent with each request comes from the stored demographic
 * pairs through getUsn. The app key and the reply language are read for the given activity at call
 * time.
 */
package com.igaworks.coupon.impl;

import android.app.Activity;
import android.util.Pair;

import com.igaworks.core.IgawLogger;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.dialog.CSDialog;
import com.igaworks.coupon.dialog.CouponDialog_v2;
import com.igaworks.coupon.interfaces.ConnectSupportCenterEventListener;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.interfaces.CouponInterface;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.interfaces.HttpCallbackListener;

import org.json.JSONObject;

/**
 * Coupon features: the dialogs, and the same requests without a dialog. Listeners are called on
 * the main thread.
 */
public class CouponFrameworkImpl implements CouponInterface {

	@Override
	public void showCouponDialog(Activity activity, boolean showResultMsgToast, CouponCallbackListener onResultListener) {
		new CouponDialog_v2(activity, RequestParameter.getATRequestParameter(activity).getAppKey(), onResultListener, showResultMsgToast).show();
	}

	/**
	 * Sends the code as the dialog does and hands the parsed answer to the listener with no dialog.
	 * When no readable answer comes back, the failure is logged and the listener is not called.
	 */
	@Override
	public void checkCoupon(final Activity activity, String couponText, final CouponCallbackListener onResultListener) {
		RequestParameter parameter = RequestParameter.getATRequestParameter(activity);
		// The reply language follows the activity's current locale, so it is ko or en. usn is null
		// when no userId pair was stored.
		new CouponHTTPManager().useCoupon(parameter, activity, couponText, getUsn(parameter), CouponLanguage.getInstance(activity).getLangStr(), new HttpCallbackListener() {
			@Override
			public void callback(final String result) {
				IgawLogger.Logging(activity, "IGAW_QA", "checkCoupon result : " + result, 3, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Parsing runs inside the try on the main thread. A reply that cannot
							// be parsed, including the null that a failed request delivers, ends
							// in the catch and is only logged.
							ValidationResultModel resultModel = ValidationResultModel.parse(result);
							if (onResultListener != null)
								onResultListener.run(null, resultModel);
						} catch (Exception e) {
							IgawLogger.Logging(activity, "IGAW_QA", "checkCoupon Error : " + e.getMessage(), 0, false);
						}
					}
				});
			}
		});
	}

	@Override
	public void showCouponCustomerSupportService(Activity activity) {
		new CSDialog(activity, "").show();
	}

	/**
	 * Sends the support mail with no dialog; the listener gets true only when the server answered
	 * "Result" true.
	 */
	@Override
	public void connectSupportCenter(final Activity activity, String email, String title, String contents, String couponText, final ConnectSupportCenterEventListener listener) {
		new CouponHTTPManager().CS_Connect_POST_Req(activity, email, title, contents, couponText, getUsn(RequestParameter.getATRequestParameter(activity)), new HttpCallbackListener() {
			@Override
			public void callback(String result) {
				IgawLogger.Logging(activity, "IGAW_QA", "connectSupportCenter result : " + result, 3, true);
				boolean accepted;
				try {
					// Every failure counts as not accepted: a null reply, text that is not JSON,
					// or a missing or non-boolean Result all land in the catch.
					accepted = new JSONObject(result).getBoolean("Result");
				} catch (Exception e) {
					accepted = false;
				}
				// accepted is assigned in two places, so it is not effectively final and the
				// Runnable cannot capture it; this final copy can be captured.
				final boolean isSuccess = accepted;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onConnectSupportCenterResult(isSuccess);
					}
				});
			}
		});
	}

	/**
	 * The stored "userId" demographic value, or null.
	 */
	private static String getUsn(RequestParameter parameter) {
		// Returns the value of the first pair whose key is userId, so a later pair with the same
		// key is ignored.
		for (Pair<String, String> item : parameter.getPersistantDemoInfo_v2()) {
			if (item.first.equals("userId"))
				return item.second;
		}
		return null;
	}
}
