package unnamed;

import java.util.ArrayList;

/**
 * A bus line, or one step of a transit route: its stops in order, the path it runs along, and, for a step, the
 * index of the line it starts from.
 */
public class BusRoute {

	private String name;

	private int type;

	private int startIndex;

	private GeoPoint2 startLocation;

	private GeoPoint2 endLocation;

	private ArrayList<PoiInfo> stops;

	private ArrayList<GeoPoint2> path;

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}

	public int getStartIndex() {
		return startIndex;
	}

	void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public GeoPoint2 getStartLocation() {
		return startLocation;
	}

	void setStartLocation(GeoPoint2 startLocation) {
		this.startLocation = startLocation;
	}

	public GeoPoint2 getEndLocation() {
		return endLocation;
	}

	void setEndLocation(GeoPoint2 endLocation) {
		this.endLocation = endLocation;
	}

	/**
	 * Null when no path was set.
	 */
	public ArrayList<GeoPoint2> getPath() {
		return path;
	}

	void setPath(ArrayList<GeoPoint2> path) {
		this.path = path;
	}

	public int getStopCount() {
		return stops != null ? stops.size() : 0;
	}

	/**
	 * Null for a missing list or an index outside 0 to getStopCount()-1.
	 */
	public PoiInfo getPoi(int index) {
		if (stops == null || index < 0 || index > stops.size() - 1) {
			return null;
		}
		return stops.get(index);
	}

	void setStops(ArrayList<PoiInfo> stops) {
		this.stops = stops;
	}
}
