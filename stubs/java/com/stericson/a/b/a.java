// Stand-in for the root shell library (obfuscated names as the app calls them): root was refused.
package com.stericson.a.b;

public class a extends Exception {

	public a(String message) {
		super(message);
	}

}
