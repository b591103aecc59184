/*
 * Plain holder of four strings for one card category, each stored by its setter exactly as given,
 * with no checks.
 */
package com.nordenia;

/* a card category as the backend lists it */
public class Card {
	/**
	 * All four fields start null and stay null until their setters run.
	 */
	private String cardName, catId, parentId, imageurl;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
