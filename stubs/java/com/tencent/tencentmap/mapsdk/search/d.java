/*
 * Stand-in for the Tencent map SDK's (obfuscated) network helper. a fetches a URL with HttpURLConnection, so the
 * map web API's calls follow the JVM's proxy setting; b takes the JSON out of the JSONP wrapper; c URL-encodes.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.a.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class d {

	private static final String CALLBACK = "Android_SDK";

	/**
	 * Null when the server answers with anything but 200.
	 */
	public static g a(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			String charset = "UTF-8";
			String type = conn.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			return new g(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Android_SDK({...}) gives {...}; null for anything else.
	 */
	public static String b(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.endsWith(";")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		if (!s.startsWith(CALLBACK + "(") || !s.endsWith(")")) {
			return null;
		}
		return s.substring(CALLBACK.length() + 1, s.length() - 1);
	}

	public static String c(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
