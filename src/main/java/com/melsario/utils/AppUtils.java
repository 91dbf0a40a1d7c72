/*
 * Opens the camera or the gallery for a result; the activity's onActivityResult tells the two
 * apart by request code, 1 for the camera and 2 for the gallery.
 */
package com.melsario.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与选图，请求码：拍照 1，相册 2。
 */
public class AppUtils {

	private static final int SELECT_CAMERA = 1;
	private static final int SELECT_PICTURE = 2;

	/**
	 * 拍照，照片写入 file。
	 */
	public static void takePhoto(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full photo to this file instead of
		// returning it in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, SELECT_CAMERA);
	}

	/**
	 * 从相册选一张图片。
	 */
	public static void getPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, SELECT_PICTURE);
	}
}
