/*
 * Each parser passes the text through reply() first, which checks info.error. It then reads detail
 * with the helpers poi, placeItem, busRoute, node, stop and point, and fills the result object the
 * caller passed in through its package-private setters. A parser that throws partway may already
 * have set some fields, such as the info of a route result. The summary builders only read
 * finished results and return text.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the search engine's JSON replies into result objects, and results into summary texts. A reply has the
 * shape of the map web API's: {"info":{"error":0,"total":n},"detail":{...}}, places with pointx (longitude) and
 * pointy (latitude) in degrees, a path as "x,y;x,y". The boolean parsers give false for a reply that isn't JSON
 * or whose info.error isn't 0; the route parsers throw JSONException for a missing key instead.
 */
class ResultParser {

	/**
	 * Works like parseReversePoi. Only the array key under detail differs: "pois" here and
	 * "poilist" there.
	 */
	static boolean parseCityPoi(String json, PoiResult result) {
		return parsePois(json, "pois", result);
	}

	static boolean parseReversePoi(String json, PoiResult result) {
		return parsePois(json, "poilist", result);
	}

	/**
	 * The total comes from info.total, or from the item count when the reply has none: 5 items and
	 * no total give 5. The page is the caller's value, not one read from the reply.
	 */
	static boolean parseDetailPaged(String json, DetailResult result, int page) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			result.setItems(placeItems(jObject.getJSONObject("detail").getJSONArray("pois")));
			result.setTotal(jObject.getJSONObject("info").optInt("total", result.getItems().size()));
			result.setPage(page);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Reads the single object at detail.poi. The total is set to 1 and the page stays as the
	 * result already had it.
	 */
	static boolean parseDetail(String json, DetailResult result) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
			items.add(placeItem(jObject.getJSONObject("detail").getJSONObject("poi")));
			result.setItems(items);
			result.setTotal(1);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * A batch reply has one entry per keyword under detail.results, each with its pois; they are joined in order.
	 */
	static boolean parseBatchDetail(String json, DetailResult result, int page) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			// Here the total is the joined item count, not info.total: two keywords with 3 and 4
			// places give 7.
			JSONArray jResults = jObject.getJSONObject("detail").getJSONArray("results");
			ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
			for (int i = 0; i < jResults.length(); i++) {
				items.addAll(placeItems(jResults.getJSONObject(i).getJSONArray("pois")));
			}
			result.setItems(items);
			result.setTotal(items.size());
			result.setPage(page);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Parses the text itself instead of calling reply(), so it still fills the error of a failed
	 * reply. The fields stay unchanged when the text is not JSON or lacks info or info.error, and
	 * a missing total reads as 0.
	 */
	static boolean parseResultInfo(String json, ResultInfo info) {
		try {
			JSONObject jInfo = new JSONObject(json).getJSONObject("info");
			info.setError(jInfo.getInt("error"));
			info.setTotal(jInfo.optInt("total"));
			return info.getError() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Works like parseResultInfo but keeps the message, which becomes the empty string when
	 * absent.
	 */
	static boolean parseError(String json, ErrorHolder holder) {
		try {
			JSONObject jInfo = new JSONObject(json).getJSONObject("info");
			holder.setError(jInfo.getInt("error"));
			holder.setMessage(jInfo.optString("message"));
			return holder.getError() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean parseSuggest(String json, SuggestResult result) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			// The entries are read as strings in reply order. An empty array gives an empty list
			// and still returns true.
			JSONArray jSuggestions = jObject.getJSONObject("detail").getJSONArray("suggestions");
			ArrayList<String> suggestions = new ArrayList<String>();
			for (int i = 0; i < jSuggestions.length(); i++) {
				suggestions.add(jSuggestions.getString(i));
			}
			result.setSuggestions(suggestions);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Only the items are set.
	 */
	static boolean parsePlaceList(String json, PlaceList list) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			list.setItems(placeItems(jObject.getJSONObject("detail").getJSONArray("pois")));
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * detail.poi is the line: name, type, stations and points.
	 */
	static boolean parseBusLine(String json, BusLineResult result) throws JSONException {
		// reply() has already required info.error to be 0, so the ResultInfo filled below always
		// holds error 0 and the return value of parseResultInfo is ignored. A missing key after
		// this throws with the info already set on the result.
		JSONObject jObject = reply(json);
		if (jObject == null) {
			return false;
		}
		ResultInfo info = new ResultInfo();
		parseResultInfo(json, info);
		result.setInfo(info);
		result.setRoute(busRoute(jObject.getJSONObject("detail").getJSONObject("poi")));
		return true;
	}

	/**
	 * detail has start and end places and the steps between them, each with its text and point.
	 */
	static boolean parseDrivingRoute(String json, DrivingRouteResult result) throws JSONException {
		JSONObject jObject = reply(json);
		if (jObject == null) {
			return false;
		}
		// Each step needs text, pointx and pointy. If one is missing, the method throws with info,
		// origin and destination set but no steps.
		JSONObject jDetail = jObject.getJSONObject("detail");
		ResultInfo info = new ResultInfo();
		parseResultInfo(json, info);
		result.setInfo(info);
		result.setOrigin(node(jDetail.getJSONObject("start")));
		result.setDestination(node(jDetail.getJSONObject("end")));
		JSONArray jSteps = jDetail.getJSONArray("steps");
		ArrayList<WalkingStep> steps = new ArrayList<WalkingStep>();
		for (int i = 0; i < jSteps.length(); i++) {
			JSONObject jStep = jSteps.getJSONObject(i);
			WalkingStep step = new WalkingStep();
			step.setInstruction(jStep.getString("text"));
			step.setLocation(point(jStep));
			steps.add(step);
		}
		result.setSteps(steps);
		return true;
	}

	/**
	 * detail has start and end places and routes; a route has a name, a type, its lines (name, type, snum, and
	 * the stops on and off) and its steps, each a line as parseBusLine reads it plus the index it starts from.
	 */
	static boolean parseTransitRoute(String json, TransitRouteResult result) throws JSONException {
		JSONObject jObject = reply(json);
		if (jObject == null) {
			return false;
		}
		JSONObject jDetail = jObject.getJSONObject("detail");
		ResultInfo info = new ResultInfo();
		parseResultInfo(json, info);
		result.setInfo(info);
		// Origin and destination are read once, and their locations are copied into every plan as
		// its start and end.
		PlaceNode origin = node(jDetail.getJSONObject("start"));
		PlaceNode destination = node(jDetail.getJSONObject("end"));
		result.setOrigin(origin);
		result.setDestination(destination);
		JSONArray jRoutes = jDetail.getJSONArray("routes");
		ArrayList<RoutePlan> routes = new ArrayList<RoutePlan>();
		for (int i = 0; i < jRoutes.length(); i++) {
			JSONObject jRoute = jRoutes.getJSONObject(i);
			RoutePlan plan = new RoutePlan();
			plan.setName(jRoute.getString("name"));
			plan.setType(jRoute.getInt("type"));
			plan.setStartLocation(origin.location);
			plan.setEndLocation(destination.location);
			JSONArray jLines = jRoute.getJSONArray("lines");
			ArrayList<RouteLeg> lines = new ArrayList<RouteLeg>();
			for (int j = 0; j < jLines.length(); j++) {
				JSONObject jLine = jLines.getJSONObject(j);
				RouteLeg leg = new RouteLeg();
				leg.setLineName(jLine.getString("name"));
				leg.setType(jLine.getInt("type"));
				// snum is the stop count that buildTransitSummary adds up.
				leg.setStopCount(jLine.getInt("snum"));
				leg.setStartStop(stop(jLine.getJSONObject("on")));
				leg.setEndStop(stop(jLine.getJSONObject("off")));
				lines.add(leg);
			}
			plan.setLines(lines);
			JSONArray jSteps = jRoute.getJSONArray("steps");
			ArrayList<BusRoute> steps = new ArrayList<BusRoute>();
			for (int j = 0; j < jSteps.length(); j++) {
				// Each step goes through busRoute, so it needs a name and stations. Its start
				// index comes from the optional start key and is 0 when that key is absent.
				steps.add(busRoute(jSteps.getJSONObject(j)));
			}
			plan.setSteps(steps);
			routes.add(plan);
		}
		result.setRoutes(routes);
		return true;
	}

	/**
	 * 例如 "1路：四惠站—老山站，共6站"，每条线路一行
	 */
	static String buildBusSummary(ArrayList<BusRoute> routes) {
		// A route with no stops gets no "：first—last" part, only its name and a count of 0. Lines
		// are joined with "\n", with none before the first.
		StringBuilder summary = new StringBuilder();
		for (BusRoute route : routes) {
			if (summary.length() > 0) {
				summary.append("\n");
			}
			summary.append(route.getName());
			int count = route.getStopCount();
			if (count > 0) {
				summary.append("：").append(route.getPoi(0).getName()).append("—").append(route.getPoi(count - 1).getName());
			}
			summary.append("，共").append(count).append("站");
		}
		return summary.toString();
	}

	/**
	 * 例如 "共3站：国贸、永安里、东单"
	 */
	static String buildStopSummary(ArrayList<Stop> stops) {
		// An empty list gives only the prefix, with 0 and the colon.
		StringBuilder summary = new StringBuilder("共" + stops.size() + "站：");
		for (int i = 0; i < stops.size(); i++) {
			if (i > 0) {
				summary.append("、");
			}
			summary.append(stops.get(i).name);
		}
		return summary.toString();
	}

	/**
	 * 例如 "方案1：1路→4号线，经过9站"，每个方案一行
	 */
	static String buildTransitSummary(ArrayList<RoutePlan> routes) {
		StringBuilder summary = new StringBuilder();
		for (int i = 0; i < routes.size(); i++) {
			RoutePlan route = routes.get(i);
			if (i > 0) {
				summary.append("\n");
			}
			summary.append("方案").append(i + 1).append("：");
			// The count is the sum of each leg's snum: legs with 4 and 5 give 9.
			int stopCount = 0;
			for (int j = 0; j < route.getLineCount(); j++) {
				if (j > 0) {
					summary.append("→");
				}
				summary.append(route.getLine(j).getLineName());
				stopCount += route.getLine(j).getStopCount();
			}
			summary.append("，经过").append(stopCount).append("站");
		}
		return summary.toString();
	}

	/**
	 * The reply as JSON, or null when it isn't JSON or info.error isn't 0.
	 */
	private static JSONObject reply(String json) {
		// Null returns before JSONObject is built. A reply without info or info.error also gives
		// null, through the caught JSONException.
		if (json == null) {
			return null;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			return jObject.getJSONObject("info").getInt("error") == 0 ? jObject : null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean parsePois(String json, String key, PoiResult result) {
		try {
			JSONObject jObject = reply(json);
			if (jObject == null) {
				return false;
			}
			JSONArray jPois = jObject.getJSONObject("detail").getJSONArray(key);
			ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (int i = 0; i < jPois.length(); i++) {
				pois.add(poi(jPois.getJSONObject(i)));
			}
			result.setPois(pois);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * dist is optional and reads 0 when absent. name, pointx and pointy are required.
	 */
	private static PoiInfo poi(JSONObject jPoi) throws JSONException {
		PoiInfo poi = new PoiInfo();
		poi.setName(jPoi.getString("name"));
		poi.setLocation(point(jPoi));
		poi.setDistance(jPoi.optInt("dist"));
		return poi;
	}

	private static ArrayList<PlaceItem> placeItems(JSONArray jPois) throws JSONException {
		ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
		for (int i = 0; i < jPois.length(); i++) {
			items.add(placeItem(jPois.getJSONObject(i)));
		}
		return items;
	}

	/**
	 * uid, name and both coordinates are required. If any one is missing, the method throws, and
	 * the whole list fails with it.
	 */
	private static PlaceItem placeItem(JSONObject jPoi) throws JSONException {
		PlaceItem item = new PlaceItem();
		item.setUid(jPoi.getString("uid"));
		item.setName(jPoi.getString("name"));
		item.setLocation(point(jPoi));
		return item;
	}

	/**
	 * The stations become the stops; the path is points, or the stations' own points when it is empty. Start and
	 * end are the first and last stations.
	 */
	private static BusRoute busRoute(JSONObject jLine) throws JSONException {
		// type and start default to 0 when absent.
		BusRoute route = new BusRoute();
		route.setName(jLine.getString("name"));
		route.setType(jLine.optInt("type"));
		route.setStartIndex(jLine.optInt("start"));
		JSONArray jStations = jLine.getJSONArray("stations");
		ArrayList<PoiInfo> stops = new ArrayList<PoiInfo>();
		ArrayList<GeoPoint2> path = new ArrayList<GeoPoint2>();
		for (int i = 0; i < jStations.length(); i++) {
			PoiInfo stop = poi(jStations.getJSONObject(i));
			stops.add(stop);
			// The stations' points form the fallback path.
			path.add(stop.getLocation());
		}
		// optString gives "" for a missing key, and trim makes a blank value count as empty. For
		// example, "116.5,39.5" gives one point, GeoPoint2(39500000, 116500000), because the
		// second number of each pair is the latitude.
		String points = jLine.optString("points").trim();
		if (points.length() > 0) {
			path.clear();
			for (String pair : points.split(";")) {
				String[] xy = pair.split(",");
				path.add(new GeoPoint2((int) (Double.parseDouble(xy[1]) * 1E6), (int) (Double.parseDouble(xy[0]) * 1E6)));
			}
		}
		route.setStops(stops);
		route.setPath(path);
		// With no stations, start and end stay null, while the path may still come from points.
		if (stops.size() > 0) {
			route.setStartLocation(stops.get(0).getLocation());
			route.setEndLocation(stops.get(stops.size() - 1).getLocation());
		}
		return route;
	}

	private static PlaceNode node(JSONObject jPlace) throws JSONException {
		PlaceNode node = new PlaceNode();
		// The uid is null, not "", when absent. The location is required.
		node.uid = jPlace.optString("uid", null);
		node.location = point(jPlace);
		return node;
	}

	private static Stop stop(JSONObject jStop) throws JSONException {
		Stop stop = new Stop();
		stop.name = jStop.getString("name");
		stop.location = point(jStop);
		return stop;
	}

	/**
	 * pointx is longitude and pointy latitude, in degrees; GeoPoint2 takes latitude first, in millionths.
	 */
	private static GeoPoint2 point(JSONObject jPoint) throws JSONException {
		// pointx 116.5 and pointy 39.5 give GeoPoint2(39500000, 116500000). The int cast truncates
		// rather than rounds.
		return new GeoPoint2((int) (jPoint.getDouble("pointy") * 1E6), (int) (jPoint.getDouble("pointx") * 1E6));
	}
}
