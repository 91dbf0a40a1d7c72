/*
 * Stand-in for the Tencent map SDK's holder of a bus line's detail: its times, price, stations and path.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

public class BusInfoDetails {

	public String uid;

	public String name;

	public String from;

	public String to;

	public String starttime;

	public String endtime;

	public String price;

	public String reverse;

	public float dist;

	public List<BusStation> busstations;

	public List<GeoPoint> points;
}
