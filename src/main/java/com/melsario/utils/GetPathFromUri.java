/*
 * Turns an image Uri into a filesystem path: a file Uri gives its path directly, and any other Uri
 * is looked up through the content resolver's DATA column.
 */
package com.melsario.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片的 Uri 得到文件路径。
 */
public class GetPathFromUri {

	/**
	 * file Uri 直接取路径，content Uri 查它的 DATA 列；查不到时为 null。
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Only the first row is read; an empty result leaves the path null.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
