/*
 * Holds the app's cinema data in one lazily created shared instance. setCinemaData stores the full
 * data, builds the session-times list from movies whose release time is before now, and then
 * notifies listeners; setCinemaDataCS copies the coming-soon movies into a separate list without
 * notifying anyone. Readers pick a list by type code, 1 for session times and 2 for coming soon.
 * Listeners are kept by string id behind weak references, so a listener whose object has been
 * collected is removed during the next notification.
 */
package com.welronia.cinema.data;

import com.welronia.cinema.utils.SortedListHashMap;
import com.welronia.cinema.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ParsedData {

	private JSONModels.CinemaData mCinemaData;
	private ArrayList<JSONModels.Movie> mSessionTimes;
	private ArrayList<JSONModels.Movie> mComingCinemaData;
	
	private SortedListHashMap<String, WeakReference<OnDataChangedListener>> mListeners;
	
	public static interface OnDataChangedListener {
		public boolean onCinemaDataChanged(JSONModels.CinemaData cinemaData);
	}
	
	// singleton
	private static ParsedData mInstance;
	public static ParsedData get() {
		if(mInstance == null) {
			mInstance = new ParsedData();
		}
		
		return mInstance;
	}
	
	private ParsedData() {
		mListeners = new SortedListHashMap<String, WeakReference<OnDataChangedListener>>(null);
	}
	
	/*
	 * Seance times data 
	 */
	public void setCinemaData(JSONModels.CinemaData cinemaData) {
		mCinemaData = cinemaData;
		
		// On null input the previous session-times list is kept while getCinemaData returns null,
		// and listeners are still notified with null.
		if (null != mCinemaData) {
			mSessionTimes = new ArrayList<JSONModels.Movie>();
			// Now is read once, so every movie is compared with the same instant: a movie released
			// yesterday is kept, one releasing tomorrow is not, and one at exactly this instant is
			// not before it and is left out.
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < mCinemaData.movies.size(); i++) {
				JSONModels.Movie movie = mCinemaData.movies.get(i);
				long releaseTimestamp = Utils.getTimeStampFromDate(movie.release_date_raw);
				Calendar release = Calendar.getInstance();
				release.setTimeInMillis(releaseTimestamp);
				if (release.before(c)) {
					mSessionTimes.add(movie);
				}
			}

		}
		onCinemaDataChanged();
	}
	/*
	 * Coming soon data 
	 */
	public void setCinemaDataCS(JSONModels.CinemaData cinemaData) {
		// A null argument keeps the previous coming-soon list, and the copy keeps this list
		// separate from cinemaData.movies.
		if(cinemaData != null) {
			mComingCinemaData = new ArrayList<JSONModels.Movie>(cinemaData.movies);
		}
	}
	
	public JSONModels.CinemaData getCinemaData() {
		return mCinemaData;
	}
	 
	public int getComingCinemaDataSize() {
		return (mComingCinemaData != null) ? mComingCinemaData.size() : 0;
	}
	public int getSessionCinemaDataSize() {
		return (mSessionTimes != null) ? mSessionTimes.size() : 0;
	}
	

	/*
	 * Get a movie by list type (1 = session times, 2 = coming soon) and position
	 */

	public JSONModels.Movie getMovie(int type, int mPosition) {
		// Stays null for an unknown type or a list not loaded yet; a position outside the list
		// makes ArrayList.get throw.
		JSONModels.Movie mMovie = null;
		switch (type) {
		case 1:
			if (mSessionTimes != null) {
				mMovie = ParsedData.get().mSessionTimes.get(mPosition);
			}
			break;
		case 2:
			if (mComingCinemaData != null) {
				mMovie = ParsedData.get().mComingCinemaData.get(mPosition);
			}
			break;
		}
		return mMovie;
	}
	
	
	public ArrayList<JSONModels.Movie> getMovieList(int type) {
		// For a loaded type the stored list itself is returned, so changes by the caller change
		// the shared data; otherwise a fresh empty list.
		ArrayList<JSONModels.Movie> list = new ArrayList<JSONModels.Movie>();
		switch (type) {
		case 1:
			if (mSessionTimes != null) {
				list = mSessionTimes;
			}
			break;
		case 2:
			if (mComingCinemaData != null) {
				list = mComingCinemaData;
			}
			break;
		}
		return list;
	}
	
	private void onCinemaDataChanged() {
		// The listener's boolean result is ignored.
		Iterator<String> iter = mListeners.iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			OnDataChangedListener listener = mListeners.getByKey(key).get();
			if(listener != null) {
				listener.onCinemaDataChanged(mCinemaData);
			} else {
				iter.remove();
			}
		}
	}
	
	public void addOnDataChangedListener(String id, OnDataChangedListener listener) {
		// Only a weak reference is kept, so the caller must hold the listener strongly elsewhere
		// or it may stop receiving calls.
		mListeners.add(id, new WeakReference<OnDataChangedListener>(listener));
	}
	
	public void removeOnDataChangedListener(String id) {
		mListeners.removeKey(id);
	}
}
