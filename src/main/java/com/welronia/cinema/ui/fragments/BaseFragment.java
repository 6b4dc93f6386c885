/*
 * Base fragment with a generic view lookup and a toolbar toggle that is passed on only when the
 * host is MainActivity.
 */
package com.welronia.cinema.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.welronia.cinema.data.Constants;
import com.welronia.cinema.ui.MainActivity;

public class BaseFragment extends Fragment implements Constants {
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) getView().findViewById(id);
	}

	protected void toggleToolbar(boolean show) {
		// Does nothing while detached or under any other activity.
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggleToolbar(show);
		}
	}

}
