/*
 * Checks two background paths end to end against the stub backend. The alarm tests fire the alarm
 * that was scheduled, run the AlarmService it starts, and look for the update dialog, whose
 * presence follows the stub files' modification times. The push tests count posts of the device
 * id, first against the working stub and then against a server that answers every post with 500.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.service.AlarmService;
import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.SplashActivity;
import com.welronia.cinema.ui.fragments.AlertDialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background update alarm and the push registration.
 */
public class BackgroundUpdateTest extends AppTest {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Fires the next alarm and runs the service it starts; returns the update dialog, waiting for it
	 * when one is expected.
	 */
	private DialogFragment fireAlarm(MainActivity main, boolean expected) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The trigger time minus now must be 600000 ms (10 × 60 × 1000), with up to 60000 ms of
		// slack.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 600000) < 60000);
		alarms().fireAlarm(alarm);
		// A fired one-shot alarm is removed, so the non-null check below can only pass if the
		// service scheduled a new one.
		assertNull(alarms().peekNextScheduledAlarm());
		idle(100);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		// Clearing the log here means requested("updated") below sees only what the service sent.
		backend.requests.clear();
		// The shadow only records that the service was started, so the test builds it and runs
		// onStartCommand itself, with start id 1.
		Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
		long start = System.currentTimeMillis();
		// && binds before ||, so the 2-second real-time limit applies only when no dialog is
		// expected. Otherwise the wait lasts until a dialog appears or idleUntil gives up.
		AppHost.idleUntil(() -> dialog(main) != null || !expected && System.currentTimeMillis() - start > 2000);
		assertTrue(requested("updated"));
		assertNotNull("the service sets the next alarm", alarms().peekNextScheduledAlarm());
		return dialog(main);
	}

	private static DialogFragment dialog(MainActivity main) {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
	}

	@Test
	public void newerDataOffersAReloadThatShowsIt() throws Exception {
		MainActivity main = launch();
		File sessions = new File(data, "sessions.json");
		String json = new String(Files.readAllBytes(sessions.toPath()), StandardCharsets.UTF_8);
		// Puts a new movie at the front of the movies array. The search string must match the stub
		// file's exact spacing, or the file is written back unchanged.
		Files.write(sessions.toPath(), json.replace("\"movies\": [", "\"movies\": [{\"movie_id\": \"105\", "
				+ "\"title\": \"The Fifth Screen\", \"release_date_raw\": \"2026-01-01\", \"synopsis\": \"\", "
				+ "\"sessions\": {\"cinemaSessions\": []}},").getBytes(StandardCharsets.UTF_8));
		// Sets the modification time 5 seconds after now. The silent test below puts both files an
		// hour back instead and gets no dialog.
		sessions.setLastModified(System.currentTimeMillis() + 5000);

		DialogFragment dialog = fireAlarm(main, true);
		// A value above 0 shows the service overwrote the default of 0.
		assertTrue(preferences().getUpdateTimestamp() > 0);
		dialog.getDialog().findViewById(R.id.ok).performClick();
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra("load_data", false) && main.isFinishing());
		// The title below can only appear if the relaunched app fetched the edited sessions.json.
		assertNotNull(AppHost.launch(splash));
		assertEquals("The Fifth Screen", ParsedData.get().getMovie(1, 0).title);
	}

	@Test
	public void unchangedDataStaysSilentAndCancelKeepsTheScreen() {
		MainActivity main = launch();
		new File(data, "sessions.json").setLastModified(System.currentTimeMillis() - 3600000);
		new File(data, "upcoming.json").setLastModified(System.currentTimeMillis() - 3600000);
		// With both files an hour old, the alarm path must still make its request and yet show
		// nothing.
		assertNull(fireAlarm(main, false));

		// Moving only upcoming.json forward is enough to bring the dialog back, so the time of
		// either file counts.
		new File(data, "upcoming.json").setLastModified(System.currentTimeMillis() + 5000);
		DialogFragment dialog = fireAlarm(main, true);
		dialog.getDialog().findViewById(R.id.cancel).performClick();
		// Passes whether the dialog was torn down or is merely hidden.
		assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void firstLaunchRegistersForPushOnce() {
		launch();
		// Registration finishes after launch returns, so the test waits until the flag is true.
		assertTrue(AppHost.idleUntil(() -> preferences().isGcmRegisteredOnServer()));
		assertEquals(1, backend.devices.size());
		Map<String, String> device = backend.devices.get(0);
		assertEquals(preferences().getRegistrationId(), device.get("device_id"));
		assertEquals("android", device.get("device_type"));
		// device_unique_id carries the id that AppHost.setDeviceId set, while device_id carries
		// the stored registration id.
		assertEquals(AppHost.DEVICE_ID, device.get("device_unique_id"));
		// A second launch with the flag already true must not post again, which the count of 1
		// after idling checks.
		launch();
		idle(2000);
		assertEquals(1, backend.devices.size());
	}

	@Test
	public void aFailingBackendGetsTheIdFourTimesAndStaysUnconfirmed() throws Exception {
		launch();
		assertTrue(AppHost.idleUntil(() -> preferences().isGcmRegisteredOnServer()));
		// Clearing the flag makes the next launch try to register again.
		preferences().setGcmRegisteredOnServer(false);
		backend.stop();
		AtomicInteger posts = new AtomicInteger();
		// Binds port 80 on loopback once the stub is stopped, and answers every post to the
		// save-device-id path with status 500 and no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		failing.createContext("/cinema/save-device-id.php", exchange -> {
			posts.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			launch();
			long end = System.currentTimeMillis() + 3000;
			AppHost.idleUntil(() -> System.currentTimeMillis() > end);
			// Exactly four posts must arrive within 3 seconds of real time.
			assertEquals(4, posts.get());
		} finally {
			failing.stop(0);
			// Restarting the stub leaves it running for stopBackend to stop after the test.
			backend.start();
		}
		// No post succeeded, so the flag must still be false.
		assertFalse(preferences().isGcmRegisteredOnServer());
	}
}
