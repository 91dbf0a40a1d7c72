/*
 * Stand-in for the Tencent map SDK's holder of one bus line found by a search.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class BusItem {

	public String uid;

	public String name;

	public String from;

	public String to;

	public String addr;

	public int stationnum;

	public int poitype;

	public GeoPoint point;
}
