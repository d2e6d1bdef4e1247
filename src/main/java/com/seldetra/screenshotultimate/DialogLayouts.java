/*
 * Builds two plain containers for a given context: a LinearLayout set to vertical, since its
 * default is horizontal, and a ScrollView with default settings.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class DialogLayouts {

	public final LinearLayout createLinearLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	public final ScrollView createScrollView(Context context) {
		return new ScrollView(context);
	}

}
