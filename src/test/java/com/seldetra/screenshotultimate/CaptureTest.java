/*
 * Runs the three capture classes into a folder under the application's cache and decodes what they
 * wrote. The file and folder names contain spaces and parentheses to check that such paths are
 * handled. The daemon test checks the size and the 90-degree swap, and the last test checks the
 * error when no daemon runs.
 */
package com.seldetra.screenshotultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;


import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import daemon.CaptureDaemon;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private String folder() {
		// The folder name has a space and parentheses; the trailing slash is needed because names
		// are appended to it.
		File folder = new File(context.getCacheDir(), "my shots (1)");
		folder.mkdirs();
		return folder.getPath() + "/";
	}

	@Test
	public void screencapAndScreenshotWriteTheFile() throws Exception {
		String path = folder();
		new RootScreencapCapture().capture(context, RootHelper.isDeviceRooted(context), path, "a (1).png");
		new ScreenshotCommand().capture(context, false, path, "b 2.png");
		// A missing file would decode to null and fail here, so both captures must have written a
		// bitmap 32 pixels wide.
		assertEquals(32, BitmapFactory.decodeFile(path + "a (1).png").getWidth());
		assertEquals(32, BitmapFactory.decodeFile(path + "b 2.png").getWidth());
	}

	@Test
	public void nativeCaptureSavesTheDaemonsImageRotated() throws Exception {
		String path = folder();
		// Started with 64 and 48, which the test later reads back as width and height of the saved
		// image.
		ServerSocket daemon = CaptureDaemon.start(10078, 64, 48);
		try {
			new NativeCapture().capture(context, true, path, "n.png", "0");
			new NativeCapture().capture(context, true, path, "r.png", "90");
		} finally {
			daemon.close();
		}
		Bitmap shot = BitmapFactory.decodeFile(path + "n.png");
		assertEquals(64, shot.getWidth());
		assertEquals(48, shot.getHeight());
		// Differing corner pixels show the image has content rather than one fill colour.
		assertTrue(shot.getPixel(63, 47) != shot.getPixel(0, 0));
		Bitmap rotated = BitmapFactory.decodeFile(path + "r.png");
		// A 90-degree turn swaps the sides: 64x48 becomes 48x64.
		assertEquals(48, rotated.getWidth());
		assertEquals(64, rotated.getHeight());
	}

	@Test
	public void nativeCaptureWithoutDaemonOrPrivateLibraryFails() throws Exception {
		File marker = new File(context.getCacheDir(), "shared library ran");
		// The first run has no library at all; the second runs after an executable script was
		// written to shared storage. Both must fail with the same message.
		for (int run = 0; run < 2; run++) {
			try {
				new NativeCapture().capture(context, true, folder(), "x.png", "0");
				fail();
			} catch (Throwable e) {
				assertEquals(context.getString(R.string.needed_files_not_found), e.getMessage());
			}
			// A library on shared storage is not run either.
			File shared = new File(Environment.getExternalStorageDirectory(), "data/com.liveov.shotux/lib/libcapd17.so");
			shared.getParentFile().mkdirs();
			// Running this script would create the marker.
			Files.write(shared.toPath(), ("#!/bin/sh\ntouch '" + marker + "'\n").getBytes());
			shared.setExecutable(true);
		}
		// The marker's absence shows the file on shared storage never ran.
		assertFalse(marker.exists());
	}

}
