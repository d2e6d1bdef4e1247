// Stand-in for the root shell library (obfuscated names as the app calls them): a command of shell
// lines, run by c.d. Finishing wakes those waiting on it.
package com.stericson.a.c;

public abstract class a {

	final String[] lines;
	private boolean running = false;
	private boolean finished = false;

	public a(String... lines) {
		this.lines = lines;
	}

	/** The command's text. */
	public final String d() {
		return String.join("\n", lines);
	}

	/** Running. */
	public final synchronized boolean e() {
		return running;
	}

	/** Finished. */
	public final synchronized boolean f() {
		return finished;
	}

	synchronized void started() {
		running = true;
	}

	abstract void output(String line);

	synchronized void finish() {
		running = false;
		finished = true;
		notifyAll();
	}

}
