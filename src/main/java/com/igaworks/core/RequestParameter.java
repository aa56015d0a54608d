/*
 * A singleton per application: getATRequestParameter replaces the instance whenever the caller's
 * application context differs, and both readers use that stored context. getAppKey reads the
 * manifest meta-data on every call. getPersistantDemoInfo_v2 copies the demographic preferences
 * into a list of string pairs.
 */
package com.igaworks.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Values the SDK sends with its requests, read from the app's manifest and the SDK's storage.
 */
public class RequestParameter {
	/**
	 * Preferences holding the user's demographic values (for example "userId") as strings.
	 */
	private static final String DEMO_SP = "persistantDemoForTracking";
	private static RequestParameter instance;
	private Context context;

	private RequestParameter(Context context) {
		// Keeping the application context means no activity is held beyond its life.
		this.context = context.getApplicationContext();
	}

	public static synchronized RequestParameter getATRequestParameter(Context context) {
		// Synchronized so concurrent first calls share one instance.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new RequestParameter(context);
		return instance;
	}

	/**
	 * The app key from the manifest meta-data "igaworks_app_key", or null when the app has none.
	 */
	public String getAppKey() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// The value is converted with toString, so a key written in the manifest as a number,
			// which Android stores as a number, still comes back as text.
			Object appKey = ai.metaData == null ? null : ai.metaData.get("igaworks_app_key");
			return appKey == null ? null : appKey.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Every stored demographic value as a (key, value) pair; empty when nothing was stored.
	 */
	public List<Pair<String, String>> getPersistantDemoInfo_v2() {
		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(DEMO_SP, Context.MODE_PRIVATE).getAll().entrySet()) {
			// String.valueOf turns values that are not strings into text, so an int 5 becomes "5";
			// the list follows the map's order, which is not fixed.
			list.add(new Pair<String, String>(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return list;
	}
}
