/*
 * Unit-tests ParsedData on the plain JVM, reading stub JSON from stubs/backend with Gson. A
 * @Before step clears the singleton's mInstance by reflection, so each test starts with a fresh
 * ParsedData from get(). Each Listener writes "name:cinema name" into the shared heard list, which
 * shows who was told, in what order and with what data. Listeners are registered under string keys
 * and removed by key, and the second test checks that a collected listener drops out while the
 * others are still told.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;

import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * ParsedData splits the movies and tells its listeners, held weakly, of new data.
 */
public class ParsedDataTest {

	/**
	 * Shared by every Listener of one test; JUnit builds a new test instance, and so a new empty
	 * list, for each test.
	 */
	private final List<String> heard = new ArrayList<String>();

	private class Listener implements ParsedData.OnDataChangedListener {
		private final String mName;

		Listener(String name) {
			mName = name;
		}

		@Override
		public boolean onCinemaDataChanged(JSONModels.CinemaData cinemaData) {
			// Null data is recorded as "null", which lets the tests tell a cleared notification
			// from a real one.
			heard.add(mName + ":" + (cinemaData == null ? null : cinemaData.name));
			return true;
		}
	}

	private static JSONModels.CinemaData read(String file) throws Exception {
		// The path is relative to the directory the tests run in, and the reader is closed by
		// try-with-resources.
		try (FileReader reader = new FileReader("stubs/backend/" + file)) {
			return new Gson().fromJson(reader, JSONModels.CinemaData.class);
		}
	}

	@Before
	public void newParsedData() throws Exception {
		Field instance = ParsedData.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void releasedMoviesAreSessionTimesAndListenersHearOfChanges() throws Exception {
		Listener first = new Listener("first"), second = new Listener("second");
		ParsedData.get().addOnDataChangedListener("b", second);
		ParsedData.get().addOnDataChangedListener("a", first);
		ParsedData.get().setCinemaData(read("sessions.json"));
		ParsedData.get().setCinemaDataCS(read("upcoming.json"));
		// getMovie takes a list type and a position: type 1 reads the session movies (three of
		// them here) and type 2 the upcoming ones.
		assertEquals(3, ParsedData.get().getSessionCinemaDataSize());
		assertEquals("A Quiet Garden", ParsedData.get().getMovie(1, 2).title);
		assertEquals("The Glass Orchard", ParsedData.get().getMovie(2, 1).title);
		// Each listener heard the session data once, in the order added (key b before a), and
		// setCinemaDataCS added no entry.
		assertEquals("[second:Welronia Cinemas, first:Welronia Cinemas]", heard.toString());

		heard.clear();
		ParsedData.get().removeOnDataChangedListener("b");
		ParsedData.get().setCinemaData(null);
		ParsedData.get().setCinemaDataCS(null);
		// After key b is removed only first hears. Null is passed on as null and getCinemaData
		// returns null, yet the session and upcoming counts stay at 3 and 2.
		assertEquals("[first:null]", heard.toString());
		assertNull(ParsedData.get().getCinemaData());
		assertEquals(3, ParsedData.get().getSessionCinemaDataSize());
		assertEquals(2, ParsedData.get().getComingCinemaDataSize());
	}

	@Test
	public void aCollectedListenerIsDroppedAndTheOthersStillHear() throws Exception {
		Listener kept = new Listener("kept"), gone = new Listener("gone");
		ParsedData.get().addOnDataChangedListener("gone", gone);
		ParsedData.get().addOnDataChangedListener("kept", kept);
		// The weak probe shows when gone has been collected; up to 20 gc calls with 20 ms sleeps
		// give the collector time to run. Then each of the two later notifications must reach kept
		// alone, once.
		WeakReference<Listener> probe = new WeakReference<Listener>(gone);
		gone = null;
		for (int i = 0; i < 20 && probe.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		ParsedData.get().setCinemaData(null);
		ParsedData.get().setCinemaData(null);
		assertEquals("[kept:null, kept:null]", heard.toString());
	}
}
