/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcUserTag, the hot tags offered at
 * registration and in the tag editor, from data.json.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VcUserTag implements BackendServer.Mod {
	public VcUserTag(Store store) {
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("default_list")) {
			return null;
		}
		JsonArray tags = new JsonArray();
		for (JsonElement e : Store.data().getAsJsonArray("tags")) {
			JsonObject tag = new JsonObject();
			tag.addProperty("user_category_id", e.getAsJsonArray().get(0).getAsString());
			tag.addProperty("title", e.getAsJsonArray().get(1).getAsString());
			tags.add(tag);
		}
		return BackendServer.ok("", tags);
	}
}
