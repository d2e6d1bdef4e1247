/*
 * Takes a screenshot by running the system screenshot tool with the target file path+filename as
 * its only argument through a shell, privileged or not. It prefers /system/bin/screenshot when
 * that file exists and otherwise uses the bare name. It waits up to 15000 ms and rethrows each
 * failure type with a localized message.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;

import com.stericson.a.b.a;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public final class ScreenshotCommand {

	Context context=null;

	boolean privileged=false;
	String prefix = "";

	public final void capture(Context con, boolean privileged2, String path, String filename) throws Exception, Error{
		context=con;

		privileged=privileged2;

		File screenshotBinary = new File("/system/bin/screenshot");
		String binaryPath="screenshot";
		// Without the system file, the bare name makes the shell search its command path.
		if(screenshotBinary.exists()){
			binaryPath="/system/bin/screenshot";
		}
		
		try {
			// path and filename are joined with no separator, so path must end with one; the tool
			// gets no flags, unlike the screencap variant.
			com.stericson.a.c.b cmd = new com.stericson.a.c.b(RootHelper.escapeShellPath(binaryPath) + " "+RootHelper.escapeShellPath(path+filename));
			com.stericson.a.a_2.a(privileged).a(cmd);
			RootHelper.waitForCommand(com.stericson.a.a_2.a(privileged), cmd, 15000);
		} catch (a ex) {
			throw new Exception(context.getString(R.string.no_root_received_found) + Util.formatMessage(ex.getMessage()));
		} catch (IOException ex) {
			throw new Exception(context.getString(R.string.error_executing_command) + Util.formatMessage(ex.getMessage()));
		} catch (TimeoutException ex) {
			throw new Exception(context.getString(R.string.command_timed_out) + Util.formatMessage(ex.getMessage()));
		}
		
	}
}
