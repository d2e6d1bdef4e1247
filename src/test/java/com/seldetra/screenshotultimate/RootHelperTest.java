/*
 * Checks RootHelper's root detection, its chmod over awkward file names, and the
 * framebuffer-permission step. Whether that step ran is read from RootTools log lines captured by
 * ShadowLog.
 */
package com.seldetra.screenshotultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RootHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Whether a framebuffer chmod batch was waited for since the last clear. */
	private static boolean framebufferCommandRan() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RootTools v3.5")) {
			if (item.msg.contains("chmod 777 /dev/graphics/fb0")) return true;
		}
		return false;
	}

	@Test
	public void framebufferPermissionsRunOncePerBoot() {
		RootHelper.setFramebufferPermissionsDefault(context);
		assertTrue(framebufferCommandRan());
		ShadowLog.clear();
		// The second call logs no chmod, so the step is skipped once it has run.
		RootHelper.setFramebufferPermissionsDefault(context);
		assertFalse(framebufferCommandRan());
	}

	@Test
	public void customFramebufferCommandRunsAndDisableRunsNothing() throws Exception {
		Prefs prefs = new Prefs(context);
		File marker = new File(context.getCacheDir(), "fb ran");
		// A custom setting replaces the default command; the marker path is escaped before it
		// enters the shell line.
		prefs.setString("sett_framebuffer_default", "touch " + RootHelper.escapeShellPath(marker.getPath()));
		RootHelper.setFramebufferPermissions(context, true);
		assertTrue(marker.exists());

		// Resetting system_lastchmodfb to 0 lets the step run again, so an empty log proves
		// "disable" ran nothing rather than being skipped.
		prefs.setLong("system_lastchmodfb", 0);
		prefs.setString("sett_framebuffer_default", "disable");
		ShadowLog.clear();
		RootHelper.setFramebufferPermissions(context, true);
		assertFalse(framebufferCommandRan());
	}

	@Test
	public void runChmodChangesTheModes() throws Exception {
		File plain = new File(context.getCacheDir(), "plain.png");
		File spaced = new File(context.getCacheDir(), "with space's (1).png");
		// Quotes, spaces, ;, |, $ and backticks would split the command or run as shell code if
		// passed unquoted; all three files must still end with the mode.
		File marked = new File(context.getCacheDir(), "a;b|c$d`e`.png");
		plain.createNewFile();
		spaced.createNewFile();
		marked.createNewFile();
		RootHelper.runChmod(context, new ArrayList<String>(Arrays.asList(plain.getPath(), spaced.getPath(), marked.getPath())), "640");
		// Mode 640 reads rw-r----- for owner, group and others.
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(plain.toPath())));
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(spaced.toPath())));
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(marked.toPath())));
	}

	@Test
	public void rootIsDetectedAndGranted() {
		// Both checks must hold in the Robolectric environment these tests run in.
		assertTrue(RootHelper.isDeviceRooted(context));
		assertTrue(RootHelper.hasRootAccess());
	}

}
