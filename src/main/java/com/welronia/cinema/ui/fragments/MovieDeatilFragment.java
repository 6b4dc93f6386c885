/*
 * Shows one movie's detail page inside a parent MoviesFragment, taking the movie by position from
 * that parent and filling the poster, title, release date, synopsis, two action views and a
 * sessions list. After the first layout it sets a top padding so the content starts near the
 * screen bottom, then passes each scroll offset, minus that padding, to the parent and shifts the
 * background. Tapping a session time opens an overlay with booking and sharing buttons; sharing
 * authorizes Facebook or Twitter and posts the title. Favorites are written or deleted through
 * FavoritesHelper, and the "position" and "type" arguments must be set before onCreateView.
 */
package com.welronia.cinema.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.WebviewActivity;
import com.welronia.cinema.ui.views.DateSessionsView;
import com.welronia.cinema.ui.views.LineTextView;
import com.welronia.cinema.ui.views.MovieActionsView;
import com.welronia.cinema.ui.views.MovieSessionsView;
import com.welronia.cinema.ui.views.ObservableScrollView;
import com.welronia.cinema.utils.UIUtils;
import com.welronia.cinema.utils.Utils;

import java.util.Calendar;

import org.apache.http.HttpStatus;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthDialog;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Acts as the click listener for the overlay buttons and for both action views, dispatching on
 * view id in onClick.
 */
public class MovieDeatilFragment extends BaseFragment implements View.OnClickListener {
	private ViewGroup mToTrack;
	private ViewGroup mFooter;
	private View mBg;
	/**
	 * Set once in the first global layout pass; until then it is zero, so scroll offsets sent
	 * earlier are not adjusted.
	 */
	private int mPaddingTop;

	private FrameLayout mPopUpContainer;
	private JSONModels.Movie mMovie;

	private TextView mTitle;
	private TextView mReleaseDate, mOverlayTime;

	/**
	 * Chooses which synopsis baseline index the padding calculation uses: 3 when the date shows, 4
	 * otherwise.
	 */
	private boolean isShowReleaseDate = false;

	private LineTextView mAbout;
	private ObservableScrollView mScrollView;
	/**
	 * Static, so every instance writes the latest scroll y of whichever detail page scrolled last
	 * into this one slot.
	 */
	private static int sScrollY;
	private MoviesFragment mParent;

	private MovieActionsView mToTrackAction;
	private MovieActionsView mFooterAction;

	private View mOverlay,mBgOverlay;
	private SocialAuthAdapter adapter; 

	private MovieActionsView.OnMATouchListener mOnMATouchListener;
	
	/**
	 * Starts as an empty string rather than null, so the book-online click can call isEmpty before
	 * any session has been tapped.
	 */
	private String mBookingUrl = "";

