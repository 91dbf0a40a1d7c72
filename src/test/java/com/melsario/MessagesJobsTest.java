package com.melsario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.activity.ConversationActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.LoginActivity;
import com.melsario.activity.SettingActivity;
import com.melsario.activity.SmsNotifyActivity;
import com.melsario.base.MyApplication;
import com.melsario.activity.NotifyResultActivity;
import com.melsario.server.BackendServer;
import com.melsario.server.Store;
import com.melsario.sqlite.ContactsDBUtils;
import com.melsario.utils.GroupInvitationNotification;
import com.melsario.utils.RongCloudEvent;
import com.melsario.utils.SharedPreferencesUtils;
import com.melsario.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
@Config(qualifiers = "h1200dp")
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

	/** The user's groups in the chat list; the tab's badge while a notice is unread, gone once the notices are opened. */
	@Test
	public void chatListAndBadge() throws Exception {
		call(me, "VcChat", "group_create", "name", "项目群", "uids", li.uid, "note", "");
		call(zhao, "VcChat", "group_create", "name", "别人的群", "uids", "", "note", "");
		call(person("王五"), "VcConn", "friend_create", "uid", me.uid, "msg", "");
		HomeActivity home = messagesTab();
		View badge = ((ViewGroup) home.findViewById(R.id.ll_tab_bar)).getChildAt(2).findViewById(R.id.iv_tab_unread);
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertTrue(AppDriver.waitFor(() -> rows(chatList(home)).equals("项目群\n")));
		home.findViewById(R.id.ll_noti).performClick();
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.GONE));
		assertEquals(View.GONE, home.findViewById(R.id.new_noti_hint).getVisibility());
	}

	/** A private chat with the friend chosen. */
	@Test
	public void privateChat() throws Exception {
		HomeActivity home = messagesTab();
		Activity select = menu(home, 0);
		((EditText) select.findViewById(R.id.search_input)).setText("李");
		assertEquals("李四\n职位未填写\n", rows(select.findViewById(R.id.search_contact_listview)));
		pick(select, "李四");
		ConversationActivity chat = result(home, select);
		assertEquals("李四", chat.getBar().getTitleTextView().getText().toString());
		assertEquals(li.uid, chat.getIntent().getData().getQueryParameter("targetId"));
		assertEquals(chat.getBar(), chat.getMoreView().getParent());
	}

	/** A group chat with the friends chosen, named after them; each is invited. Nothing chosen, nothing starts. */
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

	/** A group chat opened from the chat list, titled from the group list, with its settings button. */
	@Test
	public void openGroupChat() throws Exception {
		String id = group(me, "项目群", li);
		ConversationActivity chat = chat(messagesTab(), id);
		assertEquals("项目群", chat.getBar().getTitleTextView().getText().toString());
		ConversationActivity settings = settings(chat);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(settings).contains("群组名称\n项目群\n群组成员\n张三\n群主\n李四\n")));
	}

	/** A private chat with someone not a friend has no settings button; a friend's chat is titled from the contacts table. */
	@Test
	public void privateChatSettingsOnlyForFriends() throws Exception {
		messagesTab();
		Store.User wang = person("王五");
		ConversationActivity stranger = (ConversationActivity) AppDriver.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.melsario/conversation/private?targetId=" + wang.uid + "&title=王五&friendlevel=2")));
		assertEquals(null, stranger.getMoreView().getParent());
		assertEquals("王五", stranger.getBar().getTitleTextView().getText().toString());
		ConversationActivity friend = (ConversationActivity) AppDriver.start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.melsario/conversation/private?targetId=" + li.uid + "&friendlevel=1")));
		assertEquals(friend.getBar(), friend.getMoreView().getParent());
		assertEquals("李四", friend.getBar().getTitleTextView().getText().toString());
	}

	/** In the group's settings the owner renames it and removes a member. */
	@Test
	public void groupSettings() throws Exception {
		String id = group(me, "项目群", li);
		ConversationActivity settings = settings(chat(messagesTab(), id));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(settings).contains("李四")));
		settings.findViewById(R.id.ll_group_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_content)).setText("新项目群");
		dialog.findViewById(R.id.positiveButton).performClick();
		TextView name = settings.findViewById(R.id.tv_group_name);
		assertTrue(AppDriver.waitFor(() -> name.getText().toString().equals("新项目群")));
		assertEquals("新项目群", groups(me).get(0).getAsJsonObject().get("name").getAsString());

		settings.findViewById(R.id.btn_del_member).performClick();
		Activity select = asked();
		pick(select, "李四");
		select.findViewById(R.id.result_ok_btn).performClick();
		answer(settings, select);
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(settings).contains("李四")));
		assertEquals(0, groups(li).size());
	}

	/** Adding members invites only those newly chosen; the members already in stay chosen. */
	@Test
	public void addMembersInvitesTheNewOnes() throws Exception {
		String id = group(me, "项目群", li);
		ConversationActivity settings = settings(chat(messagesTab(), id));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(settings).contains("李四")));
		settings.findViewById(R.id.btn_add_member).performClick();
		Activity select = asked();
		pick(select, "李四");
		pick(select, "赵六");
		TextView start = select.findViewById(R.id.result_ok_btn);
		assertEquals("开始(2)", start.getText().toString());
		start.performClick();
		int before = store.noticesTo(li.uid).size();
		answer(settings, select);
		assertTrue(AppDriver.waitFor(() -> !store.noticesTo(zhao.uid).isEmpty()));
		assertEquals(id, store.noticesTo(zhao.uid).get(0).groupId);
		assertEquals(before, store.noticesTo(li.uid).size());
	}

	/** Quitting the group: the server lets the user go, the chat list drops it. */
	@Test
	public void quitGroup() throws Exception {
		String id = group(li, "读书会", me);
		HomeActivity home = messagesTab();
		ConversationActivity settings = settings(chat(home, id));
		settings.findViewById(R.id.btn_quit_group).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(AppDriver.waitFor(settings::isFinishing));
		assertEquals(0, groups(me).size());
		assertTrue(AppDriver.waitFor(() -> rows(chatList(home)).isEmpty()));
	}

	/** In a private chat's settings, adding a member starts a group chat named after the chosen. */
	@Test
	public void privateChatToGroup() throws Exception {
		HomeActivity home = messagesTab();
		Activity select = menu(home, 0);
		pick(select, "李四");
		ConversationActivity settings = settings(result(home, select));
		assertTrue(AppDriver.texts(settings).contains("李四"));
		settings.findViewById(R.id.btn_add_member).performClick();
		select = asked();
		pick(select, "赵六");
		select.findViewById(R.id.result_ok_btn).performClick();
		ConversationActivity group = result(settings, select);
		assertEquals("李四,赵六", group.getBar().getTitleTextView().getText().toString());
		assertEquals("李四,赵六", groups(me).get(0).getAsJsonObject().get("name").getAsString());
	}

	/** A friend request and a group invitation accepted, "complete your profile" followed; each row goes. */
	@Test
	public void acceptNotices() throws Exception {
		Store.User wang = person("王五");
		call(wang, "VcConn", "friend_create", "uid", me.uid, "msg", "我是王五");
		call(li, "VcChat", "group_create", "name", "读书会", "uids", me.uid, "note", "");
		HomeActivity home = messagesTab();
		home.findViewById(R.id.ll_noti).performClick();
		ListView list = notices(home);
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("王五请求加您为好友\n我是王五\n同意\n忽略\n")));

		row(list, "王五请求加您为好友").findViewById(R.id.tvAgree).performClick();
		assertTrue(AppDriver.waitFor(() -> !rows(list).contains("王五")));
		assertEquals("已同意好友请求", toast());
		assertEquals(1, store.level(me.uid, wang.uid));
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> ContactsDBUtils.instance.getContactInfo(home, wang.uid) != null));

		row(list, "读书会").findViewById(R.id.tvAgree).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		ConversationActivity chat = AppDriver.next();
		assertEquals("读书会", chat.getBar().getTitleTextView().getText().toString());
		assertEquals("读书会", groups(me).get(0).getAsJsonObject().get("name").getAsString());
		assertTrue(AppDriver.waitFor(() -> !rows(list).contains("读书会")));

		row(list, "完善个人资料").findViewById(R.id.tvAgree).performClick();
		assertEquals(ConnectionUpdateActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Ignoring a friend request or a group invitation: the row goes, no friendship or membership follows. */
	@Test
	public void ignoreNotices() throws Exception {
		Store.User wang = person("王五");
		call(wang, "VcConn", "friend_create", "uid", me.uid, "msg", "");
		call(li, "VcChat", "group_create", "name", "读书会", "uids", me.uid, "note", "");
		HomeActivity home = messagesTab();
		home.findViewById(R.id.ll_noti).performClick();
		ListView list = notices(home);
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("王五") && rows(list).contains("读书会")));
		row(list, "王五").findViewById(R.id.tvCancel).performClick();
		assertTrue(AppDriver.waitFor(() -> !rows(list).contains("王五")));
		assertEquals("已忽略好友请求", toast());
		row(list, "读书会").findViewById(R.id.tvCancel).performClick();
		assertTrue(AppDriver.waitFor(() -> !rows(list).contains("读书会")));
		assertEquals(0, store.level(me.uid, wang.uid));
		assertEquals(0, groups(me).size());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The processed notices, a page of 18 at first and the rest on pulling up. */
	@Test
	public void processedNotices() throws Exception {
		for (int i = 0; i < 20; i++) {
			Store.User u = person("访客" + i);
			call(u, "VcConn", "friend_create", "uid", me.uid, "msg", "");
			call(me, "VcConn", "friend_update", "uid", u.uid, "accept", i % 2 == 0 ? "1" : "0", "record_id", "");
		}
		HomeActivity home = messagesTab();
		home.findViewById(R.id.ll_noti).performClick();
		home.findViewById(R.id.iv_message_processed).performClick();
		NotifyResultActivity done = AppDriver.next();
		PullToRefreshListView list = done.findViewById(R.id.listview);
		assertTrue(AppDriver.waitFor(() -> count(list) == 18));
		assertTrue(rows(list.getRefreshableView()).startsWith("好友请求\n访客19请求加您为好友\n已忽略\n好友请求\n访客18请求加您为好友\n已同意\n"));
		pullUp(list);
		assertTrue(AppDriver.waitFor(() -> count(list) == 20));
	}

	/** New-message alerts and night do-not-disturb, kept for the user and handed to the chat SDK. */
	@Test
	public void notificationSettings() throws Exception {
		Activity setting = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		setting.findViewById(R.id.rl_setting_msgnotify).performClick();
		SmsNotifyActivity notify = AppDriver.next();
		SwitchButton alerts = notify.findViewById(R.id.tb_newsms_notify);
		SwitchButton night = notify.findViewById(R.id.tb_night_disturb);
		assertTrue(alerts.isChecked());
		assertEquals(null, RongIM.getInstance().getNotificationQuietHoursStartTime());
		night.performClick();
		assertQuiet("00:00:00", 360);

		alerts.performClick();
		assertEquals(View.GONE, notify.findViewById(R.id.merge_layout).getVisibility());
		assertQuiet("00:00:00", 1439);
		notify = (SmsNotifyActivity) AppDriver.start(notify.getIntent());
		assertTrue(!((SwitchButton) notify.findViewById(R.id.tb_newsms_notify)).isChecked());
		assertQuiet("00:00:00", 1439);

		// Alerts back on: night do-not-disturb went off with them and stays off.
		((SwitchButton) notify.findViewById(R.id.tb_newsms_notify)).performClick();
		assertTrue(!((SwitchButton) notify.findViewById(R.id.tb_night_disturb)).isChecked());
		assertEquals(null, RongIM.getInstance().getNotificationQuietHoursStartTime());
		assertTrue(SharedPreferencesUtils.getBoolean(notify, me.uid + "_notify_checked", false));
	}

	/** A group invitation arriving over the chat connection: the notices are synced, the row and the dot show. */
	@Test
	public void invitationArrives() throws Exception {
		HomeActivity home = messagesTab();
		ListView list = notices(home);
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("完善资料")));
		home.findViewById(R.id.ll_noti).performClick();
		home.findViewById(R.id.ll_chat).performClick();
		AppDriver.waitFor(() -> home.findViewById(R.id.new_noti_hint).getVisibility() == View.GONE);
		call(li, "VcChat", "group_create", "name", "读书会", "uids", me.uid, "note", "");
		RongCloudEvent.getInstance().onReceived(new RongIMClient.Message(new GroupInvitationNotification()), 0);
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> rows(list).contains("李四邀请您加入群组“读书会”")));
		assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.new_noti_hint).getVisibility() == View.VISIBLE));
	}

	/** Signed in on another device: this one is signed out, to the login screen with the reason. */
	@Test
	public void signedInElsewhere() throws Exception {
		messagesTab();
		RongCloudEvent.getInstance().onChanged(RongIMClient.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		assertEquals("", MyApplication.getInstance().getToken());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("您的账号已在其他设备登录，请重新登录", login.getStringExtra(GuidanceActivity.STRING_EXTRA_LOGIN_REASON));
	}

	/** A group the owner makes on the server, each other person invited and accepting. */
	private String group(Store.User owner, String name, Store.User... members) throws Exception {
		StringBuilder uids = new StringBuilder();
		for (Store.User m : members) {
			uids.append(m.uid).append(',');
		}
		String id = call(owner, "VcChat", "group_create", "name", name, "uids", uids.toString(), "note", "")
				.getAsJsonObject("data").get("group_id").getAsString();
		for (Store.User m : members) {
			call(m, "VcChat", "group_member_update", "group_id", id, "accept", "1");
		}
		return id;
	}

	/** The groups the user is in, as the server lists them. */
	private static JsonArray groups(Store.User u) throws Exception {
		return call(u, "VcChat", "group_list", "is_mine", "0").getAsJsonObject("data").getAsJsonArray("list");
	}

	/** The group's chat, opened from the chat list. */
	private static ConversationActivity chat(HomeActivity home, String id) throws Exception {
		ListView list = chatList(home);
		assertTrue(AppDriver.waitFor(() -> !rows(list).isEmpty()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ConversationActivity chat = AppDriver.next();
		assertEquals(id, chat.getIntent().getData().getQueryParameter("targetId"));
		return chat;
	}

	private static void assertQuiet(String start, int minutes) {
		assertEquals(start, RongIM.getInstance().getNotificationQuietHoursStartTime());
		assertEquals(minutes, RongIM.getInstance().getNotificationQuietHoursSpanMinutes());
	}

	/** The notices page's ListView. */
	private static ListView notices(HomeActivity home) {
		return find(pager(home), PullToRefreshListView.class).getRefreshableView();
	}

	/** The list's row that shows the text. */
	private static View row(ListView list, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	/** The rows a pull-to-refresh list holds. */
	private static int count(PullToRefreshListView list) {
		ListView l = list.getRefreshableView();
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A finger pulling the list up from its end. */
	private static void pullUp(PullToRefreshListView list) {
		ListView l = list.getRefreshableView();
		relayout(l);
		l.setSelection(l.getCount() - 2);
		relayout(l);
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] ys = { 600, 560, 540, 400, 200, 100 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 100, 0));
	}

	/** Lays the screen out again at its size, as the next frame would. */
	private static void relayout(View v) {
		v.requestLayout();
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/** The text of the last toast. */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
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
		return asked();
	}

	/** Starts the screen asked for with a result, keeping the request. */
	private Activity asked() throws Exception {
		request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return AppDriver.start(request);
	}

	/** Hands the finished screen's result to the one that asked for it. */
	private void answer(Activity caller, Activity started) {
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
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

	/** Answers the caller, and starts the screen it then asks for. */
	private <T extends Activity> T result(Activity caller, Activity started) throws Exception {
		answer(caller, started);
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppDriver.next();
	}

	/** The chat's settings button, and the settings screen it opens. */
	private static ConversationActivity settings(ConversationActivity chat) throws Exception {
		chat.getMoreView().performClick();
		return AppDriver.next();
	}

	/** The chat list's ListView. */
	private static ListView chatList(HomeActivity home) {
		return find(pager(home), ListView.class);
	}

	/** The message tab's pager, its pages laid out. */
	private static View pager(HomeActivity home) {
		AppDriver.idleFor(20);
		View v = home.findViewById(R.id.ll_noti);
		while (v.findViewById(R.id.tabpager) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(R.id.tabpager);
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

	/** The texts of a list's rows as they show, after laying them out ("" before the list shows). */
	private static String rows(ListView list) {
		if (list == null) {
			return "";
		}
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
	private static JsonObject call(Store.User u, String mod, String act, String... params) throws Exception {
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
