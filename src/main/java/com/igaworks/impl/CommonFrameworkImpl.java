/*
 * Static holder for the context passed in by IgawCommon.initializeSdk. AppImpressionDAO reads it,
 * and it stays null until setContext runs.
 */
package com.igaworks.impl;

import android.content.Context;

/**
 * Holds the application context that IgawCommon.initializeSdk hands in.
 */
public class CommonFrameworkImpl {
	private static Context context;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	/**
	 * The application context, or null before the SDK was initialized.
	 */
	public static Context getContext() {
		return context;
	}
}
