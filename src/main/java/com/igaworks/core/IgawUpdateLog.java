/*
 * Returns two static version strings; the fields are protected and non-final, so same-package code
 * can change them.
 */
package com.igaworks.core;

public class IgawUpdateLog {
    protected static String VERSION = "--";
	protected static String COMMON_VERSION = "4.6.0";

	public static String getVersion() {
		return VERSION;
	}

	public static String getCommonVersion() {
		return COMMON_VERSION;
	}
}
