/*
 * Stand-in for the Baidu map SDK's map controller (obfuscated members): a(point) moves the view's center there.
 */
package com.baidu.mapapi.map;

import unnamed.GeoPoint2;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void a(GeoPoint2 point) {
		if (point != null) {
			mapView.center = point;
			mapView.invalidate();
		}
	}
}
