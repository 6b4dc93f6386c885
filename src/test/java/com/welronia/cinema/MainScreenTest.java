/*
 * Checks the main activity's screen and navigation: the blurred window background, the menu rows
 * and their highlight, the About, cinema, settings and help pages, and a toolbar that scrolls out
 * of view. Tests get a set-up MainActivity from the inherited launch(), move between pages with
 * tapMenuRow and read the current page through content(). rows() reads the menu titles,
 * assertBelowToolbar compares screen positions, and touch sends raw taps through the decor view so
 * that an open menu handles them as a user's tap. One test swaps ParsedData's cinema data before
 * building a fresh activity, so the menu and empty view reflect one cinema and no movies.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.SplashActivity;
import com.welronia.cinema.ui.fragments.AboutFragment;
import com.welronia.cinema.ui.fragments.HelpDialogFragment;
import com.welronia.cinema.ui.fragments.MapFragment;
import com.welronia.cinema.ui.fragments.MoviesFragment;
import com.welronia.cinema.ui.fragments.SettingsFragment;
import com.welronia.cinema.ui.views.ObservableScrollView;
import com.welronia.cinema.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen with its menu, and the about, cinema, settings and help pages.
 */
public class MainScreenTest extends AppTest {

	/**
	 * Takes the adapter's item strings up to the count minus the footer views, which the adapter
	 * counts at the end of its list, so the result holds just the menu titles.
	 */
	private static List<String> rows(MainActivity main) {
		ListView list = main.findViewById(R.id.menu_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/**
	 * The view's content, below its top inset, starts below the toolbar.
	 */
	private static void assertBelowToolbar(MainActivity main, View view, int inset) {
		View toolbar = main.findViewById(R.id.toolbar);
		int[] at = new int[2];
		int[] bar = new int[2];
		view.getLocationOnScreen(at);
		toolbar.getLocationOnScreen(bar);
		// Compares screen y values: the view's top plus its inset must reach the toolbar's bottom
		// edge. For example, a view at y 40 with 80 padding passes a toolbar at y 24 that is 56
		// high, since 120 ≥ 80.
		assertTrue(at[1] + inset >= bar[1] + toolbar.getHeight());
	}

	/**
	 * Sends a down and then an up event at the same point, 50 ms apart by event time, into the
	 * decor view, so the whole window's touch handling sees a tap.
	 */
	private static void touch(View decor, float x, float y) {
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void mainScreenShowsBlurredImageFirstMoviesPageAndMenu() {
		MainActivity main = launch();
		// The blurred background may be set after launch, so the wait polls until it is a
		// BitmapDrawable.
		assertTrue(AppHost.idleUntil(() -> main.getWindow().getDecorView().getBackground() instanceof BitmapDrawable));
		// The first page is the MoviesFragment of type 1, the type that menu row 1 selects again
		// in a later test.
		assertEquals(1, ((MoviesFragment) content(main)).getArguments().getInt("type"));
		// Menu positions used by tapMenuRow elsewhere follow this list: rows 1 to 3 open movie
		// pages, row 5 opens About and rows 6 and 7 open the cinemas.
		assertEquals(Arrays.asList("Movies", "Now showing", "Coming soon", "Favourites", "Cinemas",
				"About the cinemas", "Welronia Central", "Welronia Riverside"), rows(main));
	}

	@Test
	public void withOneCinemaTheAboutRowLosesItsSAndNoMovieShowsTheEmptyView() {
		// launch() runs first, so the cinema_data file exists to read. The test drops the second
		// cinema and all movies, installs the result and builds a new activity from it.
		launch();
		JSONModels.CinemaData data = Utils.getCinemaDataFromFile(RuntimeEnvironment.getApplication(), "cinema_data");
		data.cinemas.remove(1);
		data.movies.clear();
		ParsedData.get().setCinemaData(data);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With one cinema the about row reads "About the cinema", and the menu shrinks from 8 rows
		// to 7.
		assertEquals("About the cinema", rows(main).get(5));
		assertEquals(7, rows(main).size());
		// With no movies the movie page shows empty_view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void menuRowsSwapThePageAndHighlightTheirRow() {
		MainActivity main = launch();
		// types[row] equals row, so menu rows 2 and 3 must open MoviesFragment pages of types 2
		// and 3.
		int[] types = { 0, 1, 2, 3 };
		for (int row = 2; row <= 3; row++) {
			tapMenuRow(main, row);
			assertEquals(types[row], ((MoviesFragment) content(main)).getArguments().getInt("type"));
			ListView list = main.findViewById(R.id.menu_list);
			// getView builds a fresh row for the position, so its colour reflects the adapter's
			// current pick: plain white for the tapped row and white_trans for row 1.
			TextView picked = (TextView) list.getAdapter().getView(row, null, list);
			TextView other = (TextView) list.getAdapter().getView(1, null, list);
			assertEquals(0xffffffff, picked.getCurrentTextColor());
			assertEquals(main.getResources().getColor(R.color.white_trans), other.getCurrentTextColor());
		}
		tapMenuRow(main, 5);
		assertTrue(content(main) instanceof AboutFragment);
		tapMenuRow(main, 7);
		// Row 7 opens the second cinema, so its name is shown.
		assertEquals("Welronia Riverside", ((TextView) main.findViewById(R.id.cinema_name)).getText().toString());
		tapMenuRow(main, 1);
		assertEquals(1, ((MoviesFragment) content(main)).getArguments().getInt("type"));
	}

	@Test
	public void aboutPageShowsTheTextAndScrollingHidesAndShowsTheToolbar() {
		MainActivity main = launch();
		tapMenuRow(main, 5);
		assertEquals("About Welronia Cinemas", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.about)).getText().toString().startsWith("Welronia Cinemas show"));
		ObservableScrollView scroll = main.findViewById(R.id.scroll_view);
		View toolbar = main.findViewById(R.id.toolbar);
		// Scrolling down 300 pixels must move the toolbar up, and scrolling back to the top
		// returns it to 0. Each idle gives the toolbar time to respond before it is read.
		scroll.scrollTo(0, 300);
		idle(1000);
		assertTrue(toolbar.getTranslationY() < 0);
		scroll.scrollTo(0, 0);
		idle(1000);
		assertEquals(0, toolbar.getTranslationY(), 0);
	}

	@Test
	public void cinemaPageShowsTheCinemaAndOpensItsMap() {
		MainActivity main = launch();
		tapMenuRow(main, 6);
		// Row 6 is the first cinema, handed to MapFragment as position 0.
		assertEquals(0, ((MapFragment) content(main)).getArguments().getInt("position"));
		assertEquals("12 Market Street, Welronia", ((TextView) main.findViewById(R.id.address)).getText().toString());
		View name = main.findViewById(R.id.cinema_name);
		// Passing the name's top padding as the inset lets the padded view start under the
		// toolbar, as long as its text does not.
		assertBelowToolbar(main, name, name.getPaddingTop());
		main.findViewById(R.id.open_map).performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent carries a geo URI with the cinema's coordinates and its percent-encoded
		// address as the query.
		assertEquals("geo:51.5072,-0.1276?q=12%20Market%20Street%2C%20Welronia", map.getData().toString());
	}

	@Test
	public void settingsReloadsTheData() {
		MainActivity main = launch();
		// Settings is reached through the menu, so menu_switch is clicked first.
		main.findViewById(R.id.menu_switch).performClick();
		main.findViewById(R.id.settings).performClick();
		// The wait needs both the fragment and its view, because the reload button is looked up
		// inside that view.
		assertTrue(AppHost.idleUntil(() -> content(main) instanceof SettingsFragment && content(main).getView() != null));
		assertBelowToolbar(main, main.findViewById(R.id.reload), 0);
		// Reload starts the splash activity and finishes the main one. Launching that intent with
		// the request history cleared must fetch sessions again.
		main.findViewById(R.id.reload).performClick();
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(main.isFinishing());
		backend.requests.clear();
		assertNotNull(AppHost.launch(splash));
		assertTrue(requested("sessions"));
	}

	@Test
	public void helpShowsOnFirstLaunchWithTheMenuOpenAndFromTheFooter() {
		MainActivity main = launch();
		DialogFragment help = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag(HelpDialogFragment.class.getName());
		// On the first launch the help dialog, tagged with its class name, is showing, and the
		// menu list is open beside it.
		assertTrue(help.getDialog().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_list).getVisibility());
		help.getDialog().findViewById(R.id.start_app).performClick();
		assertFalse(help.getDialog().isShowing());

		// A tap on the content beside the open menu closes it and keeps the page; a tap on a row
		// of the open menu still swaps the page.
		Fragment page = content(main);
		idle(500);
		View decor = main.getWindow().getDecorView();
		// Ten pixels from the right edge at half height lands on the content beside the open menu.
		touch(decor, decor.getWidth() - 10, decor.getHeight() / 2);
		idle(500);
		assertEquals(View.GONE, main.findViewById(R.id.menu_list).getVisibility());
		assertSame(page, content(main));
		main.findViewById(R.id.menu_switch).performClick();
		idle(500);
		int[] row = new int[2];
		((ListView) main.findViewById(R.id.menu_list)).getChildAt(5).getLocationInWindow(row);
		// Taps 20 pixels inside the list's sixth child, using window coordinates that the decor
		// view shares, and the About page must open.
		touch(decor, row[0] + 20, row[1] + 20);
		assertTrue(AppHost.idleUntil(() -> content(main) instanceof AboutFragment));

		// The help button reopens the dialog.
		main.findViewById(R.id.help).performClick();
		idle(100);
		help = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(HelpDialogFragment.class.getName());
		assertTrue(help.getDialog().isShowing());

		// On a second launch the menu starts closed and no help dialog is added.
		MainActivity later = launch();
		assertEquals(View.GONE, later.findViewById(R.id.menu_list).getVisibility());
		assertNull(later.getSupportFragmentManager().findFragmentByTag(HelpDialogFragment.class.getName()));
	}
}
