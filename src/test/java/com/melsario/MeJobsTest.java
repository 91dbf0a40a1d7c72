/*
 * Drives the app's Me-tab screens end to end under Robolectric. Each test seeds the store of the
 * server that AppDriver exposes, starts the app through home(), taps views, and then checks both
 * what the screens show and what the store holds afterwards. The helpers below do the shared work:
 * they find rows and fields, pick wheel rows in the latest popup, replay the resume a screen gets
 * when the one above it closes, and flatten the visible texts of views and pull-list rows into
 * strings for contains checks. Order matters throughout: sign in, then home(), which waits for the
 * start's syncs; AppDriver.next() then hands back the activity started by the last tap. The store
 * is shared with the server thread, so additions to it are made under its lock.
 */
package com.melsario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.activity.AddEduExperienceActivity;
import com.melsario.activity.AddWorkExperienceActivity;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.MyEduExperienceActivity;
import com.melsario.activity.MyWorkExperienceActivity;
import com.melsario.activity.PersonalLabelEditActivity;
import com.melsario.activity.PhotoImageDetailActivity;
import com.melsario.activity.SmsNotifyActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.AreaInfo;
import com.melsario.bean.PersonTagInfo;
import com.melsario.bean.TradeInfo;
import com.melsario.config.GlobalConfig;
import com.melsario.server.Store;
import com.melsario.server.VcBankrol;
import com.melsario.server.VcFeed;
import com.melsario.sqlite.AreaDBUtils;
import com.melsario.sqlite.PersonLabelDBUtils;
import com.melsario.sqlite.TradeDBUtils;
import com.melsario.view.NumberProgressBar;
import com.melsario.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 51-66, from the app's start as a returning user: one's own card, profile, avatar, experiences, tags, privacy,
 * visitors, feeds, publishes, collections, settings, feedback, the update, a picture and a link.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** The card shows the profile with tags, experiences and the feed and visitor counts; its rows lead on. */
	@Test
	public void nameCard() throws Exception {
		// signIn returns the store's own user record. Its fields are changed directly here, before
		// home() starts the app, so the card's first fetch already returns them.
		Store.User me = AppDriver.signIn("张三");
		Store store = AppDriver.server().store;
		me.company = "星河科技";
		me.position = "工程师";
		me.tags.add("互联网");
		// A past job whose dates should show on the card as the two years joined by a dash:
		// 2008-01-01 and 2012-01-01 become 2008-2012, as asserted below.
		Store.Job job = new Store.Job();
		job.id = store.newId();
		job.company = "银河电子";
		job.position = "技术员";
		job.start_time = "2008-01-01";
		job.end_time = "2012-01-01";
		job.intro = "";
		me.job_list.add(job);
		// One feed of mine and one visit by a fresh user produce the card's counts of 1条 and 1人
		// checked below.
		VcFeed.publish(store, me.uid, "第一条动态");
		store.visit(store.addUser(AppDriver.newPhone()).uid, me.uid);
		home(me).findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		// The card fills in asynchronously. Waiting for the tag text, which arrives with the
		// fetched profile, keeps the snapshot below from being taken on a half-loaded screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("互联网")));
		String shown = AppDriver.texts(card);
		// Company and position are shown joined with no separator, so the concatenated string is
		// searched as one piece.
		for (String s : new String[] { "张三", "星河科技工程师", me.phone, "1条", "1人", "银河电子", "2008-2012" }) {
			assertTrue(s, shown.contains(s));
		}
		card.findViewById(R.id.rl_my_dynamic).performClick();
		// The feed row opens the feed list with type 0 in its intent extras.
		assertEquals(0, AppDriver.next().getIntent().getIntExtra("type", -1));
		card.findViewById(R.id.tvUpdateInfo).performClick();
		assertEquals(ConnectionUpdateActivity.class, AppDriver.next().getClass());
		((ViewGroup) card.findViewById(R.id.ll_person_back)).getChildAt(0).performClick();
		AddWorkExperienceActivity entry = AppDriver.next();
		// The work editor reuses the education rows' ids: the school row holds the company and the
		// major row holds the position.
		assertEquals("银河电子", field(entry, R.id.rl_addEdu_school).getText().toString());
	}

	/** Every field of the profile edited and saved; the server keeps it and the Me tab shows it. */
	@Test
	public void editProfile() throws Exception {
		Store.User me = AppDriver.signIn("李四");
		HomeActivity home = home(me);
		home.findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		field(edit, R.id.ll_connection_real_name).setText("李小四");
		edit.findViewById(R.id.ll_connection_gender).performClick();
		// The gender popup has a single wheel, hence -1 for the second. Row 1 is stored as sex 2,
		// as the assert below shows.
		pickInPopup(1, -1);
		edit.findViewById(R.id.ll_connection_industry).performClick();
		// Industry row 2 is saved as the trade text that appears first in the joined assert below.
		pickInPopup(2, -1);
		field(edit, R.id.ll_connection_company).setText("远山资本");
		field(edit, R.id.ll_connection_position).setText("合伙人");
		edit.findViewById(R.id.ll_connection_work_place).performClick();
		// The place popup has two wheels, province then city. Row 1 on each gives the location
		// text asserted below.
		pickInPopup(1, 1);
		field(edit, R.id.ll_connection_email).setText("li@example.com");
		field(edit, R.id.ll_connection_wechat).setText("lisi_wx");
		field(edit, R.id.ll_connection_weibo).setText("lisi_wb");
		field(edit, R.id.ll_connection_qq).setText("12345");
		edit.findViewById(R.id.tvSave).performClick();
		// Waiting for the editor to finish makes the store reads below happen after the server has
		// taken the save.
		assertTrue(AppDriver.waitFor(edit::isFinishing));
		assertEquals("李小四", me.uname);
		assertEquals(2, me.sex);
		assertEquals("远山资本", me.company);
		// Six stored fields are joined into one string, so a single assert checks them all and
		// shows every value if it fails.
		assertEquals("电子商务|上海 徐汇区|li@example.com|lisi_wx|lisi_wb|12345", me.trade_str + "|" + me.location + "|" + me.email + "|" + me.weixin + "|" + me.weibo + "|" + me.qq);
		assertEquals("个人资料已保存", toast());
		// The Me tab stayed paused under the editor. Replaying its resume and idling lets it
		// reload and show the new name and the company joined with the position.
		resume(home);
		AppDriver.idleFor(100);
		String shown = AppDriver.texts(home);
		assertTrue(shown.contains("李小四") && shown.contains("远山资本合伙人"));
	}

	/** The save's checks (name, gender, company, email), then a save that touched neither the place nor the intro keeps both. */
	@Test
	public void profileChecks() throws Exception {
		Store.User me = AppDriver.signIn("何一");
		me.company = "长风科技";
		me.position = "经理";
		me.intro = "十年销售经验";
		// A place that is already set, as province and city codes plus their text. This test never
		// opens the place popup, so the final assert shows the save keeps them.
		me.province = "31";
		me.city = "3104";
		me.location = "上海 徐汇区";
		ConnectionUpdateActivity edit = profileEditor(me);
		// A name of a single space is refused just like an empty one.
		field(edit, R.id.ll_connection_real_name).setText(" ");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("姓名不能为空", toast());
		field(edit, R.id.ll_connection_real_name).setText("何一");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("性别不能为空", toast());
		// A gender wheel closed with cancel leaves the gender unset.
		edit.findViewById(R.id.ll_connection_gender).performClick();
		// The wheel popup's cancel closes it without setting a value, so the next save fails on
		// gender again.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("性别不能为空", toast());
		edit.findViewById(R.id.ll_connection_gender).performClick();
		// Row 0 of the gender wheel is stored as sex 1, as the last assert shows.
		pickInPopup(0, -1);
		field(edit, R.id.ll_connection_company).setText("");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("公司不能为空", toast());
		field(edit, R.id.ll_connection_company).setText("长风科技");
		// An address with nothing after the @ fails the format check and gets the toast below.
		field(edit, R.id.ll_connection_email).setText("he.yi@");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("邮箱格式不正确", toast());
		// None of the refused saves reached the server: sex is still 0 there, even though a gender
		// is now picked on screen.
		assertEquals(0, me.sex);
		field(edit, R.id.ll_connection_email).setText("he.yi@example.com");
		edit.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(edit::isFinishing));
		// Sex 1 shows the gender pick arrived. Intro and location equal their seeded values, so a
		// save that never touched them leaves them as they were.
		assertEquals("1|he.yi@example.com|十年销售经验|上海 徐汇区", me.sex + "|" + me.email + "|" + me.intro + "|" + me.location);
	}

	/** The avatar from the default tile, the camera and the gallery, each uploaded with its progress. */
	@Test
	public void changeAvatar() throws Exception {
		Store.User me = AppDriver.signIn("王五");
		home(me).findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		// Choice 0 uploads the default tile. Each upload is detected by the stored avatar changing
		// from the value the previous step returned.
		photoMenu(edit, 0);
		String tile = uploaded(me, "");

		photoMenu(edit, 1);
		// The camera choice starts a capture for a result. The intent carries, in EXTRA_OUTPUT,
		// the file Uri the app wants the picture written to.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A red picture is written to that path, as a camera app would, and the result comes back
		// as RESULT_OK with no data intent, which is what camera apps return when given an output
		// Uri.
		writePicture(new File(output.getPath()), Color.RED);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		String photo = uploaded(me, tile);

		photoMenu(edit, 2);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		// For the gallery, the result carries the picked file's Uri as its data. A blue picture
		// makes its upload a different image from the camera's.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		writePicture(picked, Color.BLUE);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		uploaded(me, photo);
		// The app's cached profile now holds the server's latest avatar as its middle-size image.
		assertEquals(me.avatar, MyApplication.getInstance().getmConnectionsInfo().getAvatar().getAvatar_middle());
	}

	/** An education entry, refused without a degree and with the end before the start, then added, edited and deleted; the server and the list follow. */
	@Test
	public void educationEntries() throws Exception {
		Store.User me = AppDriver.signIn("孙七");
		ConnectionUpdateActivity edit = profileEditor(me);
		edit.findViewById(R.id.ll_connection_edu_experience).performClick();
		MyEduExperienceActivity list = AppDriver.next();
		list.findViewById(R.id.tvAdd_edu).performClick();
		AddEduExperienceActivity add = AppDriver.next();
		field(add, R.id.rl_addEdu_school).setText("复旦大学");
		field(add, R.id.rl_addEdu_major).setText("经济学");
		add.findViewById(R.id.tvSave).performClick();
		// School and major are filled in but no degree is picked, so the save is refused on the
		// degree.
		assertEquals("学历不能为空", toast());
		// A degree wheel closed with cancel chooses no degree.
		add.findViewById(R.id.rl_addEdu_faculty).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
		// Waiting more than a second here lets the next save count as a separate tap.
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertEquals("学历不能为空", toast());
		add.findViewById(R.id.rl_addEdu_faculty).performClick();
		// Row 1 of the degree wheel is picked, so the save's remaining check is on the years.
		pickInPopup(1, -1);
		// Refused years leave the row and the stored years as they were.
		years(add, 40, 38);
		// Offsets 40 and 38 are 2010 and 2008. An end before the start is refused as soon as the
		// popup is saved, before any save of the entry.
		assertEquals("结束时间不能早于开始时间", toast());
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		// The refused pair was not kept, so the entry's save still finds no years.
		assertEquals("请选择时间", toast());
		assertFalse(AppDriver.texts(add).contains("2010-"));
		// Offsets 30 and 34 give 2000 and 2004, which the stored entry's dates begin with below.
		years(add, 30, 34);
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing));
		assertEquals("保存成功", toast());
		assertEquals(1, me.edu_list.size());
		assertEquals("复旦大学", me.edu_list.get(0).school);
		assertTrue(me.edu_list.get(0).start_time.startsWith("2000"));
		assertTrue(me.edu_list.get(0).end_time.startsWith("2004"));

		// The list screen was paused under the editor. Its resume reloads the entries from the
		// server.
		resume(list);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		AppDriver.settle(100);
		// The list row shows the entry's years as start-end, here 2000-2004.
		assertTrue(AppDriver.texts(list).contains("2000-2004"));
		// The clicked view is built straight from the adapter, so the click does not depend on the
		// list having laid out its rows. Position 0 is the entry just added.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddEduExperienceActivity change = AppDriver.next();
		field(change, R.id.rl_addEdu_major).setText("金融学");
		change.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(change::isFinishing));
		assertEquals("金融学", me.edu_list.get(0).major);
		// Editing only the major leaves the stored end year unchanged.
		assertEquals("2004", me.edu_list.get(0).end_time.substring(0, 4));

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddEduExperienceActivity delete = AppDriver.next();
		// Delete removes the entry on the server; the editor finishes only after that, and then
		// the list is empty.
		delete.findViewById(R.id.tvDelete).performClick();
		assertTrue(AppDriver.waitFor(delete::isFinishing));
		assertEquals(0, me.edu_list.size());
	}

	/**
	 * 55: from the card, a work entry refused without company, without years and with the end before the start; then
	 * added until now (the card shows it), edited and deleted.
	 */
	@Test
	public void workEntries() throws Exception {
		Store.User me = AppDriver.signIn("周八");
		home(me).findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		// Waiting for the name makes sure the card has loaded before its update button is tapped.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("周八")));
		card.findViewById(R.id.tvUpdateInfo).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		edit.findViewById(R.id.ll_connection_work_experience).performClick();
		MyWorkExperienceActivity list = AppDriver.next();
		list.findViewById(R.id.tvAdd_edu).performClick();
		AddWorkExperienceActivity add = AppDriver.next();
		add.findViewById(R.id.tvSave).performClick();
		// An empty form is refused first on the company.
		assertEquals("公司不能为空", toast());
		// As on the card, the school row takes the company and the major row takes the position.
		field(add, R.id.rl_addEdu_school).setText("蓝海公司");
		field(add, R.id.rl_addEdu_major).setText("总监");
		// Save taps closer than a second apart count once.
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertEquals("请选择时间", toast());
		// Offsets 40 and 35 are 2010 and 2005, an end before the start.
		years(add, 40, 35);
		assertEquals("结束时间不能早于开始时间", toast());
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertEquals("请选择时间", toast());
		assertFalse(AppDriver.texts(add).contains("2010-"));
		// The end wheel's last row, after this year, is 至今.
		years(add, 40, Calendar.getInstance().get(Calendar.YEAR) - 1970 + 1);
		AppDriver.settle(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing));
		assertEquals(1, me.job_list.size());
		assertEquals("蓝海公司", me.job_list.get(0).company);
		assertTrue(me.job_list.get(0).start_time.startsWith("2010"));
		// An entry that runs until now is stored with an end date in 2999.
		assertTrue(me.job_list.get(0).end_time.startsWith("2999"));

		resume(list);
		AppDriver.settle(100);
		// The list shows that open end as 2010-至今.
		assertTrue(AppDriver.texts(list).contains("2010-至今"));
		// The card is still paused under the editor and the list. Its resume reloads it, and the
		// new company appears there too.
		resume(card);
		assertTrue(AppDriver.texts(card).contains("蓝海公司"));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Here the list's first laid-out child is the clicked view, which is why the settle above
		// lets the list lay out first.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AddWorkExperienceActivity change = AppDriver.next();
		field(change, R.id.rl_addEdu_major).setText("副总裁");
		change.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(change::isFinishing));
		assertEquals("副总裁", me.job_list.get(0).position);

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AddWorkExperienceActivity delete = AppDriver.next();
		delete.findViewById(R.id.tvDelete).performClick();
		assertTrue(AppDriver.waitFor(delete::isFinishing));
		assertEquals(0, me.job_list.size());
	}

	/** From the card, a hot tag dropped, another taken and one of my own added; the server and the card follow. */
	@Test
	public void editTags() throws Exception {
		Store.User me = AppDriver.signIn("吴九");
		// The seeded tag is one that the tag screen shows in its flow layout, so tapping it there
		// drops it.
		me.tags.add("投资人");
		home(me).findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("投资人")));
		card.findViewById(R.id.tvEditTag).performClick();
		PersonalLabelEditActivity tags = AppDriver.next();
		ViewGroup flow = (ViewGroup) tags.findViewById(R.id.flowlayout);
		// Tapping a shown tag toggles it: the seeded tag is dropped and a hot tag is taken.
		withText(flow, "投资人").performClick();
		withText(flow, "创业者").performClick();
		// The add tile opens an AlertDialog whose custom view is the EditText filled in below.
		withText(flow, "添加标签").performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText own = (EditText) shadowOf(dialog).getView();
		own.setText("咖啡爱好者");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets the new tag's view be added before saving.
		AppDriver.idleFor(100);
		tags.findViewById(R.id.tv_save).performClick();
		assertTrue(AppDriver.waitFor(tags::isFinishing));
		// The stored list holds the hot tag taken, then the tag of my own, in that order, with the
		// dropped tag gone.
		assertEquals(Arrays.asList("创业者", "咖啡爱好者"), me.tags);
		resume(card);
		String shown = AppDriver.texts(card);
		assertTrue(shown.contains("咖啡爱好者") && !shown.contains("投资人"));
	}

	/** Privacy read, changed and saved on leaving; opened again it shows them and leaves unchanged without a call. */
	@Test
	public void privacySettings() throws Exception {
		Store.User me = AppDriver.signIn("郑十");
		HomeActivity home = home(me);
		home.findViewById(R.id.tvPrivacy).performClick();
		Activity privacy = AppDriver.next();
		// A new user starts with these three choices checked.
		assertTrue(checked(privacy, R.id.radio_all) && checked(privacy, R.id.radio_all_sendmsg) && checked(privacy, R.id.radio_one_dynamic));
		// Four choices are changed. Leaving through the header's left button saves them; there is
		// no separate save.
		privacy.findViewById(R.id.radio_two_connection).performClick();
		privacy.findViewById(R.id.radio_two_addfriends).performClick();
		privacy.findViewById(R.id.radio_one_sendmsg).performClick();
		privacy.findViewById(R.id.radio_two_dynamic).performClick();
		privacy.findViewById(R.id.layout_header_left).performClick();
		assertTrue(AppDriver.waitFor(privacy::isFinishing));
		assertEquals("保存成功", toast());
		// The stored order is space, friend, message, feed. A radio_two pick is stored as 2 and
		// radio_one_sendmsg as 1.
		assertEquals("2/2/1/2", me.privacy_list.space + "/" + me.privacy_list.friend + "/" + me.privacy_list.message + "/" + me.privacy_list.feed);

		home.findViewById(R.id.tvPrivacy).performClick();
		Activity again = AppDriver.next();
		assertTrue(checked(again, R.id.radio_two_connection) && !checked(again, R.id.radio_all) && checked(again, R.id.radio_two_dynamic));
		// The server counts calls per endpoint path. Taking the count before leaving lets the last
		// assert show that no update was sent.
		int calls = AppDriver.server().calls.get("VcMine/privacy_update");
		again.findViewById(R.id.layout_header_left).performClick();
		assertTrue(again.isFinishing());
		// Waiting 200 ms gives any late update call time to show in the count.
		AppDriver.settle(200);
		assertEquals(calls, (int) AppDriver.server().calls.get("VcMine/privacy_update"));
	}

	/** 45 people looked at my card: the visitors come 20 a page as the list is pulled, newest first. */
	@Test
	public void visitors() throws Exception {
		Store.User me = AppDriver.signIn("钱一");
		Store store = AppDriver.server().store;
		Store.User first = null;
		// 45 fresh users, each visiting once. The first one created is kept for the check at the
		// end.
		for (int i = 0; i < 45; i++) {
			Store.User v = store.addUser(AppDriver.newPhone());
			v.uname = "访客" + i;
			store.visit(v.uid, me.uid);
			first = first == null ? v : first;
		}
		// A second visit by the first visitor makes it the newest visitor, expected at the top of
		// the list.
		store.visit(first.uid, me.uid);
		home(me).findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		// The card counts people, not visits: 46 visits by 45 users show as 45人.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("45人")));
		card.findViewById(R.id.rl_my_visitors).performClick();
		Activity visitors = AppDriver.next();
		PullToRefreshListView list =
				(PullToRefreshListView) visitors.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		// The first page holds 20 visitors.
		assertTrue(AppDriver.waitFor(() -> visitorRows(rows) == 20));
		// Each pull from the end loads the next page: 20 more make 40, and then the remaining 5
		// make 45.
		pullUp(list);
		assertTrue(AppDriver.waitFor(() -> visitorRows(rows) == 40));
		pullUp(list);
		assertTrue(AppDriver.waitFor(() -> visitorRows(rows) == 45));
		// Position 0 is the pull list's header, so 1 is the first visitor row. The screen's item
		// listener works without a view here.
		rows.performItemClick(null, 1, 0);
		Activity newest = AppDriver.next();
		assertEquals(first.uid, newest.getIntent().getStringExtra("uid"));
	}

	/** My feeds, those I published and those I liked, each in its list; the card counts mine. */
	@Test
	public void myFeeds() throws Exception {
		Store.User me = AppDriver.signIn("冯二");
		Store store = AppDriver.server().store;
		Store.User friend = store.addUser(AppDriver.newPhone());
		friend.uname = "陈三";
		// The two users become friends, so the friend's feeds can appear in my lists.
		store.befriend(me.uid, friend.uid);
		VcFeed.publish(store, me.uid, "今天签了新合同");
		// The friend's feed is liked by me through its diggs list; the friend's other feed is not.
		VcFeed.publish(store, friend.uid, "融资完成").diggs.add(me.uid);
		VcFeed.publish(store, friend.uid, "招聘工程师");
		HomeActivity home = home(me);
		home.findViewById(R.id.rl_my_dynamic).performClick();
		Activity feeds = AppDriver.next();
		feeds.findViewById(R.id.rl_myfeed_publish_realname).performClick();
		Activity mine = AppDriver.next();
		PullToRefreshListView list =
				(PullToRefreshListView) mine.findViewById(R.id.listview_myfeed_detail);
		assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("今天签了新合同")));
		assertTrue(!rowTexts(list).contains("融资完成"));

		feeds.findViewById(R.id.rl_myfeed_attend_realname).performClick();
		Activity liked = AppDriver.next();
		PullToRefreshListView likedList =
				(PullToRefreshListView) liked.findViewById(R.id.listview_myfeed_detail);
		assertTrue(AppDriver.waitFor(() -> rowTexts(likedList).contains("融资完成")));
		assertTrue(!rowTexts(likedList).contains("招聘工程师") && !rowTexts(likedList).contains("今天签了新合同"));

		home.findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		// The card counts only my own feeds: one published, so 1条, despite the liked one.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("1条")));
	}

	/** My publishes: my projects on one tab, my investment needs on the other, no one else's. */
	@Test
	public void myPublishes() throws Exception {
		Store.User me = AppDriver.signIn("褚四");
		Store.User other = AppDriver.server().store.addUser(AppDriver.newPhone());
		AppDriver.project(me, "智能家居");
		AppDriver.project(other, "无人超市");
		// One investment need per user, so each tab can show mine and leave the other user's out.
		bankrol(me, "专注早期");
		bankrol(other, "只投后期");
		home(me).findViewById(R.id.rl_my_publish).performClick();
		Activity send = AppDriver.next();
		// The projects tab is the one shown on opening.
		assertTrue(AppDriver.waitFor(() -> rowTexts(pullList(send, R.id.lv_chuangyes)).contains("智能家居")));
		assertTrue(!rowTexts(pullList(send, R.id.lv_chuangyes)).contains("无人超市"));
		// Switching tabs loads the investment list into its own pull list.
		send.findViewById(R.id.ll_investment).performClick();
		assertTrue(AppDriver.waitFor(() -> rowTexts(pullList(send, R.id.lv_investment)).contains("专注早期")));
		assertTrue(!rowTexts(pullList(send, R.id.lv_investment)).contains("只投后期"));
	}

	/** My collections: a feed, a project and an investment need, each on its tab; one uncollected leaves its list. */
	@Test
	public void myCollections() throws Exception {
		Store.User me = AppDriver.signIn("卫五");
		Store store = AppDriver.server().store;
		Store.User friend = store.addUser(AppDriver.newPhone());
		friend.uname = "蒋六";
		store.befriend(me.uid, friend.uid);
		String feed = VcFeed.publish(store, friend.uid, "新品发布会").feed_id;
		VcFeed.publish(store, friend.uid, "没收藏的动态");
		String project = AppDriver.project(friend, "智慧农业").id;
		AppDriver.project(friend, "没收藏的项目");
		String bankrol = bankrol(friend, "关注农业").id;
		// Collections are triples of user, kind and id. They are added under the store's lock
		// because the server thread reads the store.
		synchronized (store) {
			store.collections.add(new String[] { me.uid, "feed", feed });
			store.collections.add(new String[] { me.uid, "vc_project", project });
			store.collections.add(new String[] { me.uid, "vc_bankrol", bankrol });
		}
		home(me).findViewById(R.id.rl_my_collection).performClick();
		Activity collections = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> rowTexts(pullList(collections, R.id.lv_dynamic)).contains("新品发布会")));
		assertTrue(!rowTexts(pullList(collections, R.id.lv_dynamic)).contains("没收藏的动态"));
		collections.findViewById(R.id.ll_chuang).performClick();
		assertTrue(AppDriver.waitFor(() -> rowTexts(pullList(collections, R.id.lv_chuangyes)).contains("智慧农业")));
		assertTrue(!rowTexts(pullList(collections, R.id.lv_chuangyes)).contains("没收藏的项目"));
		collections.findViewById(R.id.ll_investment).performClick();
		assertTrue(AppDriver.waitFor(() -> rowTexts(pullList(collections, R.id.lv_investment)).contains("关注农业")));

		// The project taken out of the collection on its detail is gone from the list on coming back.
		pullList(collections, R.id.lv_chuangyes).getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("智慧农业")));
		detail.findViewById(R.id.header_collection).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The detail menu offers removal because the project is already collected.
		assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.text_collection)).getText().toString());
		menu.findViewById(R.id.text_collection).performClick();
		// The wait is on the store, not on the screen: removal is done once no triple holds the
		// project's id.
		assertTrue(AppDriver.waitFor(() -> {
			synchronized (store) {
				return store.collections.stream().noneMatch(c -> c[2].equals(project));
			}
		}));
		detail.findViewById(R.id.header_left).performClick();
		// On coming back, the resumed collections screen reloads its lists without the project.
		resume(collections);
		assertTrue(!rowTexts(pullList(collections, R.id.lv_chuangyes)).contains("智慧农业"));
	}

	/** Settings lead to About, which shows the version and finds the newer one the server has. */
	@Test
	public void settingsAndAbout() throws Exception {
		Store.User me = AppDriver.signIn("沈七");
		home(me).findViewById(R.id.rl_settings).performClick();
		Activity settings = AppDriver.next();
		settings.findViewById(R.id.rl_setting_msgnotify).performClick();
		assertEquals(SmsNotifyActivity.class, AppDriver.next().getClass());
		settings.findViewById(R.id.rl_setting_aboutme).performClick();
		Activity about = AppDriver.next();
		// About shows the app's version as 1.0. The server offers 1.1, found by the check below.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
		about.findViewById(R.id.rl_check_new_version).performClick();
		AlertDialog dialog = upgradeDialog();
		// The update dialog's message begins with the newer version number.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本1.1"));
	}

	/** Feedback from About: refused while blank, then sent; the server keeps it with the app's version. */
	@Test
	public void sendFeedback() throws Exception {
		Store.User me = AppDriver.signIn("韩八");
		about(me).findViewById(R.id.rl_aboutus_feedback).performClick();
		Activity feedback = AppDriver.next();
		EditText text = (EditText) feedback.findViewById(R.id.edit_feed_back);
		// Spaces alone count as blank and are refused before anything is sent.
		text.setText("   ");
		feedback.findViewById(R.id.header_right).performClick();
		assertEquals("请输入反馈内容", toast());
		text.setText("希望增加夜间模式");
		feedback.findViewById(R.id.header_right).performClick();
		assertTrue(AppDriver.waitFor(feedback::isFinishing));
		assertEquals("感谢您的反馈", toast());
		// For each feedback entry from this user, content, version and type are appended. Matching
		// exactly one such string shows that a single entry was sent.
		String sent = "";
		// The feedback list is locked because the server thread adds to it.
		synchronized (AppDriver.server().store.feedback) {
			for (Map<String, String> m : AppDriver.server().store.feedback) {
				sent += me.uid.equals(m.get("uid")) ? m.get("content") + "|" + m.get("version") + "|" + m.get("type") : "";
			}
		}
		assertEquals("希望增加夜间模式|1.0|android", sent);
	}

	/** The newer version taken from About: the service downloads it to the update folder with its notification. */
	@Test
	public void downloadUpdate() throws Exception {
		Store.User me = AppDriver.signIn("杨九");
		Activity about = about(me);
		about.findViewById(R.id.rl_check_new_version).performClick();
		AlertDialog dialog = upgradeDialog();
		// Accepting the update starts the download service, which only runs when services are run
		// below.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleFor(100);
		// A phone whose storage card is in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The queued service's intent carries the download URL. Its last path segment names the
		// file written in the update folder.
		String url = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("DOWNLOAD_URL");
		// Running the services now makes the download happen with external storage reported as
		// mounted.
		AppDriver.runServices();
		File apk = new File(GlobalConfig.External_Storage_Directory_Update, url.substring(url.lastIndexOf('/') + 1));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice goes when the download is done; the file served is no package signed like the app, so nothing is installed.
		assertTrue(AppDriver.waitFor(() -> apk.length() == "melsario 1.1".length() && shadowOf(nm).getAllNotifications().isEmpty()));
		AppDriver.settle(200);
		// No activity was started after the download, so no install screen was opened.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The avatar just uploaded, tapped, shows full screen; a tap on it closes it. */
	@Test
	public void pictureFullScreen() throws Exception {
		Store.User me = AppDriver.signIn("赵六");
		home(me).findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		photoMenu(edit, 0);
		uploaded(me, "");
		// Tapping the avatar opens the picture viewer, with the stored avatar URL in its intent.
		edit.findViewById(R.id.circlePhoto).performClick();
		PhotoImageDetailActivity picture = AppDriver.next();
		assertEquals(me.avatar, picture.getIntent().getStringExtra("url"));
		ImageView image = (ImageView) picture.findViewById(R.id.image_photo_view);
		// The viewer loads the image asynchronously; the tap is only made once a bitmap is set.
		assertTrue(AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
		long t = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		// A down and an up at the image's centre, 50 ms apart, make a single tap.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling a second covers any delay the viewer's tap handling posts before it finishes the
		// screen.
		AppDriver.idleFor(1000);
		assertTrue(picture.isFinishing());
	}

	/** A link in one of my feeds opens in the app's browser screen, titled by the page. */
	@Test
	public void webLink() throws Exception {
		Store.User me = AppDriver.signIn("朱十");
		// A feed whose text holds a link between words; the row shows the link as a clickable
		// span.
		VcFeed.publish(AppDriver.server().store, me.uid, "详情见 http://www.example.com/news 欢迎关注");
		HomeActivity home = home(me);
		home.findViewById(R.id.rl_my_dynamic).performClick();
		Activity feeds = AppDriver.next();
		feeds.findViewById(R.id.rl_myfeed_publish_realname).performClick();
		Activity mine = AppDriver.next();
		PullToRefreshListView list = pullList(mine, R.id.listview_myfeed_detail);
		assertTrue(AppDriver.waitFor(() -> rowTexts(list).contains("欢迎关注")));
		AppDriver.settle(100);
		TextView content = null;
		// The loop stops at the first laid-out row that has a content view. Rows without one, such
		// as the header, give null and the loop moves on.
		for (int i = 0; i < list.getRefreshableView().getChildCount() && content == null; i++) {
			content = (TextView) list.getRefreshableView().getChildAt(i).findViewById(R.id.tv_content);
		}
		Spanned text = (Spanned) content.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// A tap on the link runs the first span there, as LinkMovementMethod does.
		links[0].onClick(content);
		Activity web = AppDriver.next();
		WebView page = (WebView) web.findViewById(R.id.webView1);
		// The browser screen loads the link's URL.
		assertEquals("http://www.example.com/news", shadowOf(page).getLastLoadedUrl());
		// The chrome client's title callback is fired as the page would fire it, and the screen
		// then shows that title.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "新闻");
		assertTrue(AppDriver.texts(web).contains("新闻"));
	}

	/** Signs in as a returning user would be, starts the app and opens the Me tab; the profile has come back. */
	private static HomeActivity home(Store.User me) throws Exception {
		// The start screen runs first. Idling 2500 ms lets it move on to HomeActivity, which
		// AppDriver.next() takes.
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		AppDriver.idleFor(2500);
		HomeActivity home = AppDriver.next();
		// The start queued services, the syncs among them, and they run now.
		AppDriver.runServices();
		// The fourth child of the tab bar is the Me tab.
		View meTab = ((ViewGroup) home.findViewById(R.id.ll_tab_bar)).getChildAt(3);
		meTab.performClick();
		final TextView name = (TextView) home.findViewById(R.id.rl_myself_personinfo).findViewById(R.id.tvName);
		final TextView job = (TextView) home.findViewById(R.id.rl_myself_personinfo).findViewById(R.id.tvJob);
		// Ready means the name matches the store, the job line no longer shows the loading text,
		// and the syncs are done. Taps before that could hit a half-filled tab.
		assertTrue(AppDriver.waitFor(() -> me.uname.contentEquals(name.getText())
				&& !home.getString(R.string.loading_wait).contentEquals(job.getText()) && synced(home)));
		return home;
	}

	/** The start's syncs are done: the profile and the lists kept on the phone (areas, trades, degrees, hot tags). */
	private static boolean synced(Activity a) {
		List<AreaInfo> areas = new ArrayList<>();
		// Each helper fills the list passed in from the phone's database. An empty list means that
		// sync has not finished yet.
		AreaDBUtils.instance.getAllArea(a, areas, new ArrayList<>());
		List<TradeInfo> trades = new ArrayList<>();
		TradeDBUtils.instance.getAllTrade(a, trades, new ArrayList<>());
		List<PersonTagInfo> tags = new ArrayList<>();
		PersonLabelDBUtils.instance.getAllLabel(a, tags);
		boolean profile = false;
		// The profile counts as loaded once a LOGIN_SUCCESS broadcast has been sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			profile |= "broadcast.LOGIN_SUCCESS".equals(i.getAction());
		}
		// The degrees are kept as a file rather than a table, so a non-empty file means that sync
		// is done.
		return profile && !areas.isEmpty() && !trades.isEmpty() && !tags.isEmpty()
				&& new File(GlobalConfig.mFileDataPath + GlobalConfig.mDegreeInfoPath).length() > 0;
	}

	/** The profile editor, opened from the Me tab. */
	private static ConnectionUpdateActivity profileEditor(Store.User me) throws Exception {
		home(me).findViewById(R.id.tvEdit).performClick();
		return AppDriver.next();
	}

	/** Settings, then About, opened from the Me tab. */
	private static Activity about(Store.User me) throws Exception {
		home(me).findViewById(R.id.rl_settings).performClick();
		Activity settings = AppDriver.next();
		settings.findViewById(R.id.rl_setting_aboutme).performClick();
		return AppDriver.next();
	}

	/** Shows again, as Android does, the screen under one that has just closed (paused while the other showed). */
	private static void resume(Activity a) {
		// Pause and resume go through Instrumentation, which calls the activity's own callbacks in
		// the order the framework uses.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		// Instrumentation's resume calls only onResume, so onPostResume is invoked by reflection
		// to run whatever the screen does there too.
		ReflectionHelpers.callInstanceMethod(a, "onPostResume");
	}

	/** The update's dialog once the check is answered; the progress dialog shown while checking comes first. */
	private static AlertDialog upgradeDialog() {
		// ProgressDialog extends AlertDialog, so checking for the latest dialog alone would match
		// the progress shown while checking.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A toast with its own TextView is read from that view; otherwise the shadow's recorded text
	 * is used. Null means no toast was shown.
	 */
	private static String toast() {
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The row id names a row layout, and its editable value is the editValue child inside it.
	 */
	private static EditText field(Activity a, int row) {
		return (EditText) a.findViewById(row).findViewById(R.id.editValue);
	}

	/** The popup the screen showed last: picks the given rows of its wheels and presses its save. */
	private static void pickInPopup(int first, int second) {
		// Only the latest popup is used, so callers tap the row that opens it right before.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.wheel1)).setCurrentItem(first);
		// A negative second row means the popup has a single wheel.
		if (second >= 0) {
			((WheelView) popup.findViewById(R.id.wheel2)).setCurrentItem(second);
		}
		popup.findViewById(R.id.tv_save).performClick();
	}

	/** Sets an entry's years on the duration wheels: start and end as offsets from 1970. */
	private static void years(Activity entry, int start, int end) {
		// The duration row opens a two-wheel popup: the start year on the first wheel, the end
		// year on the second.
		entry.findViewById(R.id.rl_addEdu_at_duration).performClick();
		pickInPopup(start, end);
	}

	/** Picks one of the photo row's choices: 0 the default tile, 1 the camera, 2 the gallery. */
	private static void photoMenu(ConnectionUpdateActivity edit, int choice) {
		edit.findViewById(R.id.rl_photo).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The choice indexes the three buttons; a choice outside 0 to 2 throws.
		sheet.findViewById(new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3 }[choice]).performClick();
	}

	/** A picture file such as a camera or the gallery leaves. */
	private static void writePicture(File file, int color) throws Exception {
		// A 40 by 40 solid-colour JPEG at quality 90 is enough for the app to read and upload.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The camera's output folder may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Waits for the upload to end, with the progress popup full; answers the avatar URL the server then has. */
	private static String uploaded(Store.User me, String before) throws Exception {
		// Ends once the stored avatar differs from the one before; the upload reaches the server
		// before the wait returns.
		assertTrue(AppDriver.waitFor(() -> !me.avatar.equals(before)));
		// A settle gives the progress popup time to close after the upload.
		AppDriver.settle(200);
		PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(!progress.isShowing());
		// The bar's progress is a private field read by reflection. A value of 100 shows the
		// upload reported full progress before the popup closed.
		Field f = NumberProgressBar.class.getDeclaredField("mProgress");
		f.setAccessible(true);
		assertEquals(100, f.getInt(progress.getContentView().findViewById(R.id.numberbar)));
		return me.avatar;
	}

	/** The view in the group that shows this text. */
	private static View withText(ViewGroup group, String text) {
		// Only direct children are checked, and the first one whose text matches exactly is
		// returned.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		// Fails with the missing text named, so a tag absent from the screen is easy to spot.
		throw new AssertionError("no " + text);
	}

	private static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private static PullToRefreshListView pullList(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	/** A pull from the list's end, as the widget takes one: only while it is not still busy with the last. */
	private static void pullUp(PullToRefreshListView list) {
		// A pull is only made while the widget is idle, meaning the previous page has finished
		// loading.
		assertTrue(!list.isRefreshing());
		// The widget is put into its refreshing state first, as a real pull would leave it. The
		// screen's load must then end that state before the next pull can pass the check above.
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<ListView> l =
				ReflectionHelpers.getField(list, "mOnRefreshListener2");
		l.onPullUpToRefresh(list);
	}

	private static int visitorRows(ListView rows) {
		ListAdapter a = rows.getAdapter();
		// The adapter is null before the first load, which counts as 0. Otherwise the wrapped
		// adapter's count leaves out the header and footer.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	/** The texts of a pull list's rows, as the user sees them. */
	private static String rowTexts(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		StringBuilder sb = new StringBuilder();
		ListAdapter a = rows.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Header and footer items are skipped, so the pull widget's own texts are not counted
			// as rows.
			if (a.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				// Rows are built fresh from the adapter, so rows that are off screen are included
				// too.
				View row = a.getView(i, null, rows);
				sb.append(texts(row));
			}
		}
		return sb.toString();
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Each TextView whose own visibility is VISIBLE adds its text and a newline, so nearby
		// texts do not run together.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// Groups are walked depth first in child order, so the texts come out in layout order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * One investment need with fixed terms; only the owner and its one-line pitch differ between
	 * calls.
	 */
	private static VcBankrol.Bankrol bankrol(Store.User owner, String aword) throws Exception {
		Store store = AppDriver.server().store;
		// The store's lock is held while building and storing the need, because the server thread
		// reads the store.
		synchronized (store) {
			VcBankrol.Bankrol b = new VcBankrol.Bankrol();
			b.id = store.newId();
			b.uid = owner.uid;
			b.position = "合伙人";
			b.in_aword = aword;
			b.institution_area = "北京";
			b.bankroll_type_id = "2";
			b.investment = "100";
			b.monetary_unit = "人民币";
			b.stage_ids = new String[] { "1" };
			b.field_ids = new String[] { "1" };
			b.moreInfo = "";
			b.ctime = System.currentTimeMillis();
			// The need is stored under its new id and returned, so callers can use that id, for
			// example to collect it.
			store.bankrols.put(b.id, b);
			return b;
		}
	}
}
