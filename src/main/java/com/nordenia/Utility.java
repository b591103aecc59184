package com.nordenia;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Utility {

	/* puts an ad banner into the layout */
	public static void showAddView(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/* the file of the card's picture: the camera's, or the one picked from the phone's gallery */
	public static String picturePath(Activity activity) {
		if (Constants.Image_path_cam != null)
			return Constants.Image_path_cam;
		Cursor cursor = activity.managedQuery(Constants.Image_path, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	}

	public static boolean networkCheck(Context context) {
		return NetworkAccess.isOnline(context);
	}
}
