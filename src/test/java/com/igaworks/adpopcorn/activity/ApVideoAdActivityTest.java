/*
 * Drives ApVideoAdActivity under Robolectric. Each test first loads the offerwall list and clicks
 * a video campaign through IgawAdpopcornAPI. It then takes the intent that click started and
 * builds the video screen from it, with a StandInServer answering the network calls. Playback is
 * simulated by calling the VideoView shadow's prepared, completion and error listeners by hand.
 * Results are read from the requests the server recorded, the models in clicks, and the latest
 * toast or dialog. Replies arrive from background network work, so await alternates real sleeps
 * with main-looper idling until a condition holds.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.adpopcorn.api.APICallbackListener;
import com.igaworks.adpopcorn.api.APIResultModel;
import com.igaworks.adpopcorn.api.IgawAdpopcornAPI;
import com.igaworks.adpopcorn.api.IgawAdpopcornAPICoreSDK;
import com.igaworks.adpopcorn.cores.common.ImageDownloader2;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.util.CommonHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/** The reward-video screen, started by the click API on the stand-in's video campaigns. */
@RunWith(RobolectricTestRunner.class)
public class ApVideoAdActivityTest {

	/**
	 * Started fresh for each test on an OS-chosen port (0) and stopped in tearDown.
	 */
	private StandInServer server;
	/**
	 * Plain activity that makes the API calls; the video screen's intent is popped from its
	 * started-activity queue.
	 */
	private Activity host;
	/**
	 * Built with a null context; expected toast and dialog strings are taken from here rather than
	 * written as literals.
	 */
	private final LanguageResources texts = LanguageResources.getInstance(null);
	/**
	 * Every list reply, in the order it arrives.
	 */
	private final List<APIResultModel> lists = new ArrayList<APIResultModel>();
	/**
	 * Every onClickCampaignResult model: index 0 is the click reply (code 10), and later entries
	 * are reward replies, so tests wait on its size.
	 */
	private final List<APIResultModel> clicks = new ArrayList<APIResultModel>();

