/*
 * Tilts each ViewPager page around its Y axis by -20 degrees per unit of offset, so position 0.5
 * gives -10 degrees. Pages beyond ±1 are hidden with alpha 0, and alpha is restored to 1 only when
 * it was exactly 0.
 */
package com.welronia.cinema.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { 
        	view.setAlpha(0);
        } else if (position <= 1) {
            if(view.getAlpha() == 0){
            	view.setAlpha(1);
            }
            view.setRotationY(position * -20);
        }else{
        	view.setAlpha(0);
        }
    }
}
