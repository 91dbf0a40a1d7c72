/*
 * Robolectric tests that drive the app's connections features from its first screen against a
 * local backend, whose Store each test seeds directly with members, friendships, phone-book
 * entries, jobs, feeds and privacy settings. Each test signs in, walks the screens with the
 * navigation helpers (home, firstDegree, profile), reads them back as text through the
 * view-walking helpers (listIn, rowsOf, texts, find), and asserts on shown text, toasts, started
 * intents and the Store's recorded state. pull fires the list's refresh listener by reflection,
 * and call posts to the server as another member. AppDriver.holdRequests hangs requests so a test
 * can close screens mid-request.
 */
package com.melsario;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.activity.AddFriendActivity;
import com.melsario.activity.BlackListSettingActivity;
import com.melsario.activity.ContactOneDetailActivity;
import com.melsario.activity.ContactsOneConnection;
import com.melsario.activity.ContactsTwoConnection;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HeFeedDetailActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.InviteActivity;
import com.melsario.activity.LocalContactsSearchActivity;
import com.melsario.activity.MutualFriendsActivity;
import com.melsario.activity.MySendActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.activity.PersonalBackActivity;
import com.melsario.activity.RemoteContactsSearchActivity;
import com.melsario.activity.ReportContactActivity;
import com.melsario.activity.SettingActivity;
import com.melsario.base.MyApplication;
import com.melsario.server.BackendServer;
import com.melsario.server.Store;
import com.melsario.server.VcFeed;
import com.melsario.server.VcProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The connections jobs, each from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsJobsTest {
	/**
	 * Counter appended to every created member's name so names differ on the server, e.g. the
	 * first two calls give "李华1" and "张强2"; being static, it keeps counting across tests in the
	 * same run.
	 */
	private static int people;

	/**
	 * Rethrows AppDriver.server()'s checked exception unchecked, so the Store can be reached
	 * inside lambdas such as the waitFor conditions without a throws clause.
	 */
	private static Store store() {
		try {
			return AppDriver.server().store;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Another member, his name made unique on the server. */
	private static Store.User user(String name, String company, String position) throws Exception {
		Store.User u = store().addUser(AppDriver.newPhone());
		// Pre-increment, so numbering starts at 1.
		u.uname = name + (++people);
		u.company = company;
		u.position = position;
		return u;
	}

	/** The app from its start, signed in, on the home screen. */
	private static HomeActivity home() throws Exception {
		// setup() runs the guidance screen through create, start and resume; the 2500 ms idle
		// gives it time to move on, and next() returns the screen it started, typed by the
		// assignment target.
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		AppDriver.idleFor(2500);
		return AppDriver.next();
	}

	/** The 1st-degree list, opened from the connections tab and synced. */
	private static ContactsOneConnection firstDegree(String shown) throws Exception {
		home().findViewById(R.id.rl_one_connection).performClick();
		ContactsOneConnection one = AppDriver.next();
		// The 1st-degree list is filled by a sync that runs as a service, so the services are run
		// before waiting for the expected name to appear.
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(one).contains(shown)));
		return one;
	}

	/** Someone's profile, found through the connections tab's search. */
	private static PeopleDetailActivity profile(Store.User u) throws Exception {
		// The search box sits inside the fl_search layout of the home screen; the send action
		// submits it, and the results arrive asynchronously, so the row is waited for before
		// tapping.
		EditText search = (EditText) home().findViewById(R.id.fl_search).findViewById(R.id.search_input);
		search.setText(u.uname);
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		RemoteContactsSearchActivity found = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowsOf(found).contains(u.uname)));
		tapRow(found, u.uname);
		PeopleDetailActivity detail = AppDriver.next();
		// The scrollview turning visible is taken as the sign that the profile data has loaded.
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE));
		return detail;
	}

	/**
	 * Reads the value label inside a settings-style row, e.g. "2人" on rl_one_connection.
	 */
	private static String value(Activity a, int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.text_item_value)).getText().toString();
	}

	/** The screen's (first) list. */
	private static ListView listOf(Activity a) {
		return listIn(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that stops descending at the first ListView; the loop condition is false
	 * for plain views and for ListViews, so those fall through to the final check, and null comes
	 * back when no ListView exists below v.
	 */
	private static ListView listIn(View v) {
		for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) v).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return v instanceof ListView ? (ListView) v : null;
	}

	/** The rows a list holds, drawn as the list would draw them, one per line. */
	private static String rowsOf(Activity a) {
		StringBuilder sb = new StringBuilder();
		ListView list = listOf(a);
		ListAdapter adapter = list.getAdapter();
		// With headers or footers the list's adapter is a wrapper whose count includes them, so
		// only positions from the header count up to count minus footers are read; a null adapter
		// gives an empty string. Newlines inside a row become spaces so each row is one line, and
		// split("\n").length counts rows, e.g. 18 rows give 18 since the trailing empty piece is
		// dropped.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Unlike rowsOf, positions start at 0 so header positions match what the list itself uses; the
	 * first row whose text contains the given text is clicked, and none matching fails the test.
	 */
	private static void tapRow(Activity a, String text) {
		ListView list = listOf(a);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first concatenation of visible TextViews, one per line; only each TextView's own
	 * visibility is checked, not its ancestors'.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Pulls the list down from its top, or up from its end: what the list calls when the finger lets go. */
	@SuppressWarnings("unchecked")
	private static void pull(Activity a, boolean down) throws Exception {
		// Reads the library's private listener field and calls it directly, standing in for the
		// release of a pull gesture; renaming that field in the library breaks this with
		// NoSuchFieldException.
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
	}

	/**
	 * A single job entry; readSomeonesExperience expects these start and end values to be shown as
	 * "2012-至今".
	 */
	private static Store.Job job(String company, String position) {
		Store.Job job = new Store.Job();
		job.id = "1";
		job.company = company;
		job.position = position;
		job.start_time = "2012-09";
		job.end_time = "2999-01";
		job.intro = "";
		return job;
	}

	/** A call another member's phone makes to the server, in his session. */
	private static String call(Store.User u, String query, String body) throws Exception {
		// Posts a form body to the backend with the member's token and secret put first; reading
		// the input stream sends the request and returns the response body, and an error status
		// makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE + query).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("oauth_token=" + u.token + "&oauth_token_secret=" + u.secret + "&" + body).getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Taps the item of the popup now showing whose text this is. */
	private static void tapPopup(String text) {
		// Finds the TextView with exactly this text in the latest popup and climbs its parents to
		// the nearest one with a click listener, since the label itself may not handle clicks; a
		// missing text ends in a NullPointerException.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View item = find(popup.getContentView(), text);
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
	}

	/**
	 * Exact text match, depth-first, first found wins; null when nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Only the most recent toast is read, so an earlier message is replaced by a later one; null
	 * when none has been shown.
	 */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	/** Lets the screen that asked for a result have the one the finished screen set. */
	private static void returnResult(Activity from, Activity to) {
		// The finished screen's own starting intent identifies the request, so Robolectric can
		// deliver its result code and data to the asking screen's onActivityResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void countsOnTheConnectionsTab() throws Exception {
		// me has a and b as friends, giving 2 first-degree; c is a friend of a only, giving 1
		// second-degree, shown as "2人" and "1人".
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "", ""), c = user("赵六", "", "");
		store().befriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		store().befriend(a.uid, c.uid);
		HomeActivity home = home();
		assertTrue(AppDriver.waitFor(() -> value(home, R.id.rl_one_connection).equals("2人")));
		assertEquals("1人", value(home, R.id.rl_two_connection));

		// Home left while the count is asked for: the request failing afterwards is only told.
		ServerSocket hanging = AppDriver.holdRequests();
		try {
			Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().pause().stop().destroy();
			hanging.close();
			assertTrue(AppDriver.waitFor(() -> "服务器开小差了，请稍后重试".equals(toast())));
		} finally {
			// Called in finally so it runs whether or not the assertions pass.
			AppDriver.server();
		}
	}

	// The level-1 sync keeps the list: friends and the phone book, then changes since the version it had.
	@Test
	public void firstDegreeListFollowsTheSync() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "", "");
		store().befriend(me.uid, a.uid);
		// A phone-book entry, not a member, which the sync must keep beside the friends.
		store().addContact(me.uid, "老周", "13900000001");
		ContactsOneConnection one = firstDegree(a.uname);
		assertTrue(rowsOf(one).contains("老周"));
		// Between the two syncs a leaves and b joins; pulling down starts the next sync, after
		// which b shows, a is gone and the phone-book entry remains.
		store().unfriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		pull(one, true);
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> rowsOf(one).contains(b.uname)));
		assertFalse(rowsOf(one).contains(a.uname));
		assertTrue(rowsOf(one).contains("老周"));
	}

	@Test
	public void searchFirstDegreeLocally() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "远大", "工程师");
		store().befriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		ContactsOneConnection one = firstDegree(b.uname);
		// The header's right button opens the local search; "远大" is only b's company, so the match
		// is on company, and a must not be listed.
		one.findViewById(R.id.rl_connection_header).findViewById(R.id.layout_header_right).performClick();
		LocalContactsSearchActivity search = AppDriver.next();
		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.setText("远大");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(() -> rowsOf(search).contains(b.uname)));
		assertFalse(rowsOf(search).contains(a.uname));
		tapRow(search, b.uname);
		// The tapped row opens a profile carrying the chosen member's uid.
		assertEquals(b.uid, AppDriver.<PeopleDetailActivity>next().getIntent().getStringExtra("uid"));
	}

	// 18 a page, the next when pulled up.
	@Test
	public void secondDegreePageByPage() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理");
		store().befriend(me.uid, a.uid);
		// Twenty colleagues of a, each thereby 2nd-degree to me through a alone.
		for (int i = 0; i < 20; i++) {
			store().befriend(a.uid, user("同事", "华信", "职员").uid);
		}
		home().findViewById(R.id.rl_two_connection).performClick();
		ContactsTwoConnection two = AppDriver.next();
		// The first page holds 18 rows; each row reads company and position together and one
		// mutual friend, a.
		assertTrue(AppDriver.waitFor(() -> rowsOf(two).split("\n").length == 18));
		assertTrue(rowsOf(two).contains("华信职员 1位共同好友"));
		// Pulling up loads the remaining 2 rows; a further pull after a 300 ms settle leaves 20,
		// so no extra page or duplicates are added.
		pull(two, false);
		assertTrue(AppDriver.waitFor(() -> rowsOf(two).split("\n").length == 20));
		pull(two, false);
		AppDriver.settle(300);
		assertEquals(20, rowsOf(two).split("\n").length);
	}

	// The connections tab's search runs on the words typed there; the 2nd-degree screen's only among the 2nd degree.
	@Test
	public void searchMembersOnTheServer() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), far = user("钱七", "蓝海", "总监"), near = user("孙八", "蓝海", "主管");
		store().befriend(me.uid, a.uid);
		store().befriend(a.uid, near.uid);
		// far has no connection to me but is still found by the connections tab's search, which
		// searches by name on the server.
		profile(far);
		home().findViewById(R.id.rl_two_connection).performClick();
		ContactsTwoConnection two = AppDriver.next();
		two.findViewById(R.id.rl_connection_header).findViewById(R.id.layout_header_right).performClick();
		RemoteContactsSearchActivity search = AppDriver.next();
		EditText input = (EditText) search.findViewById(R.id.search_input);
		// Submitting an empty box only shows the prompt toast.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", toast());
		input.setText("蓝海");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Both near and far work at 蓝海, but only near is 2nd degree, so only near is listed.
		assertTrue(AppDriver.waitFor(() -> rowsOf(search).contains(near.uname)));
		assertFalse(rowsOf(search).contains(far.uname));
	}

	// A friend's card, and a phone-book entry invited by SMS.
	@Test
	public void firstDegreeContactAndPhoneBookInvite() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理");
		store().befriend(me.uid, a.uid);
		store().addContact(me.uid, "老周", "13900000002");
		ContactsOneConnection one = firstDegree(a.uname);
		tapRow(one, a.uname);
		ContactOneDetailActivity friend = AppDriver.next();
		// A friend's card shows his phone number; the phone-book entry's card shows the number
		// stored for it.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(friend).contains(a.phone)));
		tapRow(one, "老周");
		ContactOneDetailActivity entry = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(entry).contains("13900000002")));
		// The invite count is taken before the tap so the new record's index is known.
		int invites = store().invites.size();
		// The contact button on a phone-book entry starts an SMS to its number and records one
		// invitation in SMS mode.
		entry.findViewById(R.id.tvContact_with_him).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("我是王明"));
		assertTrue(AppDriver.waitFor(() -> store().invites.size() == invites + 1));
		assertEquals("SMS", store().invites.get(invites).get("mode"));
	}

	// A stranger's profile as his privacy lets me see it; the server notes the visit.
	@Test
	public void profileShowsWhatPrivacyAllows() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User far = user("钱七", "蓝海", "总监");
		// far's email, his "2" space privacy and a job are set; the profile shows company with
		// position, hides phone and email, shows the 1st-degree-only notice, hides experience and
		// mutual friends, and the server records me as a visitor.
		far.email = "qian@example.com";
		far.privacy_list.space = "2";
		far.job_list.add(job("蓝海", "总监"));
		PeopleDetailActivity detail = profile(far);
		String shown = AppDriver.texts(detail);
		assertTrue(shown.contains("蓝海总监"));
		assertFalse(shown.contains(far.phone) || shown.contains(far.email));
		assertTrue(shown.contains("仅一度人脉可见"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_person_back).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_share).getVisibility());
		assertTrue(store().visitors(far.uid).containsKey(me.uid));
	}

	// The request reaches the other side; once he accepts, each is the other's 1st degree.
	@Test
	public void addFriend() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		PeopleDetailActivity detail = profile(b);
		// The request screen opens with a greeting built from my name; sending finishes it with a
		// toast, and handing its result back turns the profile's button into "已申请".
		detail.findViewById(R.id.tvAdd_friend).performClick();
		AddFriendActivity add = AppDriver.next();
		assertEquals("我是王明，希望加你为好友", ((EditText) add.findViewById(R.id.edit_addfriend_message)).getText().toString());
		add.findViewById(R.id.header_right_text).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing));
		assertEquals("好友申请已发送", toast());
		returnResult(add, detail);
		assertEquals("已申请", ((TextView) detail.findViewById(R.id.tvAdd_friend)).getText().toString());
		// The request arrives as a notice to b from me carrying the greeting; b accepting it
		// through friend_update with the notice's id makes us level 1 to each other.
		Store.Notice request = store().noticesTo(b.uid).get(0);
		assertEquals(me.uid, request.from);
		assertEquals("我是王明，希望加你为好友", request.comment);
		store().login(b);
		call(b, "?app=api&mod=VcConn&act=friend_update", "record_id=" + request.id + "&accept=1");
		assertEquals(1, store().level(me.uid, b.uid));
		assertTrue(store().friendsOf(b.uid).contains(me.uid));
	}

	// His privacy takes no requests from strangers.
	@Test
	public void noFriendRequestWhenPrivacyForbids() throws Exception {
		AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		// With b's friend privacy at "2" the button only shows a toast and starts no screen.
		b.privacy_list.friend = "2";
		profile(b).findViewById(R.id.tvAdd_friend).performClick();
		assertEquals("对方设置了隐私，暂时不能加为好友", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// A chat opens with a friend; a stranger's privacy and the daily stranger cap the login gives stop it.
	@Test
	public void privateChatChecks() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		// The cap is set before logging in so the login hands it to the app; two strangers a day
		// are allowed.
		me.chatLimit = 2;
		AccountJobsTest.logIn(me, "123456");
		Store.User a = user("李华", "华信", "经理"), shy = user("钱七", "蓝海", "总监");
		Store.User s1 = user("孙八", "蓝海", "主管"), s2 = user("周九", "远大", "工程师"), s3 = user("吴十", "远大", "经理");
		store().befriend(me.uid, a.uid);
		// shy's message privacy of "1" refuses the chat with a toast.
		shy.privacy_list.message = "1";
		profile(shy).findViewById(R.id.tvContact_with_him).performClick();
		assertEquals("对方设置了隐私，暂时不能发消息", toast());
		// s1 and s2 use the two allowed stranger chats; s3 is then refused and no chat starts.
		for (Store.User stranger : new Store.User[] { s1, s2 }) {
			profile(stranger).findViewById(R.id.tvContact_with_him).performClick();
			assertEquals(stranger.uid, chat().getQueryParameter("targetId"));
		}
		profile(s3).findViewById(R.id.tvContact_with_him).performClick();
		assertEquals("今天和陌生人聊天的人数已达上限，暂时不能和" + s3.uname + "聊天", toast());
		assertNull(chat());
		// A stranger already counted today is no new one.
		profile(s1).findViewById(R.id.tvContact_with_him).performClick();
		assertEquals(s1.uid, chat().getQueryParameter("targetId"));
		profile(a).findViewById(R.id.tvContact_with_him).performClick();
		Uri chat = chat();
		// Query removed so scheme, authority and path are compared alone; the friend's chat
		// carries his uid and friend level 1.
		assertEquals("rong://com.melsario/conversation/private", chat.buildUpon().clearQuery().build().toString());
		assertEquals(a.uid, chat.getQueryParameter("targetId"));
		assertEquals("1", chat.getQueryParameter("friendlevel"));

		// Logged out and in again the same day, the two strangers still count.
		SettingActivity setting = (SettingActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		// Logging out through settings confirms with the popup's first button; the server clearing
		// the token marks the logout done, and after logging in again s3 is still refused, so the
		// day's count survives.
		setting.findViewById(R.id.rl_setting_quit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1).performClick();
		assertTrue(AppDriver.waitFor(() -> me.token == null));
		AccountJobsTest.logIn(me, "123456");
		profile(s3).findViewById(R.id.tvContact_with_him).performClick();
		assertEquals("今天和陌生人聊天的人数已达上限，暂时不能和" + s3.uname + "聊天", toast());
		assertNull(chat());
	}

	/** The chat the app has opened since the screens were last taken, or null. */
	private static Uri chat() {
		// Drains every started intent and keeps the data of the last one that has data, skipping
		// screens started without it; draining also means the next call sees only later starts.
		Uri uri = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			uri = i.getData() != null ? i.getData() : uri;
		}
		return uri;
	}

	@Test
	public void mutualFriends() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), c = user("张强", "远大", "工程师"), b = user("钱七", "蓝海", "总监");
		// a and c are friends of both me and b, so the profile shows "2人" shared.
		for (Store.User u : new Store.User[] { a, c }) {
			store().befriend(me.uid, u.uid);
			store().befriend(b.uid, u.uid);
		}
		PeopleDetailActivity detail = profile(b);
		assertEquals("2人", value(detail, R.id.rl_share));
		detail.findViewById(R.id.rl_share).performClick();
		// Built through a controller from the started intent so the test can drive the screen's
		// lifecycle later.
		ActivityController<MutualFriendsActivity> screen = Robolectric.buildActivity(MutualFriendsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		MutualFriendsActivity mutual = screen.get();
		assertTrue(AppDriver.waitFor(() -> rowsOf(mutual).split("\n").length == 2));
		assertTrue(rowsOf(mutual).contains(a.uname) && rowsOf(mutual).contains(c.uname));

		// Back from a contact's profile, the list is asked for again, its old rows gone from the screen at once.
		tapRow(mutual, a.uname);
		assertTrue(AppDriver.next() instanceof PeopleDetailActivity);
		// While requests hang, the screen is restarted; the list's drawn children, not the
		// adapter, are read, so a's row must already be gone before any reply arrives.
		ServerSocket hanging = AppDriver.holdRequests();
		try {
			screen.pause().stop().restart().start().resume();
			AppDriver.idleFor(100);
			assertFalse(texts(listOf(mutual)).contains(a.uname));
		} finally {
			hanging.close();
			AppDriver.server();
		}
	}

	@Test
	public void readSomeonesExperience() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		store().befriend(me.uid, b.uid);
		b.job_list.add(job("蓝海", "总监"));
		PeopleDetailActivity detail = profile(b);
		((ViewGroup) detail.findViewById(R.id.ll_person_back)).getChildAt(0).performClick();
		PersonalBackActivity back = AppDriver.next();
		String shown = AppDriver.texts(back);
		assertTrue(shown.contains(b.uname + "在蓝海"));
		assertTrue(shown.contains("工作信息\n") && shown.contains("职位描述\n"));
		assertTrue(shown.contains("总监\n") && shown.contains("2012-至今\n"));
	}

	@Test
	public void readSomeonesFeeds() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		store().befriend(me.uid, b.uid);
		VcFeed.publish(store(), b.uid, "今天签下第一单");
		PeopleDetailActivity detail = profile(b);
		detail.findViewById(R.id.rl_dynamic).performClick();
		HeFeedDetailActivity feeds = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowsOf(feeds).contains("今天签下第一单")));
	}

	@Test
	public void readSomeonesPublishes() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		// A project for b with every text field empty except its name; it is put straight into the
		// store under a fresh id.
		VcProject.Project p = new VcProject.Project();
		p.id = store().newId();
		p.uid = b.uid;
		p.name = "蓝海云仓";
		p.position = p.summary = p.scale = p.shares = p.other = p.description = p.operate = p.team = "";
		store().projects.put(p.id, p);
		profile(b).findViewById(R.id.rl_publish).performClick();
		MySendActivity published = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(published).contains("蓝海云仓")));
	}

	// The reasons ticked go to the server; nothing ticked or written is refused.
	@Test
	public void reportContact() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		b.sex = 1;
		profile(b).findViewById(R.id.layout_header_right).performClick();
		tapPopup("举报");
		ReportContactActivity report = AppDriver.next();
		// Submitting before any reason is ticked or written is refused with a toast.
		report.findViewById(R.id.layout_header_right).performClick();
		assertEquals("请至少选择一项举报理由或填写说明", toast());
		report.findViewById(R.id.fl_ad).performClick();
		report.findViewById(R.id.fl_sexy).performClick();
		// The second tap on the same reason unticks it, so only ad and illegal are sent, read back
		// as "1,3", with the report marked as from "friend".
		report.findViewById(R.id.fl_sexy).performClick();
		report.findViewById(R.id.fl_illegal).performClick();
		int reports = store().reports.size();
		report.findViewById(R.id.layout_header_right).performClick();
		assertTrue(AppDriver.waitFor(report::isFinishing));
		Map<String, String> sent = store().reports.get(reports);
		assertEquals(me.uid, sent.get("reporter"));
		assertEquals(b.uid, sent.get("fuid"));
		assertEquals("friend", sent.get("from"));
		assertEquals("1,3", sent.get("reason"));
	}

	@Test
	public void shieldSomeonesFeeds() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		b.sex = 1;
		store().befriend(me.uid, b.uid);
		VcFeed.publish(store(), b.uid, "新品发布会");
		// The home screen is kept as a controller so it can be paused and resumed after the shield
		// is set.
		ActivityController<HomeActivity> feeds = Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(feeds.get()).contains("新品发布会")));
		profile(b).findViewById(R.id.layout_header_right).performClick();
		tapPopup("屏蔽他的动态");
		// Shielding through the popup sets prevent_feed on the block record and toasts success;
		// resuming the home screen drops b's feed from it.
		assertTrue(AppDriver.waitFor(() -> store().block(me.uid, b.uid).prevent_feed));
		assertTrue(AppDriver.waitFor(() -> "设置成功".equals(toast())));
		// Back on the business circle, his feeds are gone from the list.
		feeds.pause().resume();
		assertFalse(AppDriver.texts(feeds.get()).contains("新品发布会"));
	}

	// The settings read back, one changed, saved on leaving.
	@Test
	public void blacklistSettings() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User b = user("钱七", "蓝海", "总监");
		// A preset inhibit_feed must show as the shield toggle checked once the settings load.
		store().block(me.uid, b.uid).inhibit_feed = true;
		profile(b).findViewById(R.id.layout_header_right).performClick();
		tapPopup("黑名单设置");
		BlackListSettingActivity settings = AppDriver.next();
		CompoundButton shield = (CompoundButton) settings.findViewById(R.id.tb_blacklist_shield_feed);
		assertTrue(AppDriver.waitFor(shield::isChecked));
		// Toggling the add switch and leaving by the header's left button saves prevent_message,
		// keeps inhibit_feed and leaves prevent_feed unset.
		settings.findViewById(R.id.tb_blacklist_add).performClick();
		settings.findViewById(R.id.layout_header_left).performClick();
		assertTrue(AppDriver.waitFor(settings::isFinishing));
		Store.Block block = store().block(me.uid, b.uid);
		assertTrue(block.prevent_message && block.inhibit_feed && !block.prevent_feed);
	}

	// The phone-book entries listed; a tap sends the SMS and records the invitation.
	@Test
	public void invitePhoneBookBySms() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理");
		store().befriend(me.uid, a.uid);
		store().addContact(me.uid, "老周", "13900000003");
		// The invite screen lists phone-book entries but not friends; tapping one starts an SMS
		// whose body ends with the download link, and the invitation is recorded under my uid.
		firstDegree("老周").findViewById(R.id.tvInvite).performClick();
		InviteActivity invite = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowsOf(invite).contains("老周")));
		assertFalse(rowsOf(invite).contains(a.uname));
		int invites = store().invites.size();
		tapRow(invite, "老周");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900000003", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.melsario.example/download"));
		assertTrue(AppDriver.waitFor(() -> store().invites.size() == invites + 1));
		assertEquals(me.uid, store().invites.get(invites).get("uid"));
	}

	// QQ and WeChat through the share service, SMS with no recipient; each recorded.
	@Test
	public void inviteFriendsFromMe() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		me.company = "华信";
		HomeActivity home = home();
		// The invite popup is opened only once the connections info has loaded into the
		// application.
		assertTrue(AppDriver.waitFor(() -> MyApplication.getInstance().getmConnectionsInfo() != null));
		home.findViewById(R.id.rl_invite_friends).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int invites = store().invites.size();
		popup.findViewById(R.id.tvQQ).performClick();
		popup.findViewById(R.id.tvWeChat).performClick();
		// Of the three choices only SMS is checked by its started intent, which has no recipient
		// and a body starting with company then name; all three are recorded, in an order not
		// asserted, so the modes are sorted before comparing.
		popup.findViewById(R.id.tvSMS).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我是华信王明"));
		assertTrue(AppDriver.waitFor(() -> store().invites.size() == invites + 3));
		List<String> modes = new ArrayList<String>();
		for (Map<String, String> i : store().invites.subList(invites, invites + 3)) {
			modes.add(i.get("mode"));
		}
		Collections.sort(modes);
		assertEquals(Arrays.asList("QQ", "SMS", "WeChat"), modes);
	}
}
