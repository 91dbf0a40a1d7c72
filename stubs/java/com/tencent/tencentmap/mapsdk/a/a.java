/*
 * Stand-in for the Tencent map SDK's (obfuscated) body codec. The map web API's replacement sends plain text,
 * so the body needs no decoding.
 */
package com.tencent.tencentmap.mapsdk.a;

public class a {

	public static byte[] a(byte[] body) {
		return body;
	}
}
