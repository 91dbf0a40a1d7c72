/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcMine, the signed-in user's own profile:
 * info (with_all=1 adds experiences, tags and privacy), update, face_update, privacy_update, the education and work
 * entries, userTag_update, enum_list (areas, degrees, trades from data.json), visitor_list (the visits Store.visit
 * records) and inviteRecord_create.
 */
package com.melsario.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VcMine implements BackendServer.Mod {
	/** Visitors per page of visitor_list. */
	static final int PAGE = 20;

	private final Store store;

	public VcMine(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) throws Exception {
		Store.User u = r.user();
		if (u == null) {
			return BackendServer.expired();
		}
		if (act.equals("info")) {
			Store.User who = r.get("uid").isEmpty() || store.user(r.get("uid")) == null ? u : store.user(r.get("uid"));
			return BackendServer.ok("", info(store, who, r.get("with_all").equals("1")));
		} else if (act.equals("update")) {
			u.uname = r.get("uname");
			u.sex = r.get("sex").equals("2") ? 2 : r.get("sex").equals("1") ? 1 : u.sex;
			u.company = r.get("company");
			u.position = r.get("position");
			u.intro = r.get("intro");
			u.qq = r.get("qq");
			u.weibo = r.get("weibo");
			u.weixin = r.get("weixin");
			u.email = r.get("email");
			u.trade_id = r.get("trade_id");
			u.trade_str = Store.title("trade", u.trade_id);
			u.province = r.get("province");
			u.city = r.get("city");
			u.location = location(u.province, u.city);
			return BackendServer.ok("个人资料已保存", null);
		} else if (act.equals("face_update")) {
			byte[] image = r.files.get("Filedata");
			if (image == null || image.length == 0) {
				return BackendServer.fail("请选择头像图片");
			}
			u.avatar = store.saveUpload(image, "jpg");
			return BackendServer.ok("头像已更新", Store.avatar(u));
		} else if (act.equals("privacy_update")) {
			fill(u.privacy_list, r);
			return BackendServer.ok("隐私设置已保存", u.privacy_list);
		} else if (act.equals("userTag_update")) {
			u.tags.clear();
			for (String tag : r.get("user_tags").split(",")) {
				if (!tag.trim().isEmpty() && !u.tags.contains(tag.trim())) {
					u.tags.add(tag.trim());
				}
			}
			return BackendServer.ok("标签已保存", tags(u));
		} else if (act.startsWith("edu_") || act.startsWith("job_")) {
			return entry(act, u, r);
		} else if (act.equals("enum_list")) {
			return BackendServer.ok("", enums(r.get("names")));
		} else if (act.equals("visitor_list")) {
			return visitors(u, r.get("next"));
		} else if (act.equals("inviteRecord_create")) {
			Map<String, String> invite = new LinkedHashMap<String, String>();
			invite.put("uid", u.uid);
			invite.put("name", r.get("name"));
			invite.put("mode", r.get("mode"));
			synchronized (store.invites) {
				store.invites.add(invite);
			}
			return BackendServer.ok("邀请已记录", null);
		}
		return null;
	}

	/** The profile as the app's ConnectionsInfo reads it; with all, also the experiences, tags and privacy. */
	public static JsonObject info(Store store, Store.User u, boolean withAll) {
		JsonObject o = new JsonObject();
		String[] keys = { "uid", "phone", "uname", "intro", "province", "city", "area", "company", "position", "qq", "weixin",
				"weibo", "email", "trade_id", "trade_str", "location" };
		try {
			for (String key : keys) {
				o.addProperty(key, (String) Store.User.class.getField(key).get(u));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		o.addProperty("sex", u.sex);
		int feeds = 0;
		synchronized (store) {
			for (VcFeed.Feed f : store.feeds.values()) {
				feeds += f.uid.equals(u.uid) ? 1 : 0;
			}
		}
		o.addProperty("my_feeds_count", feeds);
		o.addProperty("visitors_count", store.visitors(u.uid).size());
		o.add("avatar", Store.avatar(u));
		if (withAll) {
			Gson gson = new Gson();
			o.add("edu_list", gson.toJsonTree(u.edu_list));
			o.add("job_list", gson.toJsonTree(u.job_list));
			o.add("privacy_list", gson.toJsonTree(u.privacy_list));
			o.add("tag_list", tags(u));
		}
		return o;
	}

	/** The user's tags as {tag_id, name}: a hot tag's id, "" for a tag of the user's own. */
	static JsonArray tags(Store.User u) {
		JsonArray list = new JsonArray();
		for (String name : u.tags) {
			JsonObject tag = new JsonObject();
			tag.addProperty("tag_id", Store.column("tags", 1, name, 0));
			tag.addProperty("name", name);
			list.add(tag);
		}
		return list;
	}

	/** edu_create/update/delete and job_create/update/delete: data is the entry's id. */
	private Object entry(String act, Store.User u, BackendServer.Request r) throws Exception {
		boolean edu = act.startsWith("edu_");
		String op = act.substring(4);
		List<?> list = edu ? u.edu_list : u.job_list;
		String what = edu ? "教育经历" : "工作经历";
		Object item = null;
		if (op.equals("create")) {
			item = edu ? new Store.Edu() : new Store.Job();
			add(list, item);
		} else if (op.equals("update") || op.equals("delete")) {
			for (Object o : list) {
				if (r.get("id").equals(o.getClass().getField("id").get(o))) {
					item = o;
				}
			}
			if (item == null) {
				return BackendServer.fail("该" + what + "不存在");
			}
		} else {
			return null;
		}
		if (op.equals("delete")) {
			list.remove(item);
		} else {
			fill(item, r);
			item.getClass().getField("id").set(item, op.equals("create") ? store.newId() : r.get("id"));
			if (edu) {
				((Store.Edu) item).eduExp_str = Store.title("eduExp", ((Store.Edu) item).eduExp_id);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", (String) item.getClass().getField("id").get(item));
		return BackendServer.ok(what + (op.equals("create") ? "已添加" : op.equals("delete") ? "已删除" : "已保存"), data);
	}

	@SuppressWarnings("unchecked")
	private static void add(List<?> list, Object item) {
		((List<Object>) list).add(item);
	}

	/** Sets each String field of the object from the parameter of its name. */
	private static void fill(Object o, BackendServer.Request r) {
		try {
			for (Field f : o.getClass().getFields()) {
				if (f.getType() == String.class) {
					f.set(o, r.get(f.getName()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** enum_list: the lists named (areas as provinces with their cities, degrees and trades as [id, title]). */
	private static JsonObject enums(String names) {
		JsonObject data = Store.data();
		JsonObject o = new JsonObject();
		List<String> wanted = Arrays.asList((names.isEmpty() ? "area,eduExp,trade" : names).split(","));
		for (String name : wanted) {
			if (name.equals("area")) {
				JsonArray areas = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("area")) {
					JsonArray p = e.getAsJsonArray();
					JsonObject province = area(p.get(0).getAsString(), "0", p.get(1).getAsString());
					JsonArray children = new JsonArray();
					for (JsonElement c : p.get(2).getAsJsonArray()) {
						children.add(area(c.getAsJsonArray().get(0).getAsString(), p.get(0).getAsString(), c.getAsJsonArray().get(1).getAsString()));
					}
					province.add("children", children);
					areas.add(province);
				}
				o.add("area", areas);
			} else if (name.equals("eduExp") || name.equals("trade")) {
				o.add(name, data.get(name));
			}
		}
		o.add("version", data.get("version"));
		return o;
	}

	private static JsonObject area(String id, String pid, String title) {
		JsonObject a = new JsonObject();
		a.addProperty("area_id", id);
		a.addProperty("pid", pid);
		a.addProperty("title", title);
		return a;
	}

	/** "province city" as the app shows it, from the area ids; "" without a province. */
	static String location(String provinceId, String cityId) {
		for (JsonElement e : Store.data().getAsJsonArray("area")) {
			JsonArray p = e.getAsJsonArray();
			if (p.get(0).getAsString().equals(provinceId)) {
				for (JsonElement c : p.get(2).getAsJsonArray()) {
					if (c.getAsJsonArray().get(0).getAsString().equals(cityId)) {
						return p.get(1).getAsString() + " " + c.getAsJsonArray().get(1).getAsString();
					}
				}
				return p.get(1).getAsString();
			}
		}
		return "";
	}

	/** visitor_list: a page of the people who looked at the user's profile, newest first; next is the offset. */
	private Object visitors(Store.User u, String next) {
		List<Map.Entry<String, Long>> visits = new ArrayList<Map.Entry<String, Long>>(store.visitors(u.uid).entrySet());
		int from = next.matches("\\d+") ? Math.min(Integer.parseInt(next), visits.size()) : 0;
		int to = Math.min(from + PAGE, visits.size());
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Long> visit : visits.subList(from, to)) {
			Store.User v = store.user(visit.getKey());
			if (v == null) {
				continue;
			}
			JsonObject o = store.card(u.uid, v);
			o.addProperty("vtime", visit.getValue());
			list.add(o);
		}
		JsonObject page = new JsonObject();
		page.addProperty("next", String.valueOf(to));
		page.addProperty("has_next", to < visits.size() ? "1" : "0");
		JsonObject data = new JsonObject();
		data.add("page", page);
		data.add("list", list);
		return BackendServer.ok("", data);
	}
}
