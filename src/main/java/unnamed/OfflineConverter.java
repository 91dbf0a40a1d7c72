/*
 * Copies the engine's city and offline-map records into the app's holders, field by field, and
 * turns record.update into hasUpdate.
 */
package unnamed;

/*
 * 离线引擎的数据结构转换成Demo所使用的数据结构
 */
class OfflineConverter {

	/**
	 * A null record throws NullPointerException.
	 */
	static CityInfo convert(CityRecord record) {

		CityInfo info = new CityInfo();
		info.cityCode = record.cityCode;
		info.cityName = record.cityName;
		info.size = record.size;
		return info;
	}

	static OfflineMapInfo convert(OfflineMapRecord record) {

		OfflineMapInfo info = new OfflineMapInfo();
		info.cityCode = record.cityCode;
		info.cityName = record.cityName;
		info.size = record.size;
		info.hasUpdate = record.update;
		return info;
	}
}
