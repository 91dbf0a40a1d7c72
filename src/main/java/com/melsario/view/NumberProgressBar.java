/*
 * Draws a thin bar out of 100, with the percentage text placed where the filled part ends.
 * setProgress clamps and redraws, onMeasure sizes the height to the text, and onDraw splits the
 * width into filled bar, gap, text, gap and unfilled bar.
 */
package com.melsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written where the reached part ends.
 */
public class NumberProgressBar extends View {

	private static final int MAX = 100;
	private static final int COLOR_REACHED = 0xFF3498DB;
	private static final int COLOR_UNREACHED = 0xFFCCCCCC;

	private int mProgress;
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarHeight;
	private final float mTextGap;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBarHeight = 2 * density;
		mTextGap = 3 * density;
		mTextPaint.setColor(COLOR_REACHED);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	/**
	 * progress is out of 100; more than 100 shows a full bar.
	 */
	public void setProgress(int progress) {
		// Clamps to 0..100, so a negative value shows 0% and an empty bar.
		mProgress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the text's line height plus vertical padding, because the bar is thinner
		// than the text.
		int height = (int) (mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The filled part scales only the width left after the text and its two gaps: with 300 px
		// between paddings, 30 px of text, 6 px gaps and progress 50, reachedEnd = left + (300 -
		// 30 - 12) * 50 / 100 = left + 129.
		float reachedEnd = left + (right - left - textWidth - 2 * mTextGap) * mProgress / MAX;

		// At 0 no filled bar is drawn, and the text starts one gap from the left edge.
		if (mProgress > 0) {
			mBarPaint.setColor(COLOR_REACHED);
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mBarPaint);
		}
		float textLeft = reachedEnd + mTextGap;
		// Moving the baseline by half of ascent plus descent centres the glyphs vertically on the
		// bar.
		canvas.drawText(text, textLeft, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		float unreachedStart = textLeft + textWidth + mTextGap;
		// At 100, unreachedStart works out exactly to right, so no unfilled bar is drawn.
		if (unreachedStart < right) {
			mBarPaint.setColor(COLOR_UNREACHED);
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mBarPaint);
		}
	}
}
