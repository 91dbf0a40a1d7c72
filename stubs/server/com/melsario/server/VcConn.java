/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcConn, one's connections. Friends and
 * friend requests, second-degree links with their shared-friend counts, member search, a person's profile as the
 * viewer may see it, reports and the per-person blacklist settings. level1_list hands out the user's friends and
 * his phone book's non-members ("x-" uids) as changes since the version the app last got.
 */
package com.melsario.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VcConn implements BackendServer.Mod {
	private static final Gson GSON = new Gson();
	private final Store store;
	/** Viewer's uid -> version -> what level1_list had handed out by then (uid -> entry as JSON). */
	private final Map<String, LinkedHashMap<String, Map<String, String>>> level1 = new LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>>();
	private long nextVer = 1;

	public VcConn(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		synchronized (store) {
			Store.User me = r.user();
			if (me == null) {
				return BackendServer.expired();
			}
			if (act.equals("index_info")) {
				JsonObject data = new JsonObject();
				int one = store.friendsOf(me.uid).size();
				int two = level2(me.uid).size();
				data.addProperty("level1_count", one);
				data.addProperty("level2_count", two);
				data.addProperty("__total__", one + two);
				return BackendServer.ok("", data);
			} else if (act.equals("level1_list")) {
				return level1List(me, r.get("ver"));
			} else if (act.equals("level2_list")) {
				return page(me, level2(me.uid), r);
			} else if (act.equals("member_list")) {
				return page(me, new ArrayList<String>(store.users.keySet()), r);
			} else if (act.equals("mutual_list")) {
				List<String> mutual = store.friendsOf(me.uid);
				mutual.retainAll(store.friendsOf(r.get("uid")));
				Collections.sort(mutual);
				return page(me, mutual, r);
			} else if (act.equals("friend_info")) {
				return friendInfo(me, r.get("uid"));
			} else if (act.equals("friend_create")) {
				return friendCreate(me, r.get("uid"), r.get("msg"));
			} else if (act.equals("friend_update")) {
				return friendUpdate(me, r);
			} else if (act.equals("denounce_create")) {
				if (r.get("reason").isEmpty() && r.get("content").trim().isEmpty()) {
					return BackendServer.fail("请选择举报原因");
				}
				Map<String, String> report = new LinkedHashMap<String, String>();
				report.put("reporter", me.uid);
				for (String key : new String[] { "fuid", "aid", "from", "reason", "content" }) {
					report.put(key, r.get(key));
				}
				store.reports.add(report);
				return BackendServer.ok("举报成功，我们会尽快处理", null);
			} else if (act.equals("blacklist_info")) {
				if (store.user(r.get("uid")) == null) {
					return BackendServer.fail("用户不存在");
				}
				Store.Block b = store.block(me.uid, r.get("uid"));
				JsonObject data = new JsonObject();
				data.addProperty("prevent_message", b.prevent_message ? 1 : 0);
				data.addProperty("inhibit_feed", b.inhibit_feed ? 1 : 0);
				data.addProperty("prevent_feed", b.prevent_feed ? 1 : 0);
				return BackendServer.ok("", data);
			} else if (act.equals("blacklist_update")) {
				if (store.user(r.get("uid")) == null) {
					return BackendServer.fail("用户不存在");
				}
				Store.Block b = store.block(me.uid, r.get("uid"));
				// Only the settings sent are changed.
				if (r.params.containsKey("prevent_message")) {
					b.prevent_message = r.get("prevent_message").equals("1");
				}
				if (r.params.containsKey("inhibit_feed")) {
					b.inhibit_feed = r.get("inhibit_feed").equals("1");
				}
				if (r.params.containsKey("prevent_feed")) {
					b.prevent_feed = r.get("prevent_feed").equals("1");
				}
				return BackendServer.ok("设置成功", null);
			}
			return null;
		}
	}

	/** Friends' friends who are not friends themselves, most shared friends first. */
	private List<String> level2(final String me) {
		final Map<String, Integer> shared = new LinkedHashMap<String, Integer>();
		List<String> friends = store.friendsOf(me);
		for (String f : friends) {
			for (String g : store.friendsOf(f)) {
				if (!g.equals(me) && !friends.contains(g)) {
					shared.put(g, shared.containsKey(g) ? shared.get(g) + 1 : 1);
				}
			}
		}
		List<String> list = new ArrayList<String>(shared.keySet());
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return shared.get(a).equals(shared.get(b)) ? a.compareTo(b) : shared.get(b) - shared.get(a);
			}
		});
		return list;
	}

	private int shared(String a, String b) {
		List<String> s = store.friendsOf(a);
		s.retainAll(store.friendsOf(b));
		return s.size();
	}

	/** One page (pn from 1, rn a page) of the people whose name, company or position holds the keyword wd. */
	private Object page(Store.User me, List<String> uids, BackendServer.Request r) {
		String wd = r.get("wd").trim();
		List<String> found = new ArrayList<String>();
		for (String uid : uids) {
			Store.User u = store.user(uid);
			if (u != null && (wd.isEmpty() || u.uname.contains(wd) || u.company.contains(wd) || u.position.contains(wd))) {
				found.add(uid);
			}
		}
		int rn = VcFeed.number(r.get("rn"), found.size());
		int pn = VcFeed.number(r.get("pn"), 1);
		JsonArray list = new JsonArray();
		for (int i = (pn - 1) * rn; i >= 0 && i < pn * rn && i < found.size(); i++) {
			Store.User u = store.user(found.get(i));
			JsonObject c = store.card(me.uid, u);
			c.addProperty("share", String.valueOf(shared(me.uid, u.uid)));
			c.addProperty("is_assistant", "0");
			list.add(c);
		}
		JsonObject page = new JsonObject();
		page.addProperty("has_next", pn * rn < found.size() ? 1 : 0);
		page.addProperty("frdscount", found.size());
		JsonObject data = new JsonObject();
		data.add("page", page);
		data.add("list", list);
		return BackendServer.ok("", data);
	}

	/** The changes to the user's friends and phone book since version ver: upserts in list, removed uids in dels. */
	private Object level1List(Store.User me, String ver) {
		Map<String, String> now = new LinkedHashMap<String, String>();
		for (String uid : store.friendsOf(me.uid)) {
			Store.User u = store.user(uid);
			int share = shared(me.uid, uid);
			JsonObject c = store.card(me.uid, u);
			c.addProperty("sex", u.sex);
			c.addProperty("phone", u.phone);
			c.addProperty("email", u.email);
			c.addProperty("location", u.location);
			c.addProperty("province", u.province);
			c.addProperty("city", u.city);
			c.addProperty("area", u.area);
			c.addProperty("intro", u.intro);
			c.addProperty("first_letter", firstLetter(u.uname));
			c.addProperty("share", String.valueOf(share));
			c.addProperty("level_desc", share > 0 ? share + "位共同好友" : "");
			c.addProperty("is_assistant", "0");
			now.put(u.uid, c.toString());
		}
		for (Store.Contact contact : store.contactsOf(me.uid)) {
			if (contact.uid.startsWith("x-")) {
				JsonObject c = new JsonObject();
				c.addProperty("uid", contact.uid);
				c.addProperty("uname", contact.name);
				c.addProperty("phone", contact.phone);
				c.addProperty("company", "");
				c.addProperty("position", "");
				c.addProperty("first_letter", firstLetter(contact.name));
				c.addProperty("level_desc", "手机通讯录");
				c.addProperty("level", 0);
				c.add("avatar", Store.avatar(""));
				now.put(contact.uid, c.toString());
			}
		}
		LinkedHashMap<String, Map<String, String>> versions = level1.get(me.uid);
		if (versions == null) {
			versions = new LinkedHashMap<String, Map<String, String>>();
			level1.put(me.uid, versions);
		}
		// An unknown version (the first sync) gets everything.
		Map<String, String> before = versions.containsKey(ver) ? versions.get(ver) : new LinkedHashMap<String, String>();
		JsonArray list = new JsonArray();
		JsonArray dels = new JsonArray();
		for (Map.Entry<String, String> e : now.entrySet()) {
			if (!e.getValue().equals(before.get(e.getKey()))) {
				list.add(JsonParser.parseString(e.getValue()));
			}
		}
		for (String uid : before.keySet()) {
			if (!now.containsKey(uid)) {
				dels.add(uid);
			}
		}
		if (list.size() > 0 || dels.size() > 0 || !versions.containsKey(ver)) {
			ver = String.valueOf(nextVer++);
			versions.put(ver, now);
			if (versions.size() > 5) {
				versions.remove(versions.keySet().iterator().next());
			}
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("dels", dels);
		data.addProperty("ver", ver);
		return BackendServer.ok("", data);
	}

	/** Pinyin initials of the GB2312 level-1 hanzi, which that code orders by pinyin: where each letter starts. */
	private static final int[] GB_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
			0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** The sort letter of a name: its first letter, or the pinyin initial of its first hanzi, else "#". */
	static String firstLetter(String name) {
		name = name.trim();
		if (name.isEmpty()) {
			return "#";
		}
		char ch = name.charAt(0);
		if (ch < 128) {
			return Character.isLetter(ch) ? String.valueOf(Character.toUpperCase(ch)) : "#";
		}
		byte[] b = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
		int code = b.length < 2 ? 0 : ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		for (int i = 0; i < INITIALS.length(); i++) {
			if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
				return INITIALS.substring(i, i + 1);
			}
		}
		return "#";
	}

	/** A person's profile as the viewer may see it (ConnectionsInfo); a phone-book "x-" uid gives the card of that entry. */
	private Object friendInfo(Store.User me, String uid) {
		if (uid.startsWith("x-")) {
			for (Store.Contact contact : store.contactsOf(me.uid)) {
				if (contact.uid.equals(uid)) {
					JsonObject data = new JsonObject();
					data.addProperty("uid", uid);
					data.addProperty("uname", contact.name);
					data.addProperty("phone", contact.phone);
					data.addProperty("company", "");
					data.addProperty("position", "");
					data.addProperty("email", "");
					data.addProperty("friend_level", "0");
					data.addProperty("friend_share", "0");
					data.addProperty("is_assistant", "0");
					data.add("avatar", Store.avatar(""));
					data.add("privacy_list", GSON.toJsonTree(new Store.Privacy()));
					data.add("tag_list", new JsonArray());
					data.add("edu_list", new JsonArray());
					data.add("job_list", new JsonArray());
					return BackendServer.ok("", data);
				}
			}
			return BackendServer.fail("联系人不存在");
		}
		Store.User u = store.user(uid);
		if (u == null) {
			return BackendServer.fail("用户不存在");
		}
		int level = store.level(me.uid, uid);
		JsonObject data = VcMine.info(store, u, true);
		// Phone and mail only for friends; tags and experiences not for strangers when the owner's space says so.
		if (level != 1) {
			for (String key : new String[] { "phone", "email", "qq", "weixin", "weibo" }) {
				data.addProperty(key, "");
			}
		}
		if (u.privacy_list.space.equals("2") && level == 0) {
			data.add("tag_list", new JsonArray());
			data.add("edu_list", new JsonArray());
			data.add("job_list", new JsonArray());
		}
		data.addProperty("first_letter", firstLetter(u.uname));
		data.addProperty("friend_level", String.valueOf(level));
		data.addProperty("friend_share", String.valueOf(shared(me.uid, uid)));
		data.addProperty("is_assistant", "0");
		store.visit(me.uid, uid);
		return BackendServer.ok("", data);
	}

	/** A friend request: a notice for the other side, or the pending one refreshed. */
	private Object friendCreate(Store.User me, String uid, String msg) {
		Store.User u = store.user(uid);
		if (u == null || uid.equals(me.uid)) {
			return BackendServer.fail("用户不存在");
		}
		if (store.level(me.uid, uid) == 1) {
			return BackendServer.fail("你们已经是好友了");
		}
		if (u.privacy_list.friend.equals("2") && store.level(me.uid, uid) == 0) {
			return BackendServer.fail("对方设置了隐私，暂时不能加为好友");
		}
		if (store.block(uid, me.uid).prevent_message) {
			return BackendServer.fail("对方拒绝接收你的消息");
		}
		Store.Notice request = null;
		for (Store.Notice n : store.noticesTo(uid)) {
			if (n.action.equals("add_friend") && n.from.equals(me.uid) && n.handled.isEmpty()) {
				request = n;
			}
		}
		if (request == null) {
			request = store.addNotice(uid, me.uid, "add_friend");
		}
		request.comment = msg;
		request.time = System.currentTimeMillis();
		request.delivered = false;
		JsonObject data = new JsonObject();
		data.addProperty("record_id", request.id);
		return BackendServer.ok("好友请求已发送", data);
	}

	/** Accept ("1") or ignore ("0") a friend request: by record_id, else the requester's pending one. */
	private Object friendUpdate(Store.User me, BackendServer.Request r) {
		Store.Notice request = null;
		for (Store.Notice n : store.noticesTo(me.uid)) {
			if (n.action.equals("add_friend") && String.valueOf(n.id).equals(r.get("record_id"))) {
				request = n;
			}
		}
		for (Store.Notice n : store.noticesTo(me.uid)) {
			if (request == null && n.action.equals("add_friend") && n.from.equals(r.get("uid")) && n.handled.isEmpty()) {
				request = n;
			}
		}
		if (request == null) {
			return BackendServer.fail("好友请求不存在");
		}
		if (!request.handled.isEmpty()) {
			return BackendServer.fail("该请求已处理");
		}
		if (r.get("accept").equals("1")) {
			request.handled = "1";
			store.befriend(me.uid, request.from);
			return BackendServer.ok("已同意好友请求", null);
		}
		request.handled = "0";
		return BackendServer.ok("已忽略好友请求", null);
	}
}
