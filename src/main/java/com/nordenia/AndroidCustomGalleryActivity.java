/*
 * Holds a single shared static path string that any code in the app can read or set.
 */
package com.nordenia;

public class AndroidCustomGalleryActivity {
	public static String path;
}
