/*
 * Serves as the base for the app's end-to-end tests. Before each test it copies stubs/backend into
 * a temporary folder, serves that copy with StubBackend and sets a device id. After each test it
 * stops the server and clears static singletons, so the next test starts from nothing. Subclasses
 * drive the UI with launch, tapMenuRow and page, check backend.requests with requested, and
 * advance the main looper with idle.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welronia.cinema.data.AppPreferences;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.host.CinemaTestRunner;
import com.welronia.cinema.host.StubBackend;
import com.welronia.cinema.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a user would, against a fresh copy of the stub backend's data.
 */
@RunWith(CinemaTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Each test gets its own copy here, so a test may edit these files to change what the backend
	 * serves without affecting later tests.
	 */
	protected File data;
	protected StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		data = folder.newFolder("backend");
		Path from = Paths.get("stubs/backend");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each folder is copied, empty,
			// before the files inside it. The root is skipped because the target folder already
			// exists.
			for (Path file : (Iterable<Path>) files::iterator) {
				if (!file.equals(from)) Files.copy(file, data.toPath().resolve(from.relativize(file).toString()));
			}
		}
		backend = new StubBackend(data);
		backend.start();
		AppHost.setDeviceId();
	}

	/**
	 * Each test is a new process for the app: its singletons start again.
	 */
	@After
	public void stopBackend() throws Exception {
		backend.stop();
		// Destroying the loader lets the next test's CinemaApplication.onCreate run init on it
		// again.
		ImageLoader.getInstance().destroy();
		for (Class<?> singleton : new Class<?>[] { ParsedData.class, FavoritesHelper.class,
				LocalBroadcastManager.class }) {
			// Each listed class must have a static field named mInstance, or getDeclaredField
			// throws. Clearing it makes the next getInstance build a fresh object.
			Field instance = singleton.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected AppPreferences preferences() {
		return AppPreferences.getPreferenceInstance(RuntimeEnvironment.getApplication());
	}

	protected MainActivity launch() {
		MainActivity main = AppHost.launch(new Intent());
		assertNotNull("reaches MainActivity", main);
		return main;
	}

	protected boolean requested(String data) {
		// The trailing & stops "updated" from matching a longer value such as "updated2". A
		// request whose data parameter comes last, with no & after it, is not matched.
		return backend.requests.stream().anyMatch(request -> request.contains("data=" + data + "&"));
	}

	protected static void idle(long millis) {
		// This advances the simulated clock and runs the main-looper tasks that fall due; it does
		// not wait in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Opens the menu and taps its row at that position, as a user would.
	 */
	protected static void tapMenuRow(MainActivity main, int position) {
		main.findViewById(R.id.menu_switch).performClick();
		ListView list = main.findViewById(R.id.menu_list);
		Fragment before = content(main);
		// The adapter builds a fresh row view to stand for the clicked view, and the row id passed
		// is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Passes only once the container holds a fragment other than the one from before and that
		// fragment's view exists. The test fails if idleUntil gives up first.
		assertTrue(AppHost.idleUntil(() -> content(main) != null && content(main) != before
				&& content(main).getView() != null));
	}

	/**
	 * The view of the movie page at that position of the pages on screen.
	 */
	protected static View page(MainActivity main, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id. The
		// item id defaults to the position, and a page not yet created gives null here, so getView
		// would throw.
		Fragment page = content(main).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return page.getView();
	}
}
