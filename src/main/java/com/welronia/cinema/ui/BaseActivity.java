/*
 * Gates every subclass on parsed cinema data. When ParsedData holds none, it starts SplashActivity
 * and finishes. Otherwise it loads the cinema image through Universal Image Loader, blurs it with
 * radius 20 on a background thread, and sets the result as the window background. Subclasses
 * repeat the null check before building their own UI, because finish() does not stop their
 * onCreate from running.
 */
package com.welronia.cinema.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welronia.cinema.data.Constants;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.utils.Blur;

public class BaseActivity extends FragmentActivity implements Constants{

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ParsedData.get().getCinemaData() == null) {
			startActivity(new Intent(BaseActivity.this, SplashActivity.class));
			finish();
		}else {
			// This branch is the only caller here, so getCinemaData() is non-null when
			// loadDefaultImage dereferences .image.
			loadDefaultImage();
        }
	}
	
	public void loadDefaultImage(){
		ImageLoader.getInstance().loadImage(ParsedData.get().getCinemaData().image, new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
	       }
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {	
			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,final Bitmap bitmap) {
			// The blur runs in doInBackground, so the UI thread only installs the finished
			// drawable in onPostExecute.
			new AsyncTask<Void, Void, Drawable>(){
				protected Drawable doInBackground(Void... params) {
					Bitmap blurredBitmap = Blur.fastblur(BaseActivity.this, bitmap,20);
					return new BitmapDrawable(getResources(), blurredBitmap);
				}
				protected void onPostExecute(Drawable result) {
					getWindow().setBackgroundDrawable(result);
					super.onPostExecute(result);
				}
			}.execute();
			}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	});
	}
}
