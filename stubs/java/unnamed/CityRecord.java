/*
 * Stand-in for the map SDK's offline engine record of a city.
 */
package unnamed;

public class CityRecord {

	public int cityCode;

	public String cityName;

	public int size;
}
