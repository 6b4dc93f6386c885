/*
 * Finds its cinema by list index in the shared ParsedData once the activity exists. It fills two
 * text views and, on a tap, hands a geo: URI to whichever app handles ACTION_VIEW.
 */
package com.welronia.cinema.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;

/**
 * The page of the cinema at argument "position": its name, its address and a button that opens
 * its location in a map app.
 */
public class MapFragment extends BaseFragment implements View.OnClickListener {

	private JSONModels.Cinema mCinema;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_screen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// "position" is an index into cinemas, not a cinema id. It must be in range, or get
		// throws.
		mCinema = ParsedData.get().getCinemaData().cinemas.get(getArguments().getInt("position"));
		((TextView) findView(R.id.cinema_name)).setText(mCinema.cinema_name);
		((TextView) findView(R.id.address)).setText(mCinema.address);
		findView(R.id.open_map).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// For latitude "51.5" and longitude "-0.1", the URI starts "geo:51.5,-0.1?q=" followed by
		// the encoded address, so spaces and commas in the address cannot break the query.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + mCinema.latitude + ","
				+ mCinema.longitude + "?q=" + Uri.encode(mCinema.address))));
	}
}
