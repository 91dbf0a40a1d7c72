/*
 * Adapts an offline-map data manager for the app, and initialize must succeed before anything else
 * is called. initialize binds the data manager from the controller's engine, registers
 * OfflineListener and creates the dispatcher that wraps the app callback. Query methods convert
 * the data manager's records into the app's own types, and return null rather than an empty list
 * when the data manager returns null. OfflineListener turns raw engine events into OfflineEvent
 * objects for the dispatcher. release clears the code type and engine, then destroys the shared
 * instance.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * 离线地图管理器
 */
public class OfflineManager {

	public static final int CODE_TYPE_NONE = 0;

	public static final int CODE_TYPE_LIST = 4;

	public static final int CODE_TYPE_PROGRESS = 6;

	private OfflineDataManager offlineMap = null;

	private EventDispatcher dispatcher = null;

	/**
	 * Returns how many local cities the import added, by counting before and after. For example, 5
	 * before and 7 after returns 2. If the after count is unavailable, after keeps the before
	 * value and the result is 0. An unavailable before count is treated as 0, and a shrinking list
	 * gives a negative result.
	 */
	public int importData(boolean incremental) {

		int before = 0;
		ArrayList<OfflineCityInfo> beforeRecords = offlineMap
				.getLocalCities();
		if (beforeRecords != null) {
			before = beforeRecords.size();
			Log.d("OfflineDemo", "before import " + before);
		}

		offlineMap.importData(incremental);

		int after = before;
		ArrayList<OfflineCityInfo> afterResults = offlineMap
				.getLocalCities();
		if (afterResults != null) {
			after = afterResults.size();
			Log.d("OfflineDemo", "after import " + after);
		}

		return after - before;
	}

	/**
	 * 搜索城市
	 * 
	 * @param name
	 *            城市名
	 * @return 城市列表
	 */
	public ArrayList<CityInfo> searchCities(String name) {

		ArrayList<CityInfo> cityList = null;
		ArrayList<CityRecord> records = offlineMap.searchCities(name);

		if (records != null) {
			cityList = new ArrayList<CityInfo>();
			for (CityRecord record : records) { // 转换成Demo所使用的数据结构
				cityList.add(OfflineConverter.convert(record));
			}
		}

		return cityList;
	}

	/**
	 * 离线地图释放
	 */
	public void release() {

		offlineMap.setCodeType(CODE_TYPE_NONE);
		offlineMap.setEngine(null);

		OfflineDataManager.destroy();
	}

	/**
	 * 添加下载
	 * 
	 * @param cityCode
	 */
	public boolean startDownload(int cityCode) {

		boolean ret = false;

		if (offlineMap.canDownload(cityCode)) { // 判断是否可以下载
											
			ret = offlineMap.download(cityCode);
		}

		return ret;
	}

	/**
	 * 初始化
	 * @param controller
	 * @param callback
	 */
	public boolean initialize(MapViewController controller,
			MapEventCallback callback) {

		boolean result = false;

		// If the controller is null or no data manager is found, result stays false and the fields
		// stay null, so the other methods would then dereference a null offlineMap.
		if (controller != null) {

			offlineMap = OfflineDataManager.getInstance(controller.map);

			if (offlineMap != null) {

				/*
				 * 注册离线地图事件
				 */
				offlineMap.addListener(new OfflineListener());

				dispatcher = new EventDispatcher(callback);

				result = true;
			}
		}

		return result;
	}

	/**
	 * 获取待下载城市
	 */
	public ArrayList<CityInfo> getPendingCities() {

		ArrayList<CityInfo> cityList = null;

		ArrayList<CityRecord> results = offlineMap.getPendingCities();

		if (results != null) {
			cityList = new ArrayList<CityInfo>();
			for (CityRecord record : results) { // 转换成Demo所使用的数据结构
				cityList.add(OfflineConverter.convert(record));
			}
		}

		return cityList;
	}

	/**
	 * 暂停下载
	 */
	public boolean pauseDownload(int cityCode) {

		return offlineMap.pause(cityCode);
	}

	/**
	 * 获取已下载城市
	 */
	public ArrayList<CityInfo> getDownloadedCities() {

		ArrayList<CityInfo> cityList = null;

		ArrayList<CityRecord> results = offlineMap.getDownloadedCities();

		if (results != null) {
			cityList = new ArrayList<CityInfo>();
			for (CityRecord record : results) { // 转换成Demo所使用的数据结构
				cityList.add(OfflineConverter.convert(record));
			}
		}

		return cityList;
	}

	/**
	 * 删除已下载地图
	 * 
	 * @param cityCode
	 */
	public boolean removeCity(int cityCode) {

		return offlineMap.remove(cityCode);
	}

	/**
	 * 获取已下载地图
	 */
	public ArrayList<OfflineMapInfo> getLocalMaps() {

		ArrayList<OfflineMapInfo> mapList = null;

		ArrayList<OfflineCityInfo> sources = offlineMap.getLocalCities();

		if (sources != null) {
			mapList = new ArrayList<OfflineMapInfo>();
			for (OfflineCityInfo info : sources) { // 转换成Demo所使用的数据结构
				mapList.add(OfflineConverter.convert(info.getMapInfo()));
			}
		}

		return mapList;
	}

	/**
	 * 获取离线地图信息
	 * 
	 * @param cityCode
	 */
	public OfflineMapInfo getLocalMap(int cityCode) {

		OfflineCityInfo info = offlineMap.getCity(cityCode);
		return info == null ? null : OfflineConverter.convert(info.getMapInfo());
	}

	/**
	 * 离线地图更新
	 */
	public int refreshData() {

		// Runs a non-incremental import and returns the change in the local city count.
		return importData(false);
	}

	class OfflineListener implements OfflineEventListener {

		@Override
		public void onEvent(int type, int state) {

			switch (type) {

			// Type 4 sends one CODE_TYPE_LIST event, carrying the city code, for each local map
			// flagged hasUpdate.
			case 4: {

				// 对标记的已下载地图逐个分派事件
				List<OfflineMapInfo> maps = getLocalMaps();
				if (maps != null) {
					for (OfflineMapInfo info : maps) {
						if (info.hasUpdate) {
							dispatcher.dispatch(new OfflineEvent(CODE_TYPE_LIST,
									0, info.cityCode));
						}
					}
				}
				break;
			}
			case 6: {

				// Type 6 passes state through unchanged as the progress value.
				dispatcher.dispatch(new OfflineEvent(CODE_TYPE_PROGRESS,
						0, state));
				break;
			}
			case 8: {

				// Type 8 keeps bits 16 to 31 of state, so 0x00030005 gives 3. The mask also clears
				// the sign bits that the arithmetic shift copies in for a negative state.
				int code = state >> 16;
				dispatcher.dispatch(new OfflineEvent(CODE_TYPE_NONE, 0, code & 0xffff));
				break;
			}
			default:
				break;
			}
		}
	}
}
