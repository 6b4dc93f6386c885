/*
 * Draws a circular progress ring with centred text: a faint full circle, an arc showing mProgress
 * out of mMax that starts at the top, and the content string with an optional grey subContent
 * below it. onSizeChanged fits a square mOval inside the padding. onDraw turns progress into
 * degrees, renders the ring into a fresh bitmap through getProgressBitmap, draws that bitmap at
 * mOval and then draws the text over it. The view is clickable, and its pressed state changes the
 * drawing: the ring's interior fills with the text colour and the text switches to
 * mTextColorPressed.
 */
package com.welronia.cinema.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welronia.cinema.R;
import com.welronia.cinema.utils.CustomTypeFace;

public class CircularProgressBar extends View {

	/**
	 * Canvas angles start at three o'clock and run clockwise, so -90 puts zero progress at twelve
	 * o'clock.
	 */
	private static final int OFFSET_ANGLE = -90;

	private Paint mPaint;
	private Paint mPaintMarker;
	private Paint mPaintText;
	private Context context;

	public void setProgressColor(int color) {
		mColor = color;
		postInvalidate();
	}

	public int getProgressColor() {
		return mColor;
	}

	private int mTextColor;

	public void setTextColor(int color) {
		mTextColor = color;
		postInvalidate();
	}

	public int getTextColor() {
		return mTextColor;
	}

    private int mTextColorPressed;

	/**
	 * Added to the stroke thickness to inset the ovals in getProgressBitmap; drawMarker also uses
	 * it to scale the marker dot's radius.
	 */
	private float mThicknessMultiplier;

	public void setThicknessMultiplier(float val) {
		mThicknessMultiplier = val;
		postInvalidate();
	}

	public float getThicknessMultiplier() {
		return mThicknessMultiplier;
	}

	private String content;

	public void setContent(String text) {
		content = text;
	}

	public String getContent() {
		return content;
	}
    private String subContent;

    public void setSubContent(String text) {
        subContent = text;
    }

    public String getSubContent() {
        return subContent;
    }

	private float mThicknessCircle;

	public void setThickness(int thickness) {
		mThicknessCircle = thickness;
	}

	public float getThickness() {
		return mThicknessCircle;
	}

	private int mContentFontSize;

	public void setContentFontSize(int val) {
		mContentFontSize = val;
		postInvalidate();
	}

	public int getContentFontSize() {
		return mContentFontSize;
	}

	private int mColor;


	private int mProgress;

	private RectF mGrayOval;
	private RectF mInnerOval;
	private RectF mOval;

	private int mMax;

