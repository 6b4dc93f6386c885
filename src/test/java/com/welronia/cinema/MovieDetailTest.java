/*
 * Checks the movie pages and what each page offers: the pager with its indicator, the poster and
 * details, the session lists, press-and-hold popups, the booking overlay, the trailer and share
 * buttons, and how the runtime ring is drawn. withText searches a view tree for a TextView with
 * exact text, and the tests use it to find dates and times inside the nested session views. Pages
 * come from the inherited page() helper. Each started activity is read from the main activity's
 * Robolectric shadow and then built from that intent to check what it loads.
 */
package com.welronia.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.host.AppHost;
import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.TrailerActivity;
import com.welronia.cinema.ui.WebviewActivity;
import com.welronia.cinema.ui.views.CinemaSessionsView;
import com.welronia.cinema.ui.views.CircularProgressBar;
import com.welronia.cinema.ui.views.MovieSessionsView;

import org.brickred.socialauth.android.SocialAuthDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The movie pages, a movie's detail page, booking, the trailer and sharing.
 */
public class MovieDetailTest extends AppTest {

	/**
	 * Returns the view when it is a TextView with exactly this text. Otherwise it walks the
	 * children in order, depth first, and returns the first match, or null when there is none.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check in the loop condition makes the loop run zero times for a plain
		// view, so the cast is reached only for groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void moviePagesSwipeWithTheirIndicator() {
		MainActivity main = launch();
		ViewPager pager = main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The indicator's first child holds one icon per page, and the selected icon follows the
		// pager's current item.
		ViewGroup icons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		assertTrue(icons.getChildAt(0).isSelected());
		pager.setCurrentItem(1);
		idle(500);
		assertTrue(icons.getChildAt(1).isSelected() && !icons.getChildAt(0).isSelected());

		// Coming soon has two pages, and the first one shows its release date because the movie is
		// not out yet.
		tapMenuRow(main, 2);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Winter Cartographers", text(page(main, 0), R.id.moview_title));
		assertEquals(View.VISIBLE, page(main, 0).findViewById(R.id.release_date).getVisibility());
		assertEquals("1 March 2030", text(page(main, 0), R.id.release_date));
	}

	@Test
	public void moviePageShowsPosterDetailsAndCurrentSessions() {
		MainActivity main = launch();
		View page = page(main, 0);
		View progress = main.findViewById(R.id.img_progress);
		ImageView poster = page.findViewById(R.id.poster);
		// The poster loads after launch, so the wait holds until the progress view is gone and an
		// image is set.
		assertTrue(AppHost.idleUntil(() -> progress.getVisibility() == View.GONE && poster.getDrawable() != null));
		assertEquals("The Long Harbour", text(page, R.id.moview_title));
		// A released movie hides its release date.
		assertEquals(View.GONE, page.findViewById(R.id.release_date).getVisibility());
		assertTrue(text(page, R.id.about).startsWith("A harbour master keeps the lights burning"));
		assertEquals("12A", text(page, R.id.movie_class));
		// The ring shows the runtime as hours:minutes, 2:15 for the "2 hours 15 minutes" shown by
		// the popup test.
		assertEquals("2:15", ((CircularProgressBar) page.findViewById(R.id.movie_time)).getContent());

		ViewGroup sessions = page.findViewById(R.id.session_container);
		// The container alternates a cinema name with that cinema's sessions, so two cinemas give
		// four children: names at 0 and 2, sessions at 1 and 3.
		assertTrue(AppHost.idleUntil(() -> sessions.getChildCount() == 4));
		assertEquals("Welronia Central", ((TextView) sessions.getChildAt(0)).getText().toString());
		assertEquals("Welronia Riverside", ((TextView) sessions.getChildAt(2)).getText().toString());
		assertEquals("the past date is left out", 1, ((ViewGroup) sessions.getChildAt(1)).getChildCount());
		// Tue 15 Jan is shown, and no 18:00 time appears anywhere in the container.
		assertTrue(withText(sessions, "Tue 15 Jan") != null && withText(sessions, "18:00") == null);
		ViewGroup jan15 = (ViewGroup) ((ViewGroup) sessions.getChildAt(1)).getChildAt(0);
		// Child 1 of a date group holds its rows of times; four times at three per row need two
		// rows.
		assertEquals("four times take two rows of three", 2, ((ViewGroup) jan15.getChildAt(1)).getChildCount());
	}

	@Test
	public void sessionsSetAgainBeforeAllAreShownShowEachOnce() {
		MainActivity main = launch();
		MovieSessionsView sessions = page(main, 0).findViewById(R.id.session_container);
		JSONModels.Sessions data = ParsedData.get().getMovie(1, 0).sessions;
		// Setting the same sessions twice in a row must not duplicate anything. After idling there
		// are still four children, and a CinemaSessionsView given one cinema's sessions twice
		// keeps one date group.
		sessions.setSessions(data);
		sessions.setSessions(data);
		idle(500);
		assertEquals(4, sessions.getChildCount());
		assertEquals("Welronia Riverside", ((TextView) sessions.getChildAt(2)).getText().toString());
		CinemaSessionsView central = (CinemaSessionsView) sessions.getChildAt(1);
		central.setCinemaSessions(data.cinemaSessions.get(0));
		central.setCinemaSessions(data.cinemaSessions.get(0));
		idle(500);
		assertEquals(1, central.getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRuntimeRingIsDrawnInsideItsPadding() {
		// The ring is drawn with native graphics into a 200 by 200 bitmap with 20 pixels of
		// padding. At half height y 100, x 2 lies in the padding and must be fully transparent,
		// while x 22 lies just inside and must be painted.
		CircularProgressBar ring = new CircularProgressBar(RuntimeEnvironment.getApplication());
		ring.setPadding(20, 20, 20, 20);
		ring.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(bitmap));
		assertEquals("no ring in the padding", 0, Color.alpha(bitmap.getPixel(2, 100)));
		assertNotEquals("the ring just inside it", 0, Color.alpha(bitmap.getPixel(22, 100)));
	}

	@Test
	public void pressAndHoldShowsAPopupUntilReleased() {
		MainActivity main = launch();
		View page = page(main, 0);
		FrameLayout popups = page.findViewById(R.id.popup_container);
		// expected[i] pairs with ids[i]: the class view pops up its age text and the runtime view
		// its full length.
		String[][] expected = { { "Suitable for 12 years and over" }, { "2 hours 15 minutes" } };
		int[] ids = { R.id.movie_class, R.id.movie_time };
		for (int i = 0; i < 2; i++) {
			View view = page.findViewById(ids[i]);
			// A down event followed by 300 ms of idling shows one popup in popup_container. The
			// matching up event removes it at once, with no idling in between.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			idle(300);
			assertEquals(1, popups.getChildCount());
			assertEquals(expected[i][0], ((TextView) popups.getChildAt(0)).getText().toString());
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			assertEquals(0, popups.getChildCount());
		}
	}

	@Test
	public void aTimeOpensTheOverlayToBookOnline() {
		MainActivity main = launch();
		View page = page(main, 0);
		ViewGroup sessions = page.findViewById(R.id.session_container);
		// Times appear only once the sessions are built, so the wait looks for 14:00 first.
		assertTrue(AppHost.idleUntil(() -> withText(sessions, "14:00") != null));
		withText(sessions, "14:00").performClick();
		idle(1000);
		View overlay = page.findViewById(R.id.overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay shows the chosen date and time, the class with its meaning, and the
		// overlay_wth text.
		assertEquals("Tue 15 Jan at 14:00", text(page, R.id.overlay_time));
		assertEquals("12A: Suitable for 12 years and over", text(page, R.id.overlay_class));
		assertEquals("Subtitled", text(page, R.id.overlay_wth));
		page.findViewById(R.id.overlay_book_online).performClick();
		// Book online starts WebviewActivity with the booking address in the url extra. Building
		// that activity must load the same address into its WebView, the first child of the
		// content view.
		Intent booking = shadowOf(main).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), booking.getComponent().getClassName());
		String url = "http://api.cinema-service.example/booking.html";
		assertEquals(url, booking.getStringExtra("url"));
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, booking).setup().get();
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		page.findViewById(R.id.close_overlay).performClick();
		idle(1000);
		// Closing leaves the overlay invisible rather than gone.
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		// The 19:30 session hides the book-online button and leaves overlay_wth empty.
		withText(sessions, "19:30").performClick();
		idle(1000);
		assertEquals(View.GONE, page.findViewById(R.id.overlay_book_online).getVisibility());
		assertEquals("no comment", "", text(page, R.id.overlay_wth));
	}

	@Test
	public void trailerOpensInLandscapeAndIsHiddenWithoutOne() {
		MainActivity main = launch();
		page(main, 0).findViewById(R.id.movie_trailer).performClick();
		// The trailer button starts TrailerActivity with the trailer address, and that activity
		// asks for landscape. The second movie has no trailer, so its button is gone.
		Intent trailer = shadowOf(main).getNextStartedActivity();
		assertEquals(TrailerActivity.class.getName(), trailer.getComponent().getClassName());
		assertEquals("http://api.cinema-service.example/trailer.html", trailer.getStringExtra("url"));
		TrailerActivity activity = Robolectric.buildActivity(TrailerActivity.class, trailer).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, page(main, 1).findViewById(R.id.movie_trailer).getVisibility());
	}

	@Test
	public void shareButtonsPostOrShowTheDialogAndNeedAConnection() {
		MainActivity main = launch();
		View page = page(main, 0);
		// With a network, overlay_twitter shows message_posted straight away, while
		// overlay_facebook opens a showing SocialAuthDialog.
		page.findViewById(R.id.overlay_twitter).performClick();
		assertEquals(main.getString(R.string.message_posted), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.overlay_facebook).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SocialAuthDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		ShadowToast.reset();
		// Clearing the active network makes both buttons toast network_error instead. The toast
		// record is reset before each click so an older toast cannot pass the check.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		page.findViewById(R.id.overlay_twitter).performClick();
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		page.findViewById(R.id.overlay_facebook).performClick();
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}
}
