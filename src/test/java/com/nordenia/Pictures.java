package com.nordenia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/* pictures for the tests: one written as the camera or the gallery would, one held sideways, and a check of a written one's colours */
public class Pictures {

	/**
	 * A picture of one solid colour, saved as JPEG at full quality; an existing file at that path
	 * is overwritten.
	 */
	static File write(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/* the picture marked, as a camera held sideways marks it, to be turned a quarter to the right */
	static File turned(File jpeg) throws IOException {
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// This rewrites the same file in place, so the file returned is the one passed in, now
		// carrying the tag.
		exif.saveAttributes();
		return jpeg;
	}

	/* near enough to a colour, as JPEG keeps it */
	static boolean near(int pixel, int color) {
		// Each of red, green and blue must be within 39 either way; alpha is not compared.
		return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
	}
}
