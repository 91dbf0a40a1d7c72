/*
 * Stand-in for the Tencent map SDK's result holder of a reverse geocode: the addresses at a point and the places
 * near it.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

public class ReGeocoderResult {

	public List<ReGeocoderAddress> addresslist;

	public List<PoiItem> poilist;

	public static class ReGeocoderAddress {

		public String name;

		public String type;

		public String adcode;

		public GeoPoint point;

		public float dist;
	}
}
