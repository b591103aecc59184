package com.nordenia;

import android.app.Activity;
import android.content.Context;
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

	public static boolean networkCheck(Context context) {
		return NetworkAccess.isOnline(context);
	}
}
