/*
 * Drives the offerwall API calls of IgawAdpopcornAPI against a local StandInServer and checks the
 * result codes, browser intents and requests each call produces. setUp clears the SDK singleton
 * through reflection, starts a fresh server on a free port and builds a bare Activity, so every
 * test begins with no loaded list. loadList and click wrap the asynchronous API calls: each
 * records the count it expects, starts the call, then waits until the listener has appended that
 * result. Most click tests need a prior loadList, because campaign keys are looked up in the list
 * the server last returned.
 */
package com.igaworks.adpopcorn.api;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.idle;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.util.CommonHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;

/** The offerwall API calls through IgawAdpopcornAPI against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IgawAdpopcornAPITest {

	/**
	 * Server for the current test, started on port 0 so each run gets a free port; stopped in
	 * tearDown.
	 */
	private StandInServer server;
	private Activity activity;
	/**
	 * Every list result the listener delivered, in arrival order; loadList reads the newest entry.
	 */
	private final List<APIResultModel> lists = new ArrayList<APIResultModel>();
	/**
	 * Every click result the listener delivered, in arrival order; click and the server-refusal
	 * test index into it.
	 */
	private final List<APIResultModel> clicks = new ArrayList<APIResultModel>();
	private final APICallbackListener listener = new APICallbackListener() {
		@Override
		public void onGetOfferwallListResult(APIResultModel model) {
			lists.add(model);
		}

		@Override
		public void onClickCampaignResult(APIResultModel model) {
			clicks.add(model);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Nulls the cached core instance so state from an earlier test, such as a loaded campaign
		// list, cannot leak into this one.
		Field instance = IgawAdpopcornAPICoreSDK.class.getDeclaredField("apiCoreSDKInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = StandInServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Marks the activity as not resumed in AdConfig before any API call runs.
		AdConfig.getInstance(activity).setActivityResumed(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void grant() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Polls until at least size results have arrived, then asserts exactly size, so one call that
	 * fires the listener twice fails the test.
	 */
	private static void await(List<?> list, int size) {
		waitFor(size + " results", () -> list.size() >= size);
		assertEquals(size, list.size());
	}

	private APIResultModel loadList() throws Exception {
		// The expected count is the current count plus one, so the newest entry is always this
		// call's result.
		int size = lists.size() + 1;
		IgawAdpopcornAPI.getOfferwallCampaignList(activity, listener);
		await(lists, size);
		return lists.get(lists.size() - 1);
	}

	private APIResultModel click(String key) throws Exception {
		// Same counting as loadList, applied to the click results.
		int size = clicks.size() + 1;
		IgawAdpopcornAPI.clickCampaign(activity, key);
		await(clicks, size);
		return clicks.get(clicks.size() - 1);
	}

	/**
	 * Registers a bare PackageInfo with the shadow package manager, which makes the app appear
	 * installed to the code under test.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Pops the next started activity and requires an ACTION_VIEW intent, so a click that opened
	 * something else fails here.
	 */
	private String nextBrowserUrl() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void offerwallListGivesTheWholeListAsJson() throws Exception {
		grant();
		APIResultModel result = loadList();
		assertTrue(result.isResult());
		assertEquals(1, result.getResultCode());
		JSONArray campaigns = new JSONObject(result.getOfferwallJsonResult()).getJSONArray("CampaignList");
		assertEquals(15, campaigns.length());
		assertEquals(server.baseUrl + "/img/web_signup.png", campaigns.getJSONObject(0).getString("IconImageURL"));
		// The first list request asks for page 0.
		assertEquals(0, server.ad.received("getcampaignlist").get(0).body.getInt("page"));
	}

	@Test
	public void offerwallListErrors() throws Exception {
		// Without the granted permissions the call fails with 103 before any request reaches the
		// server.
		assertEquals(103, loadList().getResultCode());
		assertTrue(server.ad.received("getcampaignlist").isEmpty());

		// Exception flags 1 (GET_ACCOUNTS) and 8 (WRITE_EXTERNAL_STORAGE) from the manifest let the
		// denied permissions pass.
		Bundle meta = new Bundle();
		meta.putInt(AdConfig.META_EXCEPTION_PERMISSION, 9);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		assertEquals(1, loadList().getResultCode());

		// A Media list without this app's package makes the server refuse it, giving 101 along
		// with the package name in the message.
		server.ad.data.put("Media", new JSONArray().put("com.other.app"));
		APIResultModel refused = loadList();
		assertEquals(101, refused.getResultCode());
		assertEquals("Unregistered media: " + activity.getPackageName(), refused.getResultMsg());

		// An emulator-style fingerprint gives 104; ShadowBuild.reset afterwards restores the
		// default for the next check.
		ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/test-keys");
		assertEquals(104, loadList().getResultCode());
		ShadowBuild.reset();

		// Port 1 on localhost refuses connections, so the request fails and the result code is
		// 102.
		System.setProperty(CommonHelper.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
		assertEquals(102, loadList().getResultCode());
	}

	@Test
	public void clickCampaignReachesEachBranch() throws Exception {
		grant();
		loadList();
		// A key that is not in the loaded list gives 111 without a browser intent.
		assertEquals(111, click("no_such_campaign").getResultCode());

		assertEquals(10, click("web_signup").getResultCode());
		assertEquals(server.baseUrl + "/landing/web_signup", nextBrowserUrl());
		// A landing campaign opens its own page instead of the RedirectURL.
		assertEquals(10, click("special_banner").getResultCode());
		assertEquals(server.baseUrl + "/landing/special_banner", nextBrowserUrl());
		// Type 25 without the app opens the redirect and reports no completion.
		assertEquals(10, click("run_music").getResultCode());
		assertEquals(server.baseUrl + "/landing/run_music", nextBrowserUrl());
		assertTrue(server.ad.received("completeexecutecampaign").isEmpty());

		// Type 10 launches the package named by the RedirectURL; success is reported either way.
		assertEquals(10, click("open_shop").getResultCode());

		// Because the package is already installed before the click, the type-7 campaign gives
		// 106.
		install("com.example.castle");
		assertEquals(106, click("install_castle").getResultCode());
		// Type 7 joined before its app is installed: the next click completes it.
		server.ad.campaign("install_puzzle").put("Status", 0);
		assertEquals(10, click("install_puzzle").getResultCode());
		assertEquals(server.baseUrl + "/landing/install_puzzle", nextBrowserUrl());
		install("com.example.puzzle");
		assertEquals(11, click("install_puzzle").getResultCode());
		install("com.example.runner");
		assertEquals(11, click("install_runner").getResultCode());
		// Both 11 results reported their completions to the server.
		assertTrue(server.ad.completed.containsAll(java.util.Arrays.asList("install_puzzle", "install_runner")));

		// A video campaign starts ApVideoAdActivity with the URL, name, participation type and a
		// non-empty ptid as extras, not a browser.
		APIResultModel video = click("video_trailer");
		assertEquals(10, video.getResultCode());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApVideoAdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl + "/video/video_trailer.mp4", intent.getStringExtra("videoURL"));
		assertEquals("Watch the Sky Racer trailer", intent.getStringExtra("campaignName"));
		assertEquals(16, intent.getIntExtra("PartiTypeCode", 0));
		assertFalse(intent.getStringExtra("ptid").isEmpty());

		// The coming_soon campaign gives 110.
		assertEquals(110, click("coming_soon").getResultCode());
	}

	@Test
	public void clickCampaignMapsServerRefusals() throws Exception {
		grant();
		loadList();
		install("com.example.puzzle");
		// After a first completion gives 11, the second click on the same campaign gives 107 and
		// isResult is false.
		assertEquals(11, click("install_puzzle").getResultCode());
		APIResultModel again = click("install_puzzle");
		assertEquals(107, again.getResultCode());
		assertFalse(again.isResult());

		install("com.example.bank");
		// The server rejects the installer recorded for this package, and its message passes
		// through as the result message.
		APIResultModel installer = click("store_bank");
		assertEquals(109, installer.getResultCode());
		assertEquals("invalid installer.", installer.getResultMsg());

		// The first click joins with 10; a second click on the same campaign gives 112.
		assertEquals(10, click("quiz_partner").getResultCode());
		assertEquals(112, click("quiz_partner").getResultCode());

		// The server goes away after the join: the video detail request gives 102 alone.
		int joins = server.ad.received("joincampaign").size();
		IgawAdpopcornAPI.clickCampaign(activity, "video_trailer");
		// Polls up to 1000 times, idling the main looper with 5 ms pauses, until the join for the
		// video campaign has arrived.
		for (int i = 0; i < 1000 && server.ad.received("joincampaign").size() == joins; i++) {
			idle();
			Thread.sleep(5);
		}
		// The URL is cut only after the join, so only the request that follows it fails.
		System.setProperty(CommonHelper.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
		// Five click results came before this one (two install_puzzle, store_bank, two
		// quiz_partner), so the video result is the sixth, at index 5.
		await(clicks, 6);
		assertEquals(102, clicks.get(5).getResultCode());
	}

	@Test
	public void impressionSendsOpenOfferwall() throws Exception {
		// Opening the offerwall sends one event whose first entry is open_offerwall.
		IgawAdpopcornAPI.impressionOfferwall(activity);
		waitFor("the event", () -> !server.ad.received("event").isEmpty());
		JSONObject event = server.ad.received("event").get(0).body.getJSONArray("events").getJSONObject(0);
		assertEquals("open_offerwall", event.getString("event"));
	}

	@Test
	public void csPageOpensForTheUser() {
		IgawAdpopcornAPI.showCSPage(activity, "user 7");
		// The user id is URL-encoded into the usn query, so the space becomes %20.
		assertEquals(server.baseUrl + "/ap/v3/cs/inquiry?usn=user%207", nextBrowserUrl());
	}
}
