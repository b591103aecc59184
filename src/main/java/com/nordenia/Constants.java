/*
 * Process-wide static state shared by the app's screens: backend addresses, the signed-in user and
 * token, the current picture's path and bitmaps, and editing flags and counters. Screens read and
 * write these fields directly. saveInstances and restoreInstace copy every non-bitmap field to and
 * from a Bundle, so the state survives an activity's recreation. They are instance methods that
 * touch only statics, so callers create a throwaway Constants. The two methods must agree on keys
 * and on the order of values in the flags and numbers arrays.
 */
package com.nordenia;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class Constants {

	// the backend's addresses: settings, by default the stand-in server on this machine
	public static String url = System.getProperty("mobipixie.url", "http://127.0.0.1:8088/mobipixie/");
	/**
	 * url2 falls back to url when its own property is unset, so by default both address the same
	 * backend.
	 */
	public static String url2 = System.getProperty("mobipixie.url2", url);
	public static String interstitial = "", banner = "";

	// the signed-in user, filled by sign-in
	public static String user, TOKEN;

	/**
	 * saveInstances leaves these bitmaps out, so after a recreation they hold whatever the process
	 * still has, or null in a new process.
	 */
	public static Bitmap frame_bitmap, photoEdit, cropimage;
	public static Uri Image_path;
	public static String Image_path_cam, editpath, frameno, photoid = "0", image_id = "";
	public static boolean image, edit, frame, webimage, crop, color, efect, isHorizontal, sticker;
	public static int framecount, edittype, Image_chosen, stickerID, wid, hei, w, h, cat_id;
	/**
	 * Eight sticker slots holding drawable ids; PhotoSortrView skips a slot whose entry is 0.
	 */
	public static int[] images = new int[8];

	/* keeps the shared state (not the bitmaps) across an activity's recreation */
	public void saveInstances(Bundle outState) {
		outState.putParcelable("Image_path", Image_path);
		outState.putString("Image_path_cam", Image_path_cam);
		outState.putString("editpath", editpath);
		outState.putString("frameno", frameno);
		outState.putString("photoid", photoid);
		outState.putString("image_id", image_id);
		outState.putString("user", user);
		outState.putString("TOKEN", TOKEN);
		// Flags are stored by position. restoreInstace reads them back by index, so a new flag
		// must take the same index in both methods.
		outState.putBooleanArray("flags", new boolean[] { image, edit, frame, webimage, crop, color, efect, isHorizontal, sticker });
		outState.putIntArray("numbers", new int[] { framecount, edittype, Image_chosen, stickerID, wid, hei, w, h, cat_id });
		outState.putIntArray("images", images);
	}

	/**
	 * Expects a Bundle written by saveInstances; without the flags or numbers arrays, indexing
	 * them throws a NullPointerException.
	 */
	public void restoreInstace(Bundle savedInstanceState) {
		Image_path = savedInstanceState.getParcelable("Image_path");
		Image_path_cam = savedInstanceState.getString("Image_path_cam");
		editpath = savedInstanceState.getString("editpath");
		frameno = savedInstanceState.getString("frameno");
		photoid = savedInstanceState.getString("photoid");
		image_id = savedInstanceState.getString("image_id");
		user = savedInstanceState.getString("user");
		TOKEN = savedInstanceState.getString("TOKEN");
		boolean[] flags = savedInstanceState.getBooleanArray("flags");
		image = flags[0];
		edit = flags[1];
		frame = flags[2];
		webimage = flags[3];
		crop = flags[4];
		color = flags[5];
		efect = flags[6];
		isHorizontal = flags[7];
		sticker = flags[8];
		int[] numbers = savedInstanceState.getIntArray("numbers");
		framecount = numbers[0];
		edittype = numbers[1];
		Image_chosen = numbers[2];
		stickerID = numbers[3];
		wid = numbers[4];
		hei = numbers[5];
		w = numbers[6];
		h = numbers[7];
		cat_id = numbers[8];
		// images becomes whatever array the Bundle returns, and PhotoSortrView compares that array
		// by identity to decide whether to keep its sticker positions.
		images = savedInstanceState.getIntArray("images");
	}
}
