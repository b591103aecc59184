/*
 * Holds the notification table schema and wraps a shared SQLite handle. It can insert rows, delete
 * a row by its id, and list the current user's rows with status 0, newest first.
 */
package com.nordenia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseQueries {
	static String TAG = "DataBase"; 
	/**
	 * Raising this number makes DatabaseHelper drop and rebuild the table the next time the
	 * database opens.
	 */
	public static final int DATABASE_VERSION = 4;
	public static final String NOTIFICATION_TABLE = "notification_table";
	private SQLiteDatabase db;

	public DatabaseQueries(SQLiteDatabase db) {
		this.db=db;
	}
	public static void createTables(SQLiteDatabase db)
	{
		// Text columns default to empty and status defaults to 0, so a newly inserted row shows up
		// in getValues until its status changes.
		String create_table = "create table " + NOTIFICATION_TABLE + " ("
		+"rowid integer primary key autoincrement,"
		+"\t'message' text default '',"
		+" 'imagename' text default ''," 
		+"'username' text default ''," 
		+"'imageid' text default ''," 
		+"'user_email' text default ''," 
		+"'status' integer default 0" 
		+")";
		db.execSQL(create_table);
	}

	public static void dropTables(SQLiteDatabase db)
	{
		// Dropping the table and then calling createTables gives the current schema, but no data
		// carries over.
		db.execSQL("drop table  if exists " + NOTIFICATION_TABLE);
		createTables(db);
	}

	/*
	 * This method insert the value to table
	 */

	public void insertValues(ContentValues cv)
	{
		db.insert(NOTIFICATION_TABLE, null, cv);
	}

	/*
	 * This method remove the value from database
	 */

	public void deleteValue(int rowid)
	{
		db.delete(NOTIFICATION_TABLE, "rowid="+rowid, null);
	}

	/*
	 * This method get the values from database
	 */

	public Cursor getValues()
	{
		Cursor c = null;
		try {
			// Matches status 0 and a user_email equal to Constants.user, highest rowid first. If
			// the query throws, the stack trace is printed and null is returned.
			c = db.rawQuery("select * from " + NOTIFICATION_TABLE +" where status='0' and user_email=?"+" order by rowid desc",new String[]{String.valueOf(Constants.user)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}
}
