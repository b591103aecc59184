/*
 * Opens the gallery screen on the Backend rule's local server. It shows the signed-in user's
 * private pictures, loading another page as the grid reaches its end. A public gallery in change
 * mode downloads the tapped picture and returns its file, and an error answer from the server
 * leaves the grid empty. One test holds back AsyncTask work to show that reaching the end twice
 * starts only one further load.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGridViewActivityTest {

	@Rule
	public Backend backend = new Backend();

	static MyGridViewActivity open(Intent intent) {
		return Robolectric.buildActivity(MyGridViewActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePrivatePicturesLoadsMoreAtTheEndAndOpensOne() throws Exception {
		MyGridViewActivity gallery = open(new Intent().putExtra("access", "private"));
		assertEquals("MobiPixie MyGallery", ((TextView) gallery.findViewById(R.id.heading)).getText().toString());
		final GridView grid = (GridView) gallery.findViewById(R.id.grid);
		// a page holds six: they all fit on the screen, so the grid stands at its end and the second page comes
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
		assertEquals("alice", grid.getAdapter().getItem(7));

		// A tap on the eighth picture passes every name along with position 7, and
		// Constants.photoid takes the picture's id, 8.
		grid.performItemClick(null, 7, 7);
		Intent picture = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ShareImageActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("a8.png", picture.getStringArrayListExtra("SelectedImageName").get(7));
		assertEquals(7, picture.getIntExtra("position", -1));
		assertEquals("8", Constants.photoid);
	}

	@Test
	public void theEndOfTheGridReachedAgainWhileMoreLoadsStartsNoSecondLoad() throws Exception {
		List<Runnable> loads = new ArrayList<>();
		// AsyncTask work is collected instead of run, so each load can be released by hand.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		GridView grid = (GridView) open(new Intent().putExtra("access", "private")).findViewById(R.id.grid);
		// Running the first load fills the grid with six pictures; they all fit, so the grid is at
		// its end and asks for a second load, which stays queued.
		loads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(1, loads.size());
		// A new layout reaches the end again while the second load is still pending.
		grid.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The queue still holds one, so the pending load stopped a second one from being queued.
		assertEquals(1, loads.size());
	}

	@Test
	public void withChangeTheTappedPictureIsDownloadedAndReturned() throws Exception {
		// With change set to 1, a tap returns a picture rather than opening it.
		final MyGridViewActivity gallery = open(new Intent().putExtra("access", "public").putExtra("change", 1));
		final GridView grid = (GridView) gallery.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		Backend.waitUntil(() -> gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// The result extra holds the path of the downloaded file, named after the picture.
		File picture = new File(shadowOf(gallery).getResultIntent().getStringExtra("result"));
		assertEquals("a1.png", picture.getName());
		assertTrue(picture.length() > 0);
	}

	@Test
	public void anErrorAnswerAsksToTryAgain() throws Exception {
		// The server answers this user with an error.
		Constants.user = "carol@example.com";
		final MyGridViewActivity gallery = open(new Intent().putExtra("access", "private"));
		Backend.waitUntil(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
		// After the error no adapter is set, so the grid stays empty.
		assertEquals(null, ((GridView) gallery.findViewById(R.id.grid)).getAdapter());
	}
}
