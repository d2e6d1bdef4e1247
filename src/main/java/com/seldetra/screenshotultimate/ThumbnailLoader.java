/*
 * Shows the placeholder at once, then decodes a subsampled bitmap on a new thread and posts it
 * back to the flipper. A result is shown only if the tag still names the same file, so a late
 * decode never lands in a cell reused for another file.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Loads downscaled thumbnails off the main thread into child 1 of a cell's flipper, with the
 * placeholder in child 0 shown until then.
 */
public final class ThumbnailLoader {

	public int placeholderResId = R.drawable.navigation_refresh;

	public final void loadInto(Context context, final String file, final ViewFlipper flipper) {
		try {
			// The tag names the file the cell shows now; a recycled cell gets a new one.
			flipper.setTag(file);
			((ImageView)flipper.getChildAt(0)).setImageResource(placeholderResId);
			flipper.setDisplayedChild(0);
			// The target edge is the flipper's layout width, at least 1. A zero or negative width
			// such as MATCH_PARENT would otherwise let the loop below run until inSampleSize
			// overflows.
			final int size = Math.max(1, flipper.getLayoutParams().width);
			new Thread(new Runnable() {
				public void run() {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first decode reads only the size; an unreadable file leaves outWidth
						// negative, so the loop does not run.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file, options);
						options.inSampleSize = 1;
						// inSampleSize doubles while halving again still keeps both sides at least
						// size. Example: 1080x1920 with size 200 goes 1, 2, 4 and stops, since
						// 1080/8=135 is too small, so the bitmap decodes at 270x480.
						while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
							options.inSampleSize *= 2;
						}
						options.inJustDecodeBounds = false;
						final Bitmap bmp = BitmapFactory.decodeFile(file, options);
						// An unreadable or empty file decodes to null and leaves the placeholder
						// showing.
						if (bmp == null) return;
						// post runs the update on the UI thread, where the views may be changed.
						flipper.post(new Runnable() {
							public void run() {
								try {
									if (file.equals(flipper.getTag())) {
										((ImageView)flipper.getChildAt(1)).setImageBitmap(bmp);
										flipper.setDisplayedChild(1);
									}
								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

}
