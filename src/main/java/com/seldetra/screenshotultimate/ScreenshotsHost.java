/*
 * Builds the main screen. It applies a saved theme before the content view, fills a grid from the
 * screenshots folder, wires three capture buttons and a delete-selected button, and sets up banner
 * and interstitial ads. Captures run on worker threads and post back to the UI thread, which
 * either reloads the grid or shows an error. selectedItems is handed to each new adapter, so a
 * selection outlives reloads until the delete button clears it.
 */
package com.seldetra.screenshotultimate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The launcher screen: a grid of the screenshots folder, the capture buttons and the ads.
 */
public final class ScreenshotsHost extends Activity {

	Button withSelectedButton;
	int thumbnailSize;

	AdManager adManager;
	GridView grid;
	ThumbnailLoader loader = new ThumbnailLoader();
	/**
	 * Paths picked in the grid; the delete button deletes them and then empties the list.
	 */
	ArrayList<String> selectedItems = new ArrayList<String>();
	/**
	 * Ends in a slash because file names are appended to it directly.
	 */
	String folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A theme has to be set before super.onCreate and setContentView for it to apply. -1 means
		// no saved theme, and any failure while reading it leaves the default theme.
		try {
			int theme = new Prefs(this).getInt("sett_theme", -1);
			if (theme != -1) setTheme(theme);
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshots_host);

		// 100 dp in pixels; at density 2 this is 200.
		thumbnailSize = Util.dpToPx(this, 100);
		folder = Environment.getExternalStorageDirectory() + "/Screenshots/";
		// Creates the folder on first start so listing and captures find it; it does nothing if
		// the folder already exists.
		new File(folder).mkdirs();

		grid = findViewById(R.id.grid);
		withSelectedButton = findViewById(R.id.with_selected);
		withSelectedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After the files go, the selection is emptied and the folder reread so the grid
				// drops their cells.
				for (String item : selectedItems) new File(item).delete();
				selectedItems.clear();
				loadScreenshots();
			}
		});
		// The number picks the path in CaptureClick: 0 uses RootScreencapCapture, 1
		// ScreenshotCommand, and anything else the native capture.
		findViewById(R.id.capture_screencap).setOnClickListener(new CaptureClick(0));
		findViewById(R.id.capture_screenshot).setOnClickListener(new CaptureClick(1));
		findViewById(R.id.capture_native).setOnClickListener(new CaptureClick(2));
		loadScreenshots();

		// onPause, onResume and onDestroy use adManager, so it must be set here before they run.
		adManager = new AdManager(this);
		adManager.addBanner(this, findViewById(R.id.banner_holder), "topscreenshotsfrag");
		adManager.loadBannerAd();
		adManager.loadInterstitial(this, "mainscreenclose");
		adManager.requestInterstitial();

		new RemoveAdsPrompt().show(this);
		Toast.makeText(this, AdManager.getStartMessage(this), Toast.LENGTH_LONG).show();
	}

	/**
	 * Lists the folder's PNGs, newest first, into the grid.
	 */
	final void loadScreenshots() {
		// Any failure leaves the previous adapter in place.
		try {
			File[] files = new File(folder).listFiles();
			// listFiles gives null when the folder is missing or unreadable; the empty array then
			// yields an empty grid.
			if (files == null) files = new File[0];
			// Comparing b to a puts the largest lastModified, the newest file, first.
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			ArrayList<String> items = new ArrayList<String>();
			for (File file : files) {
				// Only the name is checked, so an empty or broken file ending in lower-case .png
				// still gets a cell.
				if (file.isFile() && file.getName().endsWith(".png")) items.add(file.getPath());
			}
			// A new adapter on every load gets the shared loader and selection. The click handler
			// toggles the CheckBox at child 1 of the cell's RelativeLayout.
			grid.setAdapter(new ScreenshotAdapter(this, this, loader, new View.OnClickListener() {
				public void onClick(View v) {
					((CheckBox)((RelativeLayout)v).getChildAt(1)).toggle();
				}
			}, items, selectedItems));
		} catch (Exception e) {
		}
	}

	/**
	 * Captures on a worker thread, since sockets may not run on the main thread, then reloads the
	 * grid or shows the error.
	 */
	final class CaptureClick implements View.OnClickListener {
		final int method;

		CaptureClick(int method) {
			this.method = method;
		}

		public void onClick(View v) {
			// The millisecond timestamp keeps names unique for clicks at least a millisecond
			// apart.
			final String filename = "screenshot_" + System.currentTimeMillis() + ".png";
			// getRotation gives 0-3 quarter turns, so ROTATION_90 becomes "90". It is read here,
			// on the UI thread, and only the native path uses it.
			final String rotation = Integer.toString(getWindowManager().getDefaultDisplay().getRotation() * 90);
			new Thread(new Runnable() {
				public void run() {
					String error = null;
					try {
						// Root is checked on every capture and passed to whichever method runs.
						boolean privileged = RootHelper.isDeviceRooted(ScreenshotsHost.this);
						if (method == 0) {
							new RootScreencapCapture().capture(ScreenshotsHost.this, privileged, folder, filename);
						} else if (method == 1) {
							new ScreenshotCommand().capture(ScreenshotsHost.this, privileged, folder, filename);
						} else {
							RootHelper.setFramebufferPermissions(ScreenshotsHost.this, privileged);
							new NativeCapture().capture(ScreenshotsHost.this, privileged, folder, filename, rotation);
						}
					} catch (Throwable e) {
						// Throwable also catches errors such as UnsatisfiedLinkError.
						// String.valueOf turns a null message into "null", so a failure is never
						// taken for success below.
						error = String.valueOf(e.getMessage());
					}
					final String message = error;
					// Views may only be changed on the UI thread, so the reload or dialog is
					// posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							if (message == null) loadScreenshots();
							else Util.showMessage(ScreenshotsHost.this, getString(R.string.error), message);
						}
					});
				}
			}).start();
		}
	}

	@Override
	protected void onPause() {
		adManager.pauseBanner();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.resumeBanner();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before the manager is released.
		adManager.destroyBanner();
		adManager.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When showInterstitial returns false the activity finishes at once; otherwise this method
		// does not finish it.
		if (!adManager.showInterstitial()) finish();
	}

}
