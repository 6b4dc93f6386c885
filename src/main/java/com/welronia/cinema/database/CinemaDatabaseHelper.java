/*
 * Opens the app's SQLite database at version 1 and hands both creation and upgrades to
 * FavoritesTable, so the favorites table is the schema this helper sets up; raising
 * DATABASE_VERSION runs FavoritesTable's drop-and-recreate.
 */
package com.welronia.cinema.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CinemaDatabaseHelper extends SQLiteOpenHelper {
 
  private static final String DATABASE_NAME = "cinema_app.db"; 
  private static final int DATABASE_VERSION = 1; 

  public CinemaDatabaseHelper(Context context) { 
    super(context, DATABASE_NAME, null, DATABASE_VERSION); 
  } 

  @Override 
  public void onCreate(SQLiteDatabase database) { 
	  FavoritesTable.onCreate(database); 
  } 

  @Override 
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { 
    FavoritesTable.onUpgrade(database, oldVersion, newVersion);   
  } 
}
