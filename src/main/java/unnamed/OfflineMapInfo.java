package unnamed;

/**
 * Plain data holder for a downloaded offline map.
 */
public class OfflineMapInfo {

	public int cityCode;

	public String cityName;

	/** 数据大小，单位字节 */
	public int size;

	public boolean hasUpdate = false;
}
