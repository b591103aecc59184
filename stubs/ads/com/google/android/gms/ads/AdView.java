/* Stand-in for the Google Mobile Ads SDK: a banner that never has an ad and takes no room. Like the
 * SDK's, it must have its size and ad unit set before it loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	AdSize adSize;
	String adUnitId;

	public AdView(Context context) {
		super(context);
		// Hidden here; the SDK's banner starts out visible.
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		if (adSize == null || adUnitId == null)
			throw new IllegalStateException("a banner needs its size and ad unit before it loads");
	}
}
