/*
 * Plain holder for a location, a title and an integer type that defaults to 0.
 */
package unnamed;

public class MarkerInfo {
	
	public GeoPoint2 location = null;
	
	public String title;

	public int type = 0;
}
