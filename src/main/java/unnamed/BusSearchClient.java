/*
 * Queries the map web service for bus data and turns its JSON reply into SDK result objects. Both
 * public methods follow one path: build a request URL, fetch it with d.a, decode the reply bytes,
 * unwrap them with d.b, check info.error, then hand the detail object to nested parsers.
 * getBusInfoDetails looks up one line by uid and fills in its stations and path points.
 * searchBusLines runs a paged keyword search within a city and fills a list of matching items. The
 * class has no fields, so calls share no state.
 */
package unnamed;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.search.BusInfoDetails;
import com.tencent.tencentmap.mapsdk.search.BusItem;
import com.tencent.tencentmap.mapsdk.search.BusResults;
import com.tencent.tencentmap.mapsdk.search.BusStation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class BusSearchClient {

	/**
	 * Returns null when d.a gives no response or when the reply's info.error is nonzero; a missing
	 * key makes an org.json getter throw JSONException, which reaches the caller.
	 */
	public BusInfoDetails getBusInfoDetails(String uid) throws Exception {
		BusInfoDetails result = null;
		String url = buildBusDetailUrl(uid);
		if (url != null) {
			com.tencent.tencentmap.mapsdk.a.g response = com.tencent.tencentmap.mapsdk.search.d.a(url);
			if (response != null) {
				result = parseBusDetailResponse(response);
			}
		}
		return result;
	}

	private BusInfoDetails parseBusDetailResponse(com.tencent.tencentmap.mapsdk.a.g response) throws Exception {
		BusInfoDetails result = null;
		if (response != null && response.a != null) {
			String content = null;
			try {
				// Decodes the bytes in response.a with the charset name held in response.b; an
				// unknown charset name ends parsing with a null result instead of throwing.
				content = new String(response.a, response.b);
			} catch (UnsupportedEncodingException e) {
				return result;
			}
			String json = com.tencent.tencentmap.mapsdk.search.d.b(content);
			if (json != null) {
				JSONObject jObject = new JSONObject(json);
				JSONObject jInfo = jObject.getJSONObject("info");
				if (jInfo != null) {
					// Only an error code of 0 leads to parsing; any other value returns null
					// without reading detail.
					if (jInfo.getInt("error") == 0) {
						JSONObject jDetail = jObject.getJSONObject("detail");
						if (jDetail != null) {
							JSONObject jPoi = jDetail.getJSONObject("poi");
							result = parseBusDetails(jPoi);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the scalar fields first, then the stations array, then the points string; since
	 * org.json getters throw on absent keys, a poi object missing any of these aborts the whole
	 * lookup with JSONException.
	 */
	private BusInfoDetails parseBusDetails(JSONObject jobject) throws JSONException {
		BusInfoDetails detail = null;
		if (jobject != null) {
			detail = new BusInfoDetails();
			detail.dist = (float) jobject.getDouble("dist");
			detail.endtime = jobject.getString("etime");
			detail.from = jobject.getString("from");
			detail.name = jobject.getString("name");
			detail.price = jobject.getString("price");
			detail.reverse = jobject.getString("reverse");
			detail.starttime = jobject.getString("stime");
			detail.to = jobject.getString("to");
			detail.uid = jobject.getString("uid");



			JSONArray jStations = jobject.getJSONArray("stations");
			if (jStations != null) {
				int stationNumbers = jStations.length();
				for (int i = 0; i < stationNumbers; i++) {
					JSONObject jSubStation = jStations.getJSONObject(i);
					if (jSubStation != null) {
						BusStation busStation = new BusStation();
						busStation.uid = jSubStation.getString("uid");
						busStation.name = jSubStation.getString("name");
						busStation.poitype = jSubStation.getInt("poitype");
						double dx = jSubStation.getDouble("pointx");
						double dy = jSubStation.getDouble("pointy");
						// pointy becomes the first GeoPoint argument and pointx the second, each
						// scaled by 1E6 and truncated toward zero: pointx 116.5 and pointy 39.25
						// give GeoPoint(39250000, 116500000).
						GeoPoint tempPnt = new GeoPoint((int)(dy*1E6) ,(int)(dx*1E6));
						busStation.point = tempPnt;
						// The station list is created only when the first station is added, so an
						// empty stations array leaves busstations null rather than empty.
						if (detail.busstations == null) {
							detail.busstations = new ArrayList<BusStation>();
						}
						detail.busstations.add(busStation);
					}
				}
			}

			String points = jobject.getString("points");
			if (points != null) {
				String points2 = points.trim();
				if (!points2.equals("")) {
					// Points arrive as "x,y" pairs joined by semicolons; String.split drops
					// trailing empty strings, so "116.5,39.25;" yields a single pair.
					String[] points3 = points2.split(";");
					if (points3 != null) {
						int length = points3.length;
						if (length > 0) {
							for (int i = 0; i < length; i++) {
								String tempPoint = points3[i];
								if (tempPoint != null) {
									String[] tempPoint2 = tempPoint.split(",");
									// Pairs without exactly two comma-separated parts, and pairs
									// whose numbers fail to parse, are skipped silently:
									// "116.5,39.25;bad;117,40" adds two points.
									if (tempPoint2 != null
											&& tempPoint2.length == 2) {
										double dx = 0;
										double dy = 0;
										try {
											dx = Double
													.parseDouble(tempPoint2[0]);
											dy = Double
													.parseDouble(tempPoint2[1]);
										} catch (Exception e) {
											continue;
										}
										// As with stations, points stays null when no pair
										// survives parsing, including when the string is empty
										// after trimming.
										if (detail.points == null) {
											detail.points = new ArrayList<GeoPoint>();
										}
										GeoPoint tempGeoPoint = new GeoPoint(
												(int) (dy * 1E6),
												(int) (dx * 1E6));
										detail.points.add(tempGeoPoint);
									}
								}
							}
						}
					}
				}
			}
		}
		return detail;
	}

	private String buildBusDetailUrl(String uid) {
		// The uid is the only variable part of the query; tp, qt and the output and callback
		// parameters are constant.
		String url = "http://api.map.qq.com/?" + "uid=" + uid + "&tp=3&qt=dt&output=jsonp&fr=Android_SDK&cb=Android_SDK";
		return url;
	}

	/**
	 * pageIndex and pageNum go unchanged into the pn and rn parameters; a null city yields no URL,
	 * so null is returned without any request.
	 */
	public BusResults searchBusLines(String city, String keyword, int pageIndex, int pageNum)
			throws Exception {
		BusResults result = null;
		String url = buildBusLinesUrl(city, keyword, pageIndex, pageNum);
		if (url != null) {
			com.tencent.tencentmap.mapsdk.a.g response = com.tencent.tencentmap.mapsdk.search.d.a(url);
			if (response != null) {
				result = parseBusLinesResponse(response);
			}
		}
		return result;
	}

	private BusResults parseBusLinesResponse(com.tencent.tencentmap.mapsdk.a.g response) throws JSONException {
		BusResults result = null;
		if (response != null && response.a != null) {
			byte[] strHtml = response.a;
			String content = null;
			try {
				content = new String(strHtml, response.b);
			} catch (UnsupportedEncodingException e) {
				return result;
			}
			String json = com.tencent.tencentmap.mapsdk.search.d.b(content);
			if (json != null) {
				JSONObject jObject = new JSONObject(json);
				JSONObject jInfo = jObject.getJSONObject("info");
				if (jInfo != null) {
					if (jInfo.getInt("error") == 0) {
						JSONObject jDetail = jObject
								.getJSONObject("detail");
						// result is null when the pois array is empty, and in that case total and
						// the city name are never read.
						result = parseBusResults(jDetail);
						if (result != null) {
							// totalNum comes from info.total rather than from the size of
							// busItemList, so it may differ from the number of items on this page.
							result.totalNum = jInfo.getInt("total");
							JSONObject jCity = jDetail
									.getJSONObject("city");
							result.cityname = jCity.getString("cname");
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty pois array; otherwise busItemList holds one item per array entry,
	 * in reply order.
	 */
	private BusResults parseBusResults(JSONObject jobject) throws JSONException {
		BusResults results = null;
		if (jobject != null) {
			JSONArray jPois = jobject.getJSONArray("pois");
			if (jPois != null) {
				int length = jPois.length();
				if (length > 0) {
					results = new BusResults();
					for (int i = 0; i < length; i++) {
						JSONObject subObject = jPois.getJSONObject(i);
						BusItem item = parseBusItem(subObject);
						if (item != null) {
							if (results.busItemList == null) {
								results.busItemList = new ArrayList<BusItem>();
							}
							results.busItemList.add(item);
						}
					}
				}
			}
		}
		return results;
	}

	/**
	 * Every listed key is required; a missing one throws JSONException out through searchBusLines,
	 * and the coordinates map pointy first as in parseBusDetails.
	 */
	private BusItem parseBusItem(JSONObject jobject) throws JSONException {
		BusItem item = null;
		if (jobject != null) {
			item = new BusItem();
			item.uid = jobject.getString("uid");
			item.name = jobject.getString("name");
			item.from = jobject.getString("from");
			item.to = jobject.getString("to");
			item.addr = jobject.getString("addr");
			item.stationnum = jobject.getInt("snum");
			item.poitype = jobject.getInt("poitype");
			double dx = jobject.getDouble("pointx");
			double dy = jobject.getDouble("pointy");
			GeoPoint tempPnt = new GeoPoint((int)(dy*1E6) ,(int)(dx*1E6));
			item.point = tempPnt;
		}
		return item;
	}

	private String buildBusLinesUrl(String city, String keyword,
			int pageIndex, int pageNum) {
		if (city == null) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		result.append("http://api.map.qq.com/?");

		result.append("c=");
		// City and keyword pass through d.c before insertion; with pageIndex 0 and pageNum 10 the
		// query ends "&tp=0&pn=0&rn=10&qt=busls&output=jsonp...".
		result.append(com.tencent.tencentmap.mapsdk.search.d.c(city));
		result.append("&l=11&wd=");
		result.append(com.tencent.tencentmap.mapsdk.search.d.c(keyword));
		result.append("&tp=0&pn=");
		result.append(pageIndex);
		result.append("&rn=");
		result.append(pageNum);
		result.append("&qt=busls&output=jsonp&fr=Android_SDK&cb=Android_SDK");
		return result.toString();
	}

}
