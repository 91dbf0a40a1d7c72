/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcBankrol, the investment needs:
 * default_list (all, or one person's with user_id, the last published or edited first), bankrol_info,
 * bankrol_create, bankrol_update and bankrol_delete (the owner's only), and enum_list, the choice lists of data.json.
 * Stages and fields are sent as comma-joined ids and read back as arrays of ids and titles (an invested project's
 * stages are financing rounds of VcProject's list, as the app picks them); the currency is sent as its title and
 * read back with its sign too.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class VcBankrol implements BackendServer.Mod {
	/** An investment need, as its owner sent it. */
	public static class Bankrol {
		public String id;
		public String uid;
		public String position;
		public String in_aword;
		public String institution_area;
		public String bankroll_type_id;
		public String investment;
		public String monetary_unit;
		public String[] stage_ids;
		public String[] field_ids;
		public String moreInfo;
		public List<Invested> projects = new ArrayList<Invested>();
		public long ctime;
	}

	/** A project the need's owner has invested in. */
	public static class Invested {
		public String id;
		public String project_name;
		public String[] stage_ids;
		public String investment;
		public String monetary_unit;
		public String brief;
	}

	private final Store store;

	public VcBankrol(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		Store.User u = r.user();
		if (u == null) {
			return BackendServer.expired();
		}
		synchronized (store) {
			if (act.equals("enum_list")) {
				JsonObject lists = new JsonObject();
				for (String list : new String[] { "bankroll_type", "investment_stage", "investment_field", "money_type" }) {
					lists.add(list, Store.data().get(list));
				}
				return BackendServer.ok("", lists);
			} else if (act.equals("default_list")) {
				List<Bankrol> chosen = VcFeed.newest(store.bankrols.values(), b -> r.get("user_id").isEmpty() || b.uid.equals(r.get("user_id")));
				JsonArray items = new JsonArray();
				for (Bankrol b : VcFeed.page(chosen, r, 18)) {
					items.add(item(store, b, u));
				}
				return BackendServer.ok("", items);
			} else if (act.equals("bankrol_create")) {
				Bankrol b = new Bankrol();
				b.id = store.newId();
				b.uid = u.uid;
				b.ctime = System.currentTimeMillis();
				return publish(b, r, "投资需求发布成功");
			} else if (!act.equals("bankrol_info") && !act.equals("bankrol_update") && !act.equals("bankrol_delete")) {
				return null;
			}
			Bankrol b = store.bankrols.get(r.get("id"));
			if (b == null) {
				return BackendServer.fail("该投资需求不存在或已被删除");
			}
			if (act.equals("bankrol_info")) {
				return BackendServer.ok("", item(store, b, u));
			} else if (!b.uid.equals(u.uid)) {
				return BackendServer.fail("这不是你发布的投资需求");
			} else if (act.equals("bankrol_update")) {
				return publish(b, r, "投资需求修改成功");
			} else {
				store.bankrols.remove(b.id);
				VcCollection.forget(store, "vc_bankrol", b.id);
				return BackendServer.ok("投资需求已删除", null);
			}
		}
	}

	/** Takes the need from the request, all of it, and puts it last in the store, so that lists show it first. */
	private Object publish(Bankrol b, BackendServer.Request r, String message) {
		for (String key : new String[] { "institution_area", "bankroll_type_id", "investment_stage_id", "investment", "monetary_unit", "investment_field_id" }) {
			if (r.get(key).trim().isEmpty()) {
				return BackendServer.fail("请填写完整的投资需求");
			}
		}
		b.position = r.get("position");
		b.in_aword = r.get("in_aword");
		b.institution_area = r.get("institution_area");
		b.bankroll_type_id = r.get("bankroll_type_id");
		b.investment = r.get("investment");
		b.monetary_unit = r.get("monetary_unit");
		b.stage_ids = r.get("investment_stage_id").split(",");
		b.field_ids = r.get("investment_field_id").split(",");
		b.moreInfo = r.get("moreInfo");
		b.projects.clear();
		if (!r.get("projects").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(r.get("projects")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				Invested p = new Invested();
				p.id = text(o, "id").isEmpty() ? store.newId() : text(o, "id");
				p.project_name = text(o, "project_name");
				p.stage_ids = text(o, "investment_stage_id").isEmpty() ? new String[0] : text(o, "investment_stage_id").split(",");
				p.investment = text(o, "investment");
				p.monetary_unit = text(o, "monetary_unit");
				p.brief = text(o, "brief");
				b.projects.add(p);
			}
		}
		store.bankrols.remove(b.id);
		store.bankrols.put(b.id, b);
		return BackendServer.ok(message, null);
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The need as the app's CombineInvestment reads it, for the viewer. */
	static JsonObject item(Store store, Bankrol b, Store.User viewer) {
		Store.User owner = store.user(b.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", b.id);
		o.addProperty("uid", b.uid);
		o.addProperty("uname", owner.uname);
		o.addProperty("user_position", owner.company + owner.position);
		o.add("avatar", Store.avatar(owner));
		o.addProperty("position", b.position);
		o.addProperty("in_aword", b.in_aword);
		o.addProperty("institution_area", b.institution_area);
		o.addProperty("bankroll_type_id", b.bankroll_type_id);
		o.addProperty("bankroll_type_name", Store.title("bankroll_type", b.bankroll_type_id));
		o.addProperty("investment", b.investment);
		o.addProperty("monetary_unit", b.monetary_unit);
		o.addProperty("monetary_sign", Store.column("money_type", 1, b.monetary_unit, 2));
		o.add("investment_stage_id", ids(b.stage_ids));
		o.add("investment_stage_name", titles("investment_stage", b.stage_ids));
		o.add("investment_field_id", ids(b.field_ids));
		o.add("investment_field_name", titles("investment_field", b.field_ids));
		o.addProperty("moreInfo", b.moreInfo);
		JsonArray projects = new JsonArray();
		for (Invested p : b.projects) {
			JsonObject project = new JsonObject();
			project.addProperty("id", p.id);
			project.addProperty("project_name", p.project_name);
			project.add("investment_stage_id", ids(p.stage_ids));
			project.add("investment_stage_name", titles("financing", p.stage_ids));
			project.addProperty("investment", p.investment);
			project.addProperty("monetary_unit", p.monetary_unit);
			project.addProperty("brief", p.brief);
			projects.add(project);
		}
		o.add("projects", projects);
		o.addProperty("ctime", VcFeed.time(b.ctime));
		o.addProperty("share", BackendServer.BASE + "?app=vc&mod=Index&act=bankrol&id=" + b.id);
		o.addProperty("iscollection", VcCollection.collected(store, viewer.uid, "vc_bankrol", b.id) ? "1" : "0");
		return o;
	}

	private static JsonArray ids(String[] ids) {
		JsonArray a = new JsonArray();
		for (String id : ids) {
			a.add(id);
		}
		return a;
	}

	private static JsonArray titles(String list, String[] ids) {
		JsonArray a = new JsonArray();
		for (String id : ids) {
			a.add(Store.title(list, id));
		}
		return a;
	}
}
