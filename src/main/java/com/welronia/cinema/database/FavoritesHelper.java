/*
 * Keeps an in-memory copy of the favorites table, favMovie holding parsed movies and favItems
 * their item ids. Insert, delete and reload each do their database work in an AsyncTask's
 * doInBackground, then on completion pass a message string to the single registered
 * OnQueryCompleteListener; insert and delete also show a toast. Movies are stored as JSON and
 * rebuilt into JSONModels.Movie with Gson. getInstance hands out one shared helper built from the
 * first Context it receives.
 */
package com.welronia.cinema.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.utils.Utils;

import java.util.ArrayList;

public class FavoritesHelper {
	
	private static FavoritesHelper mInstance;
	FavoritesApi favapi;
	/**
	 * Reloading replaces this with a new list, so a reference taken earlier keeps the old
	 * contents.
	 */
	public ArrayList<JSONModels.Movie> favMovie = new ArrayList<JSONModels.Movie>();
	public ArrayList<String> favItems = new ArrayList<String>();
	Context mContext;
	OnQueryCompleteListener listener;
	
	public FavoritesHelper(Context c) {
		favapi = new FavoritesApi(c);
		mContext = c;
	}
	
	/**
	 * Later calls ignore their Context and return the helper built from the first one.
	 */
	public static FavoritesHelper getInstance(Context c) {
		if(mInstance == null) {
			mInstance = new FavoritesHelper(c);
		}
		return mInstance;
	}
	
	public void setQueryListener(OnQueryCompleteListener l) {
		listener = l;
	}
	
	/**
	 * Drops the listener only while it is still l, so a newer one stays.
	 */
	public void removeQueryListener(OnQueryCompleteListener l) {
		if(listener == l) {
			listener = null;
		}
	}
	
	public void insertFavItem(String item_id, String json) {
		new insertFavItem().execute(item_id,json);
	}
	
	public void getFavList() {
		new getFavList().execute();
	}
	
	public void deleteFavItem(String item_id) {
		new DeleteFavItem(item_id).execute();
	}
	
	/**
	 * Runs the provider query on the caller's thread, unlike the other operations.
	 */
	public int count() {
		return favapi.count();
	}
	
	class DeleteFavItem extends AsyncTask<Void,Void,Void> {
		String id;
		
		DeleteFavItem(String item_id) {
			this.id = item_id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			favapi.deleteFavItem(id);
			// Removes the id by equality, then getMovies rebuilds favMovie from the table so it no
			// longer holds the deleted movie.
			favItems.remove(id);
			getMovies();
			return null;
		}
    	
		@Override
        protected void onPostExecute(Void result) {
			Utils.showToast(mContext.getString(R.string.removed_from_fav), mContext);
			if(listener != null) {
				listener.OnQueryCompleted(mContext.getString(R.string.removed_from_fav));
			}
			super.onPostExecute(result);
        }
		
	}
	
	class getFavList extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getMovies();
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			if(listener != null) 
				listener.OnQueryCompleted(mContext.getString(R.string.fav_list_loaded));
			super.onPostExecute(result);
        }
		
	}
	
	class insertFavItem extends AsyncTask<String,Void,Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			ContentValues value = new ContentValues();
            // params[0] is the item id and params[1] the movie JSON, the order insertFavItem
            // passes them to execute.
            value.put(FavoritesTable.COLUMN_ITEM_ID, params[0]);
            value.put(FavoritesTable.COLUMN_JSON, params[1]);
            int id = favapi.insertFavItem(value);
            
            Gson gson = new Gson(); 
            JSONModels.Movie data = gson.fromJson(params[1], JSONModels.Movie.class); 
            
            // The lists are appended to directly instead of reloaded from the table.
            favMovie.add(data);
            favItems.add(params[0]);
            
			return id;
		}
		
		@Override
        protected void onPostExecute(Integer result) {
			Utils.showToast(mContext.getString(R.string.added_to_fav), mContext);
			if(listener != null) {
				listener.OnQueryCompleted(mContext.getString(R.string.added_to_fav));
			}
			super.onPostExecute(result);
        }
	}
	
	private void getMovies() {
		Cursor cursor = favapi.getAllMovies();
		if(cursor != null) {
			cursor.moveToFirst();
			favMovie = new ArrayList<JSONModels.Movie>();
			// moveToFirst fails on an empty cursor, so this check keeps the loop from reading a
			// row and leaves favMovie empty.
			if(cursor.getCount() > 0) {
            	do {
            		favMovie.add(getbaseDetail(cursor));
            	}while(cursor.moveToNext());
            }
			cursor.close();
		}
	}
	
	private JSONModels.Movie getbaseDetail(Cursor cursor) {

    	Gson gson = new Gson();
    	String json = cursor.getString(cursor.getColumnIndex(FavoritesTable.COLUMN_JSON));

    	String id = cursor.getString(cursor.getColumnIndex(FavoritesTable.COLUMN_ITEM_ID));
    	// favItems is never cleared on reload, so this check keeps repeated reloads from adding
    	// the same id twice.
    	if(!favItems.contains(id)) {
    		favItems.add(id);
    	}
    	
    	JSONModels.Movie data = gson.fromJson(json, JSONModels.Movie.class);

    	return data;
    }
}
