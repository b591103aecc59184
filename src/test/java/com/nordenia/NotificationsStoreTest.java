/*
 * Checks the notification store reached through DataBaseAdapter. getValues lists only the rows of
 * Constants.user with status 0, newest first. deleteValue removes a row by its rowid, and after
 * close the adapter's getter opens the store again.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsStoreTest {

	/**
	 * Builds a row with the three columns the store reads: message, user_email and status.
	 */
	static ContentValues notification(String message, String email, int status) {
		ContentValues cv = new ContentValues();
		cv.put("message", message);
		cv.put("user_email", email);
		cv.put("status", status);
		return cv;
	}

	// the only use of DataBaseAdapter, a static singleton
	@Test
	public void listsTheSignedInUsersUnreadNotificationsNewestFirstAndDeletes() {
		DataBaseAdapter adapter = DataBaseAdapter.getDataBaseAdapter(RuntimeEnvironment.getApplication());
		DatabaseQueries db = adapter.getDatabase();
		db.insertValues(notification("first", "alice@example.com", 0));
		db.insertValues(notification("for bob", "bob@example.com", 0));
		db.insertValues(notification("read", "alice@example.com", 1));
		db.insertValues(notification("second", "alice@example.com", 0));
		// getValues filters by the signed-in user, so the user is set before querying but can come
		// after the inserts.
		Constants.user = "alice@example.com";
		Cursor c = db.getValues();
		// Of the four rows only two belong to this user with status 0: one other user's row and
		// one with status 1 are left out.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("second", c.getString(c.getColumnIndex("message")));
		// The rowid read here is the key deleteValue takes.
		int newest = c.getInt(c.getColumnIndex("rowid"));
		c.close();

		db.deleteValue(newest);
		c = db.getValues();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("first", c.getString(c.getColumnIndex("message")));
		c.close();

		// closed, then fetched again: it opens the store again
		adapter.close();
		c = DataBaseAdapter.getDataBaseAdapter(RuntimeEnvironment.getApplication()).getDatabase().getValues();
		assertEquals(1, c.getCount());
		c.close();
		// Constants.user is static, so it is cleared for later tests.
		Constants.user = null;
	}
}
