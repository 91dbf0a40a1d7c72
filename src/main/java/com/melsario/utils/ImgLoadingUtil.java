/*
 * Shows a loading layout and spins an image inside it until stopped. The caller supplies both
 * views and pairs each start with a stop, and the one rotation built in the constructor is reused
 * for every start.
 */
package com.melsario.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 加载中：显示加载层并转动其中的图片。
 */
public class ImgLoadingUtil {

	private final ImageView mImageLoading;
	private final LinearLayout mLayoutLoading;
	private final Animation mAnimation;

	public ImgLoadingUtil(Context context, ImageView imageLoading, LinearLayout layoutLoading) {
		mImageLoading = imageLoading;
		mLayoutLoading = layoutLoading;
		// With the pivot at half the view's own width and height, the image turns about its
		// centre, one full turn per second at constant speed, repeating until cleared.
		mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setInterpolator(new LinearInterpolator());
	}

	public void startAnimation() {
		mLayoutLoading.setVisibility(View.VISIBLE);
		mImageLoading.startAnimation(mAnimation);
	}

	public void stopAnimation() {
		// Clearing ends the endless repeat; hiding the layout alone would leave the animation
		// attached to the image.
		mImageLoading.clearAnimation();
		mLayoutLoading.setVisibility(View.GONE);
	}

	/**
	 * startLoading and stopLoading only forward to startAnimation and stopAnimation, so either
	 * pair of names does the same.
	 */
	public void startLoading() {
		startAnimation();
	}

	public void stopLoading() {
		stopAnimation();
	}
}
