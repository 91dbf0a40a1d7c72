/*
 * Part of the stand-in for the app's backend (see BackendServer): the state it keeps in memory, shared by the
 * mods: accounts and their sessions, friendships, and uploaded files. Each mod keeps the rest of its own state.
 */
package com.melsario.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
	}

	private int nextId = 100;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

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

	/** The avatar object the app's PersonAvatar reads: all five sizes, the same image. */
	public static JsonObject avatar(User u) {
		JsonObject a = new JsonObject();
		for (String size : new String[] { "avatar_original", "avatar_big", "avatar_middle", "avatar_small", "avatar_tiny" }) {
			a.addProperty(size, u == null ? "" : u.avatar);
		}
		return a;
	}
}
