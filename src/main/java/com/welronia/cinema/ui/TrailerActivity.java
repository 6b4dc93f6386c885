package com.welronia.cinema.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Plays the trailer at the "url" extra, in landscape when "islandscape" is true.
 */
public class TrailerActivity extends WebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getBooleanExtra("islandscape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
	}
}
