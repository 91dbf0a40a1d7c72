package unnamed;

import java.util.ArrayList;

/**
 * Places found by a search; null until set.
 */
public class PoiResult {

	private ArrayList<PoiInfo> pois;

	public ArrayList<PoiInfo> getPois() {
		return pois;
	}

	void setPois(ArrayList<PoiInfo> pois) {
		this.pois = pois;
	}
}
