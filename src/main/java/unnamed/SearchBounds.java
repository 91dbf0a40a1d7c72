/*
 * Holds the two corners of a search rectangle in engine coordinates; both start null.
 */
package unnamed;

/*
 * 检索矩形范围
 */
public class SearchBounds {

	PixelPoint lowerLeft = null;

	PixelPoint upperRight = null;

	public void setLowerLeft(PixelPoint point) {
		lowerLeft = point;
	}

	public void setUpperRight(PixelPoint point) {
		upperRight = point;
	}
}
