/*
 * Holds one static hook that hands an activity's application context to CommonFrameworkImpl, so
 * the SDK's modules keep that context rather than the activity.
 */
package com.igaworks;

import android.app.Activity;

import com.igaworks.impl.CommonFrameworkImpl;

/**
 * Static entry point shared by the SDK's modules.
 */
public class IgawCommon {

	/**
	 * Keeps the application context of the given activity for the SDK's modules. Every public call
	 * of IgawCoupon runs this first, so calling it again only refreshes the context.
	 */
	public static void initializeSdk(Activity activity) {
		CommonFrameworkImpl.setContext(activity.getApplicationContext());
	}
}
