/*
 * Shows the cinema's about text and page title from ParsedData, rendered from HTML. As the scroll
 * view moves, it shows or hides the hosting activity's toolbar. A layout listener keeps newTop up
 * to date, and the scroll listener compares each scroll offset against it.
 */
package com.welronia.cinema.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.ui.views.ObservableScrollView;
import com.welronia.cinema.utils.UIUtils;

public class AboutFragment extends BaseFragment {

	private ObservableScrollView mScrollView;
	private TextView about, title, ticketPrice;
	private int newTop, mLastTrans, mPaddingTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.about_screen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mScrollView = findView(R.id.scroll_view);
		about = (TextView) getView().findViewById(R.id.about);
		title = (TextView) getView().findViewById(R.id.title);
		about.setText(Html.fromHtml(ParsedData.get().getCinemaData().about));
		title.setText(Html.fromHtml(ParsedData.get().getCinemaData().about_page_title));
		// 24 dp converted to pixels.
		mPaddingTop = UIUtils.d2p(getActivity(), 24);
		mScrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
				// Worked example: with 48 px of padding (24 dp at density 2) and t = 100, trans is
				// 148.
				int trans = t + mPaddingTop;
				if (trans > 0 || mLastTrans > trans) {
					// Shows the toolbar when scrolling up, at or above the top, or while still
					// above newTop. Example: t = 300, oldt = 250, newTop = 150 hides it.
					toggleToolbar(t < oldt || t <= 0 || t < newTop );
				}
				mLastTrans = trans;

			}
		});

		// newTop stays 0 until the first layout pass, and it is recomputed on every later pass.
		ViewTreeObserver vto = mScrollView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					newTop = mScrollView.getTop() + mPaddingTop;
				}
			});
		}
	}
}
