/*
 * Robolectric tests that drive the app's Home screen and the screens it opens, against the Store
 * behind AppDriver.server(). Each test seeds the store with users, friendships, feeds, projects or
 * investment needs, then signs in and walks the splash into Home with openHome. It then taps
 * views, pulls lists and fills forms, and checks both what the screens show (row texts, toasts,
 * started intents) and what the store holds afterwards. Screens the app starts are taken in start
 * order from AppDriver.next or the shadow application's intent queue, and each result goes back by
 * hand through back(). A test must therefore consume every started screen, and pass every result,
 * in the same order the app produces them.
 */
package com.melsario;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsario.activity.DynamicDetailActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.InvestmentCreateActivity;
import com.melsario.activity.InvestmentDetailActivity;
import com.melsario.activity.InvestmentProjectCreateActivity;
import com.melsario.activity.MoneyStageSelectorActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.activity.PhotoImageDetailActivity;
import com.melsario.activity.ProjectAddedActivity;
import com.melsario.activity.ProjectAreaLabelActivity;
import com.melsario.activity.ProjectDetailActivity;
import com.melsario.activity.ProjectLabelActivity;
import com.melsario.activity.SendProjectActivity;
import com.melsario.activity.WebCommActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.AreaInfo;
import com.melsario.bean.InvestmentInfo;
import com.melsario.bean.ProjectInfo;
import com.melsario.server.Store;
import com.melsario.server.VcBankrol;
import com.melsario.server.VcFeed;
import com.melsario.server.VcProject;
import com.melsario.sqlite.AreaDBUtils;
import com.melsario.sqlite.InvestmentDBUtils;
import com.melsario.sqlite.ProjectDBUtils;
import com.melsario.utils.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business-circle jobs: feeds, likes, comments, collections, projects and investment needs. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
	/**
	 * Data set the current test seeds and asserts on, reloaded from AppDriver.server() by signIn
	 * and store(). bankrol, friendOf, collected and the store checks all read it, so one of those
	 * two must run first.
	 */
	private Store store;
	/**
	 * Set by startHome. list(), the row helpers and every home.pause().resume() read it, so Home
	 * must already be open when they run.
	 */
	private ActivityController<HomeActivity> home;

	@Test
	public void browseFeedsPageByPageAndOpenImagesProfilesLinks() throws Exception {
		// signIn is evaluated first as the argument, so the store field is set before friendOf
		// uses it.
		Store.User friend = friendOf(signIn("张三"), "李四");
		// The twenty plain feeds come first and the feed with the image and link comes last, so 21
		// feeds exist and the last one is newest.
		for (int i = 1; i <= 20; i++) {
			VcFeed.publish(store, friend.uid, "动态" + i);
		}
		// The name saveUpload returns is passed twice to publish, and the image tap below must
		// hand this same value on as the url extra.
		String image = store.saveUpload(new byte[] { 1 }, "png");
		VcFeed.publish(store, friend.uid, "看看 http://example.com/a", image, image);
		openHome();
		PullToRefreshListView list = list(R.id.lv_dynamic);
		// Only 20 of the 21 feeds arrive on the first page, and the newest is row 0.
		assertEquals(20, rows(list));
		View row = row(list, 0);
		assertTrue(texts(row).contains("看看 http://example.com/a"));
		assertTrue(texts(row).contains("一度人脉"));

		// A pull-up asks for the next page asynchronously, so the row count is polled. The one
		// feed left over lands at index 20, and it is the oldest one, 动态1.
		pull(list, false);
		assertTrue(AppDriver.waitFor(() -> rows(list) == 21));
		assertTrue(texts(row(list, 20)).contains("动态1"));

		// row still holds the view built before the pull-up. Its taps go to the listeners the
		// adapter bound when it built that view.
		row.findViewById(R.id.imageView2).performClick();
		assertEquals(image, next(PhotoImageDetailActivity.class).getIntent().getStringExtra("url"));
		row.findViewById(R.id.imgPhoto).performClick();
		assertEquals(friend.uid, next(PeopleDetailActivity.class).getIntent().getStringExtra("uid"));
		// Span 0 is the first ClickableSpan in the content text, and the assertion below shows it
		// is the link.
		clickSpan((TextView) row.findViewById(R.id.tv_content), 0);
		assertEquals("http://example.com/a", next(WebCommActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void likeAndUnlikeAFeed() throws Exception {
		Store.User me = signIn("张三");
		VcFeed.Feed feed = VcFeed.publish(store, friendOf(me, "李四").uid, "今天签约了");
		openHome();
		PullToRefreshListView list = list(R.id.lv_dynamic);
		// The same control toggles the like. The wait checks both the store's digg list and a
		// freshly built row that names the liker.
		row(list, 0).findViewById(R.id.ll_digg_image).performClick();
		assertTrue(AppDriver.waitFor(() -> feed.diggs.contains(me.uid) && texts(row(list, 0)).contains("张三")));
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_digg_count)).getText().toString());

		// A second tap on the same control removes the like, so the store list empties and the
		// count falls back to "0".
		row(list, 0).findViewById(R.id.ll_digg_image).performClick();
		assertTrue(AppDriver.waitFor(() -> feed.diggs.isEmpty() && !texts(row(list, 0)).contains("张三")));
		assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.tv_digg_count)).getText().toString());
	}

	@Test
	public void commentOnAFeedAndReplyToAComment() throws Exception {
		Store.User me = signIn("张三");
		Store.User friend = friendOf(me, "李四");
		VcFeed.Feed feed = VcFeed.publish(store, friend.uid, "新品发布");
		openHome();
		PullToRefreshListView list = list(R.id.lv_dynamic);
		// The comment control opens a popup with a reply box, which send() fills in and submits.
		row(list, 0).findViewById(R.id.ll_comment_image).performClick();
		send("恭喜");
		assertTrue(AppDriver.waitFor(() -> feed.comments.size() == 1 && texts(row(list, 0)).contains("恭喜")));

		// 李四 answers in the store; after a refresh 张三 replies to that answer.
		VcFeed.Comment answer = new VcFeed.Comment();
		// This comment is added straight to the store, so the app sees it only after the pull-down
		// refresh below.
		answer.id = store.newId();
		answer.uid = friend.uid;
		answer.content = "谢谢";
		feed.comments.add(answer);
		pull(list, true);
		assertTrue(AppDriver.waitFor(() -> texts(row(list, 0)).contains("谢谢")));
		View comments = row(list, 0).findViewById(R.id.ll_comment);
		// Child 0 of the comment block is the user's own comment and child 1 is the friend's
		// answer, because comments show in the order they were added.
		TextView answerView = (TextView) ((ViewGroup) comments).getChildAt(1);
		answerView.performClick();
		// Span 1 is the second clickable span in the answer's text. Tapping it opens the reply box
		// aimed at that answer, as the to_comment_id and to_uid checks show.
		clickSpan(answerView, 1);
		send("不客气");
		// The own comment, the answer and the reply make three, so the reply is at index 2.
		assertTrue(AppDriver.waitFor(() -> feed.comments.size() == 3 && texts(row(list, 0)).contains("不客气")));
		VcFeed.Comment reply = feed.comments.get(2);
		assertEquals(answer.id, reply.to_comment_id);
		assertEquals(friend.uid, reply.to_uid);
		assertTrue(texts(row(list, 0)).contains("张三回复李四 : 不客气"));
	}

	@Test
	public void openAFeedCollectAndUncollectAndReportIt() throws Exception {
		Store.User me = signIn("张三");
		Store.User friend = friendOf(me, "李四");
		VcFeed.Feed feed = VcFeed.publish(store, friend.uid, "招聘");
		openHome();
		// Tapping the head of the row opens the feed detail. Its header button only shows once the
		// detail has loaded, so the test waits for it.
		row(list(R.id.lv_dynamic), 0).findViewById(R.id.ll_headcontent_visibility).performClick();
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.header_collection).getVisibility() == View.VISIBLE));

		detail.findViewById(R.id.header_collection).performClick();
		// Each tap on the header button opens a fresh popup menu, and clickText picks the entry by
		// its exact label.
		clickText(popup(), "收藏");
		assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(toast())));
		assertTrue(collected(me, feed.feed_id));
		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "取消收藏");
		assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(toast())) && !collected(me, feed.feed_id));
		// After collecting and then uncollecting, the preference dynamicCollectionId still holds
		// this feed's id.
		assertEquals(feed.feed_id, SharedPreferencesUtils.getString(detail, "dynamicCollectionId", ""));

		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "举报");
		// The report entry starts a screen whose extras name the kind ("feed"), the feed id and
		// the feed owner's uid.
		Intent report = shadowOf(app()).getNextStartedActivity();
		assertEquals("feed", report.getStringExtra("extra.type"));
		assertEquals(feed.feed_id, report.getStringExtra("aid"));
		assertEquals(friend.uid, report.getStringExtra("fuid"));

		// Liked here, the feed shows it in the list too once the detail is left.
		detail.findViewById(R.id.ll_digg_image).performClick();
		// A like made in the detail reaches the store. After the detail is left, Home's resume
		// shows it in the list count as well.
		assertTrue(AppDriver.waitFor(() -> feed.diggs.contains(me.uid)));
		detail.findViewById(R.id.header_left).performClick();
		assertTrue(detail.isFinishing());
		home.pause().resume();
		assertEquals("1", ((TextView) row(list(R.id.lv_dynamic), 0).findViewById(R.id.tv_digg_count)).getText().toString());
	}

	@Test
	public void browseStartupProjectsPageByPage() throws Exception {
		// store() only loads the store, without signing in, so the owner and his projects exist
		// before the session starts.
		Store.User other = store().addUser(AppDriver.newPhone());
		other.uname = "王五";
		VcProject.Project oldest = AppDriver.project(other, "项目1");
		// There are 21 projects in all, with 项目1 the oldest. The first page shows 20, newest
		// first, so row 0 is 项目21.
		for (int i = 2; i <= 21; i++) {
			AppDriver.project(other, "项目" + i);
		}
		signIn("张三");
		openHome();
		PullToRefreshListView list = list(R.id.lv_chuangyes);
		assertEquals(20, rows(list));
		String first = texts(row(list, 0));
		// The row text is passed as the assertion message, so a failure shows what the row really
		// held.
		assertTrue(first, first.contains("项目21") && first.contains("产品开发中") && first.contains("A轮") && first.contains("企业服务"));
		// A reply that isn't the list costs no page: the next pull-up asks for the same one.
		AtomicInteger asked = new AtomicInteger();
		// A loopback server on a free port (port 0) answers every request with status 200 and the
		// 4-byte body "busy". The content length of 4 matches that body.
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		busy.createContext("/", e -> {
			asked.incrementAndGet();
			e.sendResponseHeaders(200, 4);
			e.getResponseBody().write("busy".getBytes(StandardCharsets.UTF_8));
			e.close();
		});
		busy.start();
		// The app's next request lands here, as the check on asked shows. settle gives the app 300
		// ms to handle the reply.
		System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
		try {
			pull(list, false);
			assertTrue(AppDriver.waitFor(() -> asked.get() > 0));
			AppDriver.settle(300);
		} finally {
			// The stub is stopped and AppDriver.server() called again. The pull that follows
			// relies on requests reaching the store once more.
			busy.stop(0);
			AppDriver.server();
		}
		pull(list, false);
		// After the "busy" reply, this pull-up still brings 项目1 in at index 20. That shows the
		// second page was asked for again and not skipped.
		assertTrue(AppDriver.waitFor(() -> rows(list) > 20));
		assertTrue(texts(row(list, 20)).contains("项目1"));

		// Row 20 is the oldest project, so the detail must carry oldest.id.
		tapRow(list, 20);
		assertEquals(oldest.id, next(ProjectDetailActivity.class).getIntent().getStringExtra("id"));
		row(list, 0).findViewById(R.id.imgPhoto).performClick();
		assertEquals(other.uid, next(PeopleDetailActivity.class).getIntent().getStringExtra("uid"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openAProjectShareCollectAndReportIt() throws Exception {
		Store.User other = store().addUser(AppDriver.newPhone());
		other.uname = "王五";
		VcProject.Project p = AppDriver.project(other, "智能家居");
		Store.User me = signIn("张三");
		openHome();
		tapRow(list(R.id.lv_chuangyes), 0);
		ProjectDetailActivity detail = next(ProjectDetailActivity.class);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("智能家居")));
		String shown = AppDriver.texts(detail);
		assertTrue(shown, shown.contains("¥500万") && shown.contains("10%") && shown.contains("A轮") && shown.contains("王五"));
		// The viewer is not the owner, so the edit and delete bar stays hidden. In
		// editAndDeleteOnesOwnProject the owner sees it.
		assertTrue(detail.findViewById(R.id.ll_delete_edit).getVisibility() != View.VISIBLE);
		// The owner has no photo: the last letter of his name stands in white on a round patch.
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Drawable letter = ((ImageView) detail.findViewById(R.id.image_photo)).getDrawable();
		letter.setBounds(0, 0, 60, 60);
		letter.draw(new Canvas(photo));
		int white = 0;
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 60; y++) {
				white += photo.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		assertTrue(white > 20);

		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "分享");
		// Choosing 分享 opens a second popup with the share targets, and it is kept so both entries
		// below are tapped on the same view.
		View share = popup();
		clickText(share, "短信");
		Intent sms = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS text ends with the project's kind and id as query parameters.
		assertTrue(sms.getStringExtra("sms_body").endsWith("act=project&id=" + p.id));
		clickText(share, "微信");
		// The other share entry writes an image file under external storage, and the test only
		// requires that file to be non-empty.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "melsario/projcet2.jpg").length() > 0);

		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "收藏");
		assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(toast())) && collected(me, p.id));
		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "取消收藏");
		assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(toast())) && !collected(me, p.id));

		detail.findViewById(R.id.header_collection).performClick();
		clickText(popup(), "举报");
		Intent report = shadowOf(app()).getNextStartedActivity();
		// Reports on projects use the kind "vc_project", while feeds use "feed" and needs use
		// "vc_bankrol".
		assertEquals("vc_project", report.getStringExtra("extra.type"));
		assertEquals(p.id, report.getStringExtra("aid"));
	}

	@Test
	public void publishAProjectFromHome() throws Exception {
		Store.User me = signIn("张三");
		// The user's position is set before Home opens. The form is never told a position, yet the
		// stored project has one, so the form takes it from the user.
		me.position = "创始人";
		openHome();
		home.get().findViewById(R.id.send_project).performClick();
		SendProjectActivity send = next(SendProjectActivity.class);
		send.findViewById(R.id.rl_logo).performClick();
		clickText(popup(), "拍照");
		// The camera entry starts a screen for a result, and its EXTRA_OUTPUT uri names the file
		// the photo is expected in.
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		// Two bytes are written at that path to act as the photo, and the result is then sent back
		// with no data intent. The app has to read the file it asked for, and logo_url shows it
		// was uploaded.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] { 1, 2 });
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		edit(send, R.id.rl_project_name, "智慧农业");
		// Each wheel confirms its first entry, which the record below stores as step_id,
		// financing_id and money_type, all "1".
		wheel(send, R.id.rl_project_stage);
		wheel(send, R.id.rl_project_financing_stage);
		edit(send, R.id.rl_project_financing_scale, "300");
		wheel(send, R.id.rl_project_currency_unit);
		edit(send, R.id.rl_project_stake, "15");
		send.findViewById(R.id.rl_project_area).performClick();
		Activity fields = next(ProjectAreaLabelActivity.class);
		clickText(fields.getWindow().getDecorView(), "企业服务");
		clickText(fields.getWindow().getDecorView(), "教育");
		// The confirm button shows the number of picks, which is 2 here. The form row then reads
		// the later pick together with that count.
		clickText(fields.getWindow().getDecorView(), "确定(2)");
		back(send, fields);
		assertEquals("教育等2项领域", ((TextView) send.findViewById(R.id.rl_project_area).findViewById(R.id.tvValue)).getText().toString());
		((EditText) send.findViewById(R.id.edit_project_word)).setText("让种地更简单");
		((EditText) send.findViewById(R.id.edit_project_team)).setText("十人团队");
		send.findViewById(R.id.text_send).performClick();

		// Publishing is asynchronous, so the test waits for the form to finish before it checks
		// the toast and the store.
		assertTrue(AppDriver.waitFor(() -> send.isFinishing()));
		assertEquals("项目发布成功", toast());
		VcProject.Project p = store.projects.values().stream().filter(x -> x.uid.equals(me.uid)).findFirst().get();
		// The fields are joined with "|" so that one assertion checks them all. field_ids keeps
		// the two picked fields.
		assertEquals("智慧农业|创始人|让种地更简单|1|1|1|300|15|十人团队|[3, 5]", p.name + "|" + p.position + "|" + p.summary + "|"
				+ p.step_id + "|" + p.financing_id + "|" + p.money_type + "|" + p.scale + "|" + p.shares + "|" + p.team + "|" + p.field_ids);
		assertTrue(p.logo_url.contains("/upload/"));
		// Back on Home, the project list follows the publish.
		home.pause().resume();
		assertTrue(AppDriver.waitFor(() -> rows(list(R.id.lv_chuangyes)) > 0 && texts(row(list(R.id.lv_chuangyes), 0)).contains("智慧农业")));
	}

	@Test
	public void publishingAProjectChecksTheForm() throws Exception {
		signIn("张三");
		openHome();
		home.get().findViewById(R.id.send_project).performClick();
		SendProjectActivity send = next(SendProjectActivity.class);
		View flow = send.findViewById(R.id.flowlayout_project_area);
		// submit returns the toast each tap shows. The fields are checked in a fixed order, so
		// each message appears only once the fields before it are filled.
		assertEquals("职位不能为空", submit(send, R.id.text_send));
		edit(send, R.id.rl_project_position, "创始人");
		assertEquals("请输入项目名称", submit(send, R.id.text_send));
		edit(send, R.id.rl_project_name, "未发的项目");
		assertEquals("请选择项目阶段", submit(send, R.id.text_send));
		wheel(send, R.id.rl_project_stage);
		assertEquals("项目领域不能为空", submit(send, R.id.text_send));
		// Picking four fields in the inline layout gives a toast on the fourth, so at most three
		// stay picked.
		for (String field : new String[] { "移动互联网", "电子商务", "企业服务", "医疗健康" }) {
			clickText(flow, field);
		}
		assertEquals("项目领域最多选择3个", toast());
		send.findViewById(R.id.rl_project_area).performClick();
		View fields = next(ProjectAreaLabelActivity.class).getWindow().getDecorView();
		// The toast is cleared so the next assertion sees only the toast from the fourth pick on
		// this screen.
		ShadowToast.reset();
		clickText(fields, "教育");
		assertEquals("项目领域最多选择3个", toast());
		// The label screen opens with the three inline picks already ticked, which shows on its
		// button as (3).
		assertNotNull(find(fields, "确定(3)"));
		// The form has now moved on to the one-line summary, so stage and fields count as filled.
		assertEquals("请用一句话介绍项目", submit(send, R.id.text_send));
		AppDriver.settle(300);
		// After the app has had 300 ms, no project with this name exists in the store.
		assertFalse(store.projects.values().stream().anyMatch(p -> p.name.equals("未发的项目")));
	}

	@Test
	public void editAndDeleteOnesOwnProject() throws Exception {
		Store.User me = signIn("张三");
		VcProject.Project p = AppDriver.project(me, "我的项目");
		openHome();
		tapRow(list(R.id.lv_chuangyes), 0);
		// A controller is kept, not just the activity, so the detail can be paused and resumed
		// further down.
		ActivityController<ProjectDetailActivity> detail = nextController(ProjectDetailActivity.class);
		assertTrue(AppDriver.waitFor(() -> detail.get().findViewById(R.id.ll_delete_edit).getVisibility() == View.VISIBLE));

		detail.get().findViewById(R.id.project_edit).performClick();
		SendProjectActivity send = next(SendProjectActivity.class);
		// The edit form opens filled in from the project.
		EditText name = (EditText) send.findViewById(R.id.rl_project_name).findViewById(R.id.editValue);
		assertEquals("我的项目", name.getText().toString());
		name.setText("我的项目2");
		// The stake stays when the position is typed after it.
		((EditText) send.findViewById(R.id.rl_project_stake).findViewById(R.id.editValue)).setText("20%");
		((EditText) send.findViewById(R.id.rl_project_position).findViewById(R.id.editValue)).setText("创始人");
		send.findViewById(R.id.text_send).performClick();
		assertTrue(AppDriver.waitFor(() -> send.isFinishing()));
		assertEquals("项目修改成功", toast());
		// Stage, financing and fields keep the values the project was seeded with, because only
		// the name and stake were changed.
		assertEquals("我的项目2|2|3|[1, 3]|20%", p.name + "|" + p.step_id + "|" + p.financing_id + "|" + p.field_ids + "|" + p.shares);
		// Resuming the detail reloads it, which is how it shows the new name.
		detail.pause().resume();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail.get()).contains("我的项目2")));

		detail.get().findViewById(R.id.project_delete).performClick();
		clickText(popup(), "确定");
		assertTrue(AppDriver.waitFor(() -> detail.get().isFinishing()));
		assertEquals("删除成功", toast());
		// Deleting removes the project from the store and finishes the detail. Home's list keeps
		// the row until Home resumes and reloads.
		assertFalse(store.projects.containsKey(p.id));
		assertTrue(all(list(R.id.lv_chuangyes)).contains("我的项目"));
		home.pause().resume();
		assertFalse(all(list(R.id.lv_chuangyes)).contains("我的项目"));
	}

	@Test
	public void browseInvestmentNeedsWithTheFirstPageKeptOffline() throws Exception {
		Store.User other = store().addUser(AppDriver.newPhone());
		other.uname = "赵六";
		bankrol(other, "需求1");
		// There are 19 needs, with 需求1 the oldest. The first page holds 18, newest first, so row 0
		// is 需求19 and the pull-up brings 需求1 in at index 18.
		for (int i = 2; i <= 19; i++) {
			bankrol(other, "需求" + i);
		}
		signIn("张三");
		openHome();
		PullToRefreshListView list = list(R.id.lv_investment);
		assertEquals(18, rows(list));
		String first = texts(row(list, 0));
		assertTrue(first, first.contains("需求19") && first.contains("赵六") && first.contains("种子期") && first.contains("移动互联网"));
		pull(list, false);
		assertTrue(AppDriver.waitFor(() -> rows(list) > 18));
		assertTrue(texts(row(list, 18)).contains("需求1"));

		// Started again with no way to the server, the first page comes from the cache.
		home.pause().stop().destroy();
		AppDriver.holdRequests().close();
		try {
			startHome();
			PullToRefreshListView offline = list(R.id.lv_investment);
			assertTrue(AppDriver.waitFor(() -> rows(offline) == 18));
			assertTrue(texts(row(offline, 0)).contains("需求19"));
			// All the toasts shown are searched, not only the latest, because the server-error
			// toast need not be the last one.
			assertTrue(shadowOf(app()).getShownToasts().stream().anyMatch(t -> "服务器开小差了，请稍后重试".equals(((TextView) t.getView()).getText().toString())));
		} finally {
			// AppDriver.server() is called whatever the outcome, so the tests after this one can
			// reach the store again.
			AppDriver.server();
		}
	}

	@Test
	public void openAnInvestmentNeedShareCollectAndReportIt() throws Exception {
		Store.User other = store().addUser(AppDriver.newPhone());
		other.uname = "赵六";
		other.company = "创投资本";
		other.position = "合伙人";
		VcBankrol.Bankrol b = bankrol(other, "专注早期");
		Store.User me = signIn("张三");
		openHome();
		tapRow(list(R.id.lv_investment), 0);
		InvestmentDetailActivity detail = next(InvestmentDetailActivity.class);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("专注早期")));
		String shown = AppDriver.texts(detail);
		// Everything checked here comes from the bankrol helper's defaults and the owner's company
		// and position. The string "币种\n人民币" works because texts() ends each view's text with a
		// newline.
		for (String t : new String[] { "赵六", "创投资本合伙人", "北京", "机构投资", "种子期", "天使期", "¥ 100万", "币种\n人民币", "移动互联网", "老项目" }) {
			assertTrue(t + " in " + shown, shown.contains(t));
		}
		// The viewer is not the owner, so the owner controls stay hidden.
		assertTrue(detail.findViewById(R.id.llControl).getVisibility() != View.VISIBLE);

		// The same header view opens the menu each time, and each tap gives a new popup.
		View menu = detail.findViewById(R.id.layout_header_right);
		menu.performClick();
		clickText(popup(), "分享");
		clickText(popup(), "短信");
		assertTrue(shadowOf(app()).getNextStartedActivity().getStringExtra("sms_body").endsWith("act=bankrol&id=" + b.id));
		menu.performClick();
		clickText(popup(), "收藏");
		assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(toast())) && collected(me, b.id));
		menu.performClick();
		clickText(popup(), "取消收藏");
		assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(toast())) && !collected(me, b.id));
		menu.performClick();
		clickText(popup(), "举报");
		Intent report = shadowOf(app()).getNextStartedActivity();
		assertEquals("vc_bankrol", report.getStringExtra("extra.type"));
		assertEquals(b.id, report.getStringExtra("aid"));
		// Tapping the investor block opens that investor's profile.
		detail.findViewById(R.id.rl_investment_person).performClick();
		assertEquals(other.uid, next(PeopleDetailActivity.class).getIntent().getStringExtra("uid"));
	}

	@Test
	public void createAnInvestmentNeedWithAnInvestedProjectFromHome() throws Exception {
		Store.User me = signIn("张三");
		// As with projects, the user's position is set before Home opens and ends up in the stored
		// record.
		me.position = "投资总监";
		openHome();
		home.get().findViewById(R.id.send_invest).performClick();
		InvestmentCreateActivity create = next(InvestmentCreateActivity.class);
		((EditText) create.findViewById(R.id.edit_investment_aword)).setText("只投早期");
		wheel(create, R.id.rl_investment_org_area);
		wheel(create, R.id.rl_investment_type);
		create.findViewById(R.id.rl_investment_money_stage).performClick();
		// Rows 0 and 1 of the stage selector are stored as stage ids 1 and 2, and row 1 in the
		// invested project becomes [2].
		choose(create, next(MoneyStageSelectorActivity.class), 0, 1);
		((EditText) create.findViewById(R.id.edit_investment_indepent)).setText("200");
		wheel(create, R.id.rl_investment_currency_unit);
		create.findViewById(R.id.rl_investment_area).performClick();
		Activity fields = next(ProjectLabelActivity.class);
		clickText(fields.getWindow().getDecorView(), "企业服务");
		fields.findViewById(R.id.tv_save).performClick();
		// The label screen finished on save, so its result is handed back to the create form.
		back(create, fields);
		create.findViewById(R.id.rl_investment_had_project).performClick();
		ProjectAddedActivity added = next(ProjectAddedActivity.class);
		added.findViewById(R.id.tv_project_added).performClick();
		InvestmentProjectCreateActivity invested = next(InvestmentProjectCreateActivity.class);
		edit(invested, R.id.rl_projects_name, "老项目");
		invested.findViewById(R.id.rl_projects_investment_stage).performClick();
		choose(invested, next(MoneyStageSelectorActivity.class), 1);
		((EditText) invested.findViewById(R.id.edit_projects_indepent)).setText("50");
		wheel(invested, R.id.rl_projects_currency_unit);
		((EditText) invested.findViewById(R.id.edit_projects_brief)).setText("已退出");
		invested.findViewById(R.id.tvUpdateInfo).performClick();
		// The results are handed back from the inside out: the invested project form to the list
		// of added projects, then that list to the create form when its back button finishes it.
		back(added, invested);
		added.findViewById(R.id.layout_header_left).performClick();
		back(create, added);
		// The create form now lists the added project by name.
		assertTrue(AppDriver.texts(create).contains("老项目"));
		create.findViewById(R.id.tvUpdateInfo).performClick();

		assertTrue(AppDriver.waitFor(() -> create.isFinishing()));
		assertEquals("投资需求发布成功", toast());
		VcBankrol.Bankrol b = store.bankrols.values().stream().filter(x -> x.uid.equals(me.uid)).findFirst().get();
		// The wheels each confirmed their first entry, giving 北京, type "1" and 人民币. The fields
		// chosen on the label screen are stored as [3].
		assertEquals("投资总监|只投早期|北京|1|[1, 2]|200|人民币|[3]", b.position + "|" + b.in_aword + "|" + b.institution_area + "|"
				+ b.bankroll_type_id + "|" + Arrays.toString(b.stage_ids) + "|" + b.investment + "|" + b.monetary_unit + "|" + Arrays.toString(b.field_ids));
		VcBankrol.Invested p = b.projects.get(0);
		assertEquals("老项目|[2]|50|人民币|已退出", p.project_name + "|" + Arrays.toString(p.stage_ids) + "|" + p.investment + "|" + p.monetary_unit + "|" + p.brief);
		// The list on Home takes the new need in at the top.
		assertTrue(AppDriver.waitFor(() -> rows(list(R.id.lv_investment)) > 0 && texts(row(list(R.id.lv_investment), 0)).contains("只投早期")));
	}

	@Test
	public void editAndDeleteOnesOwnInvestmentNeed() throws Exception {
		Store.User me = signIn("张三");
		VcBankrol.Bankrol b = bankrol(me, "旧的一句话");
		openHome();
		PullToRefreshListView list = list(R.id.lv_investment);
		tapRow(list, 0);
		InvestmentDetailActivity detail = next(InvestmentDetailActivity.class);
		// The owner controls show only once the detail has loaded and found that the viewer is the
		// owner.
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.llControl).getVisibility() == View.VISIBLE));
		detail.findViewById(R.id.tvUpdateInfo).performClick();
		InvestmentCreateActivity edit = next(InvestmentCreateActivity.class);
		EditText aword = (EditText) edit.findViewById(R.id.edit_investment_aword);
		assertEquals("旧的一句话", aword.getText().toString());
		aword.setText("新的一句话");
		edit.findViewById(R.id.tvUpdateInfo).performClick();
		assertTrue(AppDriver.waitFor(() -> edit.isFinishing()));
		assertEquals("投资需求修改成功", toast());
		assertEquals("新的一句话|北京|[1, 2]|[1]", b.in_aword + "|" + b.institution_area + "|" + Arrays.toString(b.stage_ids) + "|" + Arrays.toString(b.field_ids));
		// The edit result is handed to the detail, which then shows the new words without being
		// resumed. Home's list row also picks them up.
		back(detail, edit);
		String shown = AppDriver.texts(detail);
		assertTrue(shown, shown.contains("新的一句话") && shown.contains("天使期") && shown.contains("老项目"));
		assertTrue(AppDriver.waitFor(() -> texts(row(list, 0)).contains("新的一句话")));

		// On the owner's detail, tapping tvShareCard deletes the need, as the toast and the store
		// check show.
		detail.findViewById(R.id.tvShareCard).performClick();
		assertTrue(AppDriver.waitFor(() -> detail.isFinishing()));
		assertEquals("删除成功", toast());
		assertFalse(store.bankrols.containsKey(b.id));
		assertTrue(AppDriver.waitFor(() -> !all(list).contains("新的一句话")));
	}

	@Test
	public void editThePastInvestedProjectsOfANeed() throws Exception {
		Store.User me = signIn("张三");
		VcBankrol.Bankrol b = bankrol(me, "专注早期");
		openHome();
		tapRow(list(R.id.lv_investment), 0);
		InvestmentDetailActivity detail = next(InvestmentDetailActivity.class);
		assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.llControl).getVisibility() == View.VISIBLE));
		detail.findViewById(R.id.tvUpdateInfo).performClick();
		InvestmentCreateActivity edit = next(InvestmentCreateActivity.class);
		edit.findViewById(R.id.rl_investment_had_project).performClick();
		ProjectAddedActivity added = next(ProjectAddedActivity.class);
		// The seeded invested project is row 0, and tapping it opens its form filled in.
		tapItem((ListView) added.findViewById(R.id.listview), 0);
		InvestmentProjectCreateActivity invested = next(InvestmentProjectCreateActivity.class);
		EditText amount = (EditText) invested.findViewById(R.id.edit_projects_indepent);
		// The seeded amount is "30", and the seeded stage id 2 shows as 天使轮.
		assertEquals("30", amount.getText().toString());
		assertTrue(AppDriver.texts(invested).contains("天使轮"));
		amount.setText("80");
		invested.findViewById(R.id.tvUpdateInfo).performClick();
		back(added, invested);
		ListView projects = (ListView) added.findViewById(R.id.listview);
		// The list of added projects shows the edited amount joined with the currency.
		assertTrue(texts(projects.getAdapter().getView(0, null, projects)).contains("80万人民币"));
		added.findViewById(R.id.layout_header_left).performClick();
		back(edit, added);
		edit.findViewById(R.id.tvUpdateInfo).performClick();
		assertTrue(AppDriver.waitFor(() -> edit.isFinishing()));
		VcBankrol.Invested p = b.projects.get(0);
		// Saving the edit replaces the one invested project rather than adding a second one.
		assertEquals(1, b.projects.size());
		assertEquals("老项目|[2]|80|人民币", p.project_name + "|" + Arrays.toString(p.stage_ids) + "|" + p.investment + "|" + p.monetary_unit);
	}

	@Test
	public void creatingAnInvestmentNeedChecksTheForm() throws Exception {
		signIn("张三");
		openHome();
		home.get().findViewById(R.id.send_invest).performClick();
		InvestmentCreateActivity create = next(InvestmentCreateActivity.class);
		// With no position of one's own, the field is left empty, not filled with its hint.
		assertEquals("", ((EditText) create.findViewById(R.id.rl_investment_position).findViewById(R.id.editValue)).getText().toString());
		// As with projects, each message appears only once the fields before it are set, and the
		// form never finishes.
		assertEquals("机构所在地不能为空", submit(create, R.id.tvUpdateInfo));
		wheel(create, R.id.rl_investment_org_area);
		assertEquals("资金类型不能为空", submit(create, R.id.tvUpdateInfo));
		wheel(create, R.id.rl_investment_type);
		assertEquals("投资阶段不能为空", submit(create, R.id.tvUpdateInfo));
		create.findViewById(R.id.rl_investment_money_stage).performClick();
		choose(create, next(MoneyStageSelectorActivity.class), 2);
		assertEquals("单笔投资不能为空", submit(create, R.id.tvUpdateInfo));
		((EditText) create.findViewById(R.id.edit_investment_indepent)).setText("10");
		assertEquals("币种不能为空", submit(create, R.id.tvUpdateInfo));
		wheel(create, R.id.rl_investment_currency_unit);
		assertEquals("投资领域不能为空", submit(create, R.id.tvUpdateInfo));
		assertFalse(create.isFinishing());
	}

	@Test
	public void addingAnInvestedProjectChecksTheForm() throws Exception {
		signIn("张三");
		openHome();
		home.get().findViewById(R.id.send_invest).performClick();
		InvestmentCreateActivity create = next(InvestmentCreateActivity.class);
		create.findViewById(R.id.rl_investment_had_project).performClick();
		next(ProjectAddedActivity.class).findViewById(R.id.tv_project_added).performClick();
		InvestmentProjectCreateActivity invested = next(InvestmentProjectCreateActivity.class);
		// The invested project form checks its fields in the same way, and each tap leaves the
		// form open.
		assertEquals("项目名称不能为空", submit(invested, R.id.tvUpdateInfo));
		edit(invested, R.id.rl_projects_name, "老项目");
		assertEquals("投资阶段不能为空", submit(invested, R.id.tvUpdateInfo));
		invested.findViewById(R.id.rl_projects_investment_stage).performClick();
		choose(invested, next(MoneyStageSelectorActivity.class), 0);
		assertEquals("投资金额不能为空", submit(invested, R.id.tvUpdateInfo));
		((EditText) invested.findViewById(R.id.edit_projects_indepent)).setText("50");
		assertEquals("币种不能为空", submit(invested, R.id.tvUpdateInfo));
		wheel(invested, R.id.rl_projects_currency_unit);
		assertEquals("项目简介不能为空", submit(invested, R.id.tvUpdateInfo));
		assertFalse(invested.isFinishing());
	}

	// ---- helpers ----

	private Store.User signIn(String name) throws Exception {
		// The store field is reloaded before signing in, so every later helper works on the store
		// of this server.
		store = AppDriver.server().store;
		return AppDriver.signIn(name);
	}

	private Store store() throws Exception {
		// Loads the store without signing in, for seeding data that must exist before the session
		// starts.
		store = AppDriver.server().store;
		return store;
	}

	/** An investment need of the owner: 北京, 机构投资, 种子期 and 天使期, ¥100万, 移动互联网, and one invested project. */
	private VcBankrol.Bankrol bankrol(Store.User owner, String aword) {
		// Locks the store as collected does, so the need is built and added under the same lock.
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
			b.stage_ids = new String[] { "1", "2" };
			b.field_ids = new String[] { "1" };
			b.moreInfo = "";
			// ctime is the current time, so a need made later sorts as newer.
			b.ctime = System.currentTimeMillis();
			VcBankrol.Invested p = new VcBankrol.Invested();
			p.id = store.newId();
			p.project_name = "老项目";
			p.stage_ids = new String[] { "2" };
			p.investment = "30";
			p.monetary_unit = "人民币";
			p.brief = "已退出";
			b.projects.add(p);
			store.bankrols.put(b.id, b);
			return b;
		}
	}

	private Store.User friendOf(Store.User me, String name) {
		// A fresh phone number gives a new user, who is then made a friend of me in the store.
		Store.User u = store.addUser(AppDriver.newPhone());
		u.uname = name;
		store.befriend(me.uid, u.uid);
		return u;
	}

	/** From the start as a returning user: the splash, then Home, with the syncs it starts run. */
	private HomeActivity openHome() throws Exception {
		// The splash leads into Home. runServices then performs the syncs that Home started.
		startHome();
		AppDriver.runServices();
		// Home is ready once the connections info is loaded, the local tables read by enumCount,
		// projectEnumCount and provinceCount are non-empty, and all three lists are shown.
		assertTrue(AppDriver.waitFor(() -> MyApplication.getInstance().getmConnectionsInfo() != null
				&& enumCount(4) > 0 && projectEnumCount(4) > 0 && provinceCount() > 0 && list(R.id.lv_dynamic).isShown()
				&& list(R.id.lv_chuangyes).isShown() && list(R.id.lv_investment).isShown()));
		return home.get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
		// Takes the next started intent, checks that it targets cls, and builds and sets up a new
		// controller from it. The caller can then drive the screen's lifecycle.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Types into the edit box of one of the form's rows. */
	private static void edit(Activity a, int row, String text) {
		((EditText) a.findViewById(row).findViewById(R.id.editValue)).setText(text);
	}

	/** Opens the row's wheel and confirms its first entry. */
	private static void wheel(Activity a, int row) {
		// The first entry is confirmed because the wheel is never turned.
		a.findViewById(row).performClick();
		clickText(popup(), "确定");
	}

	/** Ticks the given rows of the stage selector, saves, and hands its answer back. */
	private static void choose(Activity parent, Activity selector, int... items) {
		// items are adapter positions, tapped in the order given.
		for (int i : items) {
			tapItem((ListView) selector.findViewById(R.id.listview_moneystage), i);
		}
		selector.findViewById(R.id.tv_save).performClick();
		back(parent, selector);
	}

	/** The row view of a plain list, tapped as a finger would. */
	private static void tapItem(ListView lv, int i) {
		// The row is built fresh with no convertView. A row with its own click listener handles
		// the tap, and any other row goes through the list's item click with id 0.
		View row = lv.getAdapter().getView(i, null, lv);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			lv.performItemClick(row, i, 0);
		}
	}

	/** Hands a finished screen's result to the screen that started it, as Android would. */
	private static void back(Activity parent, Activity child) {
		// Only a finished child has a result to give. Its own starting intent is passed back as
		// the request, together with the code and data it set.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the form's send button and answers the toast it shows. */
	private static String submit(Activity form, int button) {
		// The toasts are cleared first, so the method returns null if the tap shows no toast.
		ShadowToast.reset();
		form.findViewById(button).performClick();
		return toast();
	}

	/** The splash, then the Home it asks for. */
	private void startHome() {
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		// 2500 ms pass on the driver before the intent that the splash started is read.
		AppDriver.idleFor(2500);
		home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
	}

	private static int enumCount(int type) {
		ArrayList<InvestmentInfo> list = new ArrayList<InvestmentInfo>();
		// Reads the local SQLite table that the sync fills. The second list is passed empty, and
		// only the first list's size is used.
		InvestmentDBUtils.instance.getInvestment(app(), list, new ArrayList<String>(), type);
		return list.size();
	}

	private static int provinceCount() {
		ArrayList<AreaInfo> list = new ArrayList<AreaInfo>();
		AreaDBUtils.instance.getAllProvince(app(), list, new ArrayList<String>());
		return list.size();
	}

	private static int projectEnumCount(int type) {
		ArrayList<ProjectInfo> list = new ArrayList<ProjectInfo>();
		ProjectDBUtils.instance.getProject(app(), list, new ArrayList<String>(), type);
		return list.size();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private PullToRefreshListView list(int id) {
		return (PullToRefreshListView) home.get().findViewById(id);
	}

	private static int rows(PullToRefreshListView list) {
		// ListView wraps its adapter when it has headers, so the wrapped adapter is unwrapped and
		// the count excludes the pull header.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts of all the list's rows. */
	private static String all(PullToRefreshListView list) {
		// Joins the texts of every row, so contains() can search the whole list at once.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			sb.append(texts(row(list, i)));
		}
		return sb.toString();
	}

	private boolean collected(Store.User u, String id) {
		synchronized (store) {
			for (String[] c : store.collections) {
				// Entries are string arrays, with the user's uid at index 0 and the collected
				// item's id at index 2.
				if (c[0].equals(u.uid) && c[2].equals(id)) {
					return true;
				}
			}
			return false;
		}
	}

	/** The row the list's adapter makes for item i. */
	private static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// A fresh view from the adapter for item i reflects the adapter's current data, not the
		// view on screen.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	/** Taps item i of the list, past the pull header. */
	private static void tapRow(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The list position is i + 1 because the pull header sits at position 0.
		lv.performItemClick(row(list, i), i + 1, 0);
	}

	/** Pulls the list down (refresh) or up (next page), as the finger would end it. */
	private static void pull(PullToRefreshListView list, boolean down) {
		// Reads the listener the screen registered and calls it directly, which skips the gesture.
		// Down asks for a refresh and up for the next page.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (down) {
			l.onPullDownToRefresh(list);
		} else {
			l.onPullUpToRefresh(list);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> cls) throws Exception {
		// The next activity AppDriver reports as started must exist and be exactly of class cls.
		Activity a = AppDriver.next();
		assertNotNull(a);
		assertEquals(cls, a.getClass());
		return (T) a;
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Depth first, each TextView's text, EditTexts included, is followed by a newline.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static void clickSpan(TextView v, int index) {
		// Spans are indexed in the order getSpans returns them across the whole text.
		ClickableSpan[] spans = ((Spanned) v.getText()).getSpans(0, v.getText().length(), ClickableSpan.class);
		spans[index].onClick(v);
	}

	private static View popup() {
		// The content of the most recently shown popup, so a popup must already be open.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Taps the visible text as a finger would: the nearest view that takes the tap. */
	private static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs from the found text up to the nearest ancestor with a click listener, which is
		// the view a finger's tap would reach.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// Hidden subtrees are skipped. A TextView matches only when its whole text equals text,
		// and the first match found depth first is returned.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the comment box that has popped up and sends it. */
	private static void send(String text) {
		// The reply box and the send button both sit in the latest popup.
		View box = popup();
		((EditText) box.findViewById(R.id.reply)).setText(text);
		box.findViewById(R.id.send_msg).performClick();
	}

	private static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// Null when no toast has been shown since the last reset.
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}
}
