/*
 * Checks the favourites feature end to end under Robolectric: a tap on a movie page's heart, the
 * toast it shows, the selected state of both hearts, the rows in the favorites table, and the
 * pager of the Favourites page. Each test starts from the inherited launch(), moves between menu
 * pages with tapMenuRow and reaches pages through page(). The second test clears FavoritesHelper's
 * singleton by reflection and re-runs the application's onCreate, so favourites must come back
 * from the stored database. The third test holds database work on a paused executor so a removal
 * finishes after its page has gone.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites, from the heart through SQLite to the Favourites page.
 */
public class FavouritesTest extends AppTest {

	/**
	 * Resets the toast record first, so an earlier toast with the same text cannot satisfy the
	 * wait. Then it clicks the first movie_fav view in the page and fails unless the latest toast
	 * comes to equal the expected text.
	 */
	private static void tapHeart(View page, String toast) {
		ShadowToast.reset();
		page.findViewById(R.id.movie_fav).performClick();
		assertTrue(AppHost.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * A page holds two movie_fav views, one under to_track and one under footer. Both must be
	 * selected for this to return true, so a tap that updates only one of them fails the check.
	 */
	private static boolean hearts(View page) {
		return page.findViewById(R.id.to_track).findViewById(R.id.movie_fav).isSelected()
				&& page.findViewById(R.id.footer).findViewById(R.id.movie_fav).isSelected();
	}

	private static String title(MainActivity main, int position) {
		return ((TextView) page(main, position).findViewById(R.id.moview_title)).getText().toString();
	}

	@Test
	public void heartsStoreMoviesThatTheFavouritesPageListsAndDrops() {
		MainActivity main = launch();
		String added = main.getString(R.string.added_to_fav);
		// Rows 0 and 1 of the first page, then row 0 of the menu row 2 page, make three
		// favourites, and the count of 3 below shows one stored row per tap.
		tapHeart(page(main, 0), added);
		tapHeart(page(main, 1), added);
		assertTrue(hearts(page(main, 0)) && hearts(page(main, 1)));
		tapMenuRow(main, 2);
		tapHeart(page(main, 0), added);
		// Opens the app's SQLite file directly, with flags 0 (read-write), so the rows are counted
		// without going through FavoritesHelper.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("cinema_app.db").getPath(), null, 0);
		assertEquals(3, db.rawQuery("select item_id from favorites", null).getCount());
		db.close();

		tapMenuRow(main, 3);
		ViewPager pager = main.findViewById(R.id.pager);
		// Menu row 3 is the Favourites page, and its pager lists the three stored movies in this
		// order.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("The Long Harbour", title(main, 0));
		// The released movie hides its release date, while the upcoming one at position 1 shows
		// it.
		assertEquals("released", View.GONE, page(main, 0).findViewById(R.id.release_date).getVisibility());
		tapHeart(page(main, 0), main.getString(R.string.removed_from_fav));
		// The adapter shrinks only after the database work ends, so the wait polls the count; the
		// remaining pages then move down one position.
		assertTrue(AppHost.idleUntil(() -> pager.getAdapter().getCount() == 2));
		assertEquals("Northern Lights Express", title(main, 0));
		assertEquals("Winter Cartographers", title(main, 1));
		assertEquals("still to come", View.VISIBLE, page(main, 1).findViewById(R.id.release_date).getVisibility());
	}

	@Test
	public void favouritesOutliveARestartAndNoneShowTheEmptyView() throws Exception {
		MainActivity main = launch();
		tapMenuRow(main, 3);
		// With no favourites stored, the Favourites page shows fav_empty_view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fav_empty_view).getVisibility());
		tapMenuRow(main, 1);
		tapHeart(page(main, 1), main.getString(R.string.added_to_fav));

		// Clearing mInstance and calling the application's onCreate again acts as a restart. The
		// wait on favMovie lets the reload finish before a new activity is launched, and its
		// result is not asserted.
		Field instance = FavoritesHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.idleUntil(() -> FavoritesHelper.getInstance(null).favMovie.size() == 1);
		MainActivity restarted = launch();
		tapMenuRow(restarted, 3);
		assertEquals(1, ((ViewPager) restarted.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Northern Lights Express", title(restarted, 0));
		// A favourite read back from the database opens with both hearts selected.
		assertTrue(hearts(page(restarted, 0)));

		// Collects every message the listener receives; the reload started by getFavList must
		// report the fav_list_loaded string.
		List<Object> told = new ArrayList<Object>();
		FavoritesHelper.getInstance(null).setQueryListener(told::add);
		FavoritesHelper.getInstance(null).getFavList();
		assertTrue("a reload tells its listener", AppHost.idleUntil(() -> told.contains(restarted.getString(R.string.fav_list_loaded))));
	}

	@Test
	public void aRemovalThatEndsAfterTheFavouritesPageIsGoneOnlyShowsItsToast() {
		MainActivity main = launch();
		tapHeart(page(main, 0), main.getString(R.string.added_to_fav));
		tapMenuRow(main, 3);
		// Replacing the AsyncTask executor with a paused one queues the removal's database task
		// without running it, so the page can be left first.
		PausedExecutorService database = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(database);
		// Clicked directly rather than through tapHeart, because no toast can appear while the
		// task is held.
		page(main, 0).findViewById(R.id.movie_fav).performClick();
		Fragment favourites = content(main);
		// Row 5 swaps in the About page, which detaches the Favourites fragment captured just
		// before.
		tapMenuRow(main, 5);
		assertTrue(AppHost.idleUntil(() -> !favourites.isAdded()));
		// Running the held task now must still show the removal toast and empty the table, even
		// though no page is left to update.
		database.runAll();
		assertTrue(AppHost.idleUntil(() -> main.getString(R.string.removed_from_fav).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, FavoritesHelper.getInstance(null).count());
	}
}
