/*
 * Stand-in for the Tencent map SDK's search result holder of one place.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class PoiItem {

	public String name;

	public String address;

	public String uid;

	public String classes;

	public GeoPoint point;
}
