/*
 * Stand-in for the map SDK's offline engine record of a downloaded map.
 */
package unnamed;

public class OfflineMapRecord {

	public int cityCode;

	public String cityName;

	public int size;

	public boolean update;
}
