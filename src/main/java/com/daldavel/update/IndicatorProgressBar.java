/*
 * Draws a ProgressBar and then paints the current percentage as text over it, near the filled end
 * of the bar. Text size, color and margin come from styled attributes, with defaults of 20sp, blue
 * and 5dp. The paint and half the font height are computed once in init and reused on every draw.
 */
package com.daldavel.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.selvenor.utils.ViewUtil;
import com.exchange.prompt.R;

public class IndicatorProgressBar extends ProgressBar
{
	private int mTextColor = Color.BLUE;
	private int mTextSize = 0;
	private int mTextMargin = 0;

	private TextPaint mTextPaint;
	/**
	 * Half the full font height (bottom minus top); onDraw uses it to push the baseline down when
	 * centering the text.
	 */
	private int mTextHeight;

	public IndicatorProgressBar(Context context)
	{
		super(context);
		init(null, 0);
	}

	public IndicatorProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public IndicatorProgressBar(Context context, AttributeSet attrs,
								int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Every constructor calls this; the sp/dp defaults are set first, so styled attributes only
	 * override the values a layout or style defines.
	 */
	private void init(AttributeSet attrs, int defStyle)
	{
		mTextSize = (int)ViewUtil.sp2px(getContext(), 20);
		mTextMargin = (int)ViewUtil.dip2px(getContext(), 5);
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.IndicatorProgressBar, defStyle, 0);
		if (array != null)
		{
			mTextSize =
					array.getDimensionPixelSize(
							R.styleable.IndicatorProgressBar_indicatorTextSize,
							mTextSize);
			mTextColor = array.getColor(
					R.styleable.IndicatorProgressBar_indicatorTextColor,
					mTextColor);
			mTextMargin = array.getDimensionPixelSize(
					R.styleable.IndicatorProgressBar_indicatorTextMargin,
					mTextMargin);

			array.recycle();
		}

		mTextPaint = new TextPaint();
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(mTextColor);

		mTextPaint.density = getResources().getDisplayMetrics().density;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		mTextHeight = (int)((fm.bottom - fm.top) / 2);
	}

	@Override protected void onDraw(Canvas canvas)
	{
		Drawable pd = getProgressDrawable();

		// draw the progress bar
		super.onDraw(canvas);

		canvas.save();

		int currentX = 0;
		int cy = 0;

		// get right edge of bar
		if (pd != null && pd instanceof LayerDrawable)
		{
			Drawable progressBar = ((LayerDrawable)pd).findDrawableByLayerId(android.R.id.progress);
			currentX = progressBar.getBounds().right;
		}
		else if (pd != null)
		{
			currentX = pd.getBounds().right;
		}

		// Scale is progress over max, so progress 50 of max 100 gives 0.5 and the label "50%".
		float scale = getScale(getProgress());
		String strProgress = Math.round(scale * 100) + "%";

		// Ends the text mTextMargin left of the scaled bar edge: with a right bound of 400, scale
		// 0.5, no left padding, text 40 wide and margin 10, x = 200 - 0 - 40 - 10 = 150.
		currentX = (int)(currentX * scale) - getPaddingLeft() -
				(int)mTextPaint.measureText(strProgress) - mTextMargin;

		// vertically center text
		if (pd != null)
		{
			// The baseline sits halfway between the bar height and the half font height: a 40px
			// bar with a 12px half height gives (40 + 12) >> 1 = 26.
			cy = (pd.getBounds().height() + mTextHeight) >> 1;
		}

		canvas.drawText(strProgress, currentX, cy, mTextPaint);
		canvas.restore();
	}

	/**
	 * Returns 0 when max is zero or less, so the division never runs with a zero divisor.
	 */
	private float getScale(int progress)
	{
		float scale = getMax() > 0 ? (float)progress / (float)getMax() : 0;
		return scale;
	}
}
