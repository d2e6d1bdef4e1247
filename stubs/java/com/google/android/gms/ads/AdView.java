// Stand-in for the ad service (obfuscated names as the app calls them): a banner that is a plain
// grey view of banner height and serves no ads. Loading fails without a unit id, else reports
// loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String unitId;
	private a_2 listener = new a_2();

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFFCCCCCC);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), Math.round(50 * getResources().getDisplayMetrics().density));
	}

	public void a(String unitId) {
		this.unitId = unitId;
	}

	public void a(c size) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(b_2 request) {
		if (unitId == null) listener.a(0);
		else listener.a();
	}

	/** Pause. */
	public void b() {
	}

	/** Resume. */
	public void c() {
	}

	/** Destroy. */
	public void a() {
	}

}
