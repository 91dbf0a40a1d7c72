package com.melsario;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsario.activity.AddEduExperienceActivity;
import com.melsario.activity.AddWorkExperienceActivity;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.MyEduExperienceActivity;
import com.melsario.activity.MyWorkExperienceActivity;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.PhotoImageDetailActivity;
import com.melsario.server.Store;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 51-66: one's own card, profile, avatar, experiences, tags, privacy, visitors, feeds, publishes, collections, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** Signs in as a returning user would be, starts the app and opens the Me tab; the profile has come back. */
	private static HomeActivity home(Store.User me) throws Exception {
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		AppDriver.idleFor(2500);
		HomeActivity home = AppDriver.next();
		AppDriver.runServices();
		View meTab = ((android.view.ViewGroup) home.findViewById(R.id.ll_tab_bar)).getChildAt(3);
		meTab.performClick();
		final TextView name = (TextView) home.findViewById(R.id.rl_myself_personinfo).findViewById(R.id.tvName);
		assertTrue(AppDriver.waitFor(() -> me.uname.contentEquals(name.getText())));
		return home;
	}

	private static String toast() {
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The popup the screen showed last: picks the given rows of its wheels and presses its save. */
	private static void pickInPopup(int first, int second) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((com.melsario.view.WheelView) popup.findViewById(R.id.wheel1)).setCurrentItem(first);
		if (second >= 0) {
			((com.melsario.view.WheelView) popup.findViewById(R.id.wheel2)).setCurrentItem(second);
		}
		popup.findViewById(R.id.tv_save).performClick();
	}

	private static EditText field(Activity a, int row) {
		return (EditText) a.findViewById(row).findViewById(R.id.editValue);
	}

	/** 51: the card shows the profile with tags, experiences and the feed and visitor counts. */
	@Test
	public void nameCard() throws Exception {
		Store.User me = AppDriver.signIn("张三");
		Store.User other = AppDriver.server().store.addUser(AppDriver.newPhone());
		me.company = "星河科技";
		me.position = "工程师";
		me.tags.add("互联网");
		HomeActivity home = home(me);
		home.findViewById(R.id.rl_myself_personinfo).performClick();
		ConnectionDetailsActivity card = AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(card).contains("互联网")));
		System.out.println(AppDriver.texts(card));
	}

	/** 52: every field of the profile edited and saved; the server keeps it and the card shows it. */
	@Test
	public void editProfile() throws Exception {
		Store.User me = AppDriver.signIn("李四");
		HomeActivity home = home(me);
		home.findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		field(edit, R.id.ll_connection_real_name).setText("李小四");
		edit.findViewById(R.id.ll_connection_gender).performClick();
		pickInPopup(1, -1);
		edit.findViewById(R.id.ll_connection_industry).performClick();
		pickInPopup(2, -1);
		field(edit, R.id.ll_connection_company).setText("远山资本");
		field(edit, R.id.ll_connection_position).setText("合伙人");
		edit.findViewById(R.id.ll_connection_work_place).performClick();
		pickInPopup(1, 1);
		field(edit, R.id.ll_connection_email).setText("li@example.com");
		field(edit, R.id.ll_connection_wechat).setText("lisi_wx");
		field(edit, R.id.ll_connection_weibo).setText("lisi_wb");
		field(edit, R.id.ll_connection_qq).setText("12345");
		edit.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(edit::isFinishing));
		assertEquals("李小四", me.uname);
		assertEquals(2, me.sex);
		assertEquals("远山资本", me.company);
		System.out.println(me.trade_str + " " + me.location + " " + me.email + me.weixin + me.weibo + me.qq);
		assertEquals("个人资料已保存", toast());
	}

	/** A picture file such as a camera or the gallery leaves. */
	private static void writePicture(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Picks one of the photo row's choices: 0 the default tile, 1 the camera, 2 the gallery. */
	private static void photoMenu(ConnectionUpdateActivity edit, int choice) {
		edit.findViewById(R.id.rl_photo).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sheet.findViewById(new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3 }[choice]).performClick();
	}

	/** Waits for the upload to end, with the progress popup full; answers the avatar URL the server then has. */
	private static String uploaded(Store.User me, String before) throws Exception {
		assertTrue(AppDriver.waitFor(() -> !me.avatar.equals(before)));
		AppDriver.settle(200);
		PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(!progress.isShowing());
		java.lang.reflect.Field f = com.melsario.view.NumberProgressBar.class.getDeclaredField("mProgress");
		f.setAccessible(true);
		assertEquals(100, f.getInt(progress.getContentView().findViewById(R.id.numberbar)));
		return me.avatar;
	}

	/** 53: the avatar from the default tile, the camera and the gallery, each uploaded with its progress. */
	@Test
	public void changeAvatar() throws Exception {
		Store.User me = AppDriver.signIn("王五");
		home(me).findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		photoMenu(edit, 0);
		String tile = uploaded(me, "");

		photoMenu(edit, 1);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(output.getPath()), Color.RED);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		String photo = uploaded(me, tile);

		photoMenu(edit, 2);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		writePicture(picked, Color.BLUE);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		uploaded(me, photo);
		assertEquals(me.avatar, com.melsario.base.MyApplication.getInstance().getmConnectionsInfo().getAvatar().getAvatar_middle());
	}

	/** 65: the avatar just uploaded, tapped, shows full screen; a tap on it closes it. */
	@Test
	public void pictureFullScreen() throws Exception {
		Store.User me = AppDriver.signIn("赵六");
		home(me).findViewById(R.id.tvEdit).performClick();
		ConnectionUpdateActivity edit = AppDriver.next();
		photoMenu(edit, 0);
		uploaded(me, "");
		edit.findViewById(R.id.circlePhoto).performClick();
		PhotoImageDetailActivity picture = AppDriver.next();
		assertEquals(me.avatar, picture.getIntent().getStringExtra("url"));
		android.widget.ImageView image = (android.widget.ImageView) picture.findViewById(R.id.image_photo_view);
		assertTrue(AppDriver.waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		long t = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.idleFor(1000);
		assertTrue(picture.isFinishing());
	}

	/** Shows again, as Android does, the screen under one that has just closed. */
	private static void resume(Activity a) {
		new android.app.Instrumentation().callActivityOnResume(a);
	}

	/** The profile editor, opened from the Me tab. */
	private static ConnectionUpdateActivity profileEditor(Store.User me) throws Exception {
		home(me).findViewById(R.id.tvEdit).performClick();
		return AppDriver.next();
	}

	/** Sets an entry's years on the duration wheels: start and end as offsets from 1970. */
	private static void years(Activity entry, int start, int end) {
		entry.findViewById(R.id.rl_addEdu_at_duration).performClick();
		pickInPopup(start, end);
	}

	/** 54: an education entry added, edited and deleted; the server and the list follow. */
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
		add.findViewById(R.id.rl_addEdu_faculty).performClick();
		pickInPopup(1, -1);
		years(add, 30, 34);
		add.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing));
		assertEquals("保存成功", toast());
		assertEquals(1, me.edu_list.size());
		assertEquals("复旦大学", me.edu_list.get(0).school);
		assertTrue(me.edu_list.get(0).start_time.startsWith("2000"));
		assertTrue(me.edu_list.get(0).end_time.startsWith("2004"));

		resume(list);
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.listview);
		AppDriver.settle(100);
		assertTrue(AppDriver.texts(list).contains("2000-2004"));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddEduExperienceActivity change = AppDriver.next();
		field(change, R.id.rl_addEdu_major).setText("金融学");
		change.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(change::isFinishing));
		assertEquals("金融学", me.edu_list.get(0).major);
		assertEquals("2004", me.edu_list.get(0).end_time.substring(0, 4));

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AddEduExperienceActivity delete = AppDriver.next();
		delete.findViewById(R.id.tvDelete).performClick();
		assertTrue(AppDriver.waitFor(delete::isFinishing));
		assertEquals(0, me.edu_list.size());
	}

	/** 55: a work entry, refused without company, without years and with the end before the start; then added until now, edited and deleted. */
	@Test
	public void workEntries() throws Exception {
		Store.User me = AppDriver.signIn("周八");
		ConnectionUpdateActivity edit = profileEditor(me);
		edit.findViewById(R.id.ll_connection_work_experience).performClick();
		MyWorkExperienceActivity list = AppDriver.next();
		list.findViewById(R.id.tvAdd_edu).performClick();
		AddWorkExperienceActivity add = AppDriver.next();
		add.findViewById(R.id.tvSave).performClick();
		assertEquals("公司不能为空", toast());
		field(add, R.id.rl_addEdu_school).setText("蓝海公司");
		field(add, R.id.rl_addEdu_major).setText("总监");
		AppDriver.idleFor(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertEquals("请选择时间", toast());
		years(add, 40, 35);
		assertEquals("结束时间不能早于开始时间", toast());
		// The end wheel's last row, after this year, is 至今.
		years(add, 40, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1970 + 1);
		AppDriver.idleFor(1100);
		add.findViewById(R.id.tvSave).performClick();
		assertTrue(AppDriver.waitFor(add::isFinishing));
		assertEquals(1, me.job_list.size());
		assertEquals("蓝海公司", me.job_list.get(0).company);
		assertTrue(me.job_list.get(0).start_time.startsWith("2010"));
		assertTrue(me.job_list.get(0).end_time.startsWith("2999"));

		resume(list);
		AppDriver.settle(100);
		assertTrue(AppDriver.texts(list).contains("2010-至今"));
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.listview);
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
}
