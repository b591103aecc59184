/*
 * Shares one adapter and one writable database, opened through DatabaseHelper on the first
 * request. Each getDatabase call wraps that handle in a new DatabaseQueries. close shuts the
 * database and clears the adapter, so the next request opens it again.
 */
package com.nordenia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseAdapter {                                                       
private static DataBaseAdapter adapter;
private static SQLiteDatabase db;
  public static DataBaseAdapter   getDataBaseAdapter(Context context)
  {
	  if(adapter==null){
		  adapter=new DataBaseAdapter();
		  DatabaseHelper helper=new DatabaseHelper(context);
		  db=  helper.getWritableDatabase();
	  }
	  return adapter;
  }
  
  
  public  DatabaseQueries getDatabase()
  {
	  return new DatabaseQueries(db);
  }

  public void close()
  {
	  db.close();
	  adapter=null;
  }
}
