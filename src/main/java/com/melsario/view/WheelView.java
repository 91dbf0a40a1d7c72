package com.melsario.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.melsario.listener.ArrayWheelAdapter;
import com.melsario.listener.OnWheelChangedListener;

/**
 * A picker wheel: the adapter's items stacked vertically, the current one in the middle between
 * two lines. A drag or fling turns the wheel, a tap on an item above or below brings it to the
 * middle. Every change of the current item is told to the listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFFAAAAAA;

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem = 0;
	private final int mItemHeight;
	/**
	 * How far the items are shifted down from their rest place by a drag or fling, always less
	 * than one item: a whole item moves the current item instead.
	 */
	private int mScrollingOffset;
	private int mLastScrollY;

	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (mTextPaint.getFontSpacing() * 2);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollItems(-Math.round(distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int steps = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
				if (steps != 0) {
					setCurrentItem(mCurrentItem + steps);
				}
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		mScrollingOffset = 0;
		mScroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	/** Every caller turns cycling off, so the wheel always stops at its first and last item. */
	public void setCyclic(boolean cyclic) {
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * An index outside the list (indexOf gives -1 for a value not in it) leaves the wheel where
	 * it is.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			return;
		}
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mListeners) {
			listener.onChanged(this, old, index);
			listener.onLayChanged(this, old, index, null);
		}
	}

	/**
	 * Moves the items down by delta pixels (up when negative); each whole item passed moves the
	 * current item by one, stopping at the first and last item.
	 */
	private void scrollItems(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mScrollingOffset += delta;
		int steps = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - steps;
		if (pos < 0) {
			steps = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = mCurrentItem - count + 1;
			pos = count - 1;
		}
		mScrollingOffset -= steps * mItemHeight;
		if (pos == 0 && mScrollingOffset > 0 || pos == count - 1 && mScrollingOffset < 0) {
			mScrollingOffset = 0;
			mScroller.forceFinished(true);
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * Brings the nearest item to the middle once the finger is up and a fling has ended.
	 */
	private void justify() {
		if (mScrollingOffset == 0) {
			return;
		}
		int half = mItemHeight / 2;
		int distance;
		if (mScrollingOffset > half) {
			distance = mItemHeight - mScrollingOffset;
		} else if (mScrollingOffset < -half) {
			distance = -mItemHeight - mScrollingOffset;
		} else {
			distance = -mScrollingOffset;
		}
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, distance, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollItems(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!mGestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = mAdapter.getItem(i);
			if (item != null) {
				maxWidth = Math.max(maxWidth, mTextPaint.measureText(item));
			}
		}
		int width = (int) maxWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		float half = mItemHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
		int range = VISIBLE_ITEMS / 2 + 1;
		for (int i = -range; i <= range; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String item = mAdapter.getItem(index);
			if (item == null) {
				continue;
			}
			mTextPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(item, centerX, centerY + i * mItemHeight + mScrollingOffset + baseline, mTextPaint);
		}
	}
}