	private int mPosition,type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mParent stays null unless the parent is a MoviesFragment, and notifyForScroll then does
		// nothing.
		Fragment frag = getParentFragment();
		if (frag != null) {
			if (frag instanceof MoviesFragment) {
				mParent = (MoviesFragment) frag;
			}
		}
		// Shared by both action views: a touch down adds a scaled popup at the touch point and a
		// touch up clears every popup.
		mOnMATouchListener = new MovieActionsView.OnMATouchListener() {

			@Override
			public void onTouchUp() {
				mPopUpContainer.removeAllViews();
			}

			@Override
			public void onTouchDown(String txt, int x, int y) {
				int[] location = new int[2];
				mPopUpContainer.getLocationOnScreen(location);
				// Gives the popup's distance from the container bottom; with container top 100,
				// height 1000, y 400 and padding 8 it is 1000 + 100 - 392 = 708.
				int bottom = (int) (mPopUpContainer.getHeight()
						+ location[1] - (y - getResources().getDimension(
						R.dimen.padding_small)));
				int left = (int) (location[0] + x + getResources().getDimension(
						R.dimen.padding_small));
				TextView v = UIUtils.getPopUpView(getActivity(), txt, left,
						bottom);
				// Starts at zero scale and overshoots to full size; the pivot at the measured
				// bottom and 20dp from the left makes it grow out of the touch point.
				v.setScaleX(0);
				v.setScaleY(0);
				mPopUpContainer.addView(v);
				// An unspecified measure gives a height before layout, which the pivot needs.
				v.measure(0, 0);
				v.setPivotY(v.getMeasuredHeight());
				v.setPivotX(UIUtils.d2p(getActivity(), 20));
				v.animate().setInterpolator(new OvershootInterpolator(2))
						.scaleX(1).scaleY(1);
			}
		};

	}
	/**
	 * Shrinks the page toward its left edge while fading it over 300 ms; it needs getView to be
	 * non-null.
	 */
	public void setAlpha(){
		getView().findViewById(R.id.movie_detail_parent).setPivotX(0);
		getView().findViewById(R.id.movie_detail_parent).animate().scaleX(0).alpha(0f).setDuration(300).start();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// getArguments must be non-null, and missing keys read as 0, which matches no case in the
		// type switch.
		mPosition = getArguments().getInt("position");
		type = getArguments().getInt("type");
		// Built here so the share buttons wired in onViewCreated always have an adapter.
		adapter = new SocialAuthAdapter(new ResponseListener());
		return inflater.inflate(R.layout.movie_detail_screen, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The parent is cast without a check; a null movie leaves every view unfilled and every
		// view field null.
		mMovie = ((MoviesFragment) getParentFragment()).getItemData(mPosition);
		if (mMovie != null) {
			mScrollView = findView(R.id.scroll_view);
			mPopUpContainer = findView(R.id.popup_container);

			// Load Image
			ImageView poster = findView(R.id.poster);
			((MainActivity)getActivity()).setImgProgressStatus(mPosition, 1);
			
			ImageLoader.getInstance().displayImage(
					ParsedData.get().getCinemaData().image, poster);
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		
		// Both image requests target the same poster view; this one adds memory and disk caching
		// and RGB_565 decoding.
		ImageLoader.getInstance().displayImage(mMovie.image_name, poster, options,new ImageLoadingListener() {
			

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Loading callbacks can arrive after the fragment is detached, so a missing
					// activity skips the report.
					if(getActivity()!=null){
						((MainActivity)getActivity()).setImgProgressStatus(mPosition, 2);
					}
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(getActivity()!=null){
						((MainActivity)getActivity()).setImgProgressStatus(mPosition, 3);
					}
			
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(getActivity()!=null){
						((MainActivity)getActivity()).setImgProgressStatus(mPosition, 2);
					}
					
				}
			});
			// Views
			mTitle = findView(R.id.moview_title);
			mReleaseDate = findView(R.id.release_date);
	
		
			// Type 1 hides the date, 2 shows it, and 3 shows it only for a future release; any
			// other value keeps the layout default and the flag false.
			switch(type){
			case 1 :
				mReleaseDate.setVisibility(View.GONE);
				isShowReleaseDate = false;
				break;
			case 2 :
				mReleaseDate.setVisibility(View.VISIBLE);
				isShowReleaseDate = true;
				break;
			case 3 :
				// Show the release date only if the movie has not been released yet
				Calendar c = Calendar.getInstance();
				long time = Utils.getTimeStampFromDate(mMovie.release_date_raw);
				Calendar release = Calendar.getInstance();
				release.setTimeInMillis(time);
				
				if(release.after(c)){
					mReleaseDate.setVisibility(View.VISIBLE);
					isShowReleaseDate = true;
				}else{
					// In this branch the visibility from the layout is left unchanged and only the
					// flag is cleared.
					isShowReleaseDate = false;
				}
				break;
			}
	
			mAbout = findView(R.id.about);
			mToTrack = findView(R.id.to_track);

			// Two identical action views, one in the to_track area and one in the footer;
			// onfavClicked updates both so their favorite state matches.
			mToTrackAction = new MovieActionsView(getActivity(), mMovie,
					mOnMATouchListener);
			mToTrackAction.setClickListener(this);
			mToTrack.addView(mToTrackAction.getView());

			mFooter = findView(R.id.footer);
			mFooterAction = new MovieActionsView(getActivity(), mMovie,
					mOnMATouchListener);
			mFooterAction.setClickListener(this);
			mFooter.addView(mFooterAction.getView());

			mBg = findView(R.id.bg);

			mTitle.setText(mMovie.title);
			mReleaseDate.setText(mMovie.release_date);
			mAbout.setText(Html.fromHtml(mMovie.synopsis));

			mOverlay = findView(R.id.overlay);
			mBgOverlay = findView(R.id.bg_overlay);
			mOverlayTime = findView(R.id.overlay_time);

			findView(R.id.close_overlay).setOnClickListener(this);			
			((TextView) findView(R.id.overlay_class)).setText(mMovie._class
					+ ": " + mMovie.class_explanation);

			((TextView) findView(R.id.overlay_title)).setText(mMovie.title);

			findView(R.id.overlay_book_online)
					.setOnClickListener(this);

			findView(R.id.overlay_facebook).setOnClickListener(this);
			findView(R.id.overlay_twitter).setOnClickListener(this);
			MovieSessionsView sessionsView = findView(R.id.session_container);
			sessionsView
					.setTimeViewClickListener(new DateSessionsView.TimeViewClickListener() {

						@Override
						public void onTimeClick(String date, String time,String bookingUrl,String comment) {
							// Each tapped session refills the shared overlay, replacing the time,
							// booking URL and comment of the previous tap.
							mOverlayTime.setText(date + " at " + time);	
							mBookingUrl = bookingUrl;
							// isEmpty also covers a null URL, so the book button hides for both.
							if(TextUtils.isEmpty(mBookingUrl)){
								findView(R.id.overlay_book_online).setVisibility(View.GONE);
							}else{
								findView(R.id.overlay_book_online).setVisibility(View.VISIBLE);
							}
							// A session whose comment fails the check shows none.
							((TextView) findView(R.id.overlay_wth)).setText(Utils.checkStringData(comment) ? comment : "");
							showOverlay();
						}
					});
			// setSessions is called only when the list has at least one session.
			if (mMovie.sessions.cinemaSessions.size() > 0) {
				sessionsView.setSessions(mMovie.sessions);
			}

			mScrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {

				@Override
				public void onScrollChanged(ObservableScrollView scrollView,
						int x, int y, int oldx, int oldy) {

					sScrollY = y;

					// With padding 600 and y 200 the parent gets -400 and the background is
					// shifted down 400; once y passes 600 the shift stays at 0.
					notifyForScroll(y - mPaddingTop);
					mBg.setTranslationY(Math.max(0, mPaddingTop - y));
					// Passes 0 here, while the layout pass passes mPaddingTop because the padding
					// is not yet applied then.
					setUpFooterVisibility(0);
				}
			});

			final ViewTreeObserver vto = mScrollView.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Removed first so the pass runs once; setPadding below triggers another
						// layout, which would rerun it.
						UIUtils.removeOnGlobalLayoutListener(mScrollView, this);

						// With scroll height 1200, about top 500 and baseline 120 the padding is
						// 580.
						mPaddingTop = mScrollView.getHeight()
								- (mAbout.getTop() + mAbout
										.getLineBaseline(isShowReleaseDate ? 3
												: 4));

						// Uses the new padding as an offset to predict the footer's state before
						// the padding takes effect.
						setUpFooterVisibility(mPaddingTop);

						mScrollView.setPadding(0, mPaddingTop, 0, 0);

						mBg.setTranslationY(Math.max(0, mPaddingTop
								- mScrollView.getScrollY()));

						notifyForScroll(mScrollView.getScrollY() - mPaddingTop);
					}
				});
			}
		}
	}

	/**
	 * The new state is the opposite of membership: an id already in favItems is removed, any other
	 * id is added.
	 */
	public void onfavClicked() {
		boolean isfav = !FavoritesHelper.getInstance(getActivity()).favItems
				.contains(mMovie.movie_id);
		insertFav(isfav);
		mToTrackAction.setFav(isfav);
		mFooterAction.setFav(isfav);

		
	}

	public JSONModels.Movie getMovie() {
		return mMovie;
	}

	private void notifyForScroll(int y) {
		if (mParent != null) {
			mParent.onScroll(mPosition, y);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
	}

	/**
	 * Hides the footer when the to_track area, shifted by paddingTop, is at or above the footer;
	 * tops 900 and 1000 give GONE with 0, VISIBLE with 200.
	 */
	private void setUpFooterVisibility(int paddingTop) {

		int[] i1 = new int[2];
		mToTrack.getLocationOnScreen(i1);

		int[] i2 = new int[2];
		mFooter.getLocationOnScreen(i2);

		mFooter.setVisibility(i1[1] + paddingTop <= i2[1] ? View.GONE
				: View.VISIBLE);

	}

	private void showOverlay() {

		UIUtils.expandTranslate(mOverlay, 0, true, null);
		UIUtils.fadeIn(mBgOverlay, null);
	}

	private void hideOverlay() {
		UIUtils.collapseTranslate(mOverlay, 0, true, null);
		UIUtils.fadeOut(mBgOverlay, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_overlay:
			hideOverlay();
			break;
		case R.id.overlay_book_online:
			// Guards against a session that had no booking URL.
			if (!mBookingUrl.isEmpty()) {
				Intent myIntent = new Intent(getActivity(),
						WebviewActivity.class);
				myIntent.putExtra("url", mBookingUrl);
				startActivity(myIntent);
			}
			break;
		case R.id.movie_fav:
			onfavClicked();
			break;
		case R.id.overlay_facebook:
			// Authorization is started only when Utils.isConnected is true; otherwise a network
			// error is shown.
			if(Utils.isConnected(getActivity())){
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.FACEBOOK);				
			}else{
				Utils.showNetworkError(getActivity());
			}
			break;
		case R.id.overlay_twitter:
			if(Utils.isConnected(getActivity())){
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);				
			}else{
				Utils.showNetworkError(getActivity());
			}
			break;
			
		}
	}

	/**
	 * Inserting stores a Gson JSON snapshot of the whole movie under its movie_id.
	 */
	public void insertFav(boolean isinsert) {

		if (isinsert) {
			FavoritesHelper.getInstance(getActivity()).insertFavItem(
					mMovie.movie_id, new Gson().toJson(mMovie));

		} else {
			FavoritesHelper.getInstance(getActivity()).deleteFavItem(
					mMovie.movie_id);
		}
	}
	/**
	 * Statuses 200, 201 and 204 count as posted and any other status as not posted; onError shows
	 * the already-posted message.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
		public void onExecute(String providerName, Integer t) {
			if (t == HttpStatus.SC_OK || t == HttpStatus.SC_CREATED  || t == HttpStatus.SC_NO_CONTENT )
				Utils.showToast(getString(R.string.message_posted), getActivity());
			else
				Utils.showToast(getString(R.string.message_not_posted), getActivity());
			
		}

		public void onError(SocialAuthError e) {
			Utils.showToast(getString(R.string.message_already_posted), getActivity());
			 
		}
	}
	/**
	 * After authorization, Twitter posts the title as a status; any other provider opens a
	 * Facebook feed dialog with the title as caption and a page built from movie_id.
	 */
	class ResponseListener implements DialogListener {
        public void onComplete(Bundle values) { 
                // The "provider" value must be present, or contentEquals fails on null.
                if(values.getString("provider").contentEquals("twitter")){         
                	
                    adapter.updateStatus(mMovie.title, new MessageListener(), false);
                    
                }else{
                   
						// The dialog gets a new ResponseListener, so finishing it runs onComplete
						// again with that dialog's values.
						SocialAuthDialog dialog = new SocialAuthDialog(getActivity(), "https://www.facebook.com/dialog/feed?app_id=YOUR_FACEBOOK_APP_ID&display=popup&caption=" + Uri.encode(mMovie.title)+"&link=http://www.theatre.example/movies/"+mMovie.movie_id+".php&redirect_uri=http://www.theatre.example/",SocialAuthAdapter.Provider.FACEBOOK,new ResponseListener(),new SocialAuthManager());
						dialog.show();
            
                 }
        }
        /**
         * Errors, cancels and back presses are ignored, so the overlay stays as it was.
         */
        public void onError(SocialAuthError socialAuthError) { 
        	
        } 
        public void onCancel() { 
        
        } 
        public void onBack() { 
        
        } 
} 

}
