/*
 * Builds a row of movie actions from one movie record: a class label, a circular runtime ring, a
 * favorite icon and a trailer button, hiding each part whose data is empty. Callers add getView()
 * to their layout and may set a click listener for the favorite icon. That click is only
 * forwarded; the icon's state changes only through setFav. Pressing the class or runtime view
 * posts a delayed CheckForTap that reports explanatory text and the view's screen position.
 * Lifting or cancelling the touch removes pending checks and reports onTouchUp.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.ui.TrailerActivity;

/**
 * A view with Movie class + runtime, fav button and trailer button
 *
 */
public class MovieActionsView implements View.OnClickListener {
    /**
     * Gets presses on the class or runtime view: onTouchDown with the text to show and the view's
     * screen coordinates, and onTouchUp when any such touch ends.
     */
    public interface OnMATouchListener {
        void onTouchDown(String text, int x, int y);
        void onTouchUp();
    }

    private Context mContext;
    private View mRootView;
    private JSONModels.Movie mMovie;
    private View.OnClickListener mOnClickListener;
    private OnMATouchListener mOnMATouchListener;
    private View.OnTouchListener mOnTouchListener;
    private TextView mClass;
    private CircularProgressBar mHours;
    private ImageView mMarkFavorite, mPlayTrailer;
    private Handler mHandler;
    private FavoritesHelper mFavHelper;
    private CheckForTap mCheckForTapClass;
    private CheckForTap mCheckForTapHours;

    /**
     * The listener may be null, in which case the touch handler returns false at once and no press
     * is reported.
     */
    public MovieActionsView(Context context, JSONModels.Movie movie, OnMATouchListener listener) {
        mContext = context;
        mMovie = movie;
        mFavHelper = FavoritesHelper.getInstance(mContext);
        this.mOnMATouchListener = listener;
        init();
    }

    private void init() {
        // Inflated without a parent, so the root's own layout_ attributes are dropped and the
        // container that adds getView() supplies the layout params.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.movie_actions, null, false);
        mClass = (TextView)mRootView.findViewById(R.id.movie_class);
        mClass.setClickable(true);
        mHours = (CircularProgressBar)mRootView.findViewById(R.id.movie_time);
        mPlayTrailer = (ImageView)mRootView.findViewById(R.id.movie_trailer);
        mMarkFavorite = (ImageView)mRootView.findViewById(R.id.movie_fav);

        mMarkFavorite.setOnClickListener(this);
        mPlayTrailer.setOnClickListener(this);

        mHandler = new Handler();

        // A runtime of "0" hides the ring, but its content is still set below; runtime must be
        // empty or a whole number of minutes, since other text makes Integer.parseInt throw.
        if (TextUtils.isEmpty(mMovie.runtime) || mMovie.runtime.contentEquals("0"))
            mHours.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mMovie.trailer))
            mPlayTrailer.setVisibility(View.GONE);

        if(TextUtils.isEmpty(mMovie._class))
            mClass.setVisibility(View.GONE);

        mClass.setText(mMovie._class);
        // For runtime "135", h is 2 and m is 15, so the ring shows "2:15" and its progress is 135
        // minutes against a max of 120.
        int h = getHours(mMovie.runtime);
        int m = getMinutes(mMovie.runtime);
        mHours.setContent(h + ":" + String.format("%02d",m));
        mHours.setMax(120);
        mHours.setProgress(h * 60 + m);

        mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false here and below lets each view's own touch and click handling
                // still receive the event.
                if (mOnMATouchListener == null)
                    return false;
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // The sender is matched by identity against the two fields, and each view's
                    // CheckForTap is created once and reused.
                    if (v == mHours) {
                        if (mCheckForTapHours == null)
                            mCheckForTapHours = new CheckForTap(mHours);
                        // Delayed by the tap timeout, so a touch that ends sooner removes the
                        // check before it runs and reports no onTouchDown.
                        mHandler.postDelayed(mCheckForTapHours, ViewConfiguration.getTapTimeout());
                    } else if (v == mClass) {
                        if (mCheckForTapClass == null)
                            mCheckForTapClass = new CheckForTap(mClass);
                        mHandler.postDelayed(mCheckForTapClass, ViewConfiguration.getTapTimeout());
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Sent on every up or cancel, even when no onTouchDown was reported for this
                    // touch.
                    mOnMATouchListener.onTouchUp();
                    if (mCheckForTapClass != null)
                        mHandler.removeCallbacks(mCheckForTapClass);
                    if (mCheckForTapHours != null)
                        mHandler.removeCallbacks(mCheckForTapHours);
                }
                return false;
            }
        };
        mClass.setOnTouchListener(mOnTouchListener);
        mHours.setOnTouchListener(mOnTouchListener);

        //Initialize the fav icon
        boolean isFav = FavoritesHelper.getInstance(mContext).favItems.contains(mMovie.movie_id);
        // Favorite membership is read once here; later changes show only when a caller calls
        // setFav.
        setFav(isFav);
    }

    public View getView() {
        return mRootView;
    }

    private int getHours(String duration){
        // Integer division gives whole hours: "135" yields 2, an empty string yields 0.
        return TextUtils.isEmpty(duration) ? 0 :Integer.parseInt(duration)/60;
    }
    private int getMinutes(String duration){
        return TextUtils.isEmpty(duration) ? 0 :Integer.parseInt(duration)%60;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.movie_trailer:
                // Opens the trailer player with the trailer address and a landscape flag.
                Intent i = new Intent(mContext, TrailerActivity.class);
                i.putExtra("url", mMovie.trailer);
                i.putExtra("islandscape", true);
                mContext.startActivity(i);
                break;
            case R.id.movie_fav:

                // Only forwarded; the icon is not toggled here, so the receiver must call setFav
                // to show the new state.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setFav(boolean isFav){
        if (isFav) {
            mMarkFavorite.setSelected(true);
        } else {
            mMarkFavorite.setSelected(false);
        }
    }

    public void setClickListener(View.OnClickListener listener){
        mOnClickListener = listener;
    }
    /**
     * Runs on the thread whose looper the Handler was built on in init; mView selects which text
     * is reported.
     */
    private final class CheckForTap implements Runnable {
        private View mView;
        public CheckForTap(View view) {
            mView = view;
        }

        @Override
        public void run() {
            String text = null;
            // The runtime ring reports the movie's duration text; any other view reports the class
            // explanation.
            if (mView == mHours) {
                text = mMovie.duration;
            } else {
                text = mMovie.class_explanation;
            }
            // Empty text reports nothing, though onTouchUp still follows when the touch ends.
            if (!TextUtils.isEmpty(text)) {
                int[] xy = new int[2];
                // Fills xy with the view's top-left corner in screen coordinates.
                mView.getLocationOnScreen(xy);
                mOnMATouchListener.onTouchDown(text, xy[0], xy[1]);
            }
        }
    }
}
