/*
 * Runs once when the app's process starts, before any activity, so the image loader's defaults are
 * in place before any screen asks it for an image.
 */
package com.welronia.cinema;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.ui.ScaleTypeImageDisplayer;

/**
 * Sets the image loader going, with ScaleTypeImageDisplayer as its displayer, and loads the
 * stored favourites.
 */
public class CinemaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Any display call that passes no options of its own gets these: images cached in memory
		// and on disk, and drawn by ScaleTypeImageDisplayer.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new ScaleTypeImageDisplayer()).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// The returned list is not kept here.
		FavoritesHelper.getInstance(this).getFavList();
	}
}
