/*
 * Robolectric tests of the card flow that starts at AddPhoto. They cover choosing a picture from
 * the camera or the phone's gallery, showing it upright by its EXIF orientation, asking for a
 * picture when none was chosen, sending the postcard, and carrying the picture through EditImage
 * and its tools. A content provider registered under the MediaStore authority answers for the
 * device's media store, so gallery picks resolve to temporary files. The screens share static
 * Constants state, so the picture fields are reset after each test. Helpers drive the source
 * dialog and play the camera app writing its file.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Native graphics mode makes Robolectric really decode the picture files, which every width
 * assertion depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPhotoTest {

	/* the phone's MediaStore, as the device answers: a picked picture's file, and the file the camera is to write */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The path returned as a picked picture's DATA column. It is static, so each test sets it
		 * before choosing from the gallery.
		 */
		static String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query, whatever its URI or projection, returns one row holding picked, which
			// is the row Utility.picturePath reads after moveToFirst.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void playTheMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@After
	public void reset() {
		Constants.Image_path = null;
		Constants.Image_path_cam = Constants.editpath = null;
		Constants.photoEdit = null;
		Constants.image = Constants.edit = false;
	}

	/* taps the picture and one of the dialog's sources; returns the intent that went out */
	static Intent choose(AddPhoto addPhoto, int source) {
		// Tapping the picture opens the source dialog. In these tests R.id.image there picks the
		// camera and R.id.image2 picks the gallery.
		addPhoto.findViewById(R.id.image).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(source).performClick();
		// getNextStartedActivity removes the intent it returns, so a later call gives the next
		// start or null.
		return shadowOf(addPhoto).getNextStartedActivity();
	}

	/* AddPhoto with a picture taken by the camera, as the camera writes it */
	static ActivityController<AddPhoto> withCameraPicture() throws Exception {
		ActivityController<AddPhoto> controller = Robolectric.buildActivity(AddPhoto.class).setup();
		// The camera is chosen by the same R.id.image id, this time as the dialog's view.
		Intent camera = choose(controller.get(), R.id.image);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 60-wide blue picture at the path the capture intent names in EXTRA_OUTPUT, as a
		// camera app would, before reporting success.
		Pictures.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 80, Color.BLUE);
		// The result carries no data intent. The test then expects Image_path_cam to name the
		// written file, whose name ends in postcard.jpg.
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// Pausing and resuming also runs AddPhoto's resume step, so callers start from the picture
		// as shown after returning to the screen.
		controller.pause().resume();
		return controller;
	}

	@Test
	public void choosesThePictureFromTheCameraOrThePhoneGallery() throws Exception {
		AddPhoto addPhoto = withCameraPicture().get();
		ImageView image = (ImageView) addPhoto.findViewById(R.id.image);
		assertEquals(60, image.getDrawable().getIntrinsicWidth());
		// text1 is expected to be hidden once a picture is shown.
		assertEquals(View.GONE, addPhoto.findViewById(R.id.text1).getVisibility());
		assertTrue(Constants.image);
		assertTrue(Constants.Image_path_cam.endsWith("postcard.jpg"));

		// The gallery picture is 90 wide and 30 high, wider than tall, so the pick is expected to
		// set isHorizontal.
		File picked = Pictures.write(File.createTempFile("picked", ".jpg"), 90, 30, Color.RED);
		Uri uri = Uri.parse("content://media/external/images/media/12");
		MediaStoreProvider.picked = picked.getPath();
		Intent gallery = choose(addPhoto, R.id.image2);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(addPhoto).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(90, image.getDrawable().getIntrinsicWidth());
		assertEquals(uri, Constants.Image_path);
		// The gallery pick must clear Image_path_cam; otherwise picturePath would keep returning
		// the camera file.
		assertEquals(null, Constants.Image_path_cam);
		assertTrue(Constants.isHorizontal);
	}

	@Test
	public void aPictureTurnedInItsExifIsShownAndEditedUpright() throws Exception {
		ActivityController<AddPhoto> controller = Robolectric.buildActivity(AddPhoto.class).setup();
		AddPhoto addPhoto = controller.get();
		ImageView image = (ImageView) addPhoto.findViewById(R.id.image);
		Intent camera = choose(addPhoto, R.id.image);
		// The 80x60 file is marked with an EXIF turn, so upright it is 60 wide and taller than
		// wide, which is why isHorizontal must be false.
		Pictures.turned(Pictures.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60, Color.BLUE));
		shadowOf(addPhoto).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(60, image.getDrawable().getIntrinsicWidth());
		assertFalse(Constants.isHorizontal);
		// The same checks are repeated after a resume, so whatever AddPhoto redraws on resume must
		// apply the EXIF turn as well.
		controller.pause().resume();
		assertEquals(60, image.getDrawable().getIntrinsicWidth());
		assertFalse(Constants.isHorizontal);
		addPhoto.findViewById(R.id.enhance).performClick();
		Robolectric.buildActivity(EditImage.class, shadowOf(addPhoto).getNextStartedActivity()).setup();
		// EditImage decodes through Utility.upright, so photoEdit is 60 wide too, matching what
		// AddPhoto showed.
		assertEquals(60, Constants.photoEdit.getWidth());

		// A 90x30 gallery file with the same turn must show 30 wide and taller than wide.
		MediaStoreProvider.picked = Pictures.turned(Pictures.write(File.createTempFile("picked", ".jpg"), 90, 30, Color.RED)).getPath();
		Intent gallery = choose(addPhoto, R.id.image2);
		shadowOf(addPhoto).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/12")));
		controller.pause().resume();
		assertEquals(30, image.getDrawable().getIntrinsicWidth());
		assertFalse(Constants.isHorizontal);
	}

	@Test
	public void nextOrEnhanceWithoutAPictureAsksForOne() {
		AddPhoto addPhoto = Robolectric.setupActivity(AddPhoto.class);
		// With no picture chosen, both share and enhance must show the same alert and start
		// nothing.
		for (int button : new int[] { R.id.share, R.id.enhance }) {
			addPhoto.findViewById(button).performClick();
			assertEquals("Please select a picture.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(null, shadowOf(addPhoto).getNextStartedActivity());
		}
	}

	@Test
	public void thePostcardSendsThePictureAndTheMessage() throws Exception {
		AddPhoto addPhoto = withCameraPicture().get();
		addPhoto.findViewById(R.id.share).performClick();
		Intent next = shadowOf(addPhoto).getNextStartedActivity();
		// Create_postcard_message is built from the very intent AddPhoto started, so it reads the
		// picture from the shared Constants state.
		Create_postcard_message postcard = Robolectric.buildActivity(Create_postcard_message.class, next).setup().get();
		assertNotNull(((ImageView) postcard.findViewById(R.id.image)).getDrawable());
		((EditText) postcard.findViewById(R.id.message)).setText("Merry Christmas!");
		postcard.findViewById(R.id.send).performClick();
		// The started activity is the chooser; the actual send intent is nested in its
		// EXTRA_INTENT extra by Intent.createChooser.
		Intent send = shadowOf(postcard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Merry Christmas!", send.getStringExtra(Intent.EXTRA_TEXT));
		// The stream is a file URI of the camera file, so its path equals Image_path_cam.
		assertEquals(Constants.Image_path_cam, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void editsThePictureWithEachToolAndAddPhotoShowsTheEdit() throws Exception {
		ActivityController<AddPhoto> addPhoto = withCameraPicture();
		addPhoto.get().findViewById(R.id.enhance).performClick();
		ActivityController<EditImage> edit = Robolectric.buildActivity(EditImage.class, shadowOf(addPhoto.get()).getNextStartedActivity()).setup();
		ImageView image = (ImageView) edit.get().findViewById(R.id.image);
		assertEquals(60, Constants.photoEdit.getWidth());
		// assertSame proves EditImage shows the exact bitmap object it stored in
		// Constants.photoEdit.
		assertSame(Constants.photoEdit, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// Parallel arrays: tapping tools[i] must start screens[i], and the loop keeps the last
		// intent, the one for Custom_text.
		int[] tools = { R.id.stickers, R.id.fit_frame, R.id.frame, R.id.text };
		Class<?>[] screens = { AddSticker.class, Frames.class, NewFrame.class, Custom_text.class };
		Intent tool = null;
		for (int i = 0; i < tools.length; i++) {
			edit.get().findViewById(tools[i]).performClick();
			tool = shadowOf(edit.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), tool.getComponent().getClassName());
		}
		// Only Custom_text is run. The test expects its done button to write an edited file named
		// mobiscreenshot.jpg and set Constants.editpath to it.
		Robolectric.buildActivity(Custom_text.class, tool).setup().get().findViewById(R.id.textdone).performClick();
		// The resume re-runs EditImage.onResume, which shows Constants.photoEdit again, as the
		// following assertSame checks.
		edit.pause().resume();
		assertEquals("mobiscreenshot.jpg", new File(Constants.editpath).getName());
		assertSame(Constants.photoEdit, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// With editpath now set, done sets Constants.edit and finishes EditImage.
		edit.get().findViewById(R.id.done).performClick();
		assertTrue(edit.get().isFinishing());
		addPhoto.pause().resume();
		assertSame(Constants.photoEdit, ((BitmapDrawable) ((ImageView) addPhoto.get().findViewById(R.id.image)).getDrawable()).getBitmap());
		// After the edit, AddPhoto is expected to use the edited file as the camera path and show
		// the same bitmap.
		assertEquals(Constants.editpath, Constants.Image_path_cam);

		// back home, and a new card: it starts with no picture
		addPhoto.pause().stop().destroy();
		// A fresh AddPhoto must ask for a picture even though reset has not yet cleared the static
		// state within this test.
		Robolectric.setupActivity(AddPhoto.class).findViewById(R.id.share).performClick();
		assertEquals("Please select a picture.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
