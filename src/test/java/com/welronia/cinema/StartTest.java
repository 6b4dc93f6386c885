/*
 * Checks the splash start path against the inherited test backend. A first launch downloads both
 * lists and saves them to the cinema_data and cinema_data_cs files, and later launches read those
 * files. A load_data extra forces a new fetch, and old data triggers an update check. With no
 * backend and no saved data, the network error toast appears. Request history is cleared before
 * each launch whose requests are checked, and file and preference timestamps are set directly to
 * steer the update check.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.ui.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, from the cached files or the API, and the update check at start.
 */
public class StartTest extends AppTest {

	private File file(String name) {
		// The cached lists live in the app's files directory.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void firstLaunchDownloadsBothListsThenLaterLaunchesReadTheFiles() {
		launch();
		assertTrue(requested("upcoming") && requested("sessions"));
		assertTrue(file("cinema_data").isFile() && file("cinema_data_cs").isFile());
		assertEquals(1, preferences().getLaunchCount());

		backend.stop();
		// With the backend stopped and the in-memory data cleared, the second launch must rebuild
		// ParsedData from the saved files, and the launch count goes up to 2.
		ParsedData.get().setCinemaData(null);
		launch();
		assertEquals(3, ParsedData.get().getSessionCinemaDataSize());
		assertEquals(2, ParsedData.get().getComingCinemaDataSize());
		assertEquals(2, preferences().getLaunchCount());
	}

	@Test
	public void loadDataFetchesAgainOverTheFiles() {
		launch();
		backend.requests.clear();
		assertTrue(AppHost.launch(new Intent().putExtra("load_data", true)) != null);
		assertTrue(requested("sessions"));
	}

	@Test
	public void oldDataAsksForUpdatesAndDownloadsOnlyChangedData() {
		launch();
		long now = System.currentTimeMillis();
		// The stub files are dated an hour back and the saved data 20 minutes back, so the data is
		// newer than the files. The launch asks for updated but does not fetch sessions.
		new File(data, "sessions.json").setLastModified(now - 3600000);
		new File(data, "upcoming.json").setLastModified(now - 3600000);
		preferences().setDataTimestamp(now - 1200000);
		backend.requests.clear();
		launch();
		assertTrue(requested("updated"));
		assertFalse(requested("sessions"));

		// Touching sessions.json makes it newer, and a zero update timestamp allows a new check,
		// so the launch fetches both updated and sessions.
		new File(data, "sessions.json").setLastModified(now);
		preferences().setUpdateTimestamp(0);
		backend.requests.clear();
		launch();
		assertTrue(requested("updated") && requested("sessions"));

		backend.requests.clear();
		// A launch straight after that check sends no requests at all.
		launch();
		assertTrue("a fresh check is not repeated", backend.requests.isEmpty());
	}

	@Test
	public void withoutDataOrBackendTheNetworkErrorShows() {
		backend.stop();
		// Built with no files and no backend, the splash shows network_error, starts no activity
		// and stays open.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String error = splash.getString(R.string.network_error);
		assertTrue(AppHost.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(AppHost.nextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
