package com.welronia.cinema.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UIUtils {

	private static final int DURATION = 300;

	/**
	 * dp to px.
	 */
	public static int d2p(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static void fadeIn(View view, Runnable endAction) {
		view.setAlpha(0);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1).setDuration(DURATION).withEndAction(endAction);
	}

	public static void fadeOut(final View view, final Runnable endAction) {
		view.animate().alpha(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
				if (endAction != null) endAction.run();
			}
		});
	}

	/**
	 * Slides the view into sight after delay ms: from below when fromBottom, else from above.
	 */
	public static void expandTranslate(View view, int delay, boolean fromBottom, Runnable endAction) {
		view.setTranslationY(fromBottom ? view.getHeight() : -view.getHeight());
		view.setVisibility(View.VISIBLE);
		view.animate().translationY(0).setStartDelay(delay).setDuration(DURATION).withEndAction(endAction);
	}

	/**
	 * Slides the view out of sight after delay ms: downwards when toBottom, else upwards.
	 */
	public static void collapseTranslate(final View view, int delay, boolean toBottom, final Runnable endAction) {
		view.animate().translationY(toBottom ? view.getHeight() : -view.getHeight()).setStartDelay(delay)
				.setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.INVISIBLE);
						if (endAction != null) endAction.run();
					}
				});
	}

	/**
	 * The press-and-hold popup text for a FrameLayout, its left and bottom edges placed at left
	 * and bottom px from the frame's left and bottom.
	 */
	public static TextView getPopUpView(Context context, String text, int left, int bottom) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xdd000000);
		int padding = d2p(context, 8);
		view.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		params.leftMargin = left;
		params.bottomMargin = bottom;
		view.setLayoutParams(params);
		return view;
	}

	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
}
