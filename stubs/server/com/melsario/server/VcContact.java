/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcContact, the phone-book upload. update takes
 * "contacts", a JSON array of the app's Directory {contact_name, contact_tels[]}, as a form field, and keeps each
 * phone in the uploader's phone book in the Store (Store.contactsOf): a phone no member has is the uploader's level-0
 * "x-" contact, a member's phone makes that member the uploader's 1st degree, as an accepted friend request does.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class VcContact implements BackendServer.Mod {
	private final Store store;

	public VcContact(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("update")) {
			return null;
		}
		Store.User u = r.user();
		if (u == null) {
			return BackendServer.expired();
		}
		String text = r.get("contacts");
		JsonArray book;
		try {
			book = JsonParser.parseString(text).getAsJsonArray();
		} catch (RuntimeException e) {
			return BackendServer.fail("通讯录数据有误");
		}
		int phones = 0;
		int members = 0;
		for (JsonElement e : book) {
			JsonObject entry = e.getAsJsonObject();
			String name = entry.has("contact_name") && !entry.get("contact_name").isJsonNull() ? entry.get("contact_name").getAsString() : "";
			if (!entry.has("contact_tels") || !entry.get("contact_tels").isJsonArray()) {
				continue;
			}
			for (JsonElement tel : entry.getAsJsonArray("contact_tels")) {
				String phone = phone(tel.getAsString());
				if (phone.isEmpty() || phone.equals(u.phone)) {
					continue;
				}
				store.addContact(u.uid, name, phone);
				phones++;
				Store.User member = store.byPhone(phone);
				if (member != null) {
					members++;
					store.befriend(u.uid, member.uid);
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", phones);
		data.addProperty("members", members);
		return BackendServer.ok("通讯录已导入", data);
	}

	/** The number as members' phones are kept: digits only, without a leading 86. */
	static String phone(String tel) {
		String digits = tel.replaceAll("\\D", "");
		return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
	}
}
