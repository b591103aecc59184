/* Stand-in for the Google Mobile Ads SDK: a banner that never has an ad and takes no room. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
