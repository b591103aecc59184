/*
 * Robolectric tests of ShareImageActivity, once opened with a list of cards and once reached from
 * AddPhoto through the web gallery. Both open it through openAndLoad, which waits until the image
 * view holds a drawable. The second test follows the whole round trip: a dialog choice starts the
 * gallery, a gallery pick starts the share screen, and its button writes the choice into static
 * Constants that AddPhoto reads again after a pause and resume.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode gives real bitmaps, so drawable sizes and written files can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageActivityTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * setup() runs create, start and resume. The wait is for the asynchronous image load, so
	 * callers can read the drawable right away.
	 */
	static ShareImageActivity openAndLoad(Intent intent) throws Exception {
		final ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
		Backend.waitUntil(() -> ((ImageView) share.findViewById(R.id.image)).getDrawable() != null);
		return share;
	}

	@Test
	public void showsACardAtItsMediumSizeAndSharesIt() throws Exception {
		// Position 1 picks the second entry of both parallel lists, card7.png with id 106's
		// neighbour 107.
		ShareImageActivity share = openAndLoad(new Intent().putExtra("SelectedImageName", new ArrayList<String>(Arrays.asList("card6.png", "card7.png")))
				.putExtra("imageid", new ArrayList<String>(Arrays.asList("106", "107"))).putExtra("position", 1));
		assertEquals(64, ((ImageView) share.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());

		share.findViewById(R.id.share).performClick();
		// The started activity is a chooser, and the real SEND intent sits inside it under
		// EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The stream shared is the file of the card on show, and it must hold bytes.
		assertEquals("card7.png", sent.getName());
		assertTrue(sent.length() > 0);
	}

	@Test
	public void aPictureFromAddPhotosWebGalleryBecomesTheCardsPicture() throws Exception {
		ActivityController<AddPhoto> controller = Robolectric.buildActivity(AddPhoto.class).setup();
		AddPhoto addPhoto = controller.get();
		addPhoto.findViewById(R.id.image).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// image4 is the dialog's web-gallery choice, and it starts the gallery with access set to
		// "private".
		View web = dialog.findViewById(R.id.image4);
		web.performClick();
		Intent galleryIntent = shadowOf(addPhoto).getNextStartedActivity();
		assertEquals("private", galleryIntent.getStringExtra("access"));

		// The gallery is started by hand from the intent AddPhoto fired, as Robolectric does not
		// launch activities on its own.
		MyGridViewActivity gallery = Robolectric.buildActivity(MyGridViewActivity.class, galleryIntent).setup().get();
		final GridView grid = (GridView) gallery.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		// Position 1 is the second picture, which the asserts below expect to be a2.png.
		grid.performItemClick(null, 1, 1);
		ShareImageActivity share = openAndLoad(shadowOf(gallery).getNextStartedActivity());
		Button use = (Button) share.findViewById(R.id.share);
		// On this screen the share button confirms the choice: it finishes both the share screen
		// and the gallery.
		use.performClick();
		assertTrue(share.isFinishing());
		assertTrue(gallery.isFinishing());
		assertTrue(Constants.image && Constants.webimage);
		assertEquals("a2.png", new File(Constants.Image_path_cam).getName());
		// A web pick sets the camera-path field and both flags, while Image_path stays null.
		assertNull(Constants.Image_path);

		// AddPhoto shows the new picture only after a pause and resume, and its placeholder text
		// goes away.
		controller.pause().resume();
		assertNotNull(((ImageView) addPhoto.findViewById(R.id.image)).getDrawable());
		assertEquals(View.GONE, addPhoto.findViewById(R.id.text1).getVisibility());
	}
}
