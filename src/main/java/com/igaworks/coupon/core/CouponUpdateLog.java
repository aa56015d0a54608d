/*
 * Holds the coupon module version string and writes it to the debug log under a fixed tag.
 */
package com.igaworks.coupon.core;

import android.util.Log;

import com.igaworks.core.IgawUpdateLog;

public class CouponUpdateLog extends IgawUpdateLog{
	public static final String COUPON_VERSION = "4.2.0a";

	public static void updateVersion(){
		Log.d("IGAW_QA", "coupon version :" + COUPON_VERSION);
	}
}
