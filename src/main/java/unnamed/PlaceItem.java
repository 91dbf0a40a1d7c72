/*
 * Holds a place's uid, name and location. Its setters are package-private, so only code in this
 * package, such as ResultParser.placeItem, fills it.
 */
package unnamed;

/**
 * One entry of a PlaceList.
 */
public class PlaceItem {

	private String uid;

	private String name;

	private GeoPoint2 location;

	public String getUid() {
		return uid;
	}

	void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public GeoPoint2 getLocation() {
		return location;
	}

	void setLocation(GeoPoint2 location) {
		this.location = location;
	}
}
