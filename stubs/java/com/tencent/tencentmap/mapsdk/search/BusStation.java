/*
 * Stand-in for the Tencent map SDK's holder of one station of a bus line.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class BusStation {

	public String uid;

	public String name;

	public int poitype;

	public GeoPoint point;
}
