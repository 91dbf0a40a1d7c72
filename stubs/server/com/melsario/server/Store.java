/*
 * Part of the stand-in for the app's backend (see BackendServer): the state it keeps in memory, shared by the
 * mods: accounts and their sessions, friendships, phone books, visits, notices, blocks, SMS codes, feeds, projects,
 * investment needs, collections, feedback, reports, invites and uploaded files. A mod keeps what only it uses.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {
	/** An account: what the app sends at registration and edits later, as the JSON keys it reads. */
	public static class User {
		public String uid;
		public String phone = "";
		/** Lower-case MD5 hex of the password. */
		public String password = "";
		/** "location" for a phone account, "weixin" or "qzone" for one made through WeChat or QQ. */
		public String type = "location";
		public String openid = "";
		public String uname = "";
		public int sex;
		public String company = "";
		public String position = "";
		public String trade_id = "";
		public String trade_str = "";
		public String province = "";
		public String city = "";
		public String area = "";
		public String location = "";
		public String email = "";
		public String qq = "";
		public String weixin = "";
		public String weibo = "";
		public String intro = "";
		/** URL of the avatar image, "" for none. */
		public String avatar = "";
		public String token;
		public String secret;
		public String chatToken;
		/** How many strangers the user may start a chat with a day (chat_setting "person"). */
		public int chatLimit = 9999;
		/** Tag names, as the app sends them. */
		public List<String> tags = new ArrayList<String>();
		public List<Edu> edu_list = new ArrayList<Edu>();
		public List<Job> job_list = new ArrayList<Job>();
		public Privacy privacy_list = new Privacy();
	}

	/** An education entry, as the JSON keys the app reads. */
	public static class Edu {
		public String id;
		public String start_time;
		public String end_time;
		public String school;
		public String major;
		public String eduExp_id;
		public String eduExp_str;
		public String intro;
	}

	/** A work entry, as the JSON keys the app reads. */
	public static class Job {
		public String id;
		public String start_time;
		public String end_time;
		public String company;
		public String position;
		public String intro;
	}

	/** Privacy: space and friend "0" all, "2" not level 0; message "0" all, "1" friends only, "2" not level 0; feed "1"/"2". */
	public static class Privacy {
		public String space = "0";
		public String friend = "0";
		public String message = "0";
		public String feed = "1";
	}

	/** One entry of an uploaded phone book. */
	public static class Contact {
		/** Worked out by contactsOf: the uid of the member who has the phone, else "x-" and the phone. */
		public String uid;
		public String name;
		public String phone;
	}

	private int nextId = 100;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private final Random random = new Random();
	/** Uploader's uid -> phone -> the entry of the uploader's phone book. */
	private final Map<String, Map<String, Contact>> contacts = new LinkedHashMap<String, Map<String, Contact>>();
	/** Owner's uid -> viewer's uid -> time of the last visit in milliseconds, oldest first. */
	private final Map<String, LinkedHashMap<String, Long>> visits = new LinkedHashMap<String, LinkedHashMap<String, Long>>();
	/** Feedback and crash reports: each mobileMsg call's content, osversion, version, type, and the sender's uid ("" if none). */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** Reports kept by VcConn denounce_create: reporter, fuid, aid, from, reason, content. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** Invitations recorded by inviteRecord_create: the inviter's uid, name and mode. */
	public final List<Map<String, String>> invites = new ArrayList<Map<String, String>>();
	/** Feeds by feed_id, oldest first (VcFeed; VcFeed.publish adds one). */
	public final Map<String, VcFeed.Feed> feeds = new LinkedHashMap<String, VcFeed.Feed>();
	/** Startup projects by id, oldest first (VcProject). */
	public final Map<String, VcProject.Project> projects = new LinkedHashMap<String, VcProject.Project>();
	/** Investment needs by id, the last published or edited last (VcBankrol). */
	public final Map<String, VcBankrol.Bankrol> bankrols = new LinkedHashMap<String, VcBankrol.Bankrol>();
	/** Collections, oldest first: the collector's uid, the kind of item (feed, vc_project, vc_bankrol) and its id (VcCollection). */
	public final List<String[]> collections = new ArrayList<String[]>();
	private static JsonObject data;

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public synchronized User addUser(String phone) {
		User u = new User();
		u.uid = newId();
		u.phone = phone;
		users.put(u.uid, u);
		return u;
	}

	/** Opens a new session for the user: a new token, secret and chat token. */
	public synchronized void login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.secret = UUID.randomUUID().toString().replace("-", "");
		u.chatToken = UUID.randomUUID().toString().replace("-", "");
	}

	public synchronized void logout(User u) {
		u.token = null;
		u.secret = null;
	}

	public synchronized User byToken(String token, String secret) {
		for (User u : users.values()) {
			if (u.token != null && u.token.equals(token) && u.secret.equals(secret)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User byPhone(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User byOpenid(String type, String openid) {
		for (User u : users.values()) {
			if (!openid.isEmpty() && type.equals(u.type) && openid.equals(u.openid)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User user(String uid) {
		return users.get(uid);
	}

	public synchronized void befriend(String a, String b) {
		friendSet(a).add(b);
		friendSet(b).add(a);
	}

	public synchronized void unfriend(String a, String b) {
		friendSet(a).remove(b);
		friendSet(b).remove(a);
	}

	public synchronized List<String> friendsOf(String uid) {
		return new ArrayList<String>(friendSet(uid));
	}

	/** 1 for a friend (and oneself), 2 for a friend's friend, 0 for anyone else. */
	public synchronized int level(String me, String other) {
		if (me.equals(other) || friendSet(me).contains(other)) {
			return 1;
		}
		for (String f : friendSet(me)) {
			if (friendSet(f).contains(other)) {
				return 2;
			}
		}
		return 0;
	}

	private Set<String> friendSet(String uid) {
		Set<String> s = friends.get(uid);
		if (s == null) {
			s = new HashSet<String>();
			friends.put(uid, s);
		}
		return s;
	}

	/** Keeps an uploaded file and answers the URL it is served back under. */
	public synchronized String saveUpload(byte[] content, String extension) {
		String name = newId() + "." + extension;
		uploads.put(name, content);
		return BackendServer.BASE + "upload/" + name;
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	/** Makes a new 6-digit code for the phone, replacing an older one. */
	public synchronized String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** The code last made for the phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** True when the code is the one made for the phone, which is then used up. */
	public synchronized boolean useSmsCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/** Keeps an entry of the uploader's phone book; the same phone uploaded again keeps one entry. */
	public synchronized void addContact(String uploader, String name, String phone) {
		Map<String, Contact> book = contacts.get(uploader);
		if (book == null) {
			book = new LinkedHashMap<String, Contact>();
			contacts.put(uploader, book);
		}
		Contact c = new Contact();
		c.name = name;
		c.phone = phone;
		book.put(phone, c);
	}

	/** The uploader's phone book, each entry's uid worked out now (a member who joined since gets his uid). */
	public synchronized List<Contact> contactsOf(String uploader) {
		List<Contact> list = new ArrayList<Contact>();
		Map<String, Contact> book = contacts.get(uploader);
		if (book != null) {
			for (Contact c : book.values()) {
				User u = byPhone(c.phone);
				c.uid = u == null ? "x-" + c.phone : u.uid;
				list.add(c);
			}
		}
		return list;
	}

	/** Records that the viewer has just looked at the owner's profile; one's own views are not visits. */
	public synchronized void visit(String viewer, String owner) {
		if (viewer.equals(owner)) {
			return;
		}
		LinkedHashMap<String, Long> v = visits.get(owner);
		if (v == null) {
			v = new LinkedHashMap<String, Long>();
			visits.put(owner, v);
		}
		v.remove(viewer);
		v.put(viewer, System.currentTimeMillis());
	}

	/** Who looked at the owner's profile, newest first: viewer's uid -> time of the last visit in milliseconds. */
	public synchronized LinkedHashMap<String, Long> visitors(String owner) {
		LinkedHashMap<String, Long> newest = new LinkedHashMap<String, Long>();
		LinkedHashMap<String, Long> v = visits.get(owner);
		if (v != null) {
			List<String> uids = new ArrayList<String>(v.keySet());
			for (int i = uids.size() - 1; i >= 0; i--) {
				newest.put(uids.get(i), v.get(uids.get(i)));
			}
		}
		return newest;
	}

	/**
	 * The fixed lists the server hands out, from data.json beside this class: areas, trades, degrees, tags, project
	 * and investment choices, each a list of [id, title] arrays (an area adds its cities, money_type its sign), and
	 * "release", the latest app version. Not to be changed.
	 */
	public static synchronized JsonObject data() {
		if (data == null) {
			data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		return data;
	}

	/** The title of the entry with this id in one of data()'s lists, "" when there is none. */
	public static String title(String list, String id) {
		return column(list, 0, id, 1);
	}

	/** In one of data()'s lists, the given column of the row whose column key is value; "" when there is none. */
	static String column(String list, int key, String value, int column) {
		for (JsonElement e : data().getAsJsonArray(list)) {
			JsonArray row = e.getAsJsonArray();
			if (row.get(key).getAsString().equals(value) && row.size() > column) {
				return row.get(column).getAsString();
			}
		}
		return "";
	}

	/** A notice for one user: a friend request ("add_friend"), a group invitation ("add_member") or "complete_info". */
	public static class Notice {
		public long id;
		public String to;
		public String from;
		public String action;
		public String groupId = "";
		public String groupName = "";
		public String comment = "";
		public long time;
		/** Handed out by unmessage_list already. */
		public boolean delivered;
		/** "" while pending, "1" accepted, "0" ignored. */
		public String handled = "";
	}

	/** What one user keeps from another: no messages from him, my feed hidden from him, his feed hidden from me. */
	public static class Block {
		public boolean prevent_message;
		public boolean inhibit_feed;
		public boolean prevent_feed;
	}

	private long nextNotice = 1;
	private final List<Notice> notices = new ArrayList<Notice>();
	private final Map<String, Block> blocks = new LinkedHashMap<String, Block>();

	public synchronized Notice addNotice(String to, String from, String action) {
		Notice n = new Notice();
		n.id = nextNotice++;
		n.to = to;
		n.from = from;
		n.action = action;
		n.time = System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	/** The user's notices, oldest first. */
	public synchronized List<Notice> noticesTo(String uid) {
		List<Notice> list = new ArrayList<Notice>();
		for (Notice n : notices) {
			if (n.to.equals(uid)) {
				list.add(n);
			}
		}
		return list;
	}

	/** The owner's settings about the other user, made (all off) when there are none yet. */
	public synchronized Block block(String owner, String other) {
		Block b = blocks.get(owner + "/" + other);
		if (b == null) {
			b = new Block();
			blocks.put(owner + "/" + other, b);
		}
		return b;
	}

	/** A person as the app's lists show him to the viewer: uid, name, company, position, level and avatar. */
	public synchronized JsonObject card(String viewer, User u) {
		JsonObject c = new JsonObject();
		c.addProperty("uid", u.uid);
		c.addProperty("uname", u.uname);
		c.addProperty("company", u.company);
		c.addProperty("position", u.position);
		c.addProperty("level", level(viewer, u.uid));
		c.add("avatar", avatar(u));
		return c;
	}

	/** The avatar object the app's PersonAvatar reads: all five sizes, the same image. */
	public static JsonObject avatar(User u) {
		return avatar(u == null ? "" : u.avatar);
	}

	/** The same for an image's URL ("" for none). */
	public static JsonObject avatar(String url) {
		JsonObject a = new JsonObject();
		for (String size : new String[] { "avatar_original", "avatar_big", "avatar_middle", "avatar_small", "avatar_tiny" }) {
			a.addProperty(size, url);
		}
		return a;
	}
}
