/*
 * Turns a captured bitmap upright and stores it as a lossless PNG, closing the stream even when
 * compressing fails.
 */
package com.seldetra.screenshotultimate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;

public final class ScreenshotSaver {

	/**
	 * Rotates the bitmap by rotation degrees ("0", "90", "180", "270") and writes it as PNG to
	 * path+filename. Errors go to the caller.
	 */
	public static void save(Context context, Bitmap bmp, String path, String filename, String rotation) throws Exception {
		// A rotation that is not a number throws NumberFormatException to the caller.
		int degrees = Integer.parseInt(rotation);
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// This yields a new bitmap whose width and height swap for 90 and 270, so 64x48
			// becomes 48x64; true filters the result.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		// path must end with a separator, since the name is appended as is.
		FileOutputStream out = new FileOutputStream(path + filename);
		try {
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new Exception(context.getString(R.string.error));
		} finally {
			out.close();
		}
	}

}
