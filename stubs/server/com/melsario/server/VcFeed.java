/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcFeed, the feeds of the business circle:
 * feed_list (the feeds the caller may see, one person's own, or those a person liked or commented on), feed_info,
 * comment_create, digg_create and digg_delete. A feed is seen by its author's first-degree contacts, and by the
 * second-degree ones too when his privacy feed is "2", less those the blacklist settings keep apart. The app has no
 * screen that posts a feed; publish puts one in the store.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class VcFeed implements BackendServer.Mod {
	/** A feed: its author, text, image URLs, who liked it and its comments, oldest first. */
	public static class Feed {
		public String feed_id;
		public String uid;
		public String content;
		public long time;
		public List<String> images = new ArrayList<String>();
		public List<String> diggs = new ArrayList<String>();
		public List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment; to_uid and to_comment_id are "0" when it answers no one. */
	public static class Comment {
		public String id;
		public String uid;
		public String content;
		public String to_uid = "0";
		public String to_comment_id = "0";
	}

	/** At most this many likes and comments come with a feed in a list; the detail has them all. */
	static final int LIST_DIGGS = 5;
	static final int LIST_COMMENTS = 3;

	private final Store store;

	public VcFeed(Store store) {
		this.store = store;
	}

	/** Puts a feed by the user in the store, with the URLs of its images. */
	public static Feed publish(Store store, String uid, String content, String... images) {
		synchronized (store) {
			Feed f = new Feed();
			f.feed_id = store.newId();
			f.uid = uid;
			f.content = content;
			f.time = System.currentTimeMillis();
			for (String image : images) {
				f.images.add(image);
			}
			store.feeds.put(f.feed_id, f);
			return f;
		}
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		Store.User u = r.user();
		if (u == null) {
			return BackendServer.expired();
		}
		synchronized (store) {
			if (act.equals("feed_list")) {
				return BackendServer.ok("", list(u, r));
			}
			if (!act.equals("feed_info") && !act.equals("comment_create") && !act.equals("digg_create") && !act.equals("digg_delete")) {
				return null;
			}
			Feed f = store.feeds.get(r.get(act.equals("comment_create") ? "row_id" : "id"));
			if (f == null) {
				return BackendServer.fail("该动态不存在或已被删除");
			}
			if (act.equals("feed_info")) {
				JsonArray one = new JsonArray();
				one.add(item(store, f, u, false));
				return BackendServer.ok("", one);
			} else if (act.equals("comment_create")) {
				return comment(f, u, r);
			} else if (act.equals("digg_create")) {
				if (f.diggs.contains(u.uid)) {
					return BackendServer.fail("已经赞过了");
				}
				f.diggs.add(u.uid);
				return BackendServer.ok("赞成功", person(u));
			} else {
				if (!f.diggs.remove(u.uid)) {
					return BackendServer.fail("还没有赞过");
				}
				return BackendServer.ok("已取消赞", person(u));
			}
		}
	}

	private Object comment(Feed f, Store.User u, BackendServer.Request r) {
		if (r.get("content").trim().isEmpty()) {
			return BackendServer.fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = store.newId();
		c.uid = u.uid;
		c.content = r.get("content");
		for (Comment answered : f.comments) {
			if (answered.id.equals(r.get("to_comment_id"))) {
				c.to_comment_id = answered.id;
				c.to_uid = answered.uid;
			}
		}
		if (!r.get("to_uid").isEmpty()) {
			if (store.user(r.get("to_uid")) == null) {
				return BackendServer.fail("回复的人不存在");
			}
			c.to_uid = r.get("to_uid");
		}
		f.comments.add(c);
		return BackendServer.ok("评论成功", comment(store, c));
	}

	/** The page of feeds asked for, newest first: type 1 one person's own, type 2 those he liked or commented on, else all the caller may see. */
	private JsonArray list(Store.User u, BackendServer.Request r) {
		String who = r.get("user_id").isEmpty() ? u.uid : r.get("user_id");
		String type = r.get("type");
		List<Feed> chosen = newest(store.feeds.values(), f -> visible(store, f, u.uid)
				&& (type.equals("1") ? f.uid.equals(who) : !type.equals("2") || !f.uid.equals(who) && tookPart(f, who)));
		JsonArray items = new JsonArray();
		for (Feed f : page(chosen, r, 20)) {
			items.add(item(store, f, u, true));
		}
		return items;
	}

	private static boolean tookPart(Feed f, String uid) {
		for (Comment c : f.comments) {
			if (c.uid.equals(uid)) {
				return true;
			}
		}
		return f.diggs.contains(uid);
	}

	static boolean visible(Store store, Feed f, String viewer) {
		if (f.uid.equals(viewer)) {
			return true;
		}
		if (store.block(viewer, f.uid).prevent_feed || store.block(f.uid, viewer).inhibit_feed) {
			return false;
		}
		int level = store.level(viewer, f.uid);
		return level == 1 || level == 2 && store.user(f.uid).privacy_list.feed.equals("2");
	}

	/** The feed as the app's DynamicList reads it, for the viewer; in a list with only the first likes and comments. */
	static JsonObject item(Store store, Feed f, Store.User viewer, boolean inList) {
		Store.User a = store.user(f.uid);
		JsonObject o = new JsonObject();
		o.addProperty("feed_id", f.feed_id);
		o.addProperty("uid", f.uid);
		o.addProperty("uname", a.uname);
		o.addProperty("position", a.position);
		o.addProperty("avatar_small", a.avatar);
		o.addProperty("friend", relation(store, viewer.uid, f.uid));
		o.addProperty("content", f.content);
		o.addProperty("publish_time", time(f.time));
		o.addProperty("digg_count", String.valueOf(f.diggs.size()));
		o.addProperty("comment_count", String.valueOf(f.comments.size()));
		o.addProperty("is_digg", f.diggs.contains(viewer.uid) ? "1" : "0");
		o.addProperty("iscollection", VcCollection.collected(store, viewer.uid, "feed", f.feed_id) ? "1" : "0");
		JsonObject attach = new JsonObject();
		JsonArray images = new JsonArray();
		for (String url : f.images) {
			JsonObject image = new JsonObject();
			image.addProperty("attach_small", url);
			image.addProperty("attach_url", url);
			images.add(image);
		}
		attach.addProperty("count", String.valueOf(f.images.size()));
		attach.add("data", images);
		o.add("attach", attach);
		JsonArray diggs = new JsonArray();
		for (int i = 0; i < f.diggs.size() && !(inList && i == LIST_DIGGS); i++) {
			diggs.add(person(store.user(f.diggs.get(i))));
		}
		o.add("digg_list", diggs);
		JsonArray comments = new JsonArray();
		for (int i = 0; i < f.comments.size() && !(inList && i == LIST_COMMENTS); i++) {
			comments.add(comment(store, f.comments.get(i)));
		}
		o.add("comment_list", comments);
		return o;
	}

	/** The comment as the app's CommentList reads it. */
	static JsonObject comment(Store store, Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("uid", c.uid);
		o.addProperty("uname", store.user(c.uid).uname);
		o.addProperty("content", c.content);
		o.addProperty("to_uid", c.to_uid);
		o.addProperty("to_uname", c.to_uid.equals("0") ? "" : store.user(c.to_uid).uname);
		return o;
	}

	private static JsonObject person(Store.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("uname", u.uname);
		return o;
	}

	/** How the other is linked to the viewer, as the feed shows it beside the name. */
	static String relation(Store store, String viewer, String other) {
		if (viewer.equals(other)) {
			return "";
		}
		int level = store.level(viewer, other);
		return level == 1 ? "一度人脉" : level == 2 ? "二度人脉" : "";
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** The entries that keep passes, newest (added last) first. */
	static <T> List<T> newest(Collection<T> all, Predicate<T> keep) {
		List<T> chosen = new ArrayList<T>();
		for (T t : all) {
			if (keep.test(t)) {
				chosen.add(0, t);
			}
		}
		return chosen;
	}

	/** The part of the list that the request's page (from 1) and count (else the given size) name. */
	static <T> List<T> page(List<T> all, BackendServer.Request r, int size) {
		int count = number(r.get("count"), size);
		int from = Math.min(all.size(), (number(r.get("page"), 1) - 1) * count);
		return all.subList(from, Math.min(all.size(), from + count));
	}

	/** The parameter's whole number when it is above 0, else otherwise. */
	static int number(String s, int otherwise) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
