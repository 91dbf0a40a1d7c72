package unnamed;

/**
 * A point in the search engine's coordinates.
 */
public class PixelPoint {

	public int x;

	public int y;

	public PixelPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
