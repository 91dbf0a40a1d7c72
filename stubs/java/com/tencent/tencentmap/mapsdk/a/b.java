/*
 * Stand-in for the Tencent map SDK's (obfuscated) projection helper: spherical Mercator metres back to degrees.
 * a and b take the raw x and y, c and d give longitude and latitude.
 */
package com.tencent.tencentmap.mapsdk.a;

public class b {

	private static final double RADIUS = 6378137.0;

	public static double a(int x) {
		return x;
	}

	public static double b(int y) {
		return y;
	}

	public static double c(double x) {
		return Math.toDegrees(x / RADIUS);
	}

	public static double d(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
	}
}
