/*
 * Stand-in for the map web API (api.map.qq.com) that unnamed.GeocoderClient and unnamed.BusSearchClient call:
 * geocoding (/geoc/), reverse geocoding (/rgeoc/), bus line search (qt=busls) and a line's detail (qt=dt). It answers
 * from the places and bus lines in map.json beside it, in the JSONP shape Android_SDK({"info":..., "detail":...})
 * that the clients parse; info.error 1 means nothing was found. Register it with
 * server.route("api.map.qq.com", new MapWebApi()).
 */
package com.melsario.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapWebApi implements HttpHandler {
	private static final int NOT_FOUND = 1;
	/** poitype of a bus station. */
	private static final int STATION = 1;
	/** How many places a reverse geocode lists. */
	private static final int NEARBY = 3;

	/**
	 * Places and bus lines come only from map.json, which the constructor loads once. Geocoding,
	 * reverse geocoding and line search therefore find nothing beyond that fixed list, unlike the
	 * live map service, which searches its own full map data.
	 */
	private final List<JsonObject> places = new ArrayList<JsonObject>();
	private final List<JsonObject> lines = new ArrayList<JsonObject>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public MapWebApi() throws IOException {
		InputStreamReader in = new InputStreamReader(MapWebApi.class.getResourceAsStream("map.json"), StandardCharsets.UTF_8);
		JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
		in.close();
		for (JsonElement e : data.getAsJsonArray("places")) {
			places.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("lines")) {
			lines.add(e.getAsJsonObject());
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		BackendServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
		String path = exchange.getRequestURI().getPath();
		String qt = String.valueOf(params.get("qt"));
		JsonObject reply;
		if ("/geoc/".equals(path)) {
			reply = geocode(String.valueOf(params.get("addr")));
		} else if ("/rgeoc/".equals(path)) {
			String[] lnglat = String.valueOf(params.get("lnglat")).split(",");
			reply = reverseGeocode(Double.parseDouble(lnglat[0]), Double.parseDouble(lnglat[1]));
		} else if ("busls".equals(qt)) {
			reply = busLines(params.get("c"), params.get("wd"), Integer.parseInt(params.get("pn")), Integer.parseInt(params.get("rn")));
		} else if ("dt".equals(qt)) {
			reply = busDetail(params.get("uid"));
		} else {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0]
				: (params.get("cb") + "(" + gson.toJson(reply) + ")").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The place whose name or street the address names, or whose full address holds it; the longest match wins. */
	JsonObject geocode(String addr) {
		JsonObject found = null;
		int best = 0;
		for (JsonObject p : places) {
			int score = 0;
			if (addr.contains(str(p, "name"))) {
				score = str(p, "name").length();
			}
			if (addr.contains(str(p, "addr"))) {
				score = Math.max(score, str(p, "addr").length());
			}
			if (fullAddress(p).contains(addr)) {
				score = Math.max(score, addr.length());
			}
			if (score > best) {
				best = score;
				found = p;
			}
		}
		if (found == null) {
			return reply(NOT_FOUND, null);
		}
		JsonObject detail = new JsonObject();
		detail.addProperty("province", str(found, "province"));
		detail.addProperty("city", str(found, "city"));
		detail.addProperty("district", str(found, "district"));
		detail.addProperty("name", str(found, "name"));
		detail.addProperty("pointx", num(found, "lon"));
		detail.addProperty("pointy", num(found, "lat"));
		return reply(0, detail);
	}

	/** The address of the nearest place, and the nearest places, nearest first. */
	JsonObject reverseGeocode(final double lon, final double lat) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(places);
		sorted.sort((a, b) -> Double.compare(distance(lon, lat, a), distance(lon, lat, b)));
		JsonObject nearest = sorted.get(0);
		JsonObject address = new JsonObject();
		address.addProperty("name", fullAddress(nearest));
		address.addProperty("dtype", "地址");
		address.addProperty("pointx", num(nearest, "lon"));
		address.addProperty("pointy", num(nearest, "lat"));
		address.addProperty("dist", Math.round(distance(lon, lat, nearest)));
		address.addProperty("adcode", str(nearest, "adcode"));
		JsonArray results = new JsonArray();
		results.add(address);
		JsonArray poilist = new JsonArray();
		for (JsonObject p : sorted.subList(0, Math.min(NEARBY, sorted.size()))) {
			JsonObject poi = new JsonObject();
			poi.addProperty("name", str(p, "name"));
			poi.addProperty("addr", str(p, "addr"));
			poi.addProperty("uid", str(p, "uid"));
			poi.addProperty("catalog", str(p, "catalog"));
			poi.addProperty("pointx", String.valueOf(num(p, "lon")));
			poi.addProperty("pointy", String.valueOf(num(p, "lat")));
			poilist.add(poi);
		}
		JsonObject detail = new JsonObject();
		detail.add("results", results);
		detail.add("poilist", poilist);
		return reply(0, detail);
	}

	/** Lines of the city whose name holds the keyword; page pn of rn lines. */
	JsonObject busLines(String city, String keyword, int page, int pageSize) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject line : lines) {
			String lineCity = str(line, "city");
			if ((lineCity.contains(city) || city.contains(lineCity)) && str(line, "name").contains(keyword)) {
				found.add(line);
			}
		}
		JsonArray pois = new JsonArray();
		for (int i = page * pageSize; i < found.size() && i < (page + 1) * pageSize; i++) {
			JsonObject line = found.get(i);
			JsonArray stations = line.getAsJsonArray("stations");
			JsonObject first = stations.get(0).getAsJsonObject();
			StringBuilder addr = new StringBuilder();
			for (JsonElement s : stations) {
				addr.append(addr.length() == 0 ? "" : ";").append(str(s.getAsJsonObject(), "name"));
			}
			JsonObject poi = new JsonObject();
			poi.addProperty("uid", str(line, "uid"));
			poi.addProperty("name", str(line, "name"));
			poi.addProperty("from", str(first, "name"));
			poi.addProperty("to", str(stations.get(stations.size() - 1).getAsJsonObject(), "name"));
			poi.addProperty("addr", addr.toString());
			poi.addProperty("snum", stations.size());
			poi.addProperty("poitype", line.get("poitype").getAsInt());
			poi.addProperty("pointx", num(first, "lon"));
			poi.addProperty("pointy", num(first, "lat"));
			pois.add(poi);
		}
		JsonObject cname = new JsonObject();
		cname.addProperty("cname", found.isEmpty() ? city : str(found.get(0), "city"));
		JsonObject detail = new JsonObject();
		detail.add("city", cname);
		detail.add("pois", pois);
		JsonObject reply = reply(0, detail);
		reply.getAsJsonObject("info").addProperty("total", found.size());
		return reply;
	}

	/** The line's times, price, stations, its path through them and that path's length in metres. */
	JsonObject busDetail(String uid) {
		JsonObject line = null;
		for (JsonObject l : lines) {
			if (str(l, "uid").equals(uid)) {
				line = l;
			}
		}
		if (line == null) {
			return reply(NOT_FOUND, null);
		}
		JsonArray stations = new JsonArray();
		StringBuilder points = new StringBuilder();
		double dist = 0;
		JsonObject last = null;
		for (JsonElement e : line.getAsJsonArray("stations")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject station = new JsonObject();
			station.addProperty("uid", str(s, "uid"));
			station.addProperty("name", str(s, "name"));
			station.addProperty("poitype", STATION);
			station.addProperty("pointx", num(s, "lon"));
			station.addProperty("pointy", num(s, "lat"));
			stations.add(station);
			points.append(points.length() == 0 ? "" : ";").append(num(s, "lon")).append(",").append(num(s, "lat"));
			if (last != null) {
				dist += distance(num(last, "lon"), num(last, "lat"), s);
			}
			last = s;
		}
		JsonObject poi = new JsonObject();
		poi.addProperty("uid", str(line, "uid"));
		poi.addProperty("name", str(line, "name"));
		poi.addProperty("from", str(stations.get(0).getAsJsonObject(), "name"));
		poi.addProperty("to", str(last, "name"));
		poi.addProperty("stime", str(line, "stime"));
		poi.addProperty("etime", str(line, "etime"));
		poi.addProperty("price", str(line, "price"));
		poi.addProperty("reverse", str(line, "reverse"));
		poi.addProperty("dist", Math.round(dist));
		poi.add("stations", stations);
		poi.addProperty("points", points.toString());
		JsonObject detail = new JsonObject();
		detail.add("poi", poi);
		return reply(0, detail);
	}

	private static JsonObject reply(int error, JsonObject detail) {
		JsonObject info = new JsonObject();
		info.addProperty("error", error);
		JsonObject reply = new JsonObject();
		reply.add("info", info);
		if (detail != null) {
			reply.add("detail", detail);
		}
		return reply;
	}

	private static String fullAddress(JsonObject p) {
		String province = str(p, "province");
		String city = str(p, "city");
		return (province.equals(city) ? city : province + city) + str(p, "district") + str(p, "addr");
	}

	/** Metres along the earth's surface from (lon, lat) to the place. */
	private static double distance(double lon, double lat, JsonObject p) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(num(p, "lat"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(num(p, "lon") - lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static double num(JsonObject o, String key) {
		return o.get(key).getAsDouble();
	}
}
