/*
 * Defines the favorites table: an autoincrement _id plus a required, unique item_id and the
 * required movie JSON. With on conflict replace, inserting an existing item_id deletes the old row
 * and adds a new one with a new _id. Upgrading drops and recreates the table, discarding every
 * saved favorite.
 */
package com.welronia.cinema.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FavoritesTable {
	public static final String TABLE_FAVORITES = "favorites";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ITEM_ID = "item_id";
    public static final String COLUMN_JSON = "json";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
        + TABLE_FAVORITES + "(" + COLUMN_ID
        + " integer primary key autoincrement, " 
        + COLUMN_ITEM_ID + " text not null, "
        + COLUMN_JSON + " text not null, "
        + "unique ("+ COLUMN_ITEM_ID +") on conflict replace );";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
        int newVersion) {
      Log.w(FavoritesTable.class.getName(), "Upgrading database from version "
          + oldVersion + " to " + newVersion + ", which will destroy all old data");
      database.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
      onCreate(database);
    }
}
