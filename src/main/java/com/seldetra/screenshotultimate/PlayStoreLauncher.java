/*
 * Opens a store page with a market: view intent. It first checks that some activity resolves the
 * intent, so a missing store surfaces as a plain Exception instead of an
 * ActivityNotFoundException.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlayStoreLauncher {

	/**
	 * Opens the store page of packageName. Throws when nothing can open it.
	 */
	public static void openStorePage(Context context, String packageName) throws Exception {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new Exception("No app can open " + uri);
		}
		context.startActivity(intent);
	}

}
