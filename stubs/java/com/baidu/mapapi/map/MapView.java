/*
 * Stand-in for the Baidu map SDK's MapView (obfuscated members), whose real renderer is not rebuilt here. It keeps
 * a center, a zoom level from 3 to 19 and the layers shown on it, and draws each layer over a plain background.
 * a(boolean, boolean) enables zooming in and out, a(int, int) sets the right and bottom padding, e() zooms out and
 * f() zooms in.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.GeoPoint2;
import unnamed.MapLayer;

public class MapView extends View {

	private final MapController controller = new MapController(this);

	private final List<MapLayer> overlays = new ArrayList<MapLayer>();

	GeoPoint2 center = new GeoPoint2(0, 0);

	private int zoom = 12;

	private boolean canZoomIn = true;

	private boolean canZoomOut = true;

	private int paddingRight;

	private int paddingBottom;

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<MapLayer> getOverlays() {
		return overlays;
	}

	public void a(boolean canZoomIn, boolean canZoomOut) {
		this.canZoomIn = canZoomIn;
		this.canZoomOut = canZoomOut;
	}

	public void a(int right, int bottom) {
		paddingRight = right;
		paddingBottom = bottom;
		invalidate();
	}

	public void e() {
		if (canZoomOut && zoom > 3) {
			zoom--;
			invalidate();
		}
	}

	public void f() {
		if (canZoomIn && zoom < 19) {
			zoom++;
			invalidate();
		}
	}

	/**
	 * Where a point falls on the view: spherical Mercator around the center, 256 pixels round the world at zoom 0.
	 */
	public Point toScreen(GeoPoint2 point) {
		double scale = 256 * Math.pow(2, zoom) / 360.0;
		double x = (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale;
		double y = (mercator(point.getLatitudeE6()) - mercator(center.getLatitudeE6())) * scale;
		return new Point((getWidth() - paddingRight) / 2 + (int) x, (getHeight() - paddingBottom) / 2 - (int) y);
	}

	private static double mercator(int latitudeE6) {
		double lat = Math.toRadians(latitudeE6 / 1e6);
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + lat / 2)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (MapLayer layer : overlays) {
			layer.draw(canvas, this);
		}
	}
}
