// Stand-in for xUtils 2's RequestParams: body parameters of a POST, sent form-urlencoded (UTF-8),
// or as multipart/form-data once a File or an InputStream is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private static final String BOUNDARY = "----xutils" + Long.toHexString(System.nanoTime());

	/** Each entry is {name, value}; the value is a String, a File or an InputStream. */
	private final List<Object[]> params = new ArrayList<Object[]>();
	private boolean multipart;

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
		multipart = true;
	}

	public void addBodyParameter(String name, InputStream stream, long length) {
		params.add(new Object[] { name, stream });
		multipart = true;
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The encoded body. Streams are read to their end and closed. */
	public byte[] getBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
			out.write(sb.toString().getBytes("UTF-8"));
			return out.toByteArray();
		}
		for (Object[] p : params) {
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof String) {
				out.write((head + "\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
				continue;
			}
			InputStream in;
			String fileName;
			if (p[1] instanceof File) {
				in = new FileInputStream((File) p[1]);
				fileName = ((File) p[1]).getName();
			} else {
				in = (InputStream) p[1];
				fileName = "file";
			}
			out.write((head + "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
