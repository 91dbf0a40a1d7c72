package unnamed;

/**
 * Plain data holder for a stop.
 */
public class Stop {

	public GeoPoint2 location = null;

	public String name;
}
