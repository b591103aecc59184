package com.nordenia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Utility {

	/* puts an ad banner into the layout */
	public static void showAddView(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Constants.banner);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/* the file of the card's picture: the camera's, or the one picked from the phone's gallery */
	public static String picturePath(Activity activity) {
		// The camera path wins over the gallery Uri. A gallery pick sets it back to null, as
		// AddPhotoTest checks.
		if (Constants.Image_path_cam != null)
			return Constants.Image_path_cam;
		// Only the first row is read, so the Uri must name one picture.
		Cursor cursor = activity.managedQuery(Constants.Image_path, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	}

	/* a photo's file decoded and turned upright, as its EXIF orientation asks, like AddPhoto shows it */
	public static Bitmap upright(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		try {
			// Orientations other than the three plain turns, mirrored ones among them, get no
			// rotation.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
			// A 90 or 270 turn swaps the sides. An 80x60 photo comes back 60x80.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			return bitmap;
		}
	}

	public static boolean networkCheck(Context context) {
		return NetworkAccess.isOnline(context);
	}
}
