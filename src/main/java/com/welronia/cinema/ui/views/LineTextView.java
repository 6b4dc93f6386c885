package com.welronia.cinema.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells where its lines sit.
 */
public class LineTextView extends TextView {

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The baseline of that line in this view's coordinates; past the last line, the last line's.
	 */
	public int getLineBaseline(int line) {
		if (getLayout() == null) {
			return 0;
		}
		return getTotalPaddingTop() + getLayout().getLineBaseline(Math.min(line, getLineCount() - 1));
	}
}
