/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcVersion. version_update compares the
 * version the app sends with the latest release in data.json: code "1" with the release's version, notes and
 * download URL when it is newer, code "0" when the app is up to date. The package served at the URL is a stand-in
 * file, not an installable build.
 */
package com.melsario.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class VcVersion implements BackendServer.Mod {
	private final Store store;
	private String url;

	public VcVersion(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("version_update")) {
			return null;
		}
		JsonObject release = Store.data().getAsJsonObject("release");
		String latest = release.get("version").getAsString();
		if (compare(latest, r.get("version")) <= 0) {
			return BackendServer.fail("已是最新版本");
		}
		synchronized (this) {
			if (url == null) {
				url = store.saveUpload(("melsario " + latest).getBytes(StandardCharsets.UTF_8), "apk");
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("version", latest);
		data.addProperty("content", release.get("content").getAsString());
		data.addProperty("url", url);
		return BackendServer.ok("发现新版本" + latest, data);
	}

	/** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
