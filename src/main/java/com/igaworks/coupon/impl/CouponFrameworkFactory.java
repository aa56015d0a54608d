/*
 * Creates the coupon framework; each call returns a new CouponFrameworkImpl, so callers share one
 * only by keeping it.
 */
package com.igaworks.coupon.impl;

import com.igaworks.coupon.interfaces.CouponInterface;

public class CouponFrameworkFactory {

	/**
	 * A new coupon framework; IgawCoupon keeps the one it gets.
	 */
	public static CouponInterface getFramework() {
		return new CouponFrameworkImpl();
	}
}
