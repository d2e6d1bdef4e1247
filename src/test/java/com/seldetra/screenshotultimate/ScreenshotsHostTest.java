/*
 * Drives ScreenshotsHost under Robolectric with real PNGs in the external Screenshots folder. It
 * covers the stored language, grid thumbnails, selection and deletion, the capture buttons, ads
 * and the back key, and the paid-app prompt. Background work is awaited by idling the main looper
 * in a loop.
 */
package com.seldetra.screenshotultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;


import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotsHostTest {

	private final File folder = new File(Environment.getExternalStorageDirectory(), "Screenshots");

	/**
	 * Each named file is made by running screencap -p before the activity starts, so onCreate's
	 * first load lists them; a non-zero exit fails the test.
	 */
	private ScreenshotsHost start(String... shots) throws Exception {
		folder.mkdirs();
		for (String shot : shots) {
			Process p = new ProcessBuilder("screencap", "-p", new File(folder, shot).getPath()).start();
			assertEquals(0, p.waitFor());
		}
		return Robolectric.buildActivity(ScreenshotsHost.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// 1000 rounds of 10 ms give the ten seconds; idle runs posted UI work such as thumbnail
		// and reload posts.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A condition still false after all rounds fails the test here.
		assertTrue(condition.call());
	}

	@Test
	public void storedLanguageIsApplied() {
		ApplicationExtended app = (ApplicationExtended)RuntimeEnvironment.getApplication();
		// The default locale is saved and restored so later tests are not affected.
		Locale before = Locale.getDefault();
		try {
			new Prefs(app).setString("sett_language1", "de");
			app.applyLanguage();
			assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
			// After the default moves to English, a configuration change must bring back the
			// stored German.
			Locale.setDefault(Locale.ENGLISH);
			app.onConfigurationChanged(new Configuration());
			assertEquals("de", Locale.getDefault().getLanguage());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void gridShowsSelectsAndDeletesScreenshots() throws Exception {
		final ScreenshotsHost host = start("a.png", "b.png", "c.png");
		// Created after start and newest of all, this empty file is listed but cannot decode.
		new File(folder, "broken.png").createNewFile();
		host.loadScreenshots();
		assertEquals(4, host.grid.getAdapter().getCount());
		// Newest first: broken.png, created last, is item 0.
		assertEquals(new File(folder, "broken.png").getPath(), host.grid.getAdapter().getItem(0));
		shadowOf(host.grid).populateItems();
		// Cell 1 holds a real PNG and must flip to its thumbnail; cell 0, the broken file, keeps
		// the placeholder.
		await(() -> ((ViewFlipper)((RelativeLayout)host.grid.getChildAt(1)).getChildAt(0)).getDisplayedChild() == 1);
		assertEquals(0, ((ViewFlipper)((RelativeLayout)host.grid.getChildAt(0)).getChildAt(0)).getDisplayedChild());

		// Two clicks select two cells, so the button shows and counts them.
		host.grid.getChildAt(1).performClick();
		host.grid.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, host.withSelectedButton.getVisibility());
		assertEquals("With selected (2)", host.withSelectedButton.getText().toString());
		// Clicking both again deselects them, and with nothing selected the button hides.
		host.grid.getChildAt(1).performClick();
		host.grid.getChildAt(2).performClick();
		assertEquals(View.GONE, host.withSelectedButton.getVisibility());

		host.grid.getChildAt(1).performClick();
		host.grid.getChildAt(2).performClick();
		// Deleting the two selected files leaves 2 of the 4 files and 2 cells.
		host.withSelectedButton.performClick();
		assertEquals(2, host.grid.getAdapter().getCount());
		assertEquals(2, folder.list().length);
	}

	@Test
	public void captureButtonsAddACellOrShowTheError() throws Exception {
		final ScreenshotsHost host = start();
		// Screencap writes one PNG, and the reload after it shows one cell.
		host.findViewById(R.id.capture_screencap).performClick();
		await(() -> host.grid.getAdapter().getCount() == 1);
		// No daemon runs here, so the native capture must end in a dialog with the needed-files
		// error.
		host.findViewById(R.id.capture_native).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(host.getString(R.string.needed_files_not_found), message.getText().toString());
	}

	@Test
	public void adsStartMessageAndInterstitialOnBack() throws Exception {
		ScreenshotsHost host = start();
		assertEquals("Thank you for using Screenshot Ultimate 1.0!", ShadowToast.getTextOfLatestToast());
		LinearLayout holder = host.findViewById(R.id.banner_holder);
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());

		LinearLayout other = new LinearLayout(host);
		AdManager unknown = new AdManager(host);
		// A banner under an unknown name must end hidden, unlike the screen's own banner.
		unknown.addBanner(host, other, "unknown");
		unknown.loadBannerAd();
		assertEquals(View.GONE, other.getChildAt(0).getVisibility());

		assertNotNull(host.adManager.interstitial);
		// Back must use up the interstitial and still leave the activity finishing.
		host.onBackPressed();
		assertNull(host.adManager.interstitial);
		assertTrue(host.isFinishing());
	}

	@Test
	public void sixthStartOffersThePaidApp() throws Exception {
		ScreenshotsHost host = start();
		// onCreate counted the first start, so starts 2 to 5 show nothing and the sixth shows the
		// prompt.
		for (int i = 2; i <= 5; i++) new RemoveAdsPrompt().show(host);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		new RemoveAdsPrompt().show(host);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		// Registering an activity for the paid app's store intent lets the positive button start
		// it.
		Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + host.getString(R.string.package_name_paid)));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "Store";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(store, info);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the click run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store.getData(), shadowOf(host).getNextStartedActivity().getData());

		// With no activity resolving the intent, the click must open a new dialog whose message
		// starts with the loading error.
		shadowOf(host.getPackageManager()).removeResolveInfosForIntent(store, "store");
		prompt.show();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() == prompt);
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().startsWith(host.getString(R.string.an_error_occured_while_loading_your_choice)));
	}

}
