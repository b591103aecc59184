/*
 * Drives the sticker screen over a 200 by 200 blue picture kept in the static Constants. In the
 * first test a sticker is picked on StickerActivity, taken up when AddSticker resumes, dragged and
 * saved. In the second, stickers are fed in through Constants and the menu is tried. A choice
 * reaches AddSticker only through Constants and a pause and resume, so each test cycles the
 * controller after choosing. The teardown clears those statics after every test.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddStickerTest {

	ActivityController<AddSticker> controller;
	FrameLayout ab;

	@Before
	public void editAPicture() {
		Constants.image = true;
		Constants.photoEdit = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Constants.photoEdit.eraseColor(Color.BLUE);
		controller = Robolectric.buildActivity(AddSticker.class).setup();
		ab = (FrameLayout) controller.get().findViewById(R.id.absLayout);
	}

	@After
	public void reset() {
		// The statics outlive the activity and would carry into the next test, so each one is
		// cleared here.
		Constants.image = Constants.sticker = false;
		Constants.photoEdit = null;
		Constants.editpath = null;
	}

	@Test
	public void addsAStickerDragsItAndSavesThePictureWithIt() throws Exception {
		AddSticker addSticker = controller.get();
		addSticker.findViewById(R.id.addsticker).performClick();
		Intent choose = shadowOf(addSticker).getNextStartedActivity();
		StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, choose).setup().get();
		((GridView) stickers.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		// A tap on the first sticker closes the picker, but AddSticker shows the choice only after
		// the pause and resume that follow.
		assertTrue(stickers.isFinishing());
		controller.pause().resume();
		// Child 0 is the picture and child 1 the added sticker view, which must be laid out before
		// touches can reach it.
		assertEquals(2, ab.getChildCount());
		Backend.waitUntil(() -> ab.getChildAt(1).getWidth() > 0);

		// The sticker starts over the centre, so pressing there and moving to (30, 30) drags it
		// off; the pixel checks below rely on the centre then showing the picture again.
		int x = ab.getWidth() / 2, y = ab.getHeight() / 2;
		FramesTest.touch(ab.getChildAt(1), android.view.MotionEvent.ACTION_DOWN, x, y);
		FramesTest.touch(ab.getChildAt(1), android.view.MotionEvent.ACTION_MOVE, 30, 30);
		FramesTest.touch(ab.getChildAt(1), android.view.MotionEvent.ACTION_UP, 30, 30);
		addSticker.findViewById(R.id.save).performClick();
		assertTrue(addSticker.isFinishing());
		File saved = new File(Constants.editpath);
		assertEquals("mobiscreenshot.jpg", saved.getName());
		Bitmap written = BitmapFactory.decodeFile(saved.getPath());
		// JPEG is lossy, so the decoded file is compared with Pictures.near, while the in-memory
		// bitmap is compared exactly.
		assertTrue(Pictures.near(written.getPixel(30, 30), Color.RED));
		assertTrue(Pictures.near(written.getPixel(x, y), Color.BLUE));
		assertEquals(Color.RED, Constants.photoEdit.getPixel(30, 30));
	}

	@Test
	public void takesEightStickersAtMostAndTheMenuDoesWhatTheButtonsDo() {
		// There are nine rounds, one more than the limit of 8, so the ninth resume shows the toast
		// and adds nothing.
		for (int i = 0; i < 9; i++) {
			Constants.Image_chosen = R.drawable.sticker2;
			Constants.sticker = true;
			controller.pause().resume();
		}
		assertEquals("You can only use 8 stickers.", ShadowToast.getTextOfLatestToast());
		// All stickers share one PhotoSortrView, counted by its drawables rather than by layout
		// children.
		assertEquals(8, ((PhotoSortrView) ab.getChildAt(1)).drawables.size());

		AddSticker addSticker = controller.get();
		// Menu item 3 removes the sticker view and leaves only the picture; clickMenuItem returns
		// true when the item was handled.
		assertTrue(shadowOf(addSticker).clickMenuItem(3));
		assertEquals(1, ab.getChildCount());
		// Menu item 5 reopens the picker, as the add button does, and item 4 closes the screen, as
		// save does.
		shadowOf(addSticker).clickMenuItem(5);
		assertEquals(StickerActivity.class.getName(), shadowOf(addSticker).getNextStartedActivity().getComponent().getClassName());
		shadowOf(addSticker).clickMenuItem(4);
		assertTrue(addSticker.isFinishing());
	}
}
