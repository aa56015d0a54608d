/*
 * Shared fixture for the offerwall tests. It owns one StandInServer, the Robolectric application
 * and the activity controller, and offers steps meant to be chained: device(), then open() or
 * openList(), then tap(), clickInDialog() and waitReceived(). Each waiting step idles the main
 * looper while polling, so replies from background work get delivered. View lookups walk the tree
 * depth-first by type or exact text, and dialog lookups scan the shown dialogs from newest to
 * oldest, skipping dismissed ones. close() must run after every test, because the SDK keeps its
 * configuration, test mode and device status in static state.
 */
package com.igaworks.adpopcorn.activity.layout;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity;
import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.activity.widget.HeaderGridView;
import com.igaworks.adpopcorn.cores.AdConfig;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;
import com.igaworks.adpopcorn.style.APCustomOfferwallLayout;
import com.igaworks.adpopcorn.style.OfferwallConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Does the host's part for the offerwall tests: the device (permissions, Google account, terms
 * already agreed or not), the ad server stand-in, starting the activity, pumping the main looper
 * while replies come in, and finding views and dialogs by their texts.
 */
public class OfferwallHarness {
	public final StandInServer server;
	/**
	 * Permissions, accounts, packages and started intents are all set and read through this
	 * application's shadows.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	public final LanguageResources texts = LanguageResources.getInstance(app);
	/**
	 * Replaced by every open(); layout(), grid() and position() read whichever activity was opened
	 * last.
	 */
	public ActivityController<ApOfferWallActivity> controller;

	public OfferwallHarness() throws Exception {
		server = StandInServer.start(0);
	}

	/** A device on which the offerwall may run: permissions and account granted, terms as given. */
	public OfferwallHarness device(boolean agreed) {
		// Granted on the application, so they cover every activity opened afterwards.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// An account of type com.google.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
		// The value the terms gate reads: false brings up the agreement dialog on open.
		ConversionCache.getInstance().putBoolean(app, "adpopcorn_parameter", "check_user_agreement", agreed);
		return this;
	}

	public ApOfferWallActivity open() {
		// setup() runs create to resume; the idle then lets the first posted work run.
		controller = Robolectric.buildActivity(ApOfferWallActivity.class).setup();
		idle();
		return controller.get();
	}

	/** Opens the offerwall and waits for the first page of campaigns in the grid. */
	public ApOfferWallActivity openList() {
		open();
		// Waits for more than one adapter item, not just for an adapter to exist.
		waitFor("campaign list", () -> grid().getAdapter() != null && grid().getAdapter().getCount() > 1);
		return controller.get();
	}

	/** Ends the run: clears what the SDK keeps process-wide and stops the stand-in. */
	public void close() {
		OfferwallConfig.getInstance().reset();
		APCustomOfferwallLayout.init();
		AdConfig.testMode = false;
		// All device status flags are cleared, so the next run starts from the same device state.
		AdConfig.getInstance(app).getDeviceStatus().update(false, false, false);
		server.stop();
	}

	/** All campaigns on one page, and no choice offer in the way. */
	public void onePage() throws Exception {
		// Changes the server's data, so it must run before the list is opened.
		server.ad.data.put("PageSize", 20);
		server.ad.campaign("choice_pick").put("IsChoice", false);
	}

	/** Installs a launchable package, as if from the given store. */
	public void install(String packageName, String installer) {
		PackageManager pm = app.getPackageManager();
		// Registers the package, a launcher activity named <package>.Main and a
		// MAIN/LAUNCHER/DEFAULT filter so a launch intent for it resolves, then records the
		// installer.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		pm.setInstallerPackageName(packageName, installer);
	}

	public static void idle() {
		// Advances the main looper clock by 20 ms and runs whatever falls due, so short delayed
		// posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		// 15 s deadline. The looper is idled before each check so the condition sees posted
		// replies, and each round sleeps 15 ms to let network threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			// fail throws, which is what ends the loop on timeout.
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the stand-in has received count requests of that name. */
	public List<stubs.adserver.AdServer.Received> waitReceived(String name, int count) {
		// At least count, not exactly, so a caller can wait for the n-th request even if more have
		// arrived; the full list is returned.
		waitFor(count + " " + name, () -> server.ad.received(name).size() >= count);
		idle();
		return server.ad.received(name);
	}

	public ApOfferWallLayout layout() {
		// The offerwall layout is the first child of the content frame.
		return (ApOfferWallLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	public HeaderGridView grid() {
		return find(layout(), HeaderGridView.class);
	}

	/** The grid position of a campaign, counted as the grid counts it (header cells first). */
	public int position(String key) {
		// Returns −1 when no CampaignDetail with the key is in the adapter, e.g. it was moved to
		// the header or removed.
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			Object item = grid().getAdapter().getItem(i);
			if (item instanceof CampaignDetail && ((CampaignDetail) item).getCampaignKey().equals(key)) return i;
		}
		return -1;
	}

	/** Taps the campaign in the grid and waits for its check to reach the stand-in. */
	public void tap(String key) {
		// Counted before the click, so the wait is for this tap's request, not an earlier one.
		int checks = server.ad.received("checkcampaign").size();
		grid().performItemClick(null, position(key), 0);
		waitReceived("checkcampaign", checks + 1);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return (T) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The reward card that shows the title. */
	public static RewardCard card(View root, String title) {
		// Precondition: the text exists under root inside some RewardCard, which this reaches by
		// climbing parents.
		View view = findText(root, title);
		while (!(view instanceof RewardCard)) view = (View) view.getParent();
		return (RewardCard) view;
	}

	public static TextView findText(View root, String text) {
		// Exact match through contentEquals; partial text does not count.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The latest dialog still showing that holds the text, or null. */
	public static Dialog dialogWith(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first, so a later dialog with the same text wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) return dialog;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T showing(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			// Newest showing dialog of the type, or null.
			if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return (T) dialogs.get(i);
		}
		return null;
	}

	/** Waits for a showing dialog with the text and clicks the text's view in it. */
	public void clickInDialog(String text) {
		// For dialogs whose message is also the button's label, such as participate.
		clickInDialog(text, text);
	}

	/** Waits for a showing dialog with the message and clicks its button. */
	public void clickInDialog(String message, String button) {
		waitFor("dialog with " + message, () -> dialogWith(message) != null);
		// The dialog is looked up again after the wait; any TextView carrying the button text is
		// clicked.
		findText(dialogWith(message).getWindow().getDecorView(), button).performClick();
		idle();
	}

	public Intent nextStarted() {
		// Pops the next intent started anywhere in the application.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for an activity start and returns its intent. */
	public Intent waitStarted() {
		// A one-element array lets the lambda keep the intent it popped, since calling nextStarted
		// again would pop the next one.
		Intent[] started = new Intent[1];
		waitFor("an activity start", () -> (started[0] = nextStarted()) != null);
		return started[0];
	}
}
