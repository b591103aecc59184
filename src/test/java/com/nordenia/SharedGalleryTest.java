/*
 * Robolectric tests of SharedGallery's two tabs, pictures shared by me and pictures shared to me,
 * with their paging and their error toasts. Every test opens the screen through open() with the
 * same extras and waits on the grid's adapter count, because each tab or page change reloads the
 * grid asynchronously. Rows are read through text(), which builds a row view from the adapter
 * rather than reading laid-out children. Constants.TOKEN is static, so the last test sets it by
 * hand.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedGalleryTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * homeact is passed through to the picture screen, as the first test checks.
	 */
	static ActivityController<SharedGallery> open() {
		return Robolectric.buildActivity(SharedGallery.class, new Intent().putExtra("image_edit", 1).putExtra("homeact", true)).setup();
	}

	/**
	 * Builds a fresh row view for the position, so rows that are not laid out can still be read.
	 */
	static String text(GridView grid, int position, int id) {
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePicturesSharedByMeAndToMeAndOpensOne() throws Exception {
		ActivityController<SharedGallery> controller = open();
		SharedGallery shared = controller.get();
		final GridView grid = (GridView) shared.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("To: bob", text(grid, 0, R.id.text_to));
		assertEquals("Hello Bob", text(grid, 0, R.id.text));

		// othersshared switches to pictures shared to me, so the label turns into From:.
		shared.findViewById(R.id.othersshared).performClick();
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("From: bob", text(grid, 0, R.id.text_to));
		assertEquals("Hi Alice", text(grid, 0, R.id.text));

		grid.performItemClick(null, 0, 0);
		Intent picture = shadowOf(shared).getNextStartedActivity();
		assertEquals(ShareImageActivity.class.getName(), picture.getComponent().getClassName());
		// The picture screen gets the full thumb URL under Constants.url2 and the photo's id, each
		// in a one-item list.
		assertEquals(Constants.url2 + "app/webroot/userImageGallery/bob/thumb/b1.png", picture.getStringArrayListExtra("imageUrl").get(0));
		assertEquals("9", picture.getStringArrayListExtra("photoid").get(0));
		assertEquals(true, picture.getBooleanExtra("homeact", false));

		// A full stop and restart must keep the chosen tab: the grid shows "Hi Alice" again, not
		// the two shares by me.
		controller.pause().stop().restart().start().resume();
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("Hi Alice", text(grid, 0, R.id.text));
	}

	@Test
	public void manyPagesOfShares() throws Exception {
		backend.serveMany(40);
		SharedGallery shared = open().get();
		final GridView grid = (GridView) shared.findViewById(R.id.grid);
		LinearLayout pages = (LinearLayout) shared.findViewById(R.id.showPages);
		// Six pictures fill the first page. Only five page numbers are shown, even though many
		// more shares are served.
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		assertEquals(5, pages.getChildCount());

		// the tab again: its page numbers start again from the first
		shared.findViewById(R.id.myshared).performClick();
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		// Clicking the tab again shows page numbers starting from 1 again.
		assertEquals("1", ((TextView) pages.getChildAt(0)).getText().toString());
		assertEquals(5, pages.getChildCount());

		// the second page, and its first picture
		pages.getChildAt(1).performClick();
		// With six to a page, the second page begins with the seventh share, "Share7".
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6 && "Share7".equals(text(grid, 0, R.id.text)));
		grid.performItemClick(null, 0, 0);
		Intent picture = shadowOf(shared).getNextStartedActivity();
		// The photoid list is indexed by the position extra, so the first picture on page two is
		// id "7", not the list's first entry.
		assertEquals("7", picture.getStringArrayListExtra("photoid").get(picture.getIntExtra("position", -1)));
	}

	@Test
	public void noTokenOrNothingSharedSaysSo() throws Exception {
		Constants.TOKEN = null;
		open();
		// showedToast matches any toast shown so far, not only the latest one.
		Backend.waitUntil(() -> ShadowToast.showedToast("Session expired. Please Login again."));

		Constants.TOKEN = "caroltoken";
		// Toasts are cleared so that the latest toast can only come from the second open.
		ShadowToast.reset();
		open();
		// This token belongs to a user with nothing shared, which gives the empty-gallery toast.
		Backend.waitUntil(() -> "Sorry, there is no image in this gallery".equals(ShadowToast.getTextOfLatestToast()));
	}
}
