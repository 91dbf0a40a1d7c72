/*
 * Stand-in for the map SDK's coordinate converter: degrees to the engine's spherical Mercator metres. The datum
 * shift the real one applies for "bd09ll" is not rebuilt; the type is taken as given.
 */
package unnamed;

public class CoordinateConverter {

	private static final double RADIUS = 6378137.0;

	private static CoordinateConverter instance = null;

	public static synchronized CoordinateConverter getInstance() {
		if (instance == null) {
			instance = new CoordinateConverter();
		}
		return instance;
	}

	public PixelPoint convert(float longitude, float latitude, String type) {
		double x = RADIUS * Math.toRadians(longitude);
		double y = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
		return new PixelPoint((int) Math.round(x), (int) Math.round(y));
	}
}
