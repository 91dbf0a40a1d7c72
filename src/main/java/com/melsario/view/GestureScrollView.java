package com.melsario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that offers touch events to a GestureDetector first and
 * falls back to normal scrolling when the detector does not consume them.
 */
public class GestureScrollView extends ScrollView {

	/**
	 * This must be non-null before any touch arrives, because both touch handlers call it
	 * unconditionally.
	 */
	GestureDetector myGesture;

	public GestureScrollView(Context context) {
		super(context);
	}

	public GestureScrollView(Context context, GestureDetector gesture) {
		super(context);
		this.myGesture = gesture;
	}

	public GestureScrollView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the whole gesture away from child views.
		if (myGesture.onTouchEvent(ev)) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (myGesture.onTouchEvent(ev)) {
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setGesture(GestureDetector gesture) {
		this.myGesture = gesture;
	}
}
