/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcProject, the startup projects: project_list
 * (all, or one person's with user_id), project_info, project_upload (a logo, kept until a project names its id),
 * project_create, project_update and project_delete (the owner's only), and enum_list, the choice lists of
 * data.json. Projects are sent as ids and read back as titles: the stage, financing and fields as their titles,
 * money_type as the currency's sign.
 */
package com.melsario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VcProject implements BackendServer.Mod {
	/** A project, as its owner sent it: the choices as ids of data.json's lists, logo the id of an upload. */
	public static class Project {
		public String id;
		public String uid;
		public String name;
		public String position;
		public String summary;
		public String step_id = "";
		public String financing_id = "";
		public String money_type = "";
		public List<String> field_ids = new ArrayList<String>();
		public String scale;
		public String shares;
		public String other;
		public String description;
		public String operate;
		public String team;
		public String logo = "";
		public String logo_url = "";
	}

	private final Store store;
	/** Uploaded logos: id -> image URL. */
	private final Map<String, String> logos = new LinkedHashMap<String, String>();

	public VcProject(Store store) {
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
				lists.add("version", Store.data().get("version"));
				for (String list : new String[] { "step", "field", "financing", "money_type" }) {
					lists.add(list, Store.data().get(list));
				}
				return BackendServer.ok("", lists);
			} else if (act.equals("project_list")) {
				List<Project> chosen = VcFeed.newest(store.projects.values(), p -> r.get("user_id").isEmpty() || p.uid.equals(r.get("user_id")));
				JsonArray items = new JsonArray();
				for (Project p : VcFeed.page(chosen, r, 20)) {
					items.add(item(store, p, u));
				}
				return BackendServer.ok("", items);
			} else if (act.equals("project_upload")) {
				byte[] image = r.files.get("img");
				if (image == null || image.length == 0) {
					return BackendServer.fail("请选择项目logo");
				}
				String id = store.newId();
				logos.put(id, store.saveUpload(image, "jpg"));
				JsonObject data = new JsonObject();
				data.addProperty("id", id);
				return BackendServer.ok("上传成功", data);
			} else if (act.equals("project_create")) {
				String problem = check(r, null);
				if (problem != null) {
					return BackendServer.fail(problem);
				}
				Project p = new Project();
				p.id = store.newId();
				p.uid = u.uid;
				fill(p, r);
				store.projects.put(p.id, p);
				return BackendServer.ok("项目发布成功", null);
			} else if (!act.equals("project_info") && !act.equals("project_update") && !act.equals("project_delete")) {
				return null;
			}
			Project p = store.projects.get(r.get("id"));
			if (p == null) {
				return BackendServer.fail("该项目不存在或已被删除");
			}
			if (act.equals("project_info")) {
				return BackendServer.ok("", item(store, p, u));
			} else if (!p.uid.equals(u.uid)) {
				return BackendServer.fail("这不是你发布的项目");
			} else if (act.equals("project_update")) {
				String problem = check(r, p);
				if (problem != null) {
					return BackendServer.fail(problem);
				}
				fill(p, r);
				return BackendServer.ok("项目修改成功", null);
			} else {
				store.projects.remove(p.id);
				VcCollection.forget(store, "vc_project", p.id);
				return BackendServer.ok("项目已删除", null);
			}
		}
	}

	/** What is missing from a new project or its edit, null if nothing; an edit may leave the stage as it was. */
	private String check(BackendServer.Request r, Project old) {
		if (r.get("name").trim().isEmpty()) {
			return "请输入项目名称";
		} else if (r.get("summary").trim().isEmpty()) {
			return "请用一句话介绍项目";
		} else if (old == null && r.get("step_id").isEmpty()) {
			return "请选择项目阶段";
		} else if (r.get("field_id").isEmpty()) {
			return "请选择项目领域";
		} else if (!r.get("logo").isEmpty() && !logos.containsKey(r.get("logo"))) {
			return "请重新上传项目logo";
		}
		return null;
	}

	/** Takes the project's fields from the request; an empty stage, financing, currency or logo leaves it as it was. */
	private void fill(Project p, BackendServer.Request r) {
		p.name = r.get("name");
		p.position = r.get("position");
		p.summary = r.get("summary");
		p.field_ids = new ArrayList<String>(Arrays.asList(r.get("field_id").split(",")));
		p.scale = r.get("scale");
		p.shares = r.get("shares");
		p.other = r.get("other");
		p.description = r.get("description");
		p.operate = r.get("operate");
		p.team = r.get("team");
		if (!r.get("step_id").isEmpty()) {
			p.step_id = r.get("step_id");
		}
		if (!r.get("financing_id").isEmpty()) {
			p.financing_id = r.get("financing_id");
		}
		if (!r.get("money_type").isEmpty()) {
			p.money_type = r.get("money_type");
		}
		if (!r.get("logo").isEmpty()) {
			p.logo = r.get("logo");
			p.logo_url = logos.get(p.logo);
		}
	}

	/** The project as the app's ProJectList and ProJectListDetail read it, for the viewer. */
	static JsonObject item(Store store, Project p, Store.User viewer) {
		Store.User owner = store.user(p.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("uid", p.uid);
		o.addProperty("uname", owner.uname);
		o.addProperty("avatar_middle", owner.avatar);
		o.addProperty("position", p.position);
		o.addProperty("name", p.name);
		o.addProperty("summary", p.summary);
		o.addProperty("step", Store.title("step", p.step_id));
		o.addProperty("financing", Store.title("financing", p.financing_id));
		JsonArray fields = new JsonArray();
		for (String id : p.field_ids) {
			fields.add(Store.title("field", id));
		}
		o.add("field", fields);
		o.addProperty("scale", p.scale);
		o.addProperty("money_type", Store.column("money_type", 0, p.money_type, 2));
		o.addProperty("shares", p.shares);
		o.addProperty("description", p.description);
		o.addProperty("other", p.other);
		o.addProperty("operate", p.operate);
		o.addProperty("team", p.team);
		o.addProperty("logo", p.logo);
		o.addProperty("logo_small", p.logo_url);
		o.addProperty("share", BackendServer.BASE + "?app=vc&mod=Index&act=project&id=" + p.id);
		o.addProperty("iscollection", VcCollection.collected(store, viewer.uid, "vc_project", p.id) ? "1" : "0");
		return o;
	}
}
