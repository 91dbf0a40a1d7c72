package com.melsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when checked, with a white knob at its right end when
 * checked and its left end when not. A click turns it over after the click listener has run, so
 * isChecked() read inside the listener still gives the state from before the click.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private boolean mInClick;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public boolean performClick() {
		boolean handled;
		mInClick = true;
		try {
			handled = super.performClick();
		} finally {
			mInClick = false;
		}
		toggle();
		return handled;
	}

	@Override
	public void toggle() {
		// CompoundButton.performClick toggles before calling the click listener; that toggle
		// waits until the listener has run.
		if (!mInClick) {
			super.toggle();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = Math.min(mTrack.width(), mTrack.height()) / 2;
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		float knobX = isChecked() ? mTrack.right - radius : mTrack.left + radius;
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(knobX, mTrack.centerY(), radius - getResources().getDisplayMetrics().density * 2, mPaint);
	}
}
