/*
 * Stand-in for the Tencent map SDK's (obfuscated) reply holder: a is the body, b the name of its charset.
 */
package com.tencent.tencentmap.mapsdk.a;

public class g {

	public byte[] a;

	public String b;

	public g(byte[] body, String charset) {
		a = body;
		b = charset;
	}
}
