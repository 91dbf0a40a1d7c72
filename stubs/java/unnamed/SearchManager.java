/*
 * Stand-in for the map SDK's native search engine, which is not rebuilt here: with no engine to send them to, it
 * issues no request (every search returns false) and so never calls its listeners.
 */
package unnamed;

import java.util.Map;

public class SearchManager {

	private static SearchManager instance = null;

	private int loadIndex = 0;

	public static synchronized SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	public int getLoadIndex() {
		return loadIndex;
	}

	public void setLoadIndex(int index) {
		loadIndex = index;
	}

	public void addListener(SearchListener listener) {
	}

	public boolean searchInCity(String keyword, String city, int page, Object filter, int level, Object extra) {
		return false;
	}

	public boolean searchInBounds(String keyword, int kind, int page, SearchBounds bounds, int level, Object filter, Object extra) {
		return false;
	}

	public boolean searchNearby(String keyword, int kind, int page, int level, SearchBounds bounds, SearchBounds view, Map<String, String> extra) {
		return false;
	}

	public boolean searchBatchInRect(String[] keywords, int kind, int page, int level, int sort, SearchBounds bounds, SearchBounds view, Object extra) {
		return false;
	}

	public boolean searchByKeyword(String keyword, int kind, int page, Object filter, int level, Object extra) {
		return false;
	}

	public boolean searchDrivingRoute(SearchNode origin, SearchNode dest, Object via, String originCity, String destCity, Object bounds, int level, int coordType, int policy, Object filter, Object extra) {
		return false;
	}

	public boolean searchWalkingRoute(SearchNode origin, SearchNode dest, Object via, String originCity, String destCity, Object bounds, int level, Object extra) {
		return false;
	}

	public boolean searchTransitRoute(SearchNode origin, SearchNode dest, String city, Object bounds, int level, int pageCapacity, Object extra) {
		return false;
	}

	public boolean reverseGeocode(PixelPoint point) {
		return false;
	}

	public boolean fetchDetail(String uid) {
		return false;
	}

	public boolean searchSuggestion(String keyword, String city) {
		return false;
	}

	public boolean searchIndoor(String buildingId, String floor) {
		return false;
	}
}
