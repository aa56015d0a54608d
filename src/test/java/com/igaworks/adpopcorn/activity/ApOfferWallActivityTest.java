/*
 * Robolectric tests that drive the offerwall activity through OfferwallHarness and check both its
 * screens and the requests it sends. Each test builds a new harness and closes it afterwards.
 * Expected texts come from the harness's LanguageResources, so the assertions follow its wording.
 * The first test passes the entry checks in order, the second joins a campaign from the grid, and
 * the third covers help, the linked pages and closing.
 */
package com.igaworks.adpopcorn.activity;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.card;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.find;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.findText;
import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.dialog.HelpDialog;
import com.igaworks.adpopcorn.activity.layout.OfferwallHarness;
import com.igaworks.adpopcorn.activity.layout.TopBar;
import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.cores.ConversionCache;
import com.igaworks.adpopcorn.cores.common.LanguageResources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApOfferWallActivityTest {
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

	/** Terms (agree needs the check box), permission request, account gate, then the list. */
	@Test
	public void opensThroughTheGatesToTheCampaignList() {
		ApOfferWallActivity activity = h.open();
		// The first agree click comes while the check box is still unchecked. The dialog titled
		// alertTitle is clicked next, then the box is ticked and agree is clicked again. Only
		// after that must the agreement flag be stored.
		h.clickInDialog(t.agree);
		h.clickInDialog(t.alertTitle);
		find(OfferwallHarness.dialogWith(t.termsTitle).getWindow().getDecorView(), CheckBox.class).setChecked(true);
		h.clickInDialog(t.agree);
		assertTrue(ConversionCache.getInstance().getBoolean(h.app, "adpopcorn_parameter", "check_user_agreement", false));

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
		shadowOf(h.app).grantPermissions(request.requestedPermissions);
		// The permissions are granted on the shadow application, and the result callback is then
		// invoked by hand with two results of 0, which is PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] { 0, 0 });
		// Each pause and resume moves the activity to its next check in this test: first to the
		// add-account prompt, later to the list.
		h.controller.pause().resume();
		h.clickInDialog(t.addAccount);
		assertEquals(10026, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		shadowOf(AccountManager.get(h.app)).addAccount(new Account("user@example.com", "com.google"));
		h.controller.pause().resume();
		h.waitFor("the first card", () -> findText(h.grid(), "Sign up for Daily News") != null);
		RewardCard card = card(h.grid(), "Sign up for Daily News");
		// Card views are looked up by fixed numeric ids. The test checks the reward text, the
		// badge and one visible view, then waits for the icon, which loads asynchronously.
		assertEquals("50 Coins", ((TextView) card.findViewById(7)).getText().toString());
		assertEquals(t.badgeOther, ((TextView) card.findViewById(10)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(9).getVisibility());
		h.waitFor("the icon", () -> ((ImageView) card.findViewById(1)).getDrawable() != null);
		// Exactly one list request must have arrived, so the two resumes did not fetch the list
		// again.
		assertEquals(1, h.server.ad.received("getcampaignlist").size());
	}

	/** A grid item is checked, the campaign dialog's participate joins, the browser opens. */
	@Test
	public void participatesFromAGridItem() throws Exception {
		h.device(true).openList();
		h.tap("web_signup");
		h.clickInDialog(t.participate);
		// The join request is awaited before the browser intent, and for a grid tap its
		// channel_code must be 1.
		JSONObject join = h.waitReceived("joincampaign", 1).get(0).body;
		assertEquals(1, join.getInt("channel_code"));
		Intent browser = h.waitStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(h.server.baseUrl + "/landing/web_signup", browser.getDataString());
	}

	/** Help, terms and information links, then close. */
	@Test
	public void controlsOpenHelpAndPagesAndClose() {
		ApOfferWallActivity activity = h.device(false).open();
		View layout = h.layout();
		findText(layout, t.help).performClick();
		assertNotNull(showing(HelpDialog.class));
		findText(layout, t.terms).performClick();
		// The terms and information pages open at paths under the test server's base URL; the
		// information page opens only after visitSite is chosen in its dialog.
		assertEquals(h.server.baseUrl + "/ko/rule_member.html", h.nextStarted().getDataString());
		findText(layout, t.information).performClick();
		h.clickInDialog(t.visitSite);
		assertEquals(h.server.baseUrl + "/", h.nextStarted().getDataString());
		// The view with id 0 inside the TopBar is the close control, and clicking it must finish
		// the activity.
		find(layout, TopBar.class).findViewById(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
