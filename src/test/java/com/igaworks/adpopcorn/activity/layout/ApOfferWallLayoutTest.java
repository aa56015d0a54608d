/*
 * Runs ApOfferWallActivity through OfferwallHarness and checks how the offerwall reacts to the
 * server's replies. Tapping a campaign sends checkcampaign, and confirming sends joincampaign. The
 * replies then open dialogs, a web view or other activities, while the list pages, refreshes, or
 * closes on failure. Between steps, tests change the server's campaign fields, data and completed
 * set through h.server.ad. Outcomes are read from recorded requests, Robolectric's shown dialogs
 * and the started intents. Each test gets a new harness, whose close() resets the SDK's
 * process-wide settings.
 */
package com.igaworks.adpopcorn.activity.layout;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.card;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.dialogWith;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.find;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.findText;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.ApDialog;
import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.ChoiceCampaignDialog;
import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.util.CommonHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The offerwall's reply handlers and list rules, driven from the activity against the ad server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApOfferWallLayoutTest {
	/**
	 * A new harness per test; t holds every expected dialog message and button label.
	 */
	private OfferwallHarness h;
	private LanguageResources t;

	@Before
	public void setUp() throws Exception {
		h = new OfferwallHarness();
		t = h.texts;
	}

	@After
	public void tearDown() {
		h.close();
	}

	/**
	 * Counts every MessageDialog ever shown, dismissed ones included; comparing counts before and
	 * after a step shows whether it showed a new one.
	 */
	private long messageDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ApDialog.MessageDialog).count();
	}

	/**
	 * tap waits for the check request; the participate button in the campaign dialog then sends
	 * the join.
	 */
	private void participate(String key) {
		h.tap(key);
		h.clickInDialog(t.participate);
	}

	private void scrollToEnd() {
		int count = h.grid().getAdapter().getCount();
		// Reports the last item as the only visible one out of count, as the grid would at its
		// end; that is what triggers the next page request.
		h.layout().scrollListener.onScroll(h.grid(), count - 1, 1, count);
		h.idle();
	}

	@Test
	public void installCampaignsFollowInstallStateAndStatus() throws Exception {
		// All campaigns on one page with no choice offer, so positions are stable and no dialog
		// covers the list.
		h.onePage();
		h.device(true).openList();
		// Type 6, Status 0: not installed shows the campaign, installed says so (1002).
		h.tap("install_castle");
		h.waitFor("campaign dialog", () -> showing(CampaignDialog.class) != null);
		showing(CampaignDialog.class).dismiss();
		h.install("com.example.castle", "com.android.vending");
		h.tap("install_castle");
		h.clickInDialog(t.statusAlreadyInstalled, t.ok);
		// Type 7 joined before the app is installed: the check then answers Status 50 and a tap
		// completes, installed from another store: 2050, no dialog; from the right one: 1004.
		h.server.ad.campaign("store_bank").put("Status", 0);
		// Status 0 lets the join go through; waitStarted consumes the activity it starts.
		participate("store_bank");
		h.waitStarted();
		h.install("com.example.bank", "com.other.store");
		// Counted before the tap, so the check afterwards proves that no new message dialog
		// appeared.
		long dialogs = messageDialogs();
		h.tap("store_bank");
		// The completion request carries the installer name the PackageManager reports.
		assertEquals("com.other.store", h.waitReceived("completeinstallcampaign", 1).get(0).body.getString("installer"));
		h.waitFor("reply", () -> showing(ApDialog.LoadingDialog.class) == null);
		assertEquals(dialogs, messageDialogs());
		// Only the installer record changes; the next completion ends in the rewarded dialog and
		// removes the campaign from the grid (position −1).
		h.app.getPackageManager().setInstallerPackageName("com.example.bank", "com.android.vending");
		h.tap("store_bank");
		h.waitFor("1004", () -> dialogWith(t.statusRewarded) != null);
		assertEquals(-1, h.position("store_bank"));
		h.clickInDialog(t.statusRewarded, t.ok);
		// Type 23, Status 50 asks to open the app (1013); Status 125 joins and completes silently.
		h.install("com.example.runner", "com.android.vending");
		h.server.ad.campaign("install_runner").put("Status", 50);
		h.tap("install_runner");
		h.clickInDialog(t.statusOpenApp, t.cancel);
		dialogs = messageDialogs();
		// The third completeinstallcampaign request arrives, and the loading dialog closes without
		// a new message dialog.
		h.server.ad.campaign("install_runner").put("Status", 125);
		h.tap("install_runner");
		h.waitReceived("completeinstallcampaign", 3);
		h.waitFor("completion reply", () -> showing(ApDialog.LoadingDialog.class) == null);
		assertTrue(h.server.ad.completed.contains("install_runner"));
		assertEquals(dialogs, messageDialogs());
		// A check answered 2000 says so and drops the campaign on refresh.
		h.server.ad.completed.add("web_signup");
		h.tap("web_signup");
		h.waitFor("2000", () -> dialogWith(t.alreadyParticipated) != null);
		assertEquals(-1, h.position("web_signup"));
	}

	@Test
	public void joinRepliesOpenTheirTargets() throws Exception {
		h.onePage();
		h.device(true).openList();
		// HideBrowser: the page loads in the hidden WebView.
		participate("web_survey");
		// The WebView appears only after the join reply, so it is polled for before its URL is
		// read.
		h.waitFor("web view", () -> find(h.layout(), WebView.class) != null);
		WebView web = find(h.layout(), WebView.class);
		h.waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(h.server.baseUrl + "/landing/web_survey", shadowOf(web).getLastLoadedUrl());
		// INVISIBLE, not GONE: the page loads in a view that is not shown.
		assertEquals(View.INVISIBLE, web.getVisibility());
		// Type 10 launches the app named by the redirect.
		h.install("com.example.shop", "com.android.vending");
		participate("open_shop");
		assertEquals("com.example.shop", h.waitStarted().getComponent().getPackageName());
		// Type 25 without the app: the not-installed dialog, and the item is marked joined.
		participate("run_music");
		h.clickInDialog(t.appNotInstalled, t.cancel);
		// The joined mark is kept in ConversionCache under participateFlag, keyed by the campaign
		// key.
		assertTrue(ConversionCache.getInstance().getBoolean(h.app, "participateFlag", "run_music", false));
		// A video campaign asks for the video detail and starts the video screen.
		participate("video_trailer");
		h.waitReceived("getrewardvideodetail", 1);
		Intent video = h.waitStarted();
		assertEquals(ApVideoAdActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(h.server.baseUrl + "/video/video_trailer.mp4", video.getStringExtra("videoURL"));
		// The intent carries part type code 16 for video_trailer.
		assertEquals(16, video.getIntExtra("PartiTypeCode", 0));
		// Ask-first campaigns confirm before joining; the second join meets the daily cap (999).
		for (int round = 1; round <= 2; round++) {
			participate("quiz_partner");
			assertNotNull(dialogWith(t.mediationNotice));
			h.clickInDialog(t.participate);
			h.waitReceived("joincampaign", 4 + round);
		}
		// Only the first round opened the landing page.
		assertEquals(h.server.baseUrl + "/landing/quiz_partner", h.waitStarted().getDataString());
		h.waitFor("999", () -> dialogWith(t.participateUnavailable) != null);
		// The special banner checks with channel 3 and opens its landing page.
		find(h.layout(), ViewFlipper.class).performClick();
		h.waitReceived("checkcampaign", 7);
		h.clickInDialog(t.participate);
		// get(6) is the 7th join, the banner's.
		assertEquals(3, h.waitReceived("joincampaign", 7).get(6).body.getInt("channel_code"));
		assertEquals(h.server.baseUrl + "/landing/special_banner", h.waitStarted().getDataString());
	}

	@Test
	public void choiceOfferBannerRotationAndStickyCard() throws Exception {
		// Page size 20, but IsChoice is left on, so the choice offer appears over the loaded list.
		h.server.ad.data.put("PageSize", 20);
		h.device(true).openList();
		h.waitFor("choice dialog", () -> showing(ChoiceCampaignDialog.class) != null);
		h.clickInDialog(t.participate);
		assertEquals(2, h.waitReceived("joincampaign", 1).get(0).body.getInt("channel_code"));
		assertEquals(h.server.baseUrl + "/landing/choice_pick", h.waitStarted().getDataString());

		ViewFlipper banner = find(h.layout(), ViewFlipper.class);
		int shownBanner = banner.getDisplayedChild();
		// Five seconds of looper time flips the banner once; 1 − shownBanner assumes exactly two
		// children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1 - shownBanner, banner.getDisplayedChild());

		// The sticky card is a RewardCard among the direct children of the layout's first child;
		// the loop keeps the last one found.
		ViewGroup root = (ViewGroup) h.layout().getChildAt(0);
		RewardCard sticky = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof RewardCard) sticky = (RewardCard) root.getChildAt(i);
		}
		// A scroll with item 1 first visible shows the sticky card.
		h.layout().scrollListener.onScroll(h.grid(), 1, 2, h.grid().getAdapter().getCount());
		assertEquals(View.VISIBLE, sticky.getVisibility());
		assertNotNull(findText(sticky, "Today's pick: Word Master"));
		sticky.performClick();
		h.waitReceived("checkcampaign", 2);
		h.clickInDialog(t.participate);
		assertEquals(2, h.waitReceived("joincampaign", 2).get(1).body.getInt("channel_code"));

		// Once a day: opening again shows no second choice offer.
		long offers = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChoiceCampaignDialog).count();
		h.openList();
		assertEquals(offers, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChoiceCampaignDialog).count());
	}

	@Test
	public void pagingStopsAfterTotalPageOrAFailedPage() throws Exception {
		h.device(true).openList();
		// Default page size: each scroll to the end requests the next page, whose request carries
		// its number. count is read before scrolling, so the grid's growth can be waited for.
		for (int page = 2; page <= 3; page++) {
			int count = h.grid().getAdapter().getCount();
			scrollToEnd();
			assertEquals(page, h.waitReceived("getcampaignlist", page).get(page - 1).body.getInt("page"));
			h.waitFor("page " + page, () -> h.grid().getAdapter().getCount() > count);
		}
		// A further scroll after page 3 sends nothing, so the request count stays 3.
		scrollToEnd();
		// Coming-soon items do nothing when tapped.
		h.grid().performItemClick(null, h.position("coming_soon"), 0);
		h.idle();
		assertEquals(3, h.server.ad.received("getcampaignlist").size());
		assertEquals(0, h.server.ad.received("checkcampaign").size());
		assertNull(showing(ApDialog.LoadingDialog.class));

		// Reopening sends the 4th list request. The scroll without a network fails that page, and
		// the scroll with the network back then sends none, so the count stays 4.
		h.openList();
		ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd();
		shadowOf(cm).setActiveNetworkInfo(network);
		scrollToEnd();
		assertEquals(4, h.server.ad.received("getcampaignlist").size());
	}

	@Test
	public void listStatesTestModeBlockedEmptyAndFailed() throws Exception {
		h.device(true);
		// testMode is static, so it is turned off right after the check to leave the following
		// opens unaffected.
		AdConfig.testMode = true;
		h.openList();
		assertEquals(View.VISIBLE, findText(h.layout(), "Test Mode").getVisibility());
		AdConfig.testMode = false;

		// Block true: OK on the blocked dialog finishes the activity.
		h.server.ad.data.put("Block", true);
		ApOfferWallActivity blocked = h.open();
		h.clickInDialog(t.blockedMessage, t.ok);
		assertTrue(blocked.isFinishing());
		h.server.ad.data.put("Block", false);

		// An empty campaign array shows the default message and the help text joined by a newline;
		// its FAQ button opens the FAQ landing.
		h.server.ad.data.put("Campaigns", new JSONArray());
		h.open();
		h.clickInDialog(t.noCampaignsDefault + "\n" + t.noCampaignsHelp, t.faq);
		assertEquals(h.server.baseUrl + "/landing/faq", h.waitStarted().getDataString());

		// Nothing is expected to listen on loopback port 1, so the list load fails and OK
		// finishes.
		System.setProperty(CommonHelper.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
		ApOfferWallActivity failed = h.open();
		h.clickInDialog(t.loadFailedMessage, t.ok);
		assertTrue(failed.isFinishing());
	}

	@Test
	public void gatesDisagreeAndDeniedPermissionsClose() {
		// device() is never called here, so the terms dialog appears, and disagree finishes the
		// activity.
		ApOfferWallActivity disagreed = h.open();
		h.clickInDialog(t.disagree);
		assertTrue(disagreed.isFinishing());

		// Terms are stored as agreed while the permissions are still not granted, so the activity
		// requests them.
		ConversionCache.getInstance().putBoolean(h.app, "adpopcorn_parameter", "check_user_agreement", true);
		ApOfferWallActivity activity = h.open();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// −1 is PackageManager.PERMISSION_DENIED, given for each of the two requested permissions.
		activity.onRequestPermissionsResult(0, asked, new int[] { -1, -1 });
		h.clickInDialog(t.settings);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", h.nextStarted().getAction());
		// Asked once only: the next resume shows the settings dialog again, whose OK closes.
		h.controller.pause().resume();
		h.clickInDialog(t.permissionMessage, t.ok);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void configurationChangeRebuildsForLandscape() throws Exception {
		h.onePage();
		h.device(true).openList();
		// "+land" adds the landscape qualifier; configurationChange passes it to the activity,
		// which reloads the list (the 2nd getcampaignlist) and rebuilds the grid.
		RuntimeEnvironment.setQualifiers("+land");
		h.controller.configurationChange(h.app.getResources().getConfiguration());
		h.waitReceived("getcampaignlist", 2);
		h.waitFor("landscape list", () -> h.grid() != null && h.grid().getAdapter() != null);
		assertEquals(2, h.grid().getNumColumns());
		// The first two campaigns move beside the banner, shown with their titles.
		View header = find(h.layout(), RewardListView.class);
		assertNotNull(findText(header, "Summer Sale at Mall One"));
		assertNotNull(findText(header, "Sign up for Daily News"));
		// web_signup now sits in the header rather than the grid, so its grid position is −1.
		assertEquals(-1, h.position("web_signup"));
		// A refresh (here after a 2000 check) binds the header again without piling up cards.
		h.server.ad.completed.add("install_castle");
		h.tap("install_castle");
		h.waitFor("2000", () -> dialogWith(t.alreadyParticipated) != null);
		RewardCard card = card(header, "Sign up for Daily News");
		assertEquals(2, ((ViewGroup) card.getParent()).getChildCount());
		card.performClick();
		// A header card tap sends a check just as a grid tap does.
		assertEquals(2, h.waitReceived("checkcampaign", 2).size());
	}
}
