/*
 * Tests IgawCoupon's coupon dialog, direct coupon checks and the customer-support form against a
 * local StandInServer. setUp stores a user id in the tracking preferences, which the code sends as
 * usn. Results come back asynchronously through callbacks that append to the lists, and the tests
 * wait on those lists. Dialogs are searched through their decor views by type and text, so the
 * checks follow the widgets and labels the dialogs show.
 */
package com.igaworks.coupon;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.idle;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.coupon.dialog.CSDialog;
import com.igaworks.coupon.dialog.CSResultDialog;
import com.igaworks.coupon.dialog.CouponDialog_v2;
import com.igaworks.coupon.model.ValidationResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IgawCouponTest {
	private StandInServer server;
	private Activity activity;
	/**
	 * Validation results from the coupon callbacks, in arrival order.
	 */
	private final List<ValidationResultModel> results = new ArrayList<>();
	/**
	 * The dialog passed to each callback, so the test can check it is the coupon dialog itself.
	 */
	private final List<Dialog> resultDialogs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The coupon requests and support mail read this user id as usn.
		prefs("persistantDemoForTracking").edit().putString("userId", "user-7").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void couponDialogRedeemsAValidCodeAndKeepsARefusedOne() {
		// The dialog path is run with INTERNET and network-state permissions granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		IgawCoupon.showCouponDialog(activity, true, (dialog, result) -> { resultDialogs.add(dialog); results.add(result); });
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CouponDialog_v2);
		assertEquals("Coupon", texts(dialog).get(0));
		assertTrue(texts(dialog).containsAll(List.of("Coupon code", "Enter your coupon code.", "Cancel", "OK", "Customer service")));
		EditText code = views(dialog, EditText.class).get(0);
		Button ok = button(dialog, "OK");

		code.setText("abc");
		ok.performClick();
		// Three characters are below the minimum of 4, so a toast is shown and no request is sent.
		assertEquals("A coupon code has at least 4 characters.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.coupon.couponRequests.isEmpty());

		code.setText("WELCOME100");
		ok.performClick();
		waitFor("the first result", () -> results.size() == 1);
		assertTrue(results.get(0).getResult());
		assertEquals("100 gems were added to your account.", ShadowToast.getTextOfLatestToast());
		// A successful redemption clears the code field.
		assertEquals("", code.getText().toString());
		assertEquals(dialog, resultDialogs.get(0));
		JSONObject sent = server.coupon.couponRequests.get(0);
		assertEquals("WELCOME100", sent.optString("coupon"));
		assertEquals("user-7", sent.optString("usn"));
		assertEquals("en", sent.optString("lang"));
		// the chrome images come from the stand-in through the server setting
		waitFor("the chrome image", () -> views(dialog, ImageView.class).get(0).getDrawable() != null);

		// Waits until the OK button is enabled again before resubmitting.
		waitFor("the OK button", ok::isEnabled);
		code.setText("WELCOME100");
		ok.performClick();
		waitFor("the second result", () -> results.size() == 2);
		assertFalse(results.get(1).getResult());
		assertEquals("This coupon has already been used.", results.get(1).getMessage());
		// The same code again is refused, and a refused code stays in the field.
		assertEquals("WELCOME100", code.getText().toString());

		button(dialog, "Customer service").performClick();
		Dialog cs = ShadowDialog.getLatestDialog();
		assertTrue(cs instanceof CSDialog);
		// Opening customer service closes the coupon dialog and fills the third field of the form
		// with the current code.
		assertFalse(dialog.isShowing());
		assertEquals("WELCOME100", views(cs, EditText.class).get(2).getText().toString());
	}

	@Test
	public void checkCouponReportsAcceptedAndUnknownCodesAndForgetMeSendsNothing() throws Exception {
		IgawCoupon.checkCoupon(activity, "GOLD-5000", (dialog, result) -> results.add(result));
		waitFor("the accepted code", () -> results.size() == 1);
		IgawCoupon.checkCoupon(activity, "NO-SUCH-CODE", (dialog, result) -> results.add(result));
		waitFor("the unknown code", () -> results.size() == 2);
		assertTrue(results.get(0).getResult());
		assertEquals("5000 gold were added to your account.", results.get(0).getMessage());
		assertFalse(results.get(1).getResult());
		assertEquals("This coupon code does not exist.", results.get(1).getMessage());

		// With forgetMe set, neither the check nor the dialog makes a request, shows a dialog or
		// calls back.
		prefs("igaw_gdpr").edit().putBoolean("forgetMe", true).commit();
		IgawCoupon.checkCoupon(activity, "SPRING2024", (dialog, result) -> results.add(result));
		IgawCoupon.showCouponDialog(activity, true, null);
		// Nothing should arrive, so the test waits a fixed time and drains the looper before
		// checking the counts.
		Thread.sleep(300);
		idle();
		assertEquals(2, server.coupon.couponRequests.size());
		assertEquals(2, results.size());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void supportFormChecksOfflineMessageAndEmailInOrderThenSends() {
		IgawCoupon.showCouponCustomerSupportService(activity);
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form instanceof CSDialog);
		List<EditText> fields = views(form, EditText.class);
		Button send = button(form, "Send");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();

		// Without an active network, sending shows the offline toast; the saved network is put
		// back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		send.performClick();
		assertEquals("The service is not available. Please try again later.\nYou are offline", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		send.performClick();
		assertEquals("Leave your question and we will answer by e-mail.", ShadowToast.getTextOfLatestToast());
		fields.get(3).setText("My gems are missing");
		send.performClick();
		assertEquals("Enter your e-mail address.", ShadowToast.getTextOfLatestToast());
		fields.get(1).setText("player@mail");
		send.performClick();
		// The checks run in order: offline, empty question, missing e-mail, then an address the
		// form rejects, which reuses the missing-address toast, giving four toasts.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("Enter your e-mail address.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.coupon.supportMails.isEmpty());

		fields.get(0).setText("Gems");
		// With a title and an accepted address the form sends, closes, and shows CSResultDialog.
		fields.get(1).setText("player-one+gems@my-mail.example");
		send.performClick();
		waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() instanceof CSResultDialog);
		assertFalse(form.isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Your question was sent. We will answer by e-mail."));
		JSONObject mail = server.coupon.supportMails.get(0);
		// The fields are joined with | to check all at once; the coupon is empty because the form
		// was opened without one.
		assertEquals("Gems|player-one+gems@my-mail.example|My gems are missing||user-7", String.join("|", mail.optString("title"),
				mail.optString("email"), mail.optString("content"), mail.optString("coupon"), mail.optString("usn")));
		// without the permissions the close icon still arrives, fetched on a plain thread
		waitFor("the close icon", () -> views(form, ImageView.class).get(0).getDrawable() != null);
	}

	@Test
	public void connectSupportCenterSendsTheMailAndReportsItTaken() {
		List<Boolean> answers = new ArrayList<>();
		// The callback receives true once the mail has been taken by the server.
		IgawCoupon.connectSupportCenter(activity, "player@mail.example", "Title", "Content", "GOLD-5000", answers::add);
		waitFor("the answer", () -> answers.size() == 1);
		assertEquals(List.of(true), answers);
		assertEquals("GOLD-5000", server.coupon.supportMails.get(0).optString("coupon"));
	}

	private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Walks the dialog's whole view tree from the decor view, depth first.
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	private static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(dialog, TextView.class))
			if (!(view instanceof EditText))
				texts.add(view.getText().toString());
		return texts;
	}

	private static Button button(Dialog dialog, String text) {
		for (Button button : views(dialog, Button.class))
			if (button.getText().toString().equals(text))
				return button;
		// Fails the test when no button shows exactly this text.
		throw new AssertionError("no button " + text);
	}
}
