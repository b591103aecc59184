/* Stand-in for the Google Mobile Ads SDK (not served by any registry here; an ad service is not
 * rebuilt): only the members the app calls. It never has an ad, so no listener is ever called. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
