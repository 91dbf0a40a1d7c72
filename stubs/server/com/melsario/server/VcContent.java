/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcContent. mobileMsg takes feedback from
 * OpinionBackActivity and the crash reports CrashHandler sends the same way, and keeps them in Store.feedback.
 */
package com.melsario.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class VcContent implements BackendServer.Mod {
	private final Store store;

	public VcContent(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("mobileMsg")) {
			return null;
		}
		if (r.get("content").trim().isEmpty()) {
			return BackendServer.fail("反馈内容不能为空");
		}
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (String key : new String[] { "content", "osversion", "version", "type" }) {
			message.put(key, r.get(key));
		}
		Store.User u = r.user();
		message.put("uid", u == null ? "" : u.uid);
		synchronized (store.feedback) {
			store.feedback.add(message);
		}
		return BackendServer.ok("感谢您的反馈", null);
	}
}
