/*
 * Stand-in for the map SDK's projection of a point in degrees (E6) to engine coordinates, in metres.
 */
package unnamed;

public class CoordinateUtils {

	public static GeoPoint2 convert(GeoPoint2 point) {
		PixelPoint p = CoordinateConverter.getInstance().convert(point.getLongitudeE6() / 1e6f, point.getLatitudeE6() / 1e6f, "bd09ll");
		return new GeoPoint2(p.y, p.x);
	}

	public static GeoPoint2 toCoordinate(GeoPoint2 point) {
		return convert(point);
	}
}
