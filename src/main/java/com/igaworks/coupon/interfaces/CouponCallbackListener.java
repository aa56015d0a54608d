/*
 * Callback for coupon answers; the model carries the server's accepted flag and the message to
 * show.
 */
package com.igaworks.coupon.interfaces;

import android.app.Dialog;

import com.igaworks.coupon.model.ValidationResultModel;

/**
 * Receives the coupon server's answer on the main thread. dialog is the coupon dialog that sent the
 * code, or null for IgawCoupon.checkCoupon.
 */
public interface CouponCallbackListener {
	void run(Dialog dialog, ValidationResultModel result);
}
