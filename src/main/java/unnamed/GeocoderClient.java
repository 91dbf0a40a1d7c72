/*
 * Converts between addresses and map coordinates through the map web service. geocode trims an
 * address, builds a geoc URL, fetches it with d.a and parses one GeocoderResult. reverseGeocode
 * turns a GeoPoint into degree floats, builds an rgeoc URL and parses a ReGeocoderResult holding
 * an address list and a POI list. Both parse paths pass the response bytes through a.a.a, decode
 * them with the response's charset name, unwrap them with d.b and read detail only when info.error
 * is 0. The class has no fields, so calls are independent.
 */
package unnamed;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.search.GeocoderResult;
import com.tencent.tencentmap.mapsdk.search.PoiItem;
import com.tencent.tencentmap.mapsdk.search.ReGeocoderResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderClient {



	/**
	 * Longitude comes first, joined to latitude by the URL-encoded comma %2C: lat 39.25 and lon
	 * 116.5 give "lnglat=116.5%2C39.25".
	 */
	private String buildReverseGeocodeUrl(float lat, float lon) {
		StringBuffer urlSb = new StringBuffer();
		urlSb.append("http://api.map.qq.com/rgeoc/?");
		urlSb.append("lnglat");
		urlSb.append("=");
		urlSb.append(lon);
		urlSb.append("%2C");
		urlSb.append(lat);
		urlSb.append(
				"&output=jsonp&fr=Android_SDK&cb=Android_SDK");
		String url = urlSb.toString();
		return url;

	}

	/**
	 * Returns null when d.c gives null for the address, which makes geocode return null without
	 * sending a request.
	 */
	private String buildGeocodeUrl(String address) {
		String encodeStr = com.tencent.tencentmap.mapsdk.search.d.c(address);
		if (encodeStr == null) {
			return null;
		}
		StringBuffer urlSb = new StringBuffer();
		urlSb.append("http://api.map.qq.com/geoc/?");
		urlSb.append("addr=");
		urlSb.append(encodeStr);
		urlSb.append("&output=jsonp&fm=1&fr=Android_SDK&cb=Android_SDK");
		String url = urlSb.toString();
		return url;
	}


    private ReGeocoderResult parseReverseGeocodeResponse(com.tencent.tencentmap.mapsdk.a.g response) throws JSONException {
        ReGeocoderResult result = null;
		if (response != null) {
			// Unlike the bus parsers, the bytes pass through a.a.a before decoding, and a null
			// from it ends parsing with a null result.
			byte[] strHtml = com.tencent.tencentmap.mapsdk.a.a.a(response.a);
			if (strHtml == null) {
				return result;
			}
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
						JSONObject jDetail = jObject.getJSONObject("detail");
						if (jDetail != null) {
							// The result exists once detail is present; each of its two lists is
							// null when the matching array is empty.
							result = new ReGeocoderResult();
							JSONArray addressJSON = jDetail.getJSONArray("results");
							result.addresslist = parseAddressList(addressJSON);
							JSONArray poiListJSON = jDetail.getJSONArray("poilist");
							result.poilist = parsePoiItems(poiListJSON);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * An element that throws JSONException is skipped rather than failing the whole list, so a
	 * non-empty array can still yield an empty list, while an empty array yields null.
	 */
	private List<PoiItem> parsePoiItems(JSONArray jsonArray) {
		List<PoiItem> array = null;
		PoiItem poiitem = null;
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length > 0) {
				array = new ArrayList<PoiItem>();
				for (int i = 0; i < length; i++) {
					poiitem = null;
					try {
						JSONObject jOData = jsonArray.getJSONObject(i);
						if (jOData == null) {
							continue;
						}
						poiitem = parsePoiItem(jOData);
					} catch (JSONException e) {
						continue; 
					}
					if (poiitem != null) {
						array.add(poiitem);
					}
				}
			}
		}
		return array;
	}

	private PoiItem parsePoiItem(JSONObject jobject) throws JSONException {
		PoiItem poiItem = null;
		if (jobject != null) {
			poiItem = new PoiItem();
			poiItem.name = jobject.getString("name");
			poiItem.address = jobject.getString("addr");
			poiItem.uid = jobject.getString("uid");
			poiItem.classes = jobject.getString("catalog");
			// pointx and pointy are read as strings and parsed as floats, so float precision
			// applies before the 1E6 scaling.
			float dx = Float.parseFloat(jobject.getString("pointx"));
			float dy = Float.parseFloat(jobject.getString("pointy"));
			int lx = 0, ly = 0;
			// Values outside the degree range are converted by the map library first
			if (Math.abs(dx) > 360) {
				lx = (int) (com.tencent.tencentmap.mapsdk.a.b.c(com.tencent.tencentmap.mapsdk.a.b.a((int) dx)) * 1E6);
			} else {
				lx = (int) (dx * 1E6);
			}
			if (Math.abs(dy) > 360) {
				ly = (int) (com.tencent.tencentmap.mapsdk.a.b.d(com.tencent.tencentmap.mapsdk.a.b.b((int) dy)) * 1E6);
			} else {
				ly = (int) (dy * 1E6);
			}
			// As in the other parsers, the latitude-position argument comes from pointy and the
			// longitude from pointx.
			poiItem.point = new GeoPoint(ly, lx);
		}
		return poiItem;
	}

	private List<ReGeocoderResult.ReGeocoderAddress> parseAddressList(JSONArray jsonArray) {
		List<ReGeocoderResult.ReGeocoderAddress> array = null;
		JSONObject jAddress = null;
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length > 0) {
				array = new ArrayList<ReGeocoderResult.ReGeocoderAddress>();
				for (int i = 0; i < length; i++) {
					jAddress = null;
					try {
						jAddress = jsonArray.getJSONObject(i);
					} catch (JSONException e) {
						continue; 
					}
					if (jAddress != null) {
						ReGeocoderResult.ReGeocoderAddress temp = parseAddress(jAddress);
						if (temp != null) {
							array.add(temp);
						}
					}
				}
			}
		}
		return array;
	}

	/**
	 * A missing field throws JSONException partway through, and the object is then returned with
	 * only the fields read so far, so parseAddressList still adds it.
	 */
	private ReGeocoderResult.ReGeocoderAddress parseAddress(JSONObject jobject) {
		ReGeocoderResult.ReGeocoderAddress result = null;
		if (jobject == null) {
			return result;
		}
		try {
			result = new ReGeocoderResult.ReGeocoderAddress();
			result.name = jobject.getString("name");
			result.type = jobject.getString("dtype");
			double dx = jobject.getDouble("pointx");
			double dy = jobject.getDouble("pointy");
			result.point = new GeoPoint((int) (dy * 1E6),
					(int) (dx * 1E6));
			result.dist = (float) jobject.getDouble("dist");
			result.adcode = jobject.getString("adcode");

		} catch (JSONException e) {
			return result;
		}
		return result;
	}

	private GeocoderResult parseGeocodeResponse(com.tencent.tencentmap.mapsdk.a.g response) throws JSONException {
		GeocoderResult result = null;
		if (response != null) {
			byte[] strHtml = com.tencent.tencentmap.mapsdk.a.a.a(response.a);
			if (strHtml == null) {
				return result;
			}
			String text = null;
			try {
				text = new String(strHtml, response.b);
			} catch (UnsupportedEncodingException e) {
				return result;
			}
			String json = com.tencent.tencentmap.mapsdk.search.d.b(text);
			if (json != null) {
				JSONObject jObject = new JSONObject(json);
				JSONObject jInfo = jObject.getJSONObject("info");
				if (jInfo != null) {
					if (jInfo.getInt("error") == 0) {
						JSONObject jDetail = jObject.getJSONObject("detail");
						if (jDetail != null) {
							result = new GeocoderResult();
							// All six fields are required; a missing one throws JSONException,
							// which geocode passes on to its caller.
							result.city = jDetail.getString("city");
							result.district = jDetail.getString("district");
							result.name = jDetail.getString("name");
							result.province = 
									jDetail.getString("province");
							double dx = jDetail.getDouble("pointx");
							double dy = jDetail.getDouble("pointy");
							result.point = new GeoPoint(
									(int) (dy * 1E6),
									(int) (dx * 1E6));
						}
					}
				}
			}
		}
		return result;
	}

	

	public ReGeocoderResult reverseGeocode(GeoPoint point)
			throws Exception {
		ReGeocoderResult result = null;
		if (point == null) {
			return result;
		}
		// The E6 integers are scaled to degrees and narrowed to float; near 116 degrees a float
		// steps by about 7.6e-6, so the sixth decimal is not kept exactly.
		double latiDouble = point.getLatitudeE6() * 1e-6;
		float lattitude = (float) latiDouble;
		double longtiDouble = point.getLongitudeE6() * 1e-6;
		float longtitude = (float) longtiDouble;
		String url = buildReverseGeocodeUrl(lattitude, longtitude);

		if (url != null) {
			com.tencent.tencentmap.mapsdk.a.g response = com.tencent.tencentmap.mapsdk.search.d.a(url);
			if (response != null) {
				result = parseReverseGeocodeResponse(response);
			}
		}
		return result;
	}



	public GeocoderResult geocode(String addr) throws Exception {
		GeocoderResult result = null;
		if (addr == null) {
			return result;
		}
		// Whitespace-only input counts as empty and returns null with no request.
		addr = addr.trim();
		if (addr.equals("")) {
			return result;
		}
		String url = buildGeocodeUrl(addr);
		if (url != null) {
			com.tencent.tencentmap.mapsdk.a.g response = com.tencent.tencentmap.mapsdk.search.d.a(url);
			if (response != null) {
				 result = parseGeocodeResponse(response);
			}
		}
		return result;
	}


}
