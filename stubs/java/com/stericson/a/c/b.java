// Stand-in for the root shell library (obfuscated names as the app calls them): a command that
// collects its output.
package com.stericson.a.c;

public class b extends a {

	private final StringBuilder output = new StringBuilder();

	public b(String... lines) {
		super(lines);
	}

	@Override
	synchronized void output(String line) {
		output.append(line).append('\n');
	}

	@Override
	public synchronized String toString() {
		return output.toString();
	}

}
