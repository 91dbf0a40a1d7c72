/*
 * Draws a vertical strip of the letters A to Z and lets the user touch or drag along it to pick
 * one. The touch's y position maps to a letter slot, which is stored in mChoose, reported to the
 * listener and redrawn highlighted. setIndexChar sets the same highlight from code without
 * notifying the listener.
 */
package com.melsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsario.R;

public class RightIndexListView extends View {
	
	/**
	 * Slot order follows this array, and the slot count is its length.
	 */
	public static String[] b = {
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
	};
	/**
	 * -1 means no letter is highlighted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private OnRightIndexChangeListener mOnRightIndexChangeListener;
	private int mSelectedFont;
	private int mNormalFont;
	private int mFontSize;
	private int mTotalMargin;
	private int mYMargin;

	public RightIndexListView(Context context) {
		super(context);
		initConfig(context);
	}

	public RightIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig(context);
	}

	public RightIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig(context);
	}

	private void initConfig(Context context) {
		mSelectedFont = context.getResources().getColor(R.color.contact_index_select);
		mNormalFont = context.getResources().getColor(R.color.contact_index_normal);
		mFontSize = (int) context.getResources().getDimension(R.dimen.contact_index_text);
		mTotalMargin = context.getResources().getDimensionPixelSize(R.dimen.alpha_index_draw_start);
		mYMargin = context.getResources().getDimensionPixelSize(R.dimen.alpha_index_y_draw_start);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Example: height 520 gives 20-pixel slots with letter i's baseline at 20*(i+1), so Z's
		// baseline is the bottom edge.
		int singleHeight = (height) / b.length; // 获取每一个字母的高度
		for (int i = 0; i < b.length; i++) {
			mPaint.setColor(mNormalFont);
			mPaint.setAntiAlias(true); // 设置抗锯齿，否则字母看起来会有锯齿状
			mPaint.setTextSize(mFontSize); // 设置字体大小

			// Every letter uses the same text size, so this check stops at the first letter or
			// never; a strip too short for its text draws nothing.
			if (singleHeight < Math.abs(mPaint.descent() - mPaint.ascent()))
				break;
			float xPos = width / 2 - mPaint.measureText(b[i]) / 2;
			float yPos = singleHeight * i + singleHeight;

			if (i == mChoose) {
				mPaint.setColor(mSelectedFont);
				mPaint.setFakeBoldText(true);
			}
			canvas.drawText(b[i], xPos, yPos, mPaint);
			// The reset clears the bold and colour, which is why each pass sets the paint up anew.
			mPaint.reset(); // 重置画笔
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY(); // 点击y坐标
		final int oldChoose = mChoose;
		final OnRightIndexChangeListener listener = mOnRightIndexChangeListener;
		// Example: height 520 and y 130 give 130*26/520 = 6.5, truncated to 6, which is G.
		final int c = (int) (y * b.length / getHeight()); // 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数.

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only a change of slot fires, nothing is selected while no listener is set, and
			// out-of-range slots are ignored.
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < b.length) {
					listener.onRightIndexChanged(b[c]);
					mChoose = c;
					invalidate();

				}
			}
			break;
		// Release only redraws; the selection stays.
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c && listener != null) {
				if (c >= 0 && c < b.length) {
					listener.onRightIndexChanged(b[c]);
					mChoose = c;
					invalidate();
				}
			}
			break;
		}
		// Returning true without calling the superclass consumes every event, so onTouchEvent
		// below is not reached through this dispatch.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnRightIndexChangeListener(
			OnRightIndexChangeListener onRightIndexChangeListener) {
		this.mOnRightIndexChangeListener = onRightIndexChangeListener;
	}

	public interface OnRightIndexChangeListener {
		void onRightIndexChanged(String alpha);
	}
	/**
	 * Matches case-insensitively; index must be non-null, and an unmatched or already-selected
	 * letter changes nothing.
	 */
	public void setIndexChar(String index) {
		for (int i = 0; i < b.length; i++) {
			if ((index.equalsIgnoreCase(b[i]))) {
				if (mChoose != i) {
					mChoose = i;
					invalidate();
					break;
				}
			}
		}

	}

}
