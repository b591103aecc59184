/*
 * Initialises the Universal Image Loader singleton with its default configuration once, when the
 * app process starts and before any activity is created.
 */
package com.nordenia;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MobiPixieApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
