// Stand-in for the ad service (obfuscated names as the app calls them): an interstitial that
// serves no ads. Loading fails without a unit id; showing reports it closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public class d {

	private String unitId;
	private a_2 listener = new a_2();
	private boolean loaded = false;

	public d(Context context) {
	}

	public void a(String unitId) {
		this.unitId = unitId;
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(b_2 request) {
		loaded = unitId != null;
		if (loaded) listener.a();
		else listener.a(0);
	}

	/** Loaded. */
	public boolean a() {
		return loaded;
	}

	/** Show. */
	public void b() {
		listener.c();
	}

}
