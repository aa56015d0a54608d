/*
 * Tests that IgawPackageReceiver, on PACKAGE_ADDED, sends the install conversion saved for that
 * package to the server's completeinstallcampaignlistener endpoint. The first test saves a real
 * record by joining a type-7 campaign through the offerwall harness, then broadcasts the install
 * and compares the sent fields with the record. The second saves records by hand and checks that
 * wrong actions, unknown packages and records missing auth or sign send nothing.
 */
package com.igaworks.adpopcorn.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.adpopcorn.activity.layout.OfferwallHarness;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** PACKAGE_ADDED reports the conversion the offerwall saved for that package to the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IgawPackageReceiverTest {

	/**
	 * Server endpoint name whose received requests count the conversions sent.
	 */
	private static final String LISTENER = "completeinstallcampaignlistener";
	private OfferwallHarness h;
	private Context context;

	@Before
	public void setUp() throws Exception {
		h = new OfferwallHarness();
		context = h.app;
	}

	@After
	public void tearDown() {
		h.close();
	}

	/** Robolectric registers manifest receivers without their data scheme, so the call is direct. */
	private void broadcast(String action, String packageName) {
		// Calls onReceive with a package: URI carrying the name, then idles so the receiver's
		// queued work runs.
		new IgawPackageReceiver().onReceive(context, new Intent(action, Uri.parse("package:" + packageName)));
		h.idle();
	}

	@Test
	public void packageAddedReportsTheConversionSavedByTheOfferwall() throws Exception {
		// The receiver must still be registered from the manifest even though the test calls it
		// directly.
		assertTrue(shadowOf(h.app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof IgawPackageReceiver));
		// Joining the type-7 campaign on the offerwall saves the record before the store opens.
		h.device(true).openList();
		h.tap("install_puzzle");
		h.clickInDialog(h.texts.participate);
		h.waitReceived("joincampaign", 1);
		h.waitStarted();
		// The record is read before the install so the fields sent later can be compared with what
		// the join stored.
		JSONObject saved = new JSONObject(ConversionCache.getInstance().getPackageConversionInfo(context, "com.example.puzzle"));

		// Installed with the Play Store package as installer, which the receiver sends on as
		// installer.
		h.install("com.example.puzzle", "com.android.vending");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
		JSONObject sent = h.waitReceived(LISTENER, 1).get(0).body;
		// The record's authkey is sent as auth and its sign as sign, along with the current
		// network type.
		assertEquals(saved.getString("authkey"), sent.getString("auth"));
		assertEquals(saved.getString("sign"), sent.getString("sign"));
		assertEquals(CommonUtils.getNetworkType(context), sent.getString("network"));
		assertEquals("com.android.vending", sent.getString("installer"));
		assertTrue(h.server.ad.completed.contains("install_puzzle"));

		// The reply is logged; a second install of the package is answered as a repeat.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
		h.waitReceived(LISTENER, 2);
		// The first reply carries ResultCode 1 and the repeated one 2000, both logged by the
		// receiver.
		h.waitFor("logged replies", () -> logged("\"ResultCode\":1,") && logged("\"ResultCode\":2000"));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawPackageReceiver")) {
			// Only receiver log lines starting with callbackAutoCompleteRewardCPI count, and the
			// text may appear anywhere in them.
			if (item.msg.startsWith("callbackAutoCompleteRewardCPI") && item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void nothingIsSentWithoutACompleteRecordOrForOtherActions() throws Exception {
		ConversionCache cache = ConversionCache.getInstance();
		// A complete record exists for puzzle, but it is only broadcast with PACKAGE_REMOVED,
		// which must not send.
		cache.savePendingConversion(context, "com.example.puzzle", "auth", CommonUtils.makeSignature("install_puzzle", "auth"), "install_puzzle");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.puzzle");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.unknown");
		// A record without sign, and one without authkey.
		cache.savePendingConversion(context, "com.example.castle", "auth", null, "install_castle");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.castle");
		cache.savePendingConversion(context, "com.example.runner", null, "sign", "install_runner");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.runner");
		// Nothing is expected to arrive, so the test waits a fixed time and drains the looper
		// before checking for zero requests.
		Thread.sleep(300);
		h.idle();
		assertEquals(0, h.server.ad.received(LISTENER).size());
	}
}
