/*
 * Checks that the static editing state in Constants survives the process being lost: the camera
 * picture path, the image flag, the user, the category and the sticker slots. AddPhoto saves this
 * state into its instance state. The statics are then wiped by hand, as a new process would find
 * them, and building from the bundle must bring them back and show the picture. The same round
 * trip is checked for EditImage and Create_postcard_message, and for the content Uri in Image_path
 * through saveInstances and restoreInstace.
 */
package com.nordenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConstantsTest {

	@Test
	public void theCardsPictureAndStateSurviveRecreation() throws Exception {
		File picture = Pictures.write(File.createTempFile("picture", ".jpg"), 40, 30, Color.GREEN);
		ActivityController<AddPhoto> controller = Robolectric.buildActivity(AddPhoto.class).setup();
		Constants.Image_path_cam = picture.getPath();
		Constants.image = true;
		Constants.user = "alice@example.com";
		Constants.cat_id = 25;
		// There are eight sticker slots, and only the first holds a sticker.
		Constants.images = new int[] { R.drawable.sticker1, 0, 0, 0, 0, 0, 0, 0 };
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);

		// the process is gone: the static state with it
		Constants.Image_path_cam = null;
		Constants.image = false;
		Constants.user = null;
		Constants.cat_id = 0;
		Constants.images = new int[8];
		// setup(saved) runs creation with the bundle, so the restored values are read before the
		// screen builds its views.
		AddPhoto restored = Robolectric.buildActivity(AddPhoto.class).setup(saved).get();
		assertEquals(picture.getPath(), Constants.Image_path_cam);
		assertTrue(Constants.image);
		assertEquals("alice@example.com", Constants.user);
		assertEquals(25, Constants.cat_id);
		assertArrayEquals(new int[] { R.drawable.sticker1, 0, 0, 0, 0, 0, 0, 0 }, Constants.images);
		assertNotNull(((ImageView) restored.findViewById(R.id.image)).getDrawable());
		// With a picture restored, text1 is gone rather than shown.
		assertEquals(View.GONE, restored.findViewById(R.id.text1).getVisibility());
		// the screens after it read the picture's path as they are made again
		for (Class<? extends Activity> screen : Arrays.asList(EditImage.class, Create_postcard_message.class)) {
			Bundle state = new Bundle();
			// Each screen saves while Image_path_cam still holds the path, which is then cleared,
			// so only the bundle can supply it to the new screen.
			Robolectric.buildActivity(screen).setup().saveInstanceState(state);
			Constants.Image_path_cam = null;
			Activity again = Robolectric.buildActivity(screen).setup(state).get();
			assertNotNull(((ImageView) again.findViewById(R.id.image)).getDrawable());
			assertEquals(picture.getPath(), Constants.Image_path_cam);
		}

		Bundle withUri = new Bundle();
		Constants.Image_path = Uri.parse("content://media/external/images/media/7");
		new Constants().saveInstances(withUri);
		Constants.Image_path = null;
		new Constants().restoreInstace(withUri);
		assertEquals(Uri.parse("content://media/external/images/media/7"), Constants.Image_path);
		// There is no teardown in this class, so the statics are reset by hand before the test
		// ends.
		Constants.Image_path = null;
		Constants.Image_path_cam = null;
		Constants.image = false;
		Constants.user = null;
		Constants.cat_id = 0;
	}
}
