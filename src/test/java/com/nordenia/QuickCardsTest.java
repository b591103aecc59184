/*
 * Robolectric tests of the quick-cards screen, its offline behaviour, the more-apps screen and how
 * categories are grouped under their parents. The first three tests start activities and check the
 * intents they fire through the activity's shadow, using the test rule's backend and its waitUntil
 * to sit out the asynchronous loads. The last test calls groupCards directly on a bare QuickCards,
 * with no activity setup.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Native graphics mode makes Robolectric run the real Android drawing code, so the category images
 * become real BitmapDrawables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickCardsTest {

	/**
	 * JUnit only applies a rule held in a public field, and every test in the class runs with it.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void listsTheCategoriesWithTheirImagesAndOpensTheirCards() throws Exception {
		QuickCards quickCards = Robolectric.setupActivity(QuickCards.class);
		final ListView list = (ListView) quickCards.findViewById(R.id.lvcardlist);
		// The list fills in asynchronously, so the test waits for an adapter and at least two
		// laid-out rows before it reads child views.
		Backend.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals(7, list.getAdapter().getCount());
		// Position 6 is probably off screen, so its row is built straight from the adapter with no
		// recycled view instead of read with getChildAt.
		assertEquals("Thank You", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.text)).getText().toString());
		// Rows 0 and 1 show a parent category ("Holidays") and then its child ("Christmas").
		assertEquals("Holidays", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("Christmas", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		final ImageView image = (ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		// The image loads after the text, so the test waits for a real bitmap before it clicks.
		Backend.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);

		list.performItemClick(list.getChildAt(1), 1, 1);
		// getNextStartedActivity removes the intent it returns, so the next call on this shadow
		// sees only what the next click starts.
		Intent cards = shadowOf(quickCards).getNextStartedActivity();
		assertEquals(CardsActivity.class.getName(), cards.getComponent().getClassName());
		// Row 1 is Christmas, whose id 25 travels to CardsActivity as cat_id.
		assertEquals(25, cards.getIntExtra("cat_id", 0));

		quickCards.findViewById(R.id.next).performClick();
		assertEquals(MoreAppActivity.class.getName(), shadowOf(quickCards).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineItSaysSo() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is set before setup, so the activity's first check already finds the
		// device offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		QuickCards quickCards = Robolectric.setupActivity(QuickCards.class);
		assertEquals("No network. Please try again", ShadowToast.getTextOfLatestToast());
		quickCards.findViewById(R.id.prev).performClick();
		assertEquals("Network not found.Please check your Network connection.", ShadowToast.getTextOfLatestToast());
		// Null means the prev click started nothing while offline.
		assertEquals(null, shadowOf(quickCards).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensTheStoresPageOfTheMakersApps() {
		MoreAppActivity moreApps = Robolectric.setupActivity(MoreAppActivity.class);
		Intent store = shadowOf(moreApps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("market://"));
		assertTrue(moreApps.isFinishing());
	}

	/**
	 * Builds a bare Card with only the three fields groupCards reads.
	 */
	static Card card(String name, String id, String parent) {
		Card card = new Card();
		card.setCardName(name);
		card.setCatId(id);
		card.setParentId(parent);
		return card;
	}

	@Test
	public void groupsChildrenUnderTheirParentsNames() {
		ArrayList<Card> cards = new ArrayList<Card>(Arrays.asList(card("Christmas", "25", "1"), card("Holidays", "1", "0"),
				card("Events", "4", "0"), card("New Year", "3", "1"), card("Orphan", "9", "7")));
		// Worked example: Holidays and Events have parent "0" and become the keys. Christmas and
		// New Year have parent "1" (Holidays' id), so they go under Holidays in list order.
		// Orphan's parent "7" matches no key and is dropped, which leaves two groups, one of them
		// (Events) empty.
		HashMap<String, ArrayList<Card>> groups = new QuickCards().groupCards(cards);
		assertEquals(2, groups.size());
		ArrayList<Card> holidays = groups.get("Holidays");
		assertEquals(2, holidays.size());
		assertEquals("Christmas", holidays.get(0).getCardName());
		assertEquals("New Year", holidays.get(1).getCardName());
		assertEquals(0, groups.get("Events").size());
	}
}
