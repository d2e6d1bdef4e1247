// Stand-in for the root shell library (obfuscated names as the app calls them): a shell that runs
// each command's lines in sh, or su for root, on its own thread. A command ends when its process
// exits, or is killed after com.stericson.a.a_2.e ms.
package com.stericson.a.c;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class d {

	private static d last;

	private final String program;
	/** Executing. */
	public volatile boolean b_3 = false;
	/** Reading. */
	public volatile boolean c = false;

	public d(String program) {
		this.program = program;
		last = this;
	}

	/** The last shell opened. */
	public static d c() {
		return last;
	}

	/** Runs the command and returns at once. */
	public void a(final a command) {
		new Thread(new Runnable() {
			public void run() {
				command.started();
				b_3 = true;
				try {
					Process process = new ProcessBuilder(program).redirectErrorStream(true).start();
					Thread reader = read(process, command);
					OutputStream in = process.getOutputStream();
					in.write((command.d() + "\n").getBytes());
					in.close();
					long start = System.currentTimeMillis();
					while (!process.waitFor(50, TimeUnit.MILLISECONDS)) {
						if (System.currentTimeMillis() - start > com.stericson.a.a_2.e) {
							process.destroyForcibly();
						}
					}
					// A child left in the background may keep the output open: read on briefly only.
					reader.join(200);
				} catch (Exception e) {
					command.output(String.valueOf(e.getMessage()));
				}
				b_3 = false;
				command.finish();
			}
		}).start();
	}

	private Thread read(final Process process, final a command) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				c = true;
				try {
					BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
					for (String line = lines.readLine(); line != null; line = lines.readLine()) {
						command.output(line);
					}
				} catch (Exception e) {
				}
				c = false;
			}
		});
		reader.setDaemon(true);
		reader.start();
		return reader;
	}

	/** A status text of the command. */
	public String b(a command) {
		return program + ": " + command.d() + (command.f() ? " (finished)" : command.e() ? " (running)" : " (waiting)");
	}

}
