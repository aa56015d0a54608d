/*
 * Keeps one process-wide object holding the application context, a DeviceStatus and a queue of
 * tracking events. trackEvent queues each event as JSON and sends the whole queue in one request,
 * unless the video screen is marked as resumed. setActivityResumed(false), onVideoAdClosed, pause
 * and release all send whatever is waiting. The static testMode switch picks the staging tracking
 * and customer-service hosts for every call made after it is changed.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.adpopcorn.cores.net.NetRequest;
import com.igaworks.util.CommonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings and state shared by its screens: the staging switch, the host app's manifest
 * settings, the device status, and the tracking events sent to the server. Events that came while
 * the video screen was in front wait for the next event, pause, release or the screen leaving.
 */
public class AdConfig {

	/** Sends every request of the SDK to the staging hosts. */
	public static boolean testMode = false;

	/** Manifest meta-data: bit flags of permissions the app does not ask for (1 GET_ACCOUNTS, 8 WRITE_EXTERNAL_STORAGE). */
	public static final String META_EXCEPTION_PERMISSION = "adpopcorn_exception_permission";
	/** Manifest meta-data: true when the offerwall needs READ_PHONE_STATE. */
	public static final String META_PHONE_STATE_REQUIRED = "adpopcorn_phone_state_required";

	private static final String TRACKING_URL = "https://tracking.offerwall.example/ap/v3/sdk/tracking/event";
	private static final String TRACKING_STAGING_URL = "https://tracking-staging.offerwall.example/ap/v3/sdk/tracking/event";
	private static final String CS_URL = "https://cs.offerwall.example/ap/v3/cs/inquiry?usn=";
	private static final String CS_STAGING_URL = "https://cs-staging.offerwall.example/ap/v3/cs/inquiry?usn=";

	private static AdConfig instance;

	private Context context;
	private final DeviceStatus deviceStatus = new DeviceStatus();
	private final List<JSONObject> pendingEvents = new ArrayList<JSONObject>();
	private boolean activityResumed;

	/**
	 * Only the application context is kept, so no Activity is held past its screen. Every call
	 * with a non-null context replaces the stored one, and a null context keeps the previous one.
	 */
	public static synchronized AdConfig getInstance(Context context) {
		if (instance == null) instance = new AdConfig();
		if (context != null) instance.context = context.getApplicationContext();
		return instance;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	public int getExceptionPermissionList() {
		Bundle meta = metaData();
		return meta == null ? 0 : meta.getInt(META_EXCEPTION_PERMISSION, 0);
	}

	public boolean isPhoneStateRequired() {
		Bundle meta = metaData();
		return meta != null && meta.getBoolean(META_PHONE_STATE_REQUIRED, false);
	}

	/**
	 * Any lookup failure, including a context that is null after release, yields null. Both
	 * readers then fall back to 0 and false.
	 */
	private Bundle metaData() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	/** Sends the event, with the ones still waiting, to the tracking server. */
	public void trackEvent(String name, String value) {
		try {
			JSONObject event = new JSONObject();
			event.put("event", name);
			// A null value is sent as an empty string, and time is the wall-clock time in
			// milliseconds at the moment of queueing.
			event.put("value", value == null ? "" : value);
			event.put("time", System.currentTimeMillis());
			synchronized (pendingEvents) {
				pendingEvents.add(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// While the video screen is resumed, the event only waits in the queue.
		if (!activityResumed) sendPendingEvents();
	}

	private void sendPendingEvents() {
		final List<JSONObject> events;
		synchronized (pendingEvents) {
			// Nothing is sent without a context, for example after release. The events then stay
			// queued until getInstance sets a context again and a later flush runs.
			if (pendingEvents.isEmpty() || context == null) return;
			// The batch is copied and the queue emptied while holding the lock, and the request is
			// made outside it, so other threads can keep queueing while this one sends.
			events = new ArrayList<JSONObject>(pendingEvents);
			pendingEvents.clear();
		}
		try {
			JSONObject body = new JSONObject();
			body.put("package", context.getPackageName());
			body.put("network", CommonUtils.getNetworkType(context));
			// One request carries the package name, the network type and every waiting event in
			// queue order.
			body.put("events", new JSONArray(events));
			new NetRequest(context).request(20, testMode ? TRACKING_STAGING_URL : TRACKING_URL, body, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The offerwall is paused: sends what is waiting. */
	public void pause() {
		sendPendingEvents();
	}

	/** The offerwall is gone: sends what is waiting and lets go of the context. */
	public void release() {
		sendPendingEvents();
		// Events are sent before the context is dropped, because sendPendingEvents needs the
		// context.
		context = null;
	}

	/** The video screen came to the front (events wait) or left it (what waits is sent). */
	public void setActivityResumed(boolean resumed) {
		activityResumed = resumed;
		// Leaving the front sends what waits at once; coming to the front sends nothing.
		if (!resumed) sendPendingEvents();
	}

	/** The video screen opened through the video API was closed: sends what waits. */
	public void onVideoAdClosed() {
		setActivityResumed(false);
	}

	public boolean isLandscapeMode(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Opens the customer-service page of the given user in the browser. */
	public void showCSPage(Activity activity, String userId) {
		try {
			// A null user id becomes an empty string, and the id is URL-encoded before being
			// appended to the query.
			String url = (testMode ? CS_STAGING_URL : CS_URL) + Uri.encode(userId == null ? "" : userId);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonHelper.resolveUrl(url))));
		} catch (Exception e) {
			// Failures, such as no app being able to open the link, are caught and printed, so the
			// caller's screen stays as it was.
			e.printStackTrace();
		}
	}
}
