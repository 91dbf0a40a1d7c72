package unnamed;

/**
 * A point as two ints: latitude and longitude in millionths of a degree, or, once projected by CoordinateUtils,
 * the engine's y and x in metres. getX and getY give the same two values.
 */
public class GeoPoint2 {

	private final int latitudeE6;

	private final int longitudeE6;

	public GeoPoint2(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getX() {
		return longitudeE6;
	}

	public int getY() {
		return latitudeE6;
	}
}
