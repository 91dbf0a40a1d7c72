/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcCollection, what each user has collected:
 * collection_create, collection_delete and collection_list, with stable the kind of item (feed, vc_project or
 * vc_bankrol) and sid its id. Listed items come in the shapes of the lists they are collected from.
 */
package com.melsario.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VcCollection implements BackendServer.Mod {
	private final Store store;

	public VcCollection(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		Store.User u = r.user();
		if (u == null) {
			return BackendServer.expired();
		}
		String stable = r.get("stable");
		String sid = r.get("sid");
		synchronized (store) {
			if (act.equals("collection_create")) {
				Object item = stable.equals("feed") ? store.feeds.get(sid) : stable.equals("vc_project") ? store.projects.get(sid)
						: stable.equals("vc_bankrol") ? store.bankrols.get(sid) : null;
				if (item == null) {
					return BackendServer.fail("收藏的内容不存在或已被删除");
				}
				if (collected(store, u.uid, stable, sid)) {
					return BackendServer.fail("已经收藏过了");
				}
				store.collections.add(new String[] { u.uid, stable, sid });
				return BackendServer.ok("收藏成功", null);
			} else if (act.equals("collection_delete")) {
				for (Iterator<String[]> it = store.collections.iterator(); it.hasNext();) {
					String[] c = it.next();
					if (c[0].equals(u.uid) && c[1].equals(stable) && c[2].equals(sid)) {
						it.remove();
						return BackendServer.ok("已取消收藏", null);
					}
				}
				return BackendServer.fail("还没有收藏");
			} else if (act.equals("collection_list")) {
				List<String> ids = new ArrayList<String>();
				for (int i = store.collections.size() - 1; i >= 0; i--) {
					String[] c = store.collections.get(i);
					if (c[0].equals(u.uid) && c[1].equals(stable)) {
						ids.add(c[2]);
					}
				}
				JsonArray items = new JsonArray();
				for (String id : VcFeed.page(ids, r, 20)) {
					if (stable.equals("feed")) {
						items.add(VcFeed.item(store, store.feeds.get(id), u, true));
					} else if (stable.equals("vc_project")) {
						items.add(VcProject.item(store, store.projects.get(id), u));
					} else {
						items.add(VcBankrol.item(store, store.bankrols.get(id), u));
					}
				}
				return BackendServer.ok("", items);
			}
			return null;
		}
	}

	static boolean collected(Store store, String uid, String stable, String sid) {
		for (String[] c : store.collections) {
			if (c[0].equals(uid) && c[1].equals(stable) && c[2].equals(sid)) {
				return true;
			}
		}
		return false;
	}

	/** Drops every collection of an item that has been deleted. */
	static void forget(Store store, String stable, String sid) {
		for (Iterator<String[]> it = store.collections.iterator(); it.hasNext();) {
			String[] c = it.next();
			if (c[1].equals(stable) && c[2].equals(sid)) {
				it.remove();
			}
		}
	}
}
