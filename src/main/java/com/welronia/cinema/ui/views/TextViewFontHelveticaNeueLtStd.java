/*
 * TextView that applies the thin Helvetica Neue LT Std asset font when inflated from XML; only the
 * two-argument constructor sets it, so the other constructors keep the default typeface.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFontHelveticaNeueLtStd extends TextView {
	/**
	 * Constructors
	 */
	public TextViewFontHelveticaNeueLtStd(Context context) {
		super(context);
	}
	
	public TextViewFontHelveticaNeueLtStd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextViewFontHelveticaNeueLtStd(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Loads the font file from assets each time a view is built; the file must exist there or
		// creation fails.
		Typeface faceReg = Typeface.createFromAsset(context.getAssets(),"HelveticaNeueLTStd-Th_0.otf");
		this.setTypeface(faceReg);
	}
	
}
