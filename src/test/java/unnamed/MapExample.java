/*
 * Routes the host api.map.qq.com on a BackendServer to a MapWebApi, then calls the clients for a
 * place lookup, a reverse lookup around one point and a bus-line search, printing each reply.
 * route() turns the first line's detail into a BusRoute. A 480 by 800 MapView draws that route's
 * layer into a bitmap, and the pixel under each layer item is printed with its coordinates. The
 * finally block stops the server even when a lookup or the drawing throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.melsario.server.BackendServer;
import com.melsario.server.MapWebApi;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.search.BusInfoDetails;
import com.tencent.tencentmap.mapsdk.search.BusItem;
import com.tencent.tencentmap.mapsdk.search.BusResults;
import com.tencent.tencentmap.mapsdk.search.BusStation;
import com.tencent.tencentmap.mapsdk.search.GeocoderResult;
import com.tencent.tencentmap.mapsdk.search.PoiItem;
import com.tencent.tencentmap.mapsdk.search.ReGeocoderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The map library's example, against the map web API's replacement: geocodes a place, reverse-geocodes a point,
 * looks up a bus line and draws it as a route layer on the map view, printing what comes back. Run with:
 * mvn -q test -Dtest=MapExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MapExample {
	@Test
	public void run() throws Exception {
		BackendServer server = new BackendServer().useAsProxy();
		server.route("api.map.qq.com", new MapWebApi());
		try {
			GeocoderClient geocoder = new GeocoderClient();
			GeocoderResult place = geocoder.geocode("北京市东城区天安门");
			System.out.println("地址解析 北京市东城区天安门：" + place.province + place.district + place.name + " " + text(place.point));

			// Millionths of a degree, latitude first: this is 39.912 N, 116.405 E, which text
			// prints longitude first as (116.405000,39.912000).
			GeoPoint point = new GeoPoint(39912000, 116405000);
			ReGeocoderResult here = geocoder.reverseGeocode(point);
			System.out.println("逆地址解析 " + text(point) + "：");
			for (ReGeocoderResult.ReGeocoderAddress address : here.addresslist) {
				// The cast truncates the distance, so 86.7 prints as 86米.
				System.out.println("  " + address.name + "，" + (int) address.dist + "米");
			}
			for (PoiItem poi : here.poilist) {
				System.out.println("  附近 " + poi.name + "（" + poi.classes + "）" + poi.address + " " + text(poi.point));
			}

			BusSearchClient bus = new BusSearchClient();
			BusResults lines = bus.searchBusLines("北京", "1路", 0, 10);
			System.out.println("公交线路 北京 1路：共" + lines.totalNum + "条，" + lines.cityname);
			for (BusItem item : lines.busItemList) {
				System.out.println("  " + item.name + " " + item.from + "—" + item.to + "，" + item.stationnum + "站");
			}
			// Takes the first line found; with an empty list get(0) throws
			// IndexOutOfBoundsException before anything is drawn.
			BusInfoDetails detail = bus.getBusInfoDetails(lines.busItemList.get(0).uid);
			System.out.println(detail.name + "：" + detail.starttime + "—" + detail.endtime + "，" + detail.price + "，全程" + (int) detail.dist + "米，"
					+ detail.busstations.size() + "站，路径" + detail.points.size() + "点");

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			MapView mapView = new MapView(activity);
			// toScreen centers on getWidth() and getHeight(), so without this layout the view is 0
			// by 0 and every point is placed around (0,0).
			mapView.layout(0, 0, 480, 800);
			BusRouteLayer layer = new BusRouteLayer(activity, mapView);
			layer.addRoute(route(detail));
			// MapView.onDraw paints only the layers in this list, so a layer left out of it is not
			// drawn.
			mapView.getOverlays().add(layer);
			layer.focusFirstItem();
			new ZoomOutClickListener(mapView).onClick(mapView);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			// The bitmap matches the layout size, and draw paints the background and then each
			// overlay into it.
			mapView.draw(new Canvas(bitmap));
			System.out.println("路线图层：" + layer.getSummary());
			for (int i = 0; i < layer.getItemCount(); i++) {
				PopupItem item = layer.getItem(i);
				// getPixel throws IllegalArgumentException when the point falls outside 0..479 by
				// 0..799, so each item has to land on screen.
				Point p = mapView.toScreen(item.getPoint());
				// Items without a title are named by index: 0 is the start, any other the end.
				String title = item.getTitle() != null ? item.getTitle() : i == 0 ? "起点" : "终点";
				// The mask drops alpha, so a pixel 0xFFF2EFE9 on the plain background prints
				// #F2EFE9.
				System.out.println(String.format("  %s %s 屏幕(%d,%d) 颜色#%06X", title, text(item.getPoint()), p.x, p.y,
						bitmap.getPixel(p.x, p.y) & 0xFFFFFF));
			}
		} finally {
			server.stop();
		}
	}

	/** The line's detail as the route layer takes it: its stations as the stops, its points as the path. */
	private static BusRoute route(BusInfoDetails detail) {
		BusRoute route = new BusRoute();
		route.setName(detail.name);
		ArrayList<PoiInfo> stops = new ArrayList<PoiInfo>();
		for (BusStation station : detail.busstations) {
			PoiInfo stop = new PoiInfo();
			stop.setName(station.name);
			stop.setLocation(geoPoint2(station.point));
			stops.add(stop);
		}
		route.setStops(stops);
		ArrayList<GeoPoint2> path = new ArrayList<GeoPoint2>();
		for (GeoPoint p : detail.points) {
			path.add(geoPoint2(p));
		}
		route.setPath(path);
		// Start and end come from the first and last station, not the ends of the path; a line
		// with no stations throws here.
		route.setStartLocation(stops.get(0).getLocation());
		route.setEndLocation(stops.get(stops.size() - 1).getLocation());
		return route;
	}

	private static GeoPoint2 geoPoint2(GeoPoint p) {
		return new GeoPoint2(p.getLatitudeE6(), p.getLongitudeE6());
	}

	private static String text(GeoPoint2 p) {
		return text(new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6()));
	}

	private static String text(GeoPoint p) {
		// Longitude first with six decimals: 116405000 / 1e6 gives 116.405000.
		return String.format("(%.6f,%.6f)", p.getLongitudeE6() / 1e6, p.getLatitudeE6() / 1e6);
	}
}