	@Before
	public void setUp() throws Exception {
		// Clears the static core SDK instance by reflection, so no listener or state from an
		// earlier test leaks in; this must happen before any API call.
		Field instance = IgawAdpopcornAPICoreSDK.class.getDeclaredField("apiCoreSDKInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = StandInServer.start(0);
		// setup() runs create through resume, so the host can start activities at once.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Granted on the shared application, so every activity built later in the test sees them.
		shadowOf(host.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void watchingToTheEndDeliversTheRewardOnce() {
		ApVideoAdActivity video = start(clickVideoCampaign("video_trailer"));
		ShadowVideoView player = prepare(video);
		// Exactly one impression request must arrive once onPrepared has fired.
		await(() -> server.ad.received("impression").size() == 1);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertTrue(player.getVideoURIString().endsWith("/video/video_trailer.mp4"));
		// The icon and the end thumbnail are told apart only by scale type: FIT_XY here, FIT_START
		// below.
		ImageView icon = find(video.getWindow().getDecorView(), ImageView.class, v -> v.getScaleType() == ImageView.ScaleType.FIT_XY);
		// The icon loads asynchronously, so its drawable is polled for.
		await(() -> icon.getDrawable() != null);

		// Completion is fired with a null player; clicks reaching 2 means the reward reply arrived
		// after the click reply.
		player.getOnCompletionListener().onCompletion(null);
		await(() -> clicks.size() == 2);
		assertEquals(1, server.ad.received("completerewardvideocampaign").size());
		assertTrue(server.ad.completed.contains("video_trailer"));
		assertResult(clicks.get(1), true, 11);
		// The success text is the format with the campaign's reward name, here "20 Coins".
		assertEquals(String.format(texts.rewardSuccessFormat, "20 Coins"), toastText());
		ImageView thumbnail = find(video.getWindow().getDecorView(), ImageView.class, v -> v.getScaleType() == ImageView.ScaleType.FIT_START);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertNotNull(thumbnail.getDrawable());

		// Playing again does not send a second reward, and back now closes at once.
		player.getOnCompletionListener().onCompletion(null);
		// Only idle, since nothing new is expected; the reward count must still read 1.
		idle();
		assertEquals(1, server.ad.received("completerewardvideocampaign").size());
		// After the reward, back finishes directly instead of showing the exit dialog seen in the
		// back test.
		video.onBackPressed();
		assertTrue(video.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void skippingClaimsTheRewardThenOpensTheLanding() {
		ApVideoAdActivity video = start(clickVideoCampaign("video_trailer"));
		prepare(video);
		View bar = landingBar(video, "Install");
		// The skip-count label is present before any time has played.
		assertNotNull(find(video.getWindow().getDecorView(), TextView.class, v -> texts.skipCountLabel.contentEquals(v.getText())));

		// With nothing played, the tap only toasts the remaining count of 5, and no reward request
		// is sent.
		bar.performClick();
		assertEquals(String.format(texts.skipRemainingFormat, 5), toastText());
		assertEquals(0, server.ad.received("completerewardvideocampaign").size());

		// Seeking 6000 ms into the 30000 ms clip and letting 500 ms of looper time pass makes the
		// counter read 24 (30 − 6 seconds); the next tap is then accepted.
		videoView(video).seekTo(6000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(find(video.getWindow().getDecorView(), TextView.class, v -> "24".contentEquals(v.getText())));
		bar.performClick();
		// An accepted skip delivers the reward reply and also sends a click request ending in
		// click_skip=true. It then opens the landing page with ACTION_VIEW and finishes.
		await(() -> clicks.size() == 2 && server.ad.received("click").size() == 1);
		assertResult(clicks.get(1), true, 11);
		assertTrue(server.ad.received("click").get(0).query.endsWith("&click_skip=true"));
		Intent landing = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertTrue(landing.getDataString().endsWith("/landing/video_trailer"));
		assertTrue(video.isFinishing());
	}

	@Test
	public void playbackErrorsAndAMissingVideoCloseTheScreen() {
		Intent intent = clickVideoCampaign("video_click");
		ApVideoAdActivity video = start(intent);
		ShadowVideoView player = prepare(video);
		// Part type 26 with skipAllowSeconds -1: a tap during playback says it cannot be skipped.
		landingBar(video, "Visit").performClick();
		assertEquals(texts.skipUnavailableMessage, toastText());

		// onError returns true, and the IO extra selects the IO error dialog. Its confirm button
		// closes the screen without any reward request.
		assertTrue(player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		click(dialogText(texts.videoIoErrorMessage), texts.confirmButton);
		assertTrue(video.isFinishing());
		assertEquals(0, server.ad.received("completerewardvideocampaign").size());

		// The same intent without videoURL: the screen sets no URI and shows the invalid-video
		// dialog instead.
		intent.removeExtra("videoURL");
		ApVideoAdActivity missing = start(intent);
		assertNull(shadowOf(videoView(missing)).getVideoURIString());
		click(dialogText(texts.invalidVideoMessage), texts.confirmButton);
		assertTrue(missing.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingAndARecreatedScreenCloses() {
		Intent intent = clickVideoCampaign("video_trailer");
		ApVideoAdActivity video = start(intent);
		prepare(video);
		// The first back asks; continue keeps the screen, and a second back answered with exit
		// finishes it.
		video.onBackPressed();
		click(dialogText(texts.exitConfirmMessage), texts.continueButton);
		assertFalse(video.isFinishing());
		video.onBackPressed();
		click(dialogText(texts.exitConfirmMessage), texts.exitButton);
		assertTrue(video.isFinishing());

		// A saved state with app_restart true makes the recreated screen finish during setup.
		Bundle saved = new Bundle();
		saved.putBoolean("app_restart", true);
		assertTrue(Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup(saved).get().isFinishing());
	}

	@Test
	public void aSecondShowingPlaysTheCachedCopyAndRewardRepliesForARepeatAndARefusal() {
		Intent intent = clickVideoCampaign("video_trailer");
		String videoUrl = intent.getStringExtra("videoURL");
		ApVideoAdActivity first = start(intent);
		// The first showing streams the video and downloads a copy.
		assertEquals(videoUrl, shadowOf(videoView(first)).getVideoURIString());
		// The copy is written in the background; getCachedFilePath with true stays null until a
		// cached copy exists.
		await(() -> ImageDownloader2.getCachedFilePath(first, videoUrl, true) != null);
		prepareAndComplete(first);
		await(() -> clicks.size() == 2);

		// The same participation again, played from the file: the stand-in answers 2000.
		ShadowVideoView player = prepare(start(intent));
		// The second showing plays the cached file through its path, not the URL.
		assertEquals(ImageDownloader2.getCachedFilePath(first, videoUrl, true), player.getVideoPath());
		player.getOnCompletionListener().onCompletion(null);
		await(() -> clicks.size() == 3);
		// The server's 2000 reaches the listener as false with code 107, plus the
		// already-participated toast.
		assertResult(clicks.get(2), false, 107);
		assertEquals(texts.alreadyParticipatedMessage, toastText());

		// An auth the stand-in never gave out: 1000, shown with its message.
		intent.putExtra("ptid", "unknown-auth");
		prepareAndComplete(start(intent));
		await(() -> clicks.size() == 4);
		// 1000 arrives as false with code 109; the server's message passes through as resultMsg
		// and is shown in a dialog.
		assertResult(clicks.get(3), false, 109);
		assertEquals("Invalid auth", clicks.get(3).getResultMsg());
		assertNotNull(dialogText("Invalid auth"));
	}

	@Test
	public void aRedirectedVideoIsCachedWhole() throws Exception {
		// The body is 16 bytes, so the file length proves the whole body was stored.
		byte[] video = "redirected video".getBytes("UTF-8");
		// A loopback server answers /moved/ paths with a 302 to a relative Location and no body
		// (length −1), and any other path with the bytes.
		HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		moved.createContext("/", exchange -> {
			boolean redirect = exchange.getRequestURI().getPath().startsWith("/moved/");
			exchange.getResponseHeaders().set("Location", "/video/clip.mp4");
			exchange.sendResponseHeaders(redirect ? 302 : 200, redirect ? -1 : video.length);
			exchange.getResponseBody().write(redirect ? new byte[0] : video);
			exchange.close();
		});
		moved.start();
		// The test relies on the download of the https URL being served by this server once the
		// property points at it.
		System.setProperty(CommonHelper.SERVER_URL_PROPERTY, "http://127.0.0.1:" + moved.getAddress().getPort());
		String url = "https://cdn.example/moved/clip.mp4";
		ImageDownloader2.downloadFile(host, url);
		await(() -> ImageDownloader2.getCachedFilePath(host, url, true) != null);
		// The cached file holds the full body of the redirected response, not the empty 302.
		assertEquals(video.length, new File(ImageDownloader2.getCachedFilePath(host, url, true)).length());
		moved.stop(0);
	}

	@Test
	public void aFailedRewardCanBeRetriedAndCancelReportsTheFailure() {
		Intent intent = clickVideoCampaign("video_trailer");
		// A campaign key that does not match the auth makes a wrong sign: the stand-in answers 1100.
		intent.putExtra("cKey", "another_campaign");
		prepareAndComplete(start(intent));
		// The first reward request fails and the retry dialog appears; the listener gets nothing
		// while a retry is offered.
		await(() -> server.ad.received("completerewardvideocampaign").size() == 1 && dialogText(texts.rewardRetryMessage) != null);
		// Retry resends the reward request, which fails again, so the dialog returns.
		click(dialogText(texts.rewardRetryMessage), texts.retryButton);
		await(() -> server.ad.received("completerewardvideocampaign").size() == 2 && dialogText(texts.rewardRetryMessage) != null);
		// Only the click reply has reached the listener so far.
		assertEquals(1, clicks.size());
		// Cancel is what delivers the failure: false, code 109, carrying the server's "Invalid
		// sign".
		click(dialogText(texts.rewardRetryMessage), texts.cancelButton);
		assertResult(clicks.get(1), false, 109);
		assertEquals("Invalid sign", clicks.get(1).getResultMsg());
	}

	/** Loads the list and clicks the campaign through the API; returns the video screen's intent. */
	private Intent clickVideoCampaign(String key) {
		// The same listener later receives the click and reward replies, so clicks collects all of
		// them.
		IgawAdpopcornAPI.getOfferwallCampaignList(host, new APICallbackListener() {
			@Override
			public void onGetOfferwallListResult(APIResultModel model) {
				lists.add(model);
			}

			@Override
			public void onClickCampaignResult(APIResultModel model) {
				clicks.add(model);
			}
		});
		// The click is made only after the list reply, so the key is among the loaded campaigns.
		await(() -> lists.size() == 1);
		IgawAdpopcornAPI.clickCampaign(host, key);
		await(() -> clicks.size() == 1);
		assertResult(clicks.get(0), true, 10);
		// getNextStartedActivity pops the intent, so each call consumes one launch.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ApVideoAdActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ApVideoAdActivity start(Intent intent) {
		// setup() runs create through resume, so the player already has its URI and listeners when
		// returned.
		ActivityController<ApVideoAdActivity> controller = Robolectric.buildActivity(ApVideoAdActivity.class, intent);
		return controller.setup().get();
	}

	private static ShadowVideoView prepare(Activity video) {
		// A 30000 ms duration is set before onPrepared fires, so anything the screen reads on
		// preparation sees 30 seconds; the countdown of 24 depends on this.
		ShadowVideoView player = shadowOf(videoView(video));
		player.setDuration(30000);
		player.getOnPreparedListener().onPrepared(null);
		return player;
	}

	private static void prepareAndComplete(Activity video) {
		prepare(video).getOnCompletionListener().onCompletion(null);
	}

	private static VideoView videoView(Activity video) {
		// Depth-first search, so this returns the first VideoView in the window.
		return find(video.getWindow().getDecorView(), VideoView.class, v -> true);
	}

	/** The bottom bar that holds the campaign's click action label. */
	private static View landingBar(Activity video, String clickAction) {
		// The label's parent is the view that receives performClick.
		return (View) find(video.getWindow().getDecorView(), TextView.class, v -> clickAction.contentEquals(v.getText())).getParent();
	}

	private static void assertResult(APIResultModel model, boolean result, int code) {
		// The code is compared first, so a mismatch reports the code.
		assertEquals(code, model.getResultCode());
		assertEquals(result, model.isResult());
	}

	private static String toastText() {
		// Reads only the most recent toast and assumes its view is a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The latest dialog when it shows the given text, else null. */
	private static Dialog dialogText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none, so await can wait for the retry dialog to show
		// again.
		if (dialog == null || !dialog.isShowing()) return null;
		return find(dialog.getWindow().getDecorView(), TextView.class, v -> text.contentEquals(v.getText())) != null ? dialog : null;
	}

	private static void click(Dialog dialog, String button) {
		// Idles after the click so effects such as finish or dismiss are visible to the next
		// assertion.
		find(dialog.getWindow().getDecorView(), TextView.class, v -> button.contentEquals(v.getText())).performClick();
		idle();
	}

	/**
	 * Predicate type for find.
	 */
	private interface Match<T> {
		boolean test(T view);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type, Match<T> match) {
		// Pre-order depth-first search: the root is checked before its children, and the first
		// match wins; null if none matches.
		if (type.isInstance(root) && match.test((T) root)) return (T) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, match);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void idle() {
		// Runs every task due now on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier condition) {
		// Up to 500 rounds of a 10 ms sleep (about 5 s), idling after each so posted replies run;
		// the final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
