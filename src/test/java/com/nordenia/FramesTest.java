/*
 * Tests the frame screens on the Backend rule's local server, with a 60 by 80 blue picture in
 * Constants.photoEdit. NewFrame previews a tapped frame in an alert dialog, and its positive
 * button merges the frame with the picture into edit.png; a frame that cannot be fetched gives a
 * toast instead of a preview. Frames fetches the frame into Constants.frame_bitmap and starts
 * AfterSelection, where the picture is dragged under the frame and saved as edit1.png. One test
 * runs the Next button on NewFrame, Frames and CardsActivity over 40 items.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

	@Rule
	public Backend backend = new Backend();

	@Before
	public void aPictureIsBeingEdited() {
		Constants.image = true;
		Constants.photoEdit = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		Constants.photoEdit.eraseColor(Color.BLUE);
	}

	@Test
	public void aFrameMergedWithThePicture() throws Exception {
		final NewFrame newFrame = Robolectric.setupActivity(NewFrame.class);
		final GridView grid = (GridView) newFrame.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		// Six frames on the first page and two page buttons show that the sample data holds more
		// than one page.
		assertEquals(2, ((LinearLayout) newFrame.findViewById(R.id.showPages)).getChildCount());

		// a preview cancelled, then another frame: its wait dialog goes once the preview is under way
		grid.performItemClick(null, 1, 1);
		// ProgressDialog is itself an AlertDialog, so the wait excludes it to catch the preview
		// rather than the wait dialog.
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		grid.performItemClick(null, 0, 0);
		// Every progress dialog shown so far must be closed once the second preview is up.
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertTrue(!(dialog instanceof ProgressDialog) || !dialog.isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the merge and the save that the positive click set off, before the finish
		// and the file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(newFrame.isFinishing());
		assertEquals("edit.png", new File(Constants.editpath).getName());
		Bitmap written = BitmapFactory.decodeFile(Constants.editpath);
		// the frame's border over the picture, the picture inside it
		assertEquals(Color.rgb(30, 160, 30), written.getPixel(1, 1));
		assertEquals(Color.BLUE, written.getPixel(written.getWidth() / 2, written.getHeight() / 2));
		assertEquals(written.getWidth(), Constants.photoEdit.getWidth());
	}

	@Test
	public void aFrameThatCannotBeFetchedSaysSoAndPreviewsNoOther() throws Exception {
		// serveMany serves six frames, and deleting p002's full-size file leaves its thumbnail in
		// the grid, so only the fetch after the tap fails.
		backend.serveMany(6);
		new File(backend.data, "app/webroot/img/frame/p002.png").delete();
		NewFrame newFrame = Robolectric.setupActivity(NewFrame.class);
		final GridView grid = (GridView) newFrame.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		grid.performItemClick(null, 1, 1);
		// The wait needs both the toast and the latest dialog closed, so no wait dialog is left up
		// after the failure.
		Backend.waitUntil(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		int previews = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
				previews++;
		// Only the first frame's preview was ever shown; the failed frame added none.
		assertEquals(1, previews);
	}

	@Test
	public void nextShowsOnlyThePagesThereAre() throws Exception {
		// At 40 items and 6 a page there are 7 pages, with five page buttons at first. Next jumps
		// to page 6, items 31 to 36, and leaves buttons for pages 6 and 7 only.
		backend.serveMany(40);
		for (Class<? extends Activity> screen : Arrays.asList(NewFrame.class, Frames.class, CardsActivity.class)) {
			Activity frames = Robolectric.setupActivity(screen);
			final GridView grid = (GridView) frames.findViewById(R.id.grid);
			LinearLayout pages = (LinearLayout) frames.findViewById(R.id.showPages);
			Backend.waitUntil(() -> grid.getAdapter() != null);
			assertEquals(5, pages.getChildCount());
			frames.findViewById(R.id.next).performClick();
			Backend.waitUntil(() -> grid.getAdapter() != null && "p031.png".equals(grid.getAdapter().getItem(0)));
			assertEquals(2, pages.getChildCount());
			assertEquals("7", ((TextView) pages.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void aFrameFittedOverThePictureDraggedUnderIt() throws Exception {
		final Frames frames = Robolectric.setupActivity(Frames.class);
		final GridView grid = (GridView) frames.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		// The threads alive before the taps are noted, so only the dispatchers started by these
		// fetches are counted.
		Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
		grid.performItemClick(null, 1, 1);
		Backend.waitUntil(() -> shadowOf(frames).peekNextStartedActivity() != null);
		Intent next = shadowOf(frames).getNextStartedActivity();
		assertEquals(AfterSelection.class.getName(), next.getComponent().getClassName());
		assertEquals(120, Constants.frame_bitmap.getWidth());
		// a second tap fetches through the same queue
		grid.performItemClick(null, 1, 1);
		Backend.waitUntil(() -> shadowOf(frames).peekNextStartedActivity() != null);
		next = shadowOf(frames).getNextStartedActivity();
		int dispatchers = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof NetworkDispatcher && !running.contains(thread))
				dispatchers++;
		// Volley starts four network dispatchers for a queue by default, so four new ones in all
		// show the second tap reused the first tap's queue.
		assertEquals(4, dispatchers);

		AfterSelection after = Robolectric.buildActivity(AfterSelection.class, next).setup().get();
		View photo = after.findViewById(R.id.photoSorter);
		// x and y are the centre of the picture view, where the picture should show after the
		// drag.
		int x = after.findViewById(R.id.image).getWidth() / 2, y = after.findViewById(R.id.image).getHeight() / 2;
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(photo, MotionEvent.ACTION_MOVE, x - 20, y - 30);
		touch(photo, MotionEvent.ACTION_UP, x - 20, y - 30);
		after.findViewById(R.id.ok).performClick();
		assertTrue(after.isFinishing());
		assertTrue(frames.isFinishing());
		assertEquals("edit1.png", new File(Constants.editpath).getName());
		Bitmap written = Constants.photoEdit;
		// The corner takes the frame's colour and the centre keeps the picture's blue.
		assertEquals(Color.rgb(30, 30, 200), written.getPixel(1, 1));
		assertEquals(Color.BLUE, written.getPixel(x, y));
	}

	/**
	 * Builds a MotionEvent stamped with the current uptime, with no meta state, and dispatches it
	 * straight to the view; AddStickerTest drags with it too.
	 */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}
}
