/*
 * Stand-in for the Tencent map SDK's result holder of a bus line search.
 */
package com.tencent.tencentmap.mapsdk.search;

import java.util.List;

public class BusResults {

	public int totalNum;

	public String cityname;

	public List<BusItem> busItemList;
}
