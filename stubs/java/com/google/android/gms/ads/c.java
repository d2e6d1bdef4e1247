// Stand-in for the ad service (obfuscated names as the app calls them): an ad size.
package com.google.android.gms.ads;

public class c {

	public static final c g = new c();

}
