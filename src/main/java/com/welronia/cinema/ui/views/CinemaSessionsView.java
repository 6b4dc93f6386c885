/*
 * Lists a cinema's show dates as stacked DateSessionsView rows, adding one row per run posted to
 * the view's message queue instead of all at once. setCinemaSessions resets the view and starts
 * the run chain. Each run reads mCurrent and mCinemaSessions, adds a row if the date is today or
 * later, advances mCurrent and posts itself again until the dates run out. Time clicks from every
 * row pass through one internal listener to the listener set by setTimeViewClickListener.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.utils.Utils;

import java.util.Calendar;

public class CinemaSessionsView extends LinearLayout {

    private JSONModels.CinemaSessions mCinemaSessions;
    private int mCurrent;
    private Runnable mAddDateTask;

    private DateSessionsView.TimeViewClickListener mTimeViewClickListener;
    private DateSessionsView.TimeViewClickListener mTimeViewClickListenerInternal;

    public CinemaSessionsView(Context context) {
        super(context);
    }

    public CinemaSessionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CinemaSessionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setCinemaSessions(JSONModels.CinemaSessions cinemaSessions) {

        setOrientation(LinearLayout.VERTICAL);
        // Stops the runs still posted for an earlier call, so only this call's runs use mCurrent.
        removeCallbacks(mAddDateTask);
        removeAllViews();

        mCurrent = 0;
        mCinemaSessions = cinemaSessions;

        // Reads mTimeViewClickListener at click time, so a listener set after setCinemaSessions
        // still receives clicks.
        mTimeViewClickListenerInternal = new DateSessionsView.TimeViewClickListener() {
            @Override
            public void onTimeClick(String date, String time, String bookingUrl, String comment) {
                if (mTimeViewClickListener != null) {
                    mTimeViewClickListener.onTimeClick(date, time, bookingUrl, comment);
                }
            }
        };


        // Adds one date row per posted run so the UI thread is not blocked
        mAddDateTask = new Runnable() {

            @Override
            public void run() {

                // The first run reads index 0, so dateSessions must hold at least one entry.
                JSONModels.DateSessions dateSessions = mCinemaSessions.dateSessions.get(mCurrent);

                long timestamp = Utils.getTimeStampFromDate(dateSessions.date);
                Calendar c = Calendar.getInstance();
                Calendar cSession = Calendar.getInstance();
                cSession.setTimeInMillis(timestamp);
                boolean today = DateUtils.isToday(timestamp);


                // isToday keeps today's row even when its timestamp is earlier than now. Example:
                // a date stamped at midnight and checked at 14:00 is before now but still today,
                // so it is added.
                if (today || !cSession.before(c)) {

                    DateSessionsView dateSessionsView = new DateSessionsView(getContext());
                    dateSessionsView.setDateSessions(dateSessions);
                    dateSessionsView.setTimeViewClickListener(new DateSessionsView.TimeViewClickListener() {
                        @Override
                        public void onTimeClick(String date, String time, String bookingUrl, String comment) {
                            mTimeViewClickListenerInternal.onTimeClick(date, time, bookingUrl, comment);
                        }
                    });
                    addView(dateSessionsView);
                }

                mCurrent++;


                // Reposting itself lets other work run between rows; the chain stops after the
                // last index.
                if (mCurrent < mCinemaSessions.dateSessions.size()) {
                    post(this);
                }
            }
        };

        post(mAddDateTask);
    }

    public void setTimeViewClickListener(DateSessionsView.TimeViewClickListener listener) {
        mTimeViewClickListener = listener;
    }
}
