package com.melsario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsario.activity.ConversationActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.server.BackendServer;
import com.melsario.server.Store;
import com.melsario.sqlite.ContactsDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab's jobs (chats, group chats, their settings, notices, notification settings), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
	private Store store;
	private Store.User me, li, zhao;
	/** The last screen asked for with a result, as it was asked for. */
	private Intent request;

	@Before
	public void setUp() throws Exception {
		me = AppDriver.signIn("张三");
		store = AppDriver.server().store;
		li = person("李四");
		zhao = person("赵六");
		store.befriend(me.uid, li.uid);
		store.befriend(me.uid, zhao.uid);
	}

	/** Job 29: the user's groups in the chat list; the tab's badge while a notice is unread, gone once the notices are opened. */
	@Test
	public void chatListAndBadge() throws Exception {
		call(me, "VcChat", "group_create", "name", "项目群", "uids", li.uid, "note", "");
		call(zhao, "VcChat", "group_create", "name", "别人的群", "uids", "", "note", "");
		call(zhao, "VcConn", "friend_create", "uid", me.uid, "msg", "");
		HomeActivity home = messagesTab();
		View badge = ((ViewGroup) home.findViewById(R.id.ll_tab_bar)).getChildAt(2).findViewById(R.id.iv_tab_unread);
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertTrue(AppDriver.waitFor(() -> rows(chatList(home)).equals("项目群\n")));
		home.findViewById(R.id.ll_noti).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.new_noti_hint).getVisibility());
	}

	/** Job 30: a private chat with the friend chosen. */
	@Test
	public void privateChat() throws Exception {
		HomeActivity home = messagesTab();
		Activity select = menu(home, 0);
		pick(select, "李四");
		ConversationActivity chat = result(home, select);
		assertEquals("李四", chat.getBar().getTitleTextView().getText().toString());
		assertEquals(li.uid, chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals(chat.getBar(), chat.getMoreView().getParent());
	}

	/** Job 31: a group chat with the friends chosen, named after them; each is invited. Nothing chosen, nothing starts. */
	@Test
	public void groupChat() throws Exception {
		HomeActivity home = messagesTab();
		Activity select = menu(home, 1);
		select.findViewById(R.id.result_ok_btn).performClick();
		assertTrue(!select.isFinishing());
		pick(select, "李四");
		pick(select, "赵六");
		TextView start = select.findViewById(R.id.result_ok_btn);
		assertEquals("开始(2)", start.getText().toString());
		start.performClick();
		ConversationActivity chat = result(home, select);
		assertEquals("李四,赵六", chat.getBar().getTitleTextView().getText().toString());
		JsonObject group = call(me, "VcChat", "group_list", "is_mine", "1").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("李四,赵六", group.get("name").getAsString());
		assertEquals(group.get("id").getAsString(), chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals("群组邀请", call(zhao, "VcChat", "unmessage_list").getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString());
	}

	private Store.User person(String name) {
		Store.User u = store.addUser(AppDriver.newPhone());
		u.uname = name;
		store.login(u);
		return u;
	}

	/** The app from its start as the returning user, on the messages tab once the friends are synced. */
	private HomeActivity messagesTab() throws Exception {
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		AppDriver.idleFor(2500);
		HomeActivity home = AppDriver.next();
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> ContactsDBUtils.instance.getContactInfo(home, li.uid) != null));
		((ViewGroup) home.findViewById(R.id.ll_tab_bar)).getChildAt(2).performClick();
		return home;
	}

	/** The "+" menu's item (0 private chat, 1 group chat), and the screen it opens. */
	private Activity menu(HomeActivity home, int item) throws Exception {
		home.findViewById(R.id.iv_message_create).performClick();
		ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_quickaction);
		items.getChildAt(item).performClick();
		request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return AppDriver.start(request);
	}

	/** Taps the row of the named contact in SelectContactActivity's list. */
	private static void pick(Activity select, String name) {
		ListView list = select.findViewById(R.id.search_contact_listview);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.select_contact_name)).getText().toString().equals(name)) {
				row.findViewById(R.id.select_contact_relative).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** Hands the finished screen's result to the one that asked for it, and starts the screen that one asks for. */
	private <T extends Activity> T result(Activity caller, Activity started) throws Exception {
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppDriver.next();
	}

	/** The chat's settings button, and the settings screen it opens. */
	private static ConversationActivity settings(ConversationActivity chat) throws Exception {
		chat.getMoreView().performClick();
		ConversationActivity settings = AppDriver.next();
		AppDriver.settle(300);
		return settings;
	}

	/** The chat list's ListView. */
	private static ListView chatList(HomeActivity home) {
		// A frame passes, so that the pager has laid out its pages.
		AppDriver.idleFor(20);
		ViewGroup vp = home.findViewById(R.id.tabpager);
		System.out.println("VP " + vp.getChildCount() + " " + vp.isShown() + " " + vp.getWidth());
		for (int i = 0; i < vp.getChildCount(); i++) System.out.println(" c " + vp.getChildAt(i));
		return find(home.findViewById(R.id.tabpager), ListView.class);
	}

	/** The first view of exactly this class under the root, depth first. */
	private static <T extends View> T find(View root, Class<T> cls) {
		if (root.getClass() == cls) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of a list's rows as they show, after laying them out. */
	private static String rows(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(texts(list.getChildAt(i)));
		}
		return sb.toString();
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "\n" : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Calls the server as the user would, with his session. */
	static JsonObject call(Store.User u, String mod, String act, String... params) throws Exception {
		AppDriver.server();
		StringBuilder body = new StringBuilder("oauth_token=" + u.token + "&oauth_token_secret=" + u.secret);
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE + "?app=api&mod=" + mod + "&act=" + act).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}
}
