/*
 * Lays out one show date as a row: a fixed-width date label on the left and that date's session
 * times in a grid of mColumnCount columns. The grid splits into stacked rows when there are more
 * sessions than columns. getHorizontalView builds each row from an offset into movieSessions, pads
 * the end with empty spaces and leaves out sessions already past. Clicking a time reports the date
 * label, time, booking URL and comment to the listener set by setTimeViewClickListener.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.utils.CustomTypeFace;
import com.welronia.cinema.utils.Utils;

import java.util.Calendar;

public class DateSessionsView extends LinearLayout {

	private String mDate;
	/**
	 * Number of times per row; setDateSessions and getHorizontalView both slice the session list
	 * by it.
	 */
	private int mColumnCount = 3;
	private int mPadding;
    private int mPaddingSmall;
    private Context context;

	private TimeViewClickListener mTimeViewClickListener;

	public DateSessionsView(Context context) {
		super(context);
        this.context=context;
	}

	public DateSessionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context=context;
	}

	public DateSessionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context=context;
	}

	public void setDateSessions(JSONModels.DateSessions dateSessions) {
		
		mPadding = (int) getResources().getDimension(R.dimen.padding_small);
		mPaddingSmall = (int) getResources().getDimension(
				R.dimen.padding_small);

		setOrientation(LinearLayout.HORIZONTAL);
		// Clears earlier content so the view can be filled again for another date.
		removeAllViews();

		final TextView dateView = new TextView(getContext());
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_size_small_normal));
        dateView.setTextColor(Color.WHITE);
        // mDate holds the formatted label, and the click listener receives this label rather than
        // the raw date.
        mDate = Utils.getDateLabel(dateSessions.date);
		dateView.setText(mDate);
        dateView.setTypeface(CustomTypeFace.getInstance(context).getHelveticaNeueLight());

		dateView.setPadding(0, mPadding + mPaddingSmall, 0, 0);
		// A width of 8 ems keeps the time columns aligned across rows for different dates.
		dateView.setEms(8);
		addView(dateView);

		int size = dateSessions.movieSessions.size();
		if ( size > mColumnCount ) {
			LinearLayout vGroup = new LinearLayout(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
            vGroup.setOrientation(LinearLayout.VERTICAL);
			// One row per started group of mColumnCount. Example: 5 sessions gives 1 + 1 = 2 rows
			// at offsets 0 and 3.
			int horizontalViewCount = (size / mColumnCount)
					+ (size % mColumnCount == 0 ? 0 : 1);
			
			for (int i = 0; i < horizontalViewCount; i++) {
				vGroup.addView(getHorizontalView(i * mColumnCount,
						dateSessions));
			}
			addView(vGroup,params);
		} else {
			addView(getHorizontalView(0, dateSessions));
		}
		
	}

	
	/**
	 * Cells share equal weight 1.0 in a horizontal row. An index past the end of the list gets a
	 * Space, so a short last row keeps its column widths. Example: offset 3 of 5 sessions fills
	 * cells 3 and 4, then adds one Space.
	 */
	private LinearLayout getHorizontalView(int offset,
			JSONModels.DateSessions dateSessions) {

		final LinearLayout t = new LinearLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams cParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

		cParams.setMargins(mPadding, mPadding, mPadding, mPadding);
		for (int i = offset; i < mColumnCount + offset; i++) {
			if ( dateSessions.movieSessions.size() <= i) {
				Space space = new Space(getContext());
				t.addView(space, cParams);
			} else {

				final JSONModels.MovieSession movieSession = dateSessions.movieSessions
						.get(i);

				
				 // Determine if the time is for outdated session or not
				
				
				long timeStamp = Utils.getUpdatedTimeStamp(movieSession.timestamp);
				Calendar cSession = Calendar.getInstance();
				cSession.setTimeInMillis(timeStamp);
				Calendar c = Calendar.getInstance();
				// A session whose time is earlier than now gets no cell in the row, not even a
				// Space.
				if ( cSession.before(c) ) {
					continue;
				}
				
				final TextView timeView = new TextView(getContext());
				timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.text_size_small_normal));
                timeView.setTextColor(Color.WHITE);
				timeView.setText(movieSession.time);
				timeView.setBackground(getResources().getDrawable(R.drawable.bg_timing_text));
                timeView.setTypeface(CustomTypeFace.getInstance(context).getHelveticaNeueLight());

				if (!TextUtils.isEmpty(movieSession.external_booking_url)) {
					timeView.setBackgroundResource(R.drawable.bg_timing_text);
				}
				timeView.setGravity(Gravity.CENTER);
				timeView.setSingleLine();
				timeView.setPadding(0, mPaddingSmall, 0, mPaddingSmall);
				// The listener is read at click time, so it can be set after the rows are built.
				timeView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mTimeViewClickListener != null) {
							mTimeViewClickListener.onTimeClick(mDate,
									movieSession.time,
									movieSession.external_booking_url,
									movieSession.comment);
						}
					}
				});
				t.addView(timeView, cParams);
			}
		}
		t.setLayoutParams(params);
		return t;
	}

	public void setTimeViewClickListener(TimeViewClickListener listener) {
		mTimeViewClickListener = listener;
	}

	public interface TimeViewClickListener {
		public void onTimeClick(String date, String time, String bookingUrl,
				String comment);
	}

}
