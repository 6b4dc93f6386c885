/*
 * Stand-in for the SlidingMenu library, which no registry serves: a small working replacement,
 * written from MainActivity's calls, with those members only. The menu lies on the left, under
 * the whole width but for the behind offset, and the content slides aside to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing;
	private OnOpenListener mOnOpenListener;
	private OnCloseListener mOnCloseListener;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMenu(int layoutRes) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		mMenu.setVisibility(View.GONE);
		addView(mMenu, 0);
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/**
	 * Only 0, the menu on the left, is kept.
	 */
	public void setMode(int mode) {
	}

	/**
	 * Only 1, the whole screen, is kept: a touch on the content beside an open menu closes it.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	/**
	 * Puts the menu and the activity's content into the window (attach mode 0).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = parent.getChildAt(0);
		parent.removeView(mContent);
		addView(mContent);
		parent.addView(this);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public void showMenu() {
		if (!mSlidingEnabled || mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		mMenu.getLayoutParams().width = width - mBehindOffset;
		mMenu.setVisibility(View.VISIBLE);
		mMenu.requestLayout();
		mContent.animate().translationX(width - mBehindOffset).setDuration(DURATION);
		if (mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
	}

	/**
	 * Closes an open menu: onClose as it starts closing, onClosed once it is hidden.
	 */
	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		if (mOnCloseListener != null) {
			mOnCloseListener.onClose();
		}
		mContent.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				mMenu.setVisibility(View.GONE);
				if (mOnClosedListener != null) {
					mOnClosedListener.onClosed();
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mMenuShowing && event.getX() >= mContent.getTranslationX();
	}

	/**
	 * Gets the rest of a gesture whose touch down was taken above: lifting it on the content
	 * closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMenuShowing && event.getActionMasked() == MotionEvent.ACTION_UP
				&& event.getX() >= mContent.getTranslationX()) {
			showContent();
		}
		return mMenuShowing;
	}
}
