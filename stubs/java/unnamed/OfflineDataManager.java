/*
 * Stand-in for the map SDK's native offline map engine, which is not rebuilt here: it has no city data, so its
 * lists are empty, it finds no city, nothing can be downloaded, paused or removed, and it raises no events.
 */
package unnamed;

import java.util.ArrayList;

public class OfflineDataManager {

	private static OfflineDataManager instance = null;

	/**
	 * Null without an engine.
	 */
	public static synchronized OfflineDataManager getInstance(MapEngine engine) {
		if (engine == null) {
			return null;
		}
		if (instance == null) {
			instance = new OfflineDataManager();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	public void addListener(OfflineEventListener listener) {
	}

	public void setEngine(MapEngine engine) {
	}

	public void setCodeType(int codeType) {
	}

	public void importData(boolean incremental) {
	}

	public ArrayList<OfflineCityInfo> getLocalCities() {
		return new ArrayList<OfflineCityInfo>();
	}

	public OfflineCityInfo getCity(int cityCode) {
		return null;
	}

	public ArrayList<CityRecord> searchCities(String name) {
		return new ArrayList<CityRecord>();
	}

	public ArrayList<CityRecord> getPendingCities() {
		return new ArrayList<CityRecord>();
	}

	public ArrayList<CityRecord> getDownloadedCities() {
		return new ArrayList<CityRecord>();
	}

	public boolean canDownload(int cityCode) {
		return false;
	}

	public boolean download(int cityCode) {
		return false;
	}

	public boolean pause(int cityCode) {
		return false;
	}

	public boolean remove(int cityCode) {
		return false;
	}
}
