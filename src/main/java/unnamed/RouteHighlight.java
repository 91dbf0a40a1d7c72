/*
 * Holds a highlight rectangle with an index and a mode. setHighlight sets mode to 1,
 * setHighlightIndex leaves mode unchanged, and setHighlightFull sets all three.
 */
package unnamed;

public class RouteHighlight {

	int index = 0;

	Bounds highlight = null;

	int mode = 0;

	public void setHighlight(Bounds aHighlight) {

		highlight = aHighlight;
		mode = 1;
	}

	public void setHighlightIndex(Bounds aHighlight, int aIndex) {

		highlight = aHighlight;
		index = aIndex;
	}

	public void setHighlightFull(Bounds aHighlight, int aMode, int aIndex) {

		highlight = aHighlight;
		index = aIndex;
		mode = aMode;
	}

	public class Bounds {

		public int left;

		public int top;

		public int right;

		public int bottom;
	}
}
