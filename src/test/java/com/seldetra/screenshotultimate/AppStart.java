/*
 * Starts the launcher activity through Robolectric's full lifecycle while a CaptureDaemon runs. It
 * then prints the latest toast and the visible view tree and renders the window to a PNG. Nothing
 * is asserted; the output is for inspection.
 */
package com.seldetra.screenshotultimate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import daemon.CaptureDaemon;

/**
 * The app's start in its host (README): launches the launcher activity with the capture daemon
 * stand-in running, prints the screen's views and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The returned ServerSocket is closed in finally, even when the activity fails to start.
		ServerSocket daemon = CaptureDaemon.start(10078, 64, 48);
		try {
			// setup runs create, start, resume and makes the activity visible, so onCreate's ads,
			// prompt and toast all happen here.
			ScreenshotsHost host = Robolectric.buildActivity(ScreenshotsHost.class).setup().get();
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			View root = host.getWindow().getDecorView();
			print(root, "");
			// The size comes from the layout that setup performed; a zero width or height would
			// make createBitmap throw.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			// The target folder must already exist, since FileOutputStream does not create it.
			FileOutputStream out = new FileOutputStream("target/screen.png");
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} finally {
			daemon.close();
		}
	}

	private static void print(View view, String indent) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Each line gives the class, position in the parent, size and, for a TextView, its text.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + (view instanceof TextView ? " \"" + ((TextView)view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) print(((ViewGroup)view).getChildAt(i), indent + "  ");
		}
	}

}
