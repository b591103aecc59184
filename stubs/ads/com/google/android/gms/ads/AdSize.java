/* Stand-in for the Google Mobile Ads SDK: a banner's size. */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * No dimensions here; the SDK's BANNER is 320×50.
	 */
	public static final AdSize BANNER = new AdSize();
}
