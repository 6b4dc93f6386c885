/*
 * Lists a movie's sessions as a vertical column of cinema sections, each a white name header
 * followed by a CinemaSessionsView. setSessions adds one cinema per message posted to the view's
 * queue, so sections appear one after another rather than in one long pass. Time clicks from any
 * section go to the listener set with setTimeViewClickListener. It is read at click time, so it
 * may be set before or after setSessions.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.utils.CustomTypeFace;

public class MovieSessionsView extends LinearLayout {
    private Context context;
    private JSONModels.Sessions mSessions;
    /**
     * Index of the next cinema to add, shared between setSessions and the posted task.
     */
    private int mCurrent;
    private int mPadding;
    private JSONModels.CinemaData mCinemaData;
    private DateSessionsView.TimeViewClickListener mTimeViewClickListener;
    /**
     * Kept so a later setSessions call can remove the task still queued for the earlier list.
     */
    private Runnable mAddTask;

    public MovieSessionsView(Context context) {
        super(context);
        this.context = context;
    }
    public MovieSessionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public MovieSessionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setSessions(JSONModels.Sessions sessions) {
        mPadding = (int)getResources().getDimension(R.dimen.padding_medium);
        mSessions = sessions;
        setOrientation(LinearLayout.VERTICAL);
        // Stops the steps still posted for an earlier call, so only this call's steps use mCurrent.
        removeCallbacks(mAddTask);
        this.removeAllViews();
        // Restarts from the first cinema, matching the views just cleared.
        mCurrent = 0;
        // Cinema names are looked up in the cinema data read at this call, not when each step
        // runs.
        mCinemaData = ParsedData.get().getCinemaData();
        // Adds one cinema per posted step, reposting until all cinemas are shown
        mAddTask = new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                // Top, right and bottom margins use the medium padding; the left margin stays
                // zero.
                cParams.setMargins(0, mPadding, mPadding, mPadding);
                // The first step runs without a size check, so cinemaSessions must hold at least
                // one entry or get(0) throws.
                JSONModels.CinemaSessions cinemaSessions = mSessions.cinemaSessions.get(mCurrent);
                TextView cinemaName = new TextView(getContext());
                cinemaName.setTextColor(Color.WHITE);
                cinemaName.setTypeface(CustomTypeFace.getInstance(context).getHelveticaNeue());
                // getDimension already returns pixels, so the size is set in pixel units to avoid
                // scaling it twice.
                cinemaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                cinemaName.setText(mCinemaData.getCinema(cinemaSessions.cinemaId).cinema_name);
                addView(cinemaName, cParams);
                CinemaSessionsView cinemaSessionsView = new CinemaSessionsView(getContext());
                cinemaSessionsView.setCinemaSessions(cinemaSessions);
                cinemaSessionsView.setTimeViewClickListener(new DateSessionsView.TimeViewClickListener() {
                    @Override
                    public void onTimeClick(String date, String time, String bookingUrl, String comment) {
                        // Checked at click time, so clicks before a listener is set are dropped.
                        if (mTimeViewClickListener != null)
                            mTimeViewClickListener.onTimeClick(date, time, bookingUrl, comment);
                    }
                });
                addView(cinemaSessionsView, cParams);
                mCurrent++;
                // With three cinemas the task runs with mCurrent 0, 1 and 2; after the third
                // mCurrent is 3, not below 3, so it stops reposting.
                if (mCurrent < mSessions.cinemaSessions.size())
                    post(this);
            }
        };
        post(mAddTask);
    }
    public void setTimeViewClickListener(DateSessionsView.TimeViewClickListener listener){
        mTimeViewClickListener = listener;
    }
}
