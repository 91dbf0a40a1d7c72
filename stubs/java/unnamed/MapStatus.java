/*
 * Stand-in for the map SDK's map status: rotation and overlook in degrees, zoom level, and the target (center) in
 * engine coordinates.
 */
package unnamed;

public class MapStatus {

	public int rotation = 0;

	public int overlook = 0;

	public float zoom = 12;

	public int targetX = 0;

	public int targetY = 0;
}
