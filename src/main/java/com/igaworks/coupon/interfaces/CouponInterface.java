/*
 * Contract that CouponFrameworkImpl implements. Two methods open dialogs, and two send the coupon
 * and support requests directly, reporting back through listeners on the main thread.
 */
package com.igaworks.coupon.interfaces;

import android.app.Activity;

/**
 * The coupon features behind IgawCoupon.
 */
public interface CouponInterface {
	void showCouponDialog(Activity activity, boolean showResultMsgToast, CouponCallbackListener onResultListener);

	void checkCoupon(Activity activity, String couponText, CouponCallbackListener onResultListener);

	void showCouponCustomerSupportService(Activity activity);

	void connectSupportCenter(Activity activity, String email, String title, String contents, String couponText, ConnectSupportCenterEventListener listener);
}
