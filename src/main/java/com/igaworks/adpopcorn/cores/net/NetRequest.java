/*
 * All server traffic goes through send. send makes the call through CommonHelper.fetch on a new
 * thread and hands a ConversionStatus to deliver, which posts the listener call to the main
 * looper. request and sendRequest are thin wrappers that differ only in whether a body is sent.
 * requestCampaignList also passes the shared DeviceStatus: it is marked blocked before the thread
 * starts, its flags are copied from the reply, and it is released in send's finally block.
 * checkInstallation needs no network but answers through the same delivery.
 */
package com.igaworks.adpopcorn.cores.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.DeviceStatus;
import com.igaworks.adpopcorn.cores.common.ApLogger;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.model.ConversionStatus;
import com.igaworks.util.CommonHelper;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The SDK's requests to the ad server. Each runs on its own thread, and its reply comes back on the
 * main thread to the listener with the request code it was sent with: the reply body as message,
 * or timedOut set when no reply came (no connection, timeout or an HTTP error).
 */
public class NetRequest {

	/** Receives the reply of a request under the code it was sent with. */
	public interface NetListener {
		void onNetResponseListener(int requestCode, ConversionStatus status);
	}

	/**
	 * AdConfig.testMode decides which of these two hosts the campaign list goes to.
	 */
	private static final String CAMPAIGN_LIST_URL = "https://api.offerwall.example/ap/v3/sdk/media/MediaService.svc/getcampaignlist";
	private static final String CAMPAIGN_LIST_STAGING_URL = "https://api-staging.offerwall.example/ap/v3/sdk/media/MediaService.svc/getcampaignlist";

	/**
	 * Used for logging and the package check; requestCampaignList uses the context passed to it
	 * instead.
	 */
	private final Context context;

	public NetRequest(Context context) {
		this.context = context;
	}

	/** POSTs the JSON body to url. */
	public void request(int requestCode, String url, JSONObject body, NetListener listener) {
		// A null body throws here, on the caller's thread.
		send(requestCode, url, body.toString(), listener, null);
	}

	/** GETs url with params appended as given (reports). */
	public void sendRequest(int requestCode, String url, String params, NetListener listener) {
		// params is appended as is, so it must carry its own separator and encoding; null appends
		// nothing.
		send(requestCode, url + (params == null ? "" : params), null, listener, null);
	}

	/**
	 * Asks for one page of campaigns (page 0: all of them), passing the keys of campaigns that are
	 * done; the reply comes back as code 6. While it is under way DeviceStatus reports the request
	 * as blocked.
	 */
	public void requestCampaignList(boolean includeVideo, Context context, int page, String campaignKeys, NetListener listener) {
		try {
			JSONObject body = new JSONObject();
			body.put("page", page);
			// A null key list is sent as an empty string.
			body.put("campaign_keys", campaignKeys == null ? "" : campaignKeys);
			body.put("include_video", includeVideo);
			body.put("network", CommonUtils.getNetworkType(context));
			body.put("package", context.getPackageName());
			body.put("language", Locale.getDefault().getLanguage());
			body.put("model", Build.MODEL);
			// os_version is the numeric API level, for example 21, not the release name.
			body.put("os_version", Build.VERSION.SDK_INT);
			DeviceStatus status = AdConfig.getInstance(context).getDeviceStatus();
			// The flag is set before the thread starts, so it is already up when this method
			// returns; send's finally clears it whether the call succeeds or fails.
			status.setRequestBlocked(true);
			send(6, AdConfig.testMode ? CAMPAIGN_LIST_STAGING_URL : CAMPAIGN_LIST_URL, body.toString(), listener, status);
		} catch (Exception e) {
			// If building the body fails, the exception is printed and the listener is never
			// called.
			e.printStackTrace();
		}
	}

	/** Answers, as requestCode, whether the package is installed (checked). */
	public void checkInstallation(final int requestCode, String packageName, String className, final NetListener listener) {
		// Only the installed flag is set; the message and timedOut keep their initial values.
		final ConversionStatus status = new ConversionStatus();
		try {
			// Any exception, including NameNotFoundException for a missing package, counts as not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			status.setInstalled(true);
		} catch (Exception e) {
			status.setInstalled(false);
		}
		// The answer is already known, but it is still posted to the main looper, so the listener
		// always runs on the main thread.
		deliver(requestCode, status, listener);
	}

	private void send(final int requestCode, final String url, final String body, final NetListener listener, final DeviceStatus inFlight) {
		new Thread() {
			@Override
			public void run() {
				ConversionStatus status = new ConversionStatus();
				try {
					status.setMessage(CommonHelper.fetch(url, body));
					// The flags are taken on the worker thread before delivery, so the listener of
					// code 6 already sees the updated DeviceStatus.
					if (inFlight != null) takeFlags(inFlight, status.getMessage());
				} catch (Exception e) {
					ApLogger.logDebug(context, "NetRequest", "request failed " + url + " : " + e, ApLogger.LOG_LEVEL_DEBUG);
					status.setTimedOut(true);
					// A failed call always leaves an empty message, never null, so listeners can
					// test timedOut first and otherwise parse the message.
					status.setMessage("");
				} finally {
					// In finally so a throwing request cannot leave the device blocked; it runs
					// before deliver, so the listener sees the request already unblocked.
					if (inFlight != null) inFlight.setRequestBlocked(false);
				}
				deliver(requestCode, status, listener);
			}
		}.start();
	}

	/** The block, suspension and sign flags of a campaign list reply, before the reply is handled. */
	private static void takeFlags(DeviceStatus deviceStatus, String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			// A missing key counts as false, so a reply without Block clears an earlier block. A
			// reply that is not JSON leaves DeviceStatus unchanged but still reaches the listener.
			deviceStatus.update(json.optBoolean("Block"), json.optBoolean("Suspend"), json.optBoolean("SignRequired"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deliver(final int requestCode, final ConversionStatus status, final NetListener listener) {
		// With no listener the reply is dropped, though a campaign list request has still updated
		// DeviceStatus.
		if (listener == null) return;
		// A Handler on the main looper runs the listener on the UI thread, in the order the
		// replies are posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNetResponseListener(requestCode, status);
			}
		});
	}
}
