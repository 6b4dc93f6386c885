/*
 * Works as a lazily created singleton. The first getInstance reads both font files from the
 * assets, and every later call returns the same two Typeface objects, whatever context it is
 * passed.
 */
package com.welronia.cinema.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, loaded once from its assets.
 */
public class CustomTypeFace {

	private static CustomTypeFace mInstance;
	private Typeface mHelveticaNeue;
	private Typeface mHelveticaNeueLight;

	private CustomTypeFace(Context context) {
		// createFromAsset throws at runtime when a named font file is absent from the assets.
		mHelveticaNeue = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue-Bold.otf");
		mHelveticaNeueLight = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue-Light.otf");
	}

	public static CustomTypeFace getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CustomTypeFace(context.getApplicationContext());
		}
		return mInstance;
	}

	public Typeface getHelveticaNeue() {
		return mHelveticaNeue;
	}

	public Typeface getHelveticaNeueLight() {
		return mHelveticaNeueLight;
	}
}
