/*
 * Opens mobipixie1.db at DatabaseQueries.DATABASE_VERSION. It creates the notification table when
 * the file is new, and on an upgrade it drops and recreates the table, which discards all stored
 * rows.
 */
package com.nordenia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

public DatabaseHelper(Context context) {
	super(context, "mobipixie1.db", null, DatabaseQueries.DATABASE_VERSION);
}

@Override
public void onCreate(SQLiteDatabase db) {
	
	DatabaseQueries.createTables(db);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	DatabaseQueries.dropTables(db); 
	
} 
}
