/*
 * Streams an HTTP response body into a file on the caller's thread, optionally resuming from the
 * file's current size through a Range request. Progress is reported only when the server sends a
 * length, and downloaded is called only after every stream is closed without an exception.
 */
package com.melsario.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载，在调用者的线程里阻塞执行。
 */
public class DownloadUtils {

	public interface DownloadListener {
		/** 已下载的百分比，0-100 */
		void downloading(int percent);

		void downloaded();
	}

	/**
	 * 下载 url 到 dest。append 为 true 时从 dest 已有的长度续传（服务端不支持续传时重新下载）。
	 * 百分比变化时回调 downloading，完成后回调 downloaded。
	 */
	public static void download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Resuming needs both append and an existing non-empty file; otherwise no Range is sent
		// and the file is overwritten.
		long done = append && dest.exists() ? dest.length() : 0;
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		// A 200 reply means the server sent the whole body instead of the range, so counting
		// restarts at zero and the file is opened for overwriting rather than appending.
		if (code == HttpURLConnection.HTTP_OK) {
			done = 0;
		}
		long length = conn.getContentLengthLong();
		// The total adds the bytes already on disk to the remaining length: 1000 bytes on disk
		// plus a 3000-byte partial body gives 4000, so progress starts near 25. A length of -1
		// turns progress off.
		long total = length < 0 ? -1 : done + length;
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest, done > 0);
			byte[] buffer = new byte[8192];
			int len;
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// The long product keeps large files from overflowing; the division truncates,
					// so 3999 of 4000 bytes reports 99.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						listener.downloading(percent);
					}
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
			conn.disconnect();
		}
		listener.downloaded();
	}
}
