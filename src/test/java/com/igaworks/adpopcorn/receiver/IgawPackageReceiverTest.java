package com.igaworks.adpopcorn.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubs.StandInServer;
import stubs.adserver.AdServer;

/** J9: PACKAGE_ADDED reports the stored conversion of that package to the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IgawPackageReceiverTest {

	private static final String LISTENER = "completeinstallcampaignlistener";
	private StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The offerwall's part for install_puzzle (type 7): list, check and join, giving the join's auth. */
	private String joinPuzzle() throws Exception {
		String media = "/ap/v3/sdk/media/MediaService.svc/";
		String auth = post(media + "getcampaignlist", new JSONObject().put("page", 1))
				.getJSONArray("CampaignList").getJSONObject(2).getString("Auth");
		auth = post(media + "checkcampaign", new JSONObject().put("auth", auth)).getString("Auth");
		return post(media + "joincampaign", new JSONObject().put("auth", auth)).getString("Auth");
	}

	/** Robolectric registers manifest receivers without their data scheme, so the call is direct. */
	private void broadcast(String action, String packageName) {
		new IgawPackageReceiver().onReceive(context, new Intent(action, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<AdServer.Received> awaitReports(int count) throws InterruptedException {
		for (int i = 0; i < 500 && server.ad.received(LISTENER).size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return server.ad.received(LISTENER);
	}

	@Test
	public void packageAddedReportsTheSavedConversion() throws Exception {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof IgawPackageReceiver));
		String auth = joinPuzzle();
		String sign = CommonUtils.makeSignature("install_puzzle", auth);
		ConversionCache.getInstance().savePendingConversion(context, "com.example.puzzle", auth, sign, "install_puzzle");

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
		JSONObject sent = awaitReports(1).get(0).body;
		assertEquals(auth, sent.getString("auth"));
		assertEquals(sign, sent.getString("sign"));
		assertEquals(CommonUtils.getNetworkType(context), sent.getString("network"));
		assertTrue(server.ad.completed.contains("install_puzzle"));

		// The reply is logged; a second install of the package is answered as a repeat.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
		awaitReports(2);
		for (int i = 0; i < 200 && !(logged("\"ResultCode\":1,") && logged("\"ResultCode\":2000")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(logged("\"ResultCode\":1,"));
		assertTrue(logged("\"ResultCode\":2000"));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawPackageReceiver")) {
			if (item.msg.startsWith("callbackAutoCompleteRewardCPI") && item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void nothingIsSentWithoutACompleteRecordOrForOtherActions() throws Exception {
		String auth = joinPuzzle();
		ConversionCache cache = ConversionCache.getInstance();
		cache.savePendingConversion(context, "com.example.puzzle", auth, CommonUtils.makeSignature("install_puzzle", auth), "install_puzzle");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.puzzle");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.unknown");
		// A record without sign, and one without authkey.
		cache.savePendingConversion(context, "com.example.castle", auth, null, "install_castle");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.castle");
		cache.savePendingConversion(context, "com.example.runner", null, "sign", "install_runner");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.runner");
		Thread.sleep(300);
		assertEquals(0, awaitReports(0).size());
	}
}
