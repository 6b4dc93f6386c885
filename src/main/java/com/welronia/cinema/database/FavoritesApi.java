/*
 * Reads and writes favorites through the app's content provider at CONTENT_URI_FAVORITES instead
 * of opening the database; each method makes one ContentResolver call on the caller's thread.
 */
package com.welronia.cinema.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FavoritesApi  {

	public static String[] PROJECTION = new String[] {
        FavoritesTable.COLUMN_ID,
        FavoritesTable.COLUMN_ITEM_ID,
        FavoritesTable.COLUMN_JSON,
        null,
        null
    };

    private Context mContext;


    public FavoritesApi(Context context) {
         mContext = context;
    }

    public int insertFavItem(ContentValues values) {
        Uri uri = mContext.getContentResolver().insert(CinemaContentProvider.CONTENT_URI_FAVORITES, values);

        System.out.println("Device controller Added URI :: "+uri);
        // The new row id is the URI's last path segment, so a URI ending in /7 gives 7; parseInt
        // throws if that segment is not a number.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    public Cursor getAllMovies() {
        // The caller owns the returned cursor and must close it.
        return mContext.getContentResolver().query(CinemaContentProvider.CONTENT_URI_FAVORITES, PROJECTION, null, null, null);

    }

    public int count() {
        // Queries only the _id column and closes the cursor before returning its row count.
        Cursor cursor = mContext.getContentResolver().query(CinemaContentProvider.CONTENT_URI_FAVORITES, new String[]{FavoritesTable.COLUMN_ID}, null, null, null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    public int deleteFavItem(String item_id) {
    	// Matches on item_id, not the row _id; since item_id is unique in the table at most one
    	// row is deleted.
    	return mContext.getContentResolver().delete(CinemaContentProvider.CONTENT_URI_FAVORITES, FavoritesTable.COLUMN_ITEM_ID+" = ?", new String[] {item_id});
    }
    
}
