package unnamed;

/**
 * Plain data holder for a city that has offline map data.
 */
public class CityInfo {

	public int cityCode;

	public String cityName;

	/** 数据大小，单位字节 */
	public int size;
}
