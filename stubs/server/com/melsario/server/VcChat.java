/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcChat, chat groups and notices. Groups have
 * an owner, members and invitations (each a notice for the invited, who joins on accepting it). unmessage_list
 * hands out each new notice once (friend requests, group invitations, "complete your profile"); message_list
 * pages through the ones the user has handled.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VcChat implements BackendServer.Mod {
	/** A chat group: its owner first among the members. */
	static class Group {
		String id;
		String uid;
		String name = "";
		String note = "";
		String allowAdd = "1";
		String avatar = "";
		final Set<String> members = new LinkedHashSet<String>();
	}

	private final Store store;
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();

	public VcChat(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		synchronized (store) {
			Store.User me = r.user();
			if (me == null) {
				return BackendServer.expired();
			}
			if (act.equals("unmessage_list")) {
				return unmessageList(me);
			} else if (act.equals("message_list")) {
				return messageList(me, r);
			} else if (act.equals("group_list")) {
				JsonArray list = new JsonArray();
				for (Group g : groups.values()) {
					if (r.get("is_mine").equals("1") ? g.uid.equals(me.uid) : g.members.contains(me.uid)) {
						list.add(group(g));
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return BackendServer.ok("", data);
			} else if (act.equals("group_create")) {
				if (r.get("name").trim().isEmpty()) {
					return BackendServer.fail("请填写群组名称");
				}
				Group g = new Group();
				g.id = store.newId();
				g.uid = me.uid;
				g.name = r.get("name").trim();
				g.note = r.get("note");
				g.members.add(me.uid);
				groups.put(g.id, g);
				invite(me, g, r.get("uids"));
				JsonObject data = new JsonObject();
				data.addProperty("group_id", g.id);
				return BackendServer.ok("群组已创建", data);
			}
			Group g = groups.get(r.get("group_id"));
			if (g == null) {
				return act.matches("group_\\w+") ? BackendServer.fail("群组不存在") : null;
			}
			if (act.equals("group_member_update")) {
				return memberUpdate(me, g, r);
			}
			if (!g.members.contains(me.uid)) {
				return act.matches("group_\\w+") ? BackendServer.fail("你不在该群组中") : null;
			}
			if (act.equals("group_member_list")) {
				JsonArray list = new JsonArray();
				for (String uid : g.members) {
					list.add(store.card(me.uid, store.user(uid)));
				}
				JsonObject data = group(g);
				data.add("list", list);
				return BackendServer.ok("", data);
			} else if (act.equals("group_member_create")) {
				if (!g.uid.equals(me.uid) && !g.allowAdd.equals("1")) {
					return BackendServer.fail("群主不允许成员邀请他人");
				}
				invite(me, g, r.get("uids"));
				return BackendServer.ok("邀请已发送", null);
			} else if (act.equals("group_member_delete")) {
				if (r.get("uids").isEmpty()) {
					g.members.remove(me.uid);
					if (g.members.isEmpty()) {
						groups.remove(g.id);
					} else if (g.uid.equals(me.uid)) {
						g.uid = g.members.iterator().next();
					}
					return BackendServer.ok("已退出群组", null);
				}
				if (!g.uid.equals(me.uid)) {
					return BackendServer.fail("只有群主可以移除成员");
				}
				for (String uid : r.get("uids").split(",")) {
					if (!uid.trim().equals(g.uid)) {
						g.members.remove(uid.trim());
					}
				}
				return BackendServer.ok("已移除", null);
			} else if (act.equals("group_update")) {
				if (!g.uid.equals(me.uid)) {
					return BackendServer.fail("只有群主可以修改群组");
				}
				if (!r.get("name").trim().isEmpty()) {
					g.name = r.get("name").trim();
				}
				if (r.params.containsKey("note")) {
					g.note = r.get("note");
				}
				if (r.params.containsKey("allow_add")) {
					g.allowAdd = r.get("allow_add").equals("1") ? "1" : "0";
				}
				return BackendServer.ok("修改成功", group(g));
			} else if (act.equals("group_upload")) {
				byte[] file = r.files.get("Filedata");
				if (file == null || file.length == 0) {
					return BackendServer.fail("请选择图片");
				}
				g.avatar = store.saveUpload(file, "png");
				return BackendServer.ok("上传成功", Store.avatar(g.avatar));
			}
			return null;
		}
	}

	private static JsonObject group(Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("uid", g.uid);
		o.addProperty("name", g.name);
		o.addProperty("note", g.note);
		o.addProperty("allow_add", g.allowAdd);
		o.addProperty("count", g.members.size());
		o.add("avatar", Store.avatar(g.avatar));
		return o;
	}

	/** An invitation (notice) for each of the comma-listed users not yet in the group; a pending one is sent again. */
	private void invite(Store.User me, Group g, String uids) {
		for (String uid : uids.split(",")) {
			uid = uid.trim();
			if (store.user(uid) == null || g.members.contains(uid)) {
				continue;
			}
			Store.Notice invitation = null;
			for (Store.Notice n : store.noticesTo(uid)) {
				if (n.action.equals("add_member") && n.groupId.equals(g.id) && n.handled.isEmpty()) {
					invitation = n;
				}
			}
			if (invitation == null) {
				invitation = store.addNotice(uid, me.uid, "add_member");
				invitation.groupId = g.id;
			}
			invitation.from = me.uid;
			invitation.groupName = g.name;
			invitation.time = System.currentTimeMillis();
			invitation.delivered = false;
		}
	}

	/** Accept ("1") or ignore ("0") an invitation to the group: by record_id, else the pending one. */
	private Object memberUpdate(Store.User me, Group g, BackendServer.Request r) {
		Store.Notice invitation = null;
		for (Store.Notice n : store.noticesTo(me.uid)) {
			if (n.action.equals("add_member") && n.groupId.equals(g.id)
					&& (String.valueOf(n.id).equals(r.get("record_id")) || invitation == null && n.handled.isEmpty())) {
				invitation = n;
			}
		}
		if (invitation == null) {
			return BackendServer.fail("邀请不存在");
		}
		if (!invitation.handled.isEmpty()) {
			return BackendServer.fail("该邀请已处理");
		}
		if (!r.get("accept").equals("1")) {
			invitation.handled = "0";
			return BackendServer.ok("已忽略群组邀请", null);
		}
		invitation.handled = "1";
		g.members.add(me.uid);
		return BackendServer.ok("已加入群组", group(g));
	}

	/** The user's notices not handed out yet, oldest first; a "complete your profile" one once while it is incomplete. */
	private Object unmessageList(Store.User me) {
		List<Store.Notice> mine = store.noticesTo(me.uid);
		boolean asked = false;
		for (Store.Notice n : mine) {
			asked |= n.action.equals("complete_info");
		}
		if (!asked && (me.avatar.isEmpty() || me.company.isEmpty() || me.position.isEmpty() || me.trade_id.isEmpty() || me.city.isEmpty())) {
			mine.add(store.addNotice(me.uid, me.uid, "complete_info"));
		}
		JsonArray data = new JsonArray();
		for (Store.Notice n : mine) {
			if (!n.delivered && n.handled.isEmpty()) {
				n.delivered = true;
				data.add(notice(n));
			}
		}
		return BackendServer.ok("", data);
	}

	/** The notices the user has handled, newest first, one page (page from 1, count a page). */
	private Object messageList(Store.User me, BackendServer.Request r) {
		List<Store.Notice> handled = new ArrayList<Store.Notice>();
		for (Store.Notice n : store.noticesTo(me.uid)) {
			if (!n.handled.isEmpty()) {
				handled.add(n);
			}
		}
		Collections.reverse(handled);
		JsonArray data = new JsonArray();
		for (Store.Notice n : VcFeed.page(handled, r, 18)) {
			data.add(notice(n));
		}
		return BackendServer.ok("", data);
	}

	/** A notice in the keys MessageNotifyInfo (unread) and NotifyInfo (handled) read. */
	private JsonObject notice(Store.Notice n) {
		Store.User from = store.user(n.from);
		Group g = groups.get(n.groupId);
		JsonObject o = new JsonObject();
		o.addProperty("record_id", n.id);
		o.addProperty("action", n.action);
		o.addProperty("uid", from.uid);
		o.addProperty("uname", from.uname);
		o.addProperty("group_id", n.groupId);
		o.addProperty("name", g == null ? n.groupName : g.name);
		o.addProperty("comment", n.comment);
		o.addProperty("time", n.time);
		o.addProperty("isRead", 0);
		if (n.action.equals("add_friend")) {
			o.addProperty("title", "好友请求");
			o.addProperty("content", from.uname + "请求加您为好友");
			o.add("avatar", Store.avatar(from));
		} else if (n.action.equals("add_member")) {
			o.addProperty("title", "群组邀请");
			o.addProperty("content", from.uname + "邀请您加入群组“" + o.get("name").getAsString() + "”");
			o.add("avatar", Store.avatar(g == null ? "" : g.avatar));
		} else {
			o.addProperty("title", "完善资料");
			o.addProperty("content", "完善个人资料，让更多人脉找到您");
			o.add("avatar", Store.avatar(from));
		}
		o.addProperty("is_handle", n.handled.isEmpty() ? 0 : 1);
		o.addProperty("handleValue", n.handled.equals("1") ? "已同意" : n.handled.equals("0") ? "已忽略" : "");
		JsonObject user = new JsonObject();
		user.addProperty("uid", from.uid);
		user.addProperty("uname", from.uname);
		user.add("avatar", Store.avatar(from));
		o.add("user", user);
		return o;
	}
}
