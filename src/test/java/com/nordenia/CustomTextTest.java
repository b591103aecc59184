/*
 * Tests the text screen over a 200 by 200 white picture in Constants.photoEdit. type fills the
 * text, colour spinner and size fields and presses apply, which adds a TextView as child 1 of the
 * picture's AbsoluteLayout. The tests drag that view, finish the screen and read the JPEG it
 * writes to Constants.editpath. They also check the fallback to the camera file when there is no
 * edited bitmap, the message for each missing input, and the static mark that draws text onto a
 * copy.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTextTest {

	Custom_text screen;

	@Before
	public void editAPicture() {
		Constants.image = true;
		Constants.photoEdit = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Constants.photoEdit.eraseColor(Color.WHITE);
		screen = Robolectric.setupActivity(Custom_text.class);
	}

	@After
	public void reset() {
		Constants.image = false;
		Constants.photoEdit = null;
		Constants.editpath = Constants.Image_path_cam = null;
	}

	void type(String text, int color, String size) {
		((EditText) screen.findViewById(R.id.texttowrite)).setText(text);
		((Spinner) screen.findViewById(R.id.textcolor)).setSelection(color);
		((EditText) screen.findViewById(R.id.textsize)).setText(size);
		// The main looper is idled so the spinner's new selection is delivered before apply reads
		// the fields.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.textapply).performClick();
	}

	/* whether any pixel of the rectangle is near the colour */
	static boolean has(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
		// Right and bottom are exclusive, and the scan returns on the first near pixel, so an
		// empty rectangle gives false.
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (Pictures.near(bitmap.getPixel(x, y), color))
					return true;
		return false;
	}

	@Test
	public void putsTheTextOnThePictureMovesItAndWritesThePicture() {
		type("Hi", 1, "40");
		AbsoluteLayout picture = (AbsoluteLayout) screen.findViewById(R.id.imagetext);
		TextView text = (TextView) picture.getChildAt(1);
		assertEquals("Hi", text.getText().toString());
		// Spinner position 1 gives red; position 0 means no colour, as the third test shows.
		assertEquals(Color.RED, text.getCurrentTextColor());

		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 125, 175, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A move to (125, 175) leaves the view's corner at (100, 100), so the screen puts it 25
		// left of and 75 above the touch point.
		assertEquals(100, text.getLeft());
		assertEquals(100, text.getTop());

		screen.findViewById(R.id.textdone).performClick();
		assertTrue(screen.isFinishing());
		Bitmap written = BitmapFactory.decodeFile(Constants.editpath);
		assertTrue(Constants.editpath.endsWith("mobiscreenshot.jpg"));
		assertTrue(has(written, 100, 100, 100 + text.getWidth(), 100 + text.getHeight(), Color.RED));
		// The top-left square has no red, so the text was drawn where it was moved to, not at the
		// origin.
		assertTrue(!has(written, 0, 0, 100, 100, Color.RED));
	}

	@Test
	public void withNoEditedBitmapItShowsTheCameraPictureUprightAndTheTextStillMoves() throws Exception {
		Constants.photoEdit = null;
		// The file is written 80 wide and 60 high and passed through Pictures.turned.
		Constants.Image_path_cam = Pictures.turned(Pictures.write(File.createTempFile("camera", ".jpg"), 80, 60, Color.BLUE)).getPath();
		screen = Robolectric.setupActivity(Custom_text.class);
		AbsoluteLayout picture = (AbsoluteLayout) screen.findViewById(R.id.imagetext);
		// A background 60 wide shows the screen turned the picture upright instead of using its
		// stored 80 by 60.
		assertEquals(60, picture.getBackground().getIntrinsicWidth());
		type("Hi", 1, "40");
		TextView text = (TextView) picture.getChildAt(1);
		text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 125, 175, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, text.getLeft());
		assertEquals(100, text.getTop());
	}

	@Test
	public void anEmptyTextNoColourOrNoSizeEachSaySo() {
		// Blank spaces count as no text, and the other two calls each leave out just one input.
		type("  ", 1, "40");
		assertEquals("Please enter the text first.", ShadowToast.getTextOfLatestToast());
		type("Hi", 0, "40");
		assertEquals("Please select a text color.", ShadowToast.getTextOfLatestToast());
		type("Hi", 2, "");
		assertEquals("Please enter the text size.", ShadowToast.getTextOfLatestToast());
		// No failed apply adds a view, so the picture stays the only child.
		assertEquals(1, ((AbsoluteLayout) screen.findViewById(R.id.imagetext)).getChildCount());
	}

	@Test
	public void markDrawsTheTextOnACopy() {
		Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.WHITE);
		// mark returns a new bitmap, and the source must stay free of blue.
		Bitmap marked = Custom_text.mark(src, "Hello", "blue", 40);
		assertTrue(has(marked, 30, 20, 150, 55, Color.BLUE));
		assertTrue(!has(src, 0, 0, 200, 100, Color.BLUE));
	}
}
