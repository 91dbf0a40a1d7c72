/*
 * Listener for a change in a wheel's selection; both methods have empty defaults, so an
 * implementer overrides only the one it needs.
 */
package com.melsario.listener;

import android.widget.LinearLayout;

import com.melsario.view.WheelView;

/**
 * 滚轮选中项改变的监听，WheelView两个方法都会调用，按需实现其一
 */
public interface OnWheelChangedListener {

	default void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	default void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout layout) {
	}
}
