/*
 * Looks up the forgetMe flag in the igaw_gdpr preferences through the context that
 * CommonFrameworkImpl holds. A missing context or a missing key both count as not forgotten.
 */
package com.igaworks.dao;

import android.content.Context;

import com.igaworks.impl.CommonFrameworkImpl;

/**
 * Reads the SDK's stored user choices.
 */
public class AppImpressionDAO {
	private static final String GDPR_SP = "igaw_gdpr";
	private static final String GDPR_FORGET_ME_KEY = "forgetMe";

	/**
	 * True when the user asked to be forgotten (GDPR). Read from the preferences of the context
	 * that IgawCommon.initializeSdk kept; false before initialization.
	 */
	public static boolean getGDPRForgetMe() {
		Context context = CommonFrameworkImpl.getContext();
		if (context == null)
			return false;
		// MODE_PRIVATE limits the preference file to this app.
		return context.getSharedPreferences(GDPR_SP, Context.MODE_PRIVATE).getBoolean(GDPR_FORGET_ME_KEY, false);
	}
}
