// Stand-in for the root shell library (obfuscated names as the app calls them): opens the shells
// and checks for root.
package com.stericson.a;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class a_2 {

	/** Timeout of a command in ms. */
	public static int e = 20000;

	private static com.stericson.a.c.d shell;
	private static com.stericson.a.c.d rootShell;

	public static synchronized com.stericson.a.c.d a(boolean root) throws IOException, TimeoutException, com.stericson.a.b.a {
		if (!root) {
			if (shell == null) shell = new com.stericson.a.c.d("sh");
			return shell;
		}
		if (rootShell == null) {
			boolean found = false;
			for (String dir : String.valueOf(System.getenv("PATH")).split(":")) {
				found |= new File(dir, "su").canExecute();
			}
			if (!found) throw new com.stericson.a.b.a("su not found");
			rootShell = new com.stericson.a.c.d("su");
		}
		return rootShell;
	}

	public static void b(String tag, String message) {
		Log.d(tag, message);
	}

	/** True when the root shell's id says uid=0. */
	public static boolean e() throws Exception {
		com.stericson.a.c.b command = new com.stericson.a.c.b("id");
		a(true).a(command);
		synchronized (command) {
			while (!command.f()) command.wait();
		}
		return command.toString().contains("uid=0");
	}

}
