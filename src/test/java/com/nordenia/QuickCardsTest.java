package com.nordenia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QuickCardsTest {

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
		HashMap<String, ArrayList<Card>> groups = new QuickCards().groupCards(cards);
		assertEquals(2, groups.size());
		ArrayList<Card> holidays = groups.get("Holidays");
		assertEquals(2, holidays.size());
		assertEquals("Christmas", holidays.get(0).getCardName());
		assertEquals("New Year", holidays.get(1).getCardName());
		assertEquals(0, groups.get("Events").size());
	}
}
