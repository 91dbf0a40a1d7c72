/*
 * Reads pixel sizes from the context's resources: the screen's current width and height, and the
 * sizes for text avatars, where width and height come from the same dimension resource.
 */
package com.melsario.utils;

import android.content.Context;

import com.melsario.R;

/**
 * 尺寸工具，单位都是 px。
 */
public class DensityUtils {

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 文字头像的宽、高和字号。
	 */
	public static int getPhotoWidth(Context context) {
		// getDimensionPixelOffset truncates the converted size to an int, so a fractional pixel
		// size rounds down.
		return context.getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
	}

	public static int getPhotoHeight(Context context) {
		return context.getResources().getDimensionPixelOffset(R.dimen.contact_item_img_size);
	}

	public static int getPhotoTextSize(Context context) {
		return context.getResources().getDimensionPixelOffset(R.dimen.photo_text_size);
	}
}
