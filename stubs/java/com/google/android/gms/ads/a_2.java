// Stand-in for the ad service (obfuscated names as the app calls them): the ad listener.
package com.google.android.gms.ads;

public class a_2 {

	/** Loaded. */
	public void a() {
	}

	/** Failed to load. */
	public void a(int errorCode) {
	}

	/** Closed. */
	public void c() {
	}

}
