/*
 * Logs to Logcat under a fixed tag or a given one, and appends timestamped lines to a per-day file
 * on external storage. The Logcat methods never touch the file, so a file line is written only by
 * writeLogMessage.
 */
package com.melsario.utils;

import android.os.Environment;
import android.util.Log;

import com.melsario.config.GlobalConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具
 */
public class LogUtil {

	private static final String TAG = "melsario";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	/**
	 * 写入日志文件：外部存储 melsario/logger/ 下每天一个文件，一条一行。写入失败只打印。
	 */
	public static void writeLogMessage(String tag, String msg) {
		File dir = new File(Environment.getExternalStorageDirectory(), GlobalConfig.External_Storage_Directory_Root
				+ File.separator + GlobalConfig.External_Storage_Directory_Logger);
		// The result of mkdirs is ignored; if the directory cannot be made, opening the writer
		// fails and the IOException is only printed.
		dir.mkdirs();
		Date now = new Date();
		// Both formats read the same Date, so the file's day and the line's time agree even for a
		// call made at midnight.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
		String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now);
		FileWriter writer = null;
		try {
			// Opening in append mode adds to the day's file; the first call on a new day creates a
			// file named by its yyyy-MM-dd date.
			writer = new FileWriter(new File(dir, day + ".log"), true);
			writer.write(time + " " + tag + " " + msg + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
