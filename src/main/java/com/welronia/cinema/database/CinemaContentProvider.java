/*
 * Serves one table through the ContentProvider interface. Every query, insert and delete goes to
 * the favorites table whatever URI is passed, and that URI only decides which observers are
 * notified. Rows can be added and removed but never updated, and the database helper made in
 * onCreate opens the file on first access.
 */
package com.welronia.cinema.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The favorites table of cinema_app.db, served to FavoritesApi.
 */
public class CinemaContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.welronia.cinema.provider";
	public static final Uri CONTENT_URI_FAVORITES = Uri.parse("content://" + AUTHORITY + "/"
			+ FavoritesTable.TABLE_FAVORITES);

	private CinemaDatabaseHelper mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = new CinemaDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mDatabase.getReadableDatabase().query(FavoritesTable.TABLE_FAVORITES, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registering the caller's URI lets this cursor hear the notifyChange calls that insert
		// and delete make on that same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Returns the new row's URI, whose last segment is its id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is not added, and that value is then
		// appended as the id.
		long id = mDatabase.getWritableDatabase().insert(FavoritesTable.TABLE_FAVORITES, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CONTENT_URI_FAVORITES, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDatabase.getWritableDatabase().delete(FavoritesTable.TABLE_FAVORITES, selection, selectionArgs);
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// No row can be changed in place, and any call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
