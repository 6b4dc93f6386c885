/*
 * Offers a single button that restarts the app's flow at SplashActivity with load_data set, then
 * finishes the activity that hosts this page.
 */
package com.welronia.cinema.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.cinema.R;
import com.welronia.cinema.ui.SplashActivity;

/**
 * The settings page: reloads the cinema data now, as the update dialog's OK does.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_screen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView(R.id.reload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), SplashActivity.class);
		intent.putExtra("load_data", true);
		// CLEAR_TOP removes any activities above an existing SplashActivity in the task instead of
		// stacking a new copy on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Because the host is finished, Back from the splash cannot return to this screen.
		getActivity().finish();
	}
}
