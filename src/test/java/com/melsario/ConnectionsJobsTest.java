package com.melsario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.melsario.server.Store;
import com.melsario.server.VcFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The connections jobs (issue 7), each from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsJobsTest {
	private static int people;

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
		u.uname = name + (++people);
		u.company = company;
		u.position = position;
		return u;
	}

	/** The app from its start, signed in, on the home screen. */
	private static HomeActivity home() throws Exception {
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		AppDriver.idleFor(2500);
		return AppDriver.next();
	}

	/** The 1st-degree list, opened from the connections tab and synced. */
	private static ContactsOneConnection firstDegree(String shown) throws Exception {
		home().findViewById(R.id.rl_one_connection).performClick();
		ContactsOneConnection one = AppDriver.next();
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(one).contains(shown)));
		return one;
	}

	/** Someone's profile, found through the connections tab's search. */
	private static PeopleDetailActivity profile(Store.User u) throws Exception {
		EditText search = (EditText) home().findViewById(R.id.fl_search).findViewById(R.id.search_input);
		search.setText(u.uname);
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		RemoteContactsSearchActivity found = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowsOf(found).contains(u.uname)));
		tapRow(found, u.uname);
		PeopleDetailActivity detail = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE));
		return detail;
	}

	private static String value(Activity a, int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.text_item_value)).getText().toString();
	}

	private static ListView listOf(Activity a) {
		View v = a.findViewById(R.id.listview);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The rows a list holds, drawn as the list would draw them, one per line. */
	private static String rowsOf(Activity a) {
		StringBuilder sb = new StringBuilder();
		ListView list = listOf(a);
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			sb.append(texts(adapter.getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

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

	/** Lays the screen out, as the next frame would. */
	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** Taps the item of the popup now showing whose text this is. */
	private static void tapPopup(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View item = find(popup.getContentView(), text);
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
	}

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

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	/** Lets the screen that asked for a result have the one the finished screen set. */
	private static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	// Job 11
	@Test
	public void countsOnTheConnectionsTab() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "", ""), c = user("赵六", "", "");
		store().befriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		store().befriend(a.uid, c.uid);
		HomeActivity home = home();
		assertTrue(AppDriver.waitFor(() -> value(home, R.id.rl_one_connection).equals("2人")));
		assertEquals("1人", value(home, R.id.rl_two_connection));
	}

	// Job 12: the level-1 sync keeps the list: friends and the phone book, then changes since the version it had.
	@Test
	public void firstDegreeListFollowsTheSync() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "", "");
		store().befriend(me.uid, a.uid);
		store().addContact(me.uid, "老周", "13900000001");
		ContactsOneConnection one = firstDegree(a.uname);
		assertTrue(rowsOf(one).contains("老周"));
		store().unfriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		pull(one, true);
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> rowsOf(one).contains(b.uname)));
		assertFalse(rowsOf(one).contains(a.uname));
		assertTrue(rowsOf(one).contains("老周"));
	}

	// Job 13
	@Test
	public void searchFirstDegreeLocally() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), b = user("张强", "远大", "工程师");
		store().befriend(me.uid, a.uid);
		store().befriend(me.uid, b.uid);
		ContactsOneConnection one = firstDegree(b.uname);
		one.findViewById(R.id.rl_connection_header).findViewById(R.id.layout_header_right).performClick();
		LocalContactsSearchActivity search = AppDriver.next();
		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.setText("远大");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(() -> rowsOf(search).contains(b.uname)));
		assertFalse(rowsOf(search).contains(a.uname));
		tapRow(search, b.uname);
		assertEquals(b.uid, AppDriver.<PeopleDetailActivity>next().getIntent().getStringExtra("uid"));
	}

	// Job 14: 18 a page, the next when pulled up.
	@Test
	public void secondDegreePageByPage() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理");
		store().befriend(me.uid, a.uid);
		for (int i = 0; i < 20; i++) {
			store().befriend(a.uid, user("同事", "华信", "职员").uid);
		}
		home().findViewById(R.id.rl_two_connection).performClick();
		ContactsTwoConnection two = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowsOf(two).split("\n").length == 18));
		assertTrue(rowsOf(two).contains("华信职员 1位共同好友"));
		pull(two, false);
		assertTrue(AppDriver.waitFor(() -> rowsOf(two).split("\n").length == 20));
		pull(two, false);
		AppDriver.settle(300);
		assertEquals(20, rowsOf(two).split("\n").length);
	}

	// Job 15: the connections tab's search runs on the words typed there; the 2nd-degree screen's only among the 2nd degree.
	@Test
	public void searchMembersOnTheServer() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理"), far = user("钱七", "蓝海", "总监"), near = user("孙八", "蓝海", "主管");
		store().befriend(me.uid, a.uid);
		store().befriend(a.uid, near.uid);
		profile(far);
		home().findViewById(R.id.rl_two_connection).performClick();
		ContactsTwoConnection two = AppDriver.next();
		two.findViewById(R.id.rl_connection_header).findViewById(R.id.layout_header_right).performClick();
		RemoteContactsSearchActivity search = AppDriver.next();
		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", toast());
		input.setText("蓝海");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(() -> rowsOf(search).contains(near.uname)));
		assertFalse(rowsOf(search).contains(far.uname));
	}

	// Job 16: a friend's card, and a phone-book entry invited by SMS.
	@Test
	public void firstDegreeContactAndPhoneBookInvite() throws Exception {
		Store.User me = AppDriver.signIn("王明");
		Store.User a = user("李华", "华信", "经理");
		store().befriend(me.uid, a.uid);
		store().addContact(me.uid, "老周", "13900000002");
		ContactsOneConnection one = firstDegree(a.uname);
		tapRow(one, a.uname);
		ContactOneDetailActivity friend = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(friend).contains(a.phone)));
		tapRow(one, "老周");
		ContactOneDetailActivity entry = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(entry).contains("13900000002")));
		int invites = store().invites.size();
		entry.findViewById(R.id.tvContact_with_him).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("我是王明"));
		assertTrue(AppDriver.waitFor(() -> store().invites.size() == invites + 1));
		assertEquals("SMS", store().invites.get(invites).get("mode"));
	}
}
