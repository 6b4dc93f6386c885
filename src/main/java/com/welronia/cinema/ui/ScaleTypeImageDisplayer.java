/*
 * Universal Image Loader displayer that puts bitmaps into an ImageView with CENTER_CROP. Images
 * not served from the memory cache animate in two stages: shrink to 95% and fade out, swap the
 * bitmap, then grow back and fade in. Targets that are not ImageViewAware are left untouched.
 */
package com.welronia.cinema.ui;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ScaleTypeImageDisplayer implements BitmapDisplayer {
	
	public static final int ANIMATION_FADE_IN_TIME = 250;
	/**
	 * 250 / 2 = 125 ms for each stage, so a full swap takes 250 ms.
	 */
	private static final int HALF_FADE_IN_TIME=ANIMATION_FADE_IN_TIME/2;
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Memory-cache hits are set instantly, so images that are already cached do not flicker
        // when redisplayed.
        setBitmap(bitmap, imageAware, loadedFrom != LoadedFrom.MEMORY_CACHE);
    }

    private void setBitmap(final Bitmap bitmap, ImageAware imageRef, boolean animate){
        if (imageRef instanceof ImageViewAware) {
            final ImageView imageView = (ImageView) imageRef.getWrappedView();
            if (animate) {
                // When the view has no drawable yet, the fade-out stage lasts 0 ms, so a first
                // image appears after only the 125 ms fade-in.
                imageView.animate()
                        .scaleY(.95f)
                        .scaleX(.95f)
                        .alpha(0)
                        .setDuration((imageView.getDrawable() == null) ? 0 : HALF_FADE_IN_TIME)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}
                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The scale type is set at the swap point, so the old image keeps
                                // its own scaling while it fades out.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setImageBitmap(bitmap);
                                imageView.animate()
                                        .alpha(1)
                                        .scaleY(1)
                                        .scaleX(1)
                                        .setDuration(HALF_FADE_IN_TIME)
                                        .setListener(null);
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {}
                        });
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
