package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.api.APICallbackListener;
import com.igaworks.adpopcorn.api.APIResultModel;
import com.igaworks.adpopcorn.api.IgawAdpopcornAPI;
import com.igaworks.adpopcorn.cores.common.LanguageResources;
import com.igaworks.coupon.IgawCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * The host's part, with Robolectric as the device: grants what a phone would have, opens the
 * offerwall, the reward-video screen, the coupon dialog and the customer-support dialog against
 * the stand-ins, prints what each shows once its images are in and writes a screenshot of each
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The steps depend on order: the offerwall shows its list only after the terms are accepted.
	 * Also, results is counted, so its first entry is the list result and its second the click
	 * result.
	 */
	@Test
	public void run() throws Exception {
		// Loads the native graphics on the main thread before image downloads decode on theirs,
		// from a file as they do.
		File png = File.createTempFile("example", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		android.graphics.BitmapFactory.decodeFile(png.getPath());
		png.delete();
		// Started before any screen opens, since the screens run against it, and stopped at the
		// end of the test.
		StandInServer server = StandInServer.start(0);
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// AccountManager now reports one account of type com.google.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
		LanguageResources texts = LanguageResources.getInstance(app);

		// setup() takes the activity through create, start and resume, so
		// ApOfferWallActivity.onCreate has already built its layout here.
		Activity offerwall = Robolectric.buildActivity(ApOfferWallActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog terms = ShadowDialog.getLatestDialog();
		// With a null text, find returns the first CheckBox in the tree; in
		// ApDialog.MessageDialog, checking it selects the agree button and lifts its 0.5 alpha.
		find(terms.getWindow().getDecorView(), CheckBox.class, null).setChecked(true);
		// A CheckBox is itself a TextView, so it is the label that makes find pick the button and
		// not the check box.
		find(terms.getWindow().getDecorView(), TextView.class, texts.agree).performClick();
		// waitFor gives up silently after 300 rounds of a 20 ms sleep and an idle, so after at
		// least 6 s of real time, and the test goes on either way.
		waitFor(() -> find(offerwall.getWindow().getDecorView(), TextView.class, "Sign up for Daily News") != null);
		show("offerwall", offerwall.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);

		// A bare activity serves as the caller of the API, and its shadow records the activity
		// that the click starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<APIResultModel> results = new ArrayList<APIResultModel>();
		IgawAdpopcornAPI.getOfferwallCampaignList(host, new APICallbackListener() {
			public void onGetOfferwallListResult(APIResultModel model) {
				results.add(model);
			}

			public void onClickCampaignResult(APIResultModel model) {
				results.add(model);
			}
		});
		waitFor(() -> results.size() == 1);
		IgawAdpopcornAPI.clickCampaign(host, "video_trailer");
		waitFor(() -> results.size() == 2);
		// The intent the click started is replayed through buildActivity, so ApVideoAdActivity
		// gets the same extras it would get on a device.
		Intent videoIntent = shadowOf(host).getNextStartedActivity();
		Activity video = Robolectric.buildActivity(ApVideoAdActivity.class, videoIntent).setup().get();
		show("video", video.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);

		IgawCoupon.showCouponDialog(host, true, null);
		show("coupon", ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.MeasureSpec.AT_MOST);

		IgawCoupon.showCouponCustomerSupportService(host);
		show("support", ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * The condition is checked before each sleep, so one that is already true costs nothing; after
	 * 300 tries the method returns without failing.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * Waits for the images on the screen, prints its texts and writes it, over a black backdrop, as
	 * target/example-NAME.png. It is measured at the display size in MODE: EXACTLY for an activity,
	 * as its window measures it, AT_MOST for a dialog, which wraps its content.
	 */
	private void show(String name, View root, int mode) throws Exception {
		idle();
		waitFor(() -> imagesShown(root));
		List<String> lines = new ArrayList<String>();
		collectTexts(root, lines);
		System.out.println("== " + name + " ==\n" + String.join("\n", lines));
		// With the qualifiers w360dp-h640dp-xhdpi the density is 2, so the display is 720 × 1280
		// pixels.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		// In AT_MOST mode a dialog measures to at most 720 × 1280, and the bitmap then takes its
		// measured, possibly smaller, size.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		// A dialog window is transparent around its card, so the backdrop makes those parts black
		// rather than clear in the PNG.
		bitmap.eraseColor(Color.BLACK);
		root.draw(new Canvas(bitmap));
		File file = new File("target/example-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	/**
	 * A hidden view counts as shown, so its subtree never holds up the wait; any visible ImageView
	 * with no drawable does, until waitFor runs out.
	 */
	private static boolean imagesShown(View view) {
		if (view.getVisibility() != View.VISIBLE) return true;
		if (view instanceof ImageView && ((ImageView) view).getDrawable() == null) return false;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!imagesShown(((ViewGroup) view).getChildAt(i))) return false;
			}
		}
		return true;
	}

	private static void collectTexts(View view, List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			lines.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), lines);
		}
	}

	/**
	 * Searches depth first and returns the first match. A text is compared only when one is given,
	 * and the view is then cast to TextView, so a text goes only with TextView types.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) return (T) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
