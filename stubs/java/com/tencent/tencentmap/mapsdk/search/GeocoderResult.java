/*
 * Stand-in for the Tencent map SDK's result holder of a geocoded address.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class GeocoderResult {

	public String province;

	public String city;

	public String district;

	public String name;

	public GeoPoint point;
}
