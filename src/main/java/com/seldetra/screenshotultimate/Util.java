/*
 * Static helpers shared by the screens for message text, sizes, dialogs and whether ads apply.
 */
package com.seldetra.screenshotultimate;

import android.app.AlertDialog;
import android.content.Context;

public final class Util {

	/**
	 * The suffix that follows a localized error: "" for null or empty, else the message on its own
	 * lines.
	 */
	public static String formatMessage(String message) {
		// Example: "x" gives "\n\nx", ready to append after a localized error.
		if (message == null || message.equals("")) return "";
		return "\n\n" + message;
	}

	/**
	 * Fills the placeholders of our strings. Throws when the package info can not be read.
	 */
	public static String formatMessage(Context context, String text) throws Exception {
		// versionName may be null; String.valueOf makes it "null" so replace does not throw on a
		// null replacement.
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		return text.replace("%appname%", context.getString(R.string.app_name)).replace("%version%", String.valueOf(version));
	}

	public static int dpToPx(Context context, int dp) {
		// Rounded to nearest: 100 dp at density 1.5 gives 150.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void showMessage(Context context, String title, String message) {
		try {
			// Any failure while building or showing the dialog is swallowed, so callers never see
			// it.
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.close, null).show();
		} catch (Exception e) {
		}
	}

	public static boolean showAds(Context context) {
		// Every package name except the paid one counts as free and shows ads.
		return !context.getPackageName().equals(context.getString(R.string.package_name_paid));
	}

}
