package com.melsario.view;

import java.util.Arrays;
import java.util.Comparator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pager: a ViewPager that also runs a PageTransformer over its pages as they scroll.
 */
public class DaMoViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public interface PageTransformer {
		/**
		 * position is the page's place relative to the current one: 0 in the middle, -1 one page
		 * to the left, 1 one page to the right, fractions while scrolling.
		 */
		void transformPage(View page, float position);
	}

	private PageTransformer mPageTransformer;
	private boolean mReverseDrawingOrder;

	public DaMoViewPager(Context context) {
		super(context);
	}

	public DaMoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With reverseDrawingOrder the pages are drawn right to left, so a page on the left lies
	 * above the one on its right.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		mReverseDrawingOrder = reverseDrawingOrder;
		setChildrenDrawingOrderEnabled(transformer != null);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (mPageTransformer == null) {
			return;
		}
		float pageWidth = getWidth() + getPageMargin();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			float pagePosition = (child.getLeft() - getPaddingLeft() - getScrollX()) / pageWidth;
			mPageTransformer.transformPage(child, pagePosition);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		Integer[] order = new Integer[childCount];
		for (int k = 0; k < childCount; k++) {
			order[k] = k;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return getChildAt(a).getLeft() - getChildAt(b).getLeft();
			}
		});
		return order[mReverseDrawingOrder ? childCount - 1 - i : i];
	}
}
