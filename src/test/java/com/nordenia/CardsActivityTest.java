/*
 * Opens category 25's cards on the local server of the Backend rule and checks paging. The first
 * page holds six cards and a button for page 2. Tapping that button loads the seventh card on its
 * own, and tapping it starts ShareImageActivity with the page's names, the tapped position and the
 * card ids.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void showsTheCardsInPagesAndOpensACard() throws Exception {
		CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, new Intent().putExtra("cat_id", 25)).setup().get();
		final GridView grid = (GridView) cards.findViewById(R.id.grid);
		Backend.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("card1.png", grid.getAdapter().getItem(0));
		LinearLayout pages = (LinearLayout) cards.findViewById(R.id.showPages);
		// Seven cards at six a page make two page buttons, and the second is labelled 2.
		assertEquals(2, pages.getChildCount());
		assertEquals("2", ((TextView) pages.getChildAt(1)).getText().toString());

		pages.getChildAt(1).performClick();
		// The wait checks the contents, not just the adapter, since the first page's adapter is
		// already set and would pass at once.
		Backend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && "card7.png".equals(grid.getAdapter().getItem(0)));

		grid.performItemClick(null, 0, 0);
		Intent card = shadowOf(cards).getNextStartedActivity();
		assertEquals(ShareImageActivity.class.getName(), card.getComponent().getClassName());
		// The tapped card is found by indexing the name list with the position extra, so the two
		// extras must agree.
		assertEquals("card7.png", card.getStringArrayListExtra("SelectedImageName").get(card.getIntExtra("position", -1)));
		assertEquals("107", card.getStringArrayListExtra("imageid").get(0));
	}
}
