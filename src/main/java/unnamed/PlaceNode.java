package unnamed;

/**
 * A route's start or end: a place's uid, a location, or both.
 */
public class PlaceNode {

	public String uid = null;

	public GeoPoint2 location = null;
}
