/*
 * Wraps SharedPreferences for the SDK: each call opens the named file in private mode and writes
 * with commit, which stores the change synchronously. Besides generic typed getters and setters,
 * it keeps three files of its own. These are a set of campaign keys held as one comma-joined
 * string, a JSON record per package for installs still to be reported, and the time each
 * campaign's landing page was opened.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small key-value stores of the SDK in SharedPreferences: flags per preference file, the keys of
 * campaigns that are done (one comma-joined string), and the conversions that wait for an install.
 */
public class ConversionCache {

	private static final String CAMPAIGN_PREF = "adpopcorn_campaign_keys";
	private static final String PENDING_PREF = "adpopcorn_pending_conversion";
	private static final String LAUNCHED_PREF = "adpopcorn_launched_campaign";

	private static ConversionCache instance;

	public static synchronized ConversionCache getInstance() {
		if (instance == null) instance = new ConversionCache();
		return instance;
	}

	/**
	 * The file name acts as a namespace. For example, RewardCard reads the participateFlag file
	 * through getBoolean.
	 */
	private SharedPreferences prefs(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public void putBoolean(Context context, String prefName, String key, boolean value) {
		prefs(context, prefName).edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
		return prefs(context, prefName).getBoolean(key, defaultValue);
	}

	public void putInt(Context context, String prefName, String key, int value) {
		prefs(context, prefName).edit().putInt(key, value).commit();
	}

	public int getInt(Context context, String prefName, String key, int defaultValue) {
		return prefs(context, prefName).getInt(key, defaultValue);
	}

	public void putString(Context context, String prefName, String key, String value) {
		prefs(context, prefName).edit().putString(key, value).commit();
	}

	public String getString(Context context, String prefName, String key, String defaultValue) {
		return prefs(context, prefName).getString(key, defaultValue);
	}

	public void clearPreferences(Context context, String prefName) {
		prefs(context, prefName).edit().clear().commit();
	}

	/** Adds one key, or several joined by commas; empty parts and repeats are skipped. */
	public synchronized void addCampaignKey(Context context, String keys) {
		if (keys == null || keys.length() == 0) return;
		// Reading, merging and writing all happen under this object's lock, so two concurrent adds
		// do not drop each other's keys.
		Set<String> all = splitKeys(getCampaignKeys(context));
		all.addAll(splitKeys(keys));
		// Splitting an empty stored string yields one empty entry, which is removed here along
		// with empty parts of the input. For example, stored "a,b" plus " b, c" gives "a,b,c",
		// keeping the order of first appearance.
		all.remove("");
		prefs(context, CAMPAIGN_PREF).edit().putString("keys", TextUtils.join(",", all)).commit();
	}

	public boolean hasCampaignKey(Context context, String key) {
		// A null or empty key is always reported as absent.
		return key != null && key.length() > 0 && splitKeys(getCampaignKeys(context)).contains(key);
	}

	/** All stored keys joined by commas, "" when none. */
	public String getCampaignKeys(Context context) {
		return prefs(context, CAMPAIGN_PREF).getString("keys", "");
	}

	public void clearCampaignKeys(Context context) {
		clearPreferences(context, CAMPAIGN_PREF);
	}

	private static Set<String> splitKeys(String joined) {
		Set<String> keys = new LinkedHashSet<String>();
		// Each part is trimmed, so "a, b" and "a,b" give the same set.
		for (String key : Arrays.asList(joined.split(","))) keys.add(key.trim());
		return keys;
	}

	/**
	 * Keeps the auth and sign of a joined install campaign under its package name, so that the
	 * install receiver can report the install once the package is added.
	 */
	public void savePendingConversion(Context context, String packageName, String auth, String sign, String campaignKey) {
		try {
			JSONObject record = new JSONObject();
			record.put("authkey", auth);
			record.put("sign", sign);
			// There is one record per package, so saving again for the same package replaces the
			// earlier record.
			prefs(context, PENDING_PREF).edit().putString(packageName, record.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The record saved for the package as JSON text, or null when there is none. */
	public String getPackageConversionInfo(Context context, String packageName) {
		return prefs(context, PENDING_PREF).getString(packageName, null);
	}

	/** Remembers when the landing page of a campaign was opened. */
	public void saveLaunchedCampaign(Context context, String campaignKey) {
		// Stores the current time in milliseconds under the campaign key, replacing any earlier
		// time.
		prefs(context, LAUNCHED_PREF).edit().putLong(campaignKey, System.currentTimeMillis()).commit();
	}
}