	/**
	 * Negative values become 0, and a lower max pulls mProgress down to it, so progress never
	 * exceeds max.
	 */
	public void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != mMax) {
			mMax = max;
			postInvalidate();
			if (mProgress > max) {
				mProgress = max;
			}
		}
		postInvalidate();
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * Clamps to the range 0 to mMax. Example: with max 100, -5 becomes 0 and 130 becomes 100.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		if (progress != mProgress) {
			mProgress = progress;
		}
		postInvalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public CircularProgressBar(Context context) {
		super(context);
		init(context);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context){
		this.context=context;
		setUpView(context);
		// Being clickable lets the view enter the pressed state that drawMarkerText and
		// getProgressBitmap check.
		setClickable(true);
		
		// Set Default Values
		mColor = Color.WHITE;
		mTextColor = Color.WHITE;
		mTextColorPressed = Color.BLACK;
		mProgress = 0;
		mMax = 100;
		mContentFontSize = 70;

		mThicknessCircle = 4f;
		mThicknessMultiplier = 0.0f;
		content = "0";
	}
	
	public void setUpView(Context context){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintMarker = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

		mPaint.setDither(true);

		mOval = new RectF();
		mInnerOval = new RectF();
		mGrayOval = new RectF();
	}



	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The diameter is the smaller of the padded width and height, so mOval is square. Example:
		// 200 by 300 with no padding gives diameter 200 and an oval from 0 to 200 on both axes.
		float xpad = getPaddingLeft() + getPaddingRight();
		float ypad = getPaddingTop() + getPaddingBottom();

		float ww = w - xpad;
		float hh = h - ypad;

		// Draw the rect for the bitmap

		float left = (xpad / 2) + ww / 2;
		float top = (ypad / 2) + hh / 2;

		final float diameter;
		if (ww < hh) {
			diameter = ww;

			// Set the left and top for the rect in which we will be drawing the
			// bitmap.
			left = (xpad / 2) + ww / 2;
			top = (xpad / 2) + ww / 2;
		} else {
			diameter = hh;

			// Set the left and top for the rect in which we will be drawing the
			// bitmap.
			left = (ypad / 2) + hh / 2;
			top = (ypad / 2) + hh / 2;
		}

		mOval = new RectF(left - (diameter / 2), top - (diameter / 2),
				left - (diameter / 2) + diameter, top - (diameter / 2)
						+ diameter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Full progress maps straight to 360, which also covers max 0 with progress 0 and avoids
		// 0/0. Example: 25 of 100 gives 90 degrees.
		float degrees = mProgress == mMax ? 360f : (360f * ((float) mProgress / (float) mMax));


		canvas.drawBitmap(getProgressBitmap(degrees), mOval.left, mOval.top, null);
		drawMarkerText(canvas,degrees);
	}

	private void drawMarkerText(Canvas canvas, float degrees){

		mPaintText.setTextSize(getResources().getDimension(R.dimen.text_size_large));
        mPaintText.setTypeface(CustomTypeFace.getInstance(context).getHelveticaNeueLight());
		mPaintText.setColor(isPressed() ? mTextColorPressed : mTextColor);
		mPaintText.setStyle(Paint.Style.FILL);

		Paint.FontMetrics fm = mPaintText.getFontMetrics();
		// Ascent is negative, so this is the ascent's size minus the descent. Moving the baseline
		// down by half of it centres the glyphs between the ascent and descent lines on centerY,
		// and the sub line's baseline sits a further half of it lower.
		float yOffset = -1 * (fm.ascent + fm.descent);
		float xOffset = mPaintText.measureText(content);
		canvas.drawText(content, mOval.centerX() - xOffset / 2, mOval.centerY() + yOffset / 2, mPaintText);

        mPaintText.setTextSize(getResources().getDimension(R.dimen.text_size_large));
        mPaintText.setColor(Color.GRAY);

        if (!TextUtils.isEmpty(subContent)) {
            xOffset = mPaintText.measureText(subContent);
            canvas.drawText(subContent, mOval.centerX() - xOffset / 2, mOval.centerY() + yOffset, mPaintText);
        }
	
	}

	/**
	 * Places a dot on the ring's centre line at the given angle. The radius is half the inner oval
	 * plus half the stroke, measured from the -90 offset so 0 degrees is at the top. The dot's
	 * size is the thickness times mThicknessMultiplier, so a multiplier of 0 gives a zero radius.
	 */
	public void drawMarker(Canvas canvas, float degrees) {

		mPaintMarker.setColor(mColor);
		mPaintMarker.setStyle(Paint.Style.FILL);

		float cX = mInnerOval.centerX()
				+ (mInnerOval.width() / 2 + mThicknessCircle / 2)
				* (float) Math.cos((degrees + OFFSET_ANGLE) * Math.PI / 180);
		float cY = mInnerOval.centerY()
				+ (mInnerOval.height() / 2 + mThicknessCircle / 2)
				* (float) Math.sin((degrees + OFFSET_ANGLE) * Math.PI / 180);
		canvas.drawCircle(cX, cY, mThicknessCircle * mThicknessMultiplier,
				mPaintMarker);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	public Bitmap getProgressBitmap(float degrees) {
		// Allocates a new bitmap the size of mOval on each call, so mOval must already be laid out
		// with a nonzero size.
		Bitmap output = Bitmap.createBitmap((int) mOval.width(),
				(int) mOval.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setDither(true);

		// The ring's path is inset by p/2 so a stroke of mThicknessCircle stays inside the bitmap,
		// and the inner oval is inset by p, at the stroke's inner edge. Example: thickness 4 and
		// multiplier 0 give p 4, a ring path 2 pixels in and an inner oval 4 pixels in.
		float p = mThicknessCircle + mThicknessMultiplier;

        mInnerOval.set(p, p, mOval.width() - p, mOval.height() - p);

        mGrayOval.set(p / 2, p / 2, mOval.width() - p / 2, mOval.height() - p / 2);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x99ffffff);
		paint.setStrokeWidth(mThicknessCircle);
		canvas.drawArc(mGrayOval, 0, 360.0f, true, paint);

		paint.setColor(mColor);
		paint.setStrokeWidth(mThicknessCircle);
		// With useCenter true, the arc also strokes lines to the centre. The fill of mInnerOval
		// below covers or clears that interior, so only the ring remains.
		canvas.drawArc(mGrayOval, OFFSET_ANGLE, degrees, true, paint);

		paint.setStyle(Paint.Style.FILL);

		if ( isPressed() ) {
			paint.setXfermode( null );
			paint.setColor( mTextColor );
			canvas.drawArc(mInnerOval, 0.0f, 360.0f, true, paint);
		} else {
			paint.setColor(Color.TRANSPARENT);
			// CLEAR erases the inner disc to transparent, so the text drawn afterwards sits on
			// whatever lies behind the view.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawArc(mInnerOval, 0.0f, 360.0f, true, paint);
		}

		return output;
	}
}
