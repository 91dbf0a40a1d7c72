/*
 * Stand-in for the map SDK's offline engine entry of a city held on the device.
 */
package unnamed;

public class OfflineCityInfo {

	private OfflineMapRecord mapInfo;

	public OfflineCityInfo(OfflineMapRecord mapInfo) {
		this.mapInfo = mapInfo;
	}

	public OfflineMapRecord getMapInfo() {
		return mapInfo;
	}
}
