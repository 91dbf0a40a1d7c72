/*
 * Drives the app's account screens under Robolectric against the test server that AppDriver
 * starts. The server's Store holds users, tokens, SMS codes, friendships and feedback, so each
 * test both seeds the server and checks what the screens wrote back to it. A test starts or builds
 * an activity, clicks its views, and then takes the screen the app asked for through
 * AppDriver.next, nextScreen or started, which read Robolectric's started-activity queue. Work
 * that finishes after a click is awaited with AppDriver.waitFor, idleFor and settle, and
 * runServices is called where a test needs the app's services to have run.
 */
package com.melsario;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsario.activity.ForgetPasswordActivity;
import com.melsario.activity.ForgetPasswordActivity2;
import com.melsario.activity.GuiadActivity;
import com.melsario.activity.GuidanceActivity;
import com.melsario.activity.HomeActivity;
import com.melsario.activity.ImportDirectoryActivity;
import com.melsario.activity.LoginActivity;
import com.melsario.activity.RegisterActivity;
import com.melsario.activity.RegisterPersonalActivity;
import com.melsario.activity.RegisterPhoneActivity;
import com.melsario.activity.RegisterPhoneCodeActivity;
import com.melsario.activity.RegisterTabActivity;
import com.melsario.activity.SettingActivity;
import com.melsario.activity.WebCommActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.PersonTagInfo;
import com.melsario.config.GlobalConfig;
import com.melsario.connection.MelsarioApi;
import com.melsario.server.Store;
import com.melsario.sqlite.ChatSettingDBUtils;
import com.melsario.sqlite.MelsarioProvider;
import com.melsario.sqlite.PersonLabelDBUtils;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.RongCloudEvent;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: start, guide, registration, WeChat, login, password reset, agreement, phone book, logout, re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * A stored session leads from the splash to Home. The services' sync then fills the areas and
	 * trades tables, the contacts (including the seeded friend) and the labels, and the connection
	 * info carries the signed-in phone.
	 */
	@Test
	public void startWithSessionOpensHomeAndSyncs() throws Exception {
		Store store = AppDriver.server().store;
		Store.User u = AppDriver.signIn("赵一");
		Store.User friend = store.addUser(AppDriver.newPhone());
		friend.uname = "李一";
		store.befriend(u.uid, friend.uid);
		// The splash is built first so it can schedule its move to the next screen, and
		// afterSplash then waits past its delay.
		Activity splash = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		assertTrue(afterSplash() instanceof HomeActivity);
		AppDriver.runServices();
		MyApplication app = MyApplication.getInstance();
		List<PersonTagInfo> labels = new ArrayList<PersonTagInfo>();
		// The sync finishes after runServices returns, so the three conditions are polled together
		// before the labels are read from the database.
		assertTrue(AppDriver.waitFor(() -> count(MelsarioProvider.AREAS_URI) > 0 && count(MelsarioProvider.TRADE_URI) > 0 && names().contains("李一")));
		PersonLabelDBUtils.instance.getAllLabel(app, labels);
		assertFalse(labels.isEmpty());
		assertEquals(u.phone, app.getmConnectionsInfo().getPhone());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void crashReportIsSentAtTheNextStart() throws Exception {
		Store.User u = AppDriver.signIn("钱二");
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		// The message thrown here is expected back in the feedback sent at the next start. The
		// exception is raised on a separate thread, and join waits for that thread before the app
		// starts again.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		});
		crashing.start();
		crashing.join();
		Store store = AppDriver.server().store;
		// The feedback is counted first so the new report is found at index before, whatever
		// earlier entries the store holds.
		int before = store.feedback.size();
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		assertTrue(AppDriver.waitFor(() -> store.feedback.size() > before));
		Map<String, String> report = store.feedback.get(before);
		assertTrue(report.get("content").contains("测试崩溃"));
		assertEquals(u.uid, report.get("uid"));
		// Once the report is sent, the crash folder under the files directory is expected to be
		// empty.
		assertTrue(AppDriver.waitFor(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").list().length == 0));
	}

	@Test
	public void firstRunShowsTheGuideThenRegistration() throws Exception {
		// The result is unused; the call makes sure the server is running before the guide opens.
		AppDriver.server();
		GuiadActivity guide = launch();
		View button = guide.findViewById(R.id.button);
		assertFalse(button.getVisibility() == View.VISIBLE);
		ViewPager pager = guide.findViewById(R.id.view_pager);
		// The button stays hidden on pages 0 and 1 and shows only on page 2, the last page
		// checked.
		pager.setCurrentItem(1);
		assertFalse(button.getVisibility() == View.VISIBLE);
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(AppDriver.next() instanceof RegisterActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void registerByPhone() throws Exception {
		Store store = AppDriver.server().store;
		RegisterActivity register = start(RegisterActivity.class);
		register.findViewById(R.id.tvLogin_phone).performClick();
		RegisterPersonalActivity personal = AppDriver.next();
		edit(personal, R.id.rl_realname).setText("孙三");
		edit(personal, R.id.rl_company).setText("星河科技");
		edit(personal, R.id.rl_position).setText("产品经理");
		personal.findViewById(R.id.radio_female).performClick();
		personal.findViewById(R.id.btn_register1).performClick();
		RegisterTabActivity tab = AppDriver.next();
		ViewGroup tags = tab.findViewById(R.id.flowlayout);
		// The tags arrive after the screen opens, so the test waits for them. It then clicks the
		// second tag (index 1) and records its text to compare with the stored tags.
		assertTrue(AppDriver.waitFor(() -> tags.getChildCount() > 0));
		String tag = ((TextView) tags.getChildAt(1)).getText().toString();
		tags.getChildAt(1).performClick();
		tab.findViewById(R.id.btn_register2).performClick();
		RegisterPhoneActivity phoneStep = AppDriver.next();
		String phone = AppDriver.newPhone();
		edit(phoneStep, R.id.rl_password).setText("abc123");
		verifyPhone(phoneStep, phone);
		Store.User u = store.byPhone(phone);
		assertEquals("孙三", u.uname);
		// A sex of 2 is what the server holds for the female button clicked above.
		assertEquals(2, u.sex);
		assertEquals("星河科技", u.company);
		assertEquals(Collections.singletonList(tag), u.tags);
		// The server keeps the lowercase MD5 of the password, so the expected value is built the
		// same way from the same text.
		assertEquals(CommonUtil.md5("abc123").toLowerCase(), u.password);
		assertEquals(u.token, MyApplication.getInstance().getToken());
		assertTrue(personal.isFinishing() && tab.isFinishing() && phoneStep.isFinishing());
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		Store store = AppDriver.server().store;
		RegisterPersonalActivity personal = start(personalIntent());
		// Spaces alone count as an empty name, so the hint shows and no screen is requested.
		edit(personal, R.id.rl_realname).setText("  ");
		personal.findViewById(R.id.btn_register1).performClick();
		assertEquals(personal.getString(R.string.register_person_hint), hint(personal));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The intent carries the extras the personal step would pass on, so the phone step can be
		// opened directly.
		Intent toPhone = new Intent(personal, RegisterPhoneActivity.class).putExtra("type", "location").putExtra("openid", "")
				.putExtra("oauth_token", "").putExtra("name", "周四").putExtra("sex", "男").putExtra("user_tags", "")
				.putExtra("company", "甲").putExtra("position", "乙");
		RegisterPhoneActivity phoneStep = start(toPhone);
		// "1380000" is too short to pass as a phone number, and "abc" below is too short to pass
		// as a password.
		edit(phoneStep, R.id.rl_phone).setText("1380000");
		edit(phoneStep, R.id.rl_password).setText("abc123");
		phoneStep.findViewById(R.id.btn_register3).performClick();
		assertEquals(phoneStep.getString(R.string.phone_number_error_hint), hint(phoneStep));
		String phone = AppDriver.newPhone();
		edit(phoneStep, R.id.rl_phone).setText(phone);
		edit(phoneStep, R.id.rl_password).setText("abc");
		phoneStep.findViewById(R.id.btn_register3).performClick();
		assertEquals(phoneStep.getString(R.string.register_password_hint), hint(phoneStep));
		// Only now is the phone added at the server, so the same valid form passes the local
		// checks and fails at the server with the phone-taken hint.
		store.addUser(phone);
		edit(phoneStep, R.id.rl_password).setText("abc123");
		phoneStep.findViewById(R.id.btn_register3).performClick();
		assertTrue(AppDriver.waitFor(() -> "该手机号已注册".equals(hint(phoneStep))));
		// No screen was requested after the server's refusal.
		assertFalse(started());

		String newPhone = AppDriver.newPhone();
		// The code step is opened with the phone and password already given. Confirming with no
		// code typed shows the first code hint.
		RegisterPhoneCodeActivity codeStep = start(new Intent(toPhone).setClass(phoneStep, RegisterPhoneCodeActivity.class)
				.putExtra("phoneNum", newPhone).putExtra("password", "abc123"));
		codeStep.findViewById(R.id.btn_register4).performClick();
		assertEquals(codeStep.getString(R.string.register_phonecode_hint1), hint(codeStep));
		codeStep.findViewById(R.id.rl_code).findViewById(R.id.tv_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> store.smsCode(newPhone) != null));
		// The test types a code that differs from the one sent: if the server sent 000000, it
		// types 111111; otherwise it types 000000.
		edit(codeStep, R.id.rl_code).setText(store.smsCode(newPhone).equals("000000") ? "111111" : "000000");
		codeStep.findViewById(R.id.btn_register4).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(hint(codeStep))));
		// A wrong code creates no account.
		assertNull(store.byPhone(newPhone));
	}

	@Test
	public void weChatSignsUpThenSignsIn() throws Exception {
		Store store = AppDriver.server().store;
		// Existing weixin accounts are removed so the sign-in counts as new and the registration
		// wizard runs.
		store.users.values().removeIf(u -> u.type.equals("weixin"));
		Store.User u = signUpWith(R.id.tvLogin_wechat, "吴五");
		assertEquals("weixin", u.type);
		assertEquals("吴五", u.uname);

		// The known WeChat account signs in again and goes to Home.
		String firstToken = u.token;
		RegisterActivity again = start(RegisterActivity.class);
		again.findViewById(R.id.tvLogin_wechat).performClick();
		// A second sign-in issues a new token, and the app is expected to hold that new token.
		assertTrue(AppDriver.waitFor(() -> !firstToken.equals(u.token) && u.token.equals(MyApplication.getInstance().getToken())));
		// idleFor(2000) lets the delayed move to the next screen happen before nextScreen reads
		// the queue.
		AppDriver.idleFor(2000);
		assertEquals(HomeActivity.class.getName(), nextScreen());
		assertEquals(u.uid, MyApplication.getInstance().getUid());
	}

	@Test
	public void qqSignsUpThenSignsInFromTheLoginScreen() throws Exception {
		Store store = AppDriver.server().store;
		// qzone accounts are cleared so the first sign-in goes through the wizard. The count of 1
		// at the end shows that the login screen's sign-in reused that account.
		store.users.values().removeIf(u -> u.type.equals("qzone"));
		Store.User u = signUpWith(R.id.tvLogin_QQ, "秦五");
		String firstToken = u.token;

		// Logged out, the same person signs in with the login screen's QQ icon.
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login_qq).performClick();
		assertTrue(AppDriver.waitFor(() -> !firstToken.equals(u.token) && u.token.equals(MyApplication.getInstance().getToken())));
		AppDriver.idleFor(2000);
		assertEquals(HomeActivity.class.getName(), nextScreen());
		assertEquals(u.uid, MyApplication.getInstance().getUid());
		assertEquals(1, store.users.values().stream().filter(x -> x.type.equals("qzone")).count());
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		Store.User u = account("郑六", "abc123");
		// Where a fresh process keeps its database before anyone has logged in.
		GlobalConfig.mDataBasePath = "data";
		// An account that has never logged in goes on to the import screen, not Home.
		assertEquals(ImportDirectoryActivity.class.getName(), logIn(u, "abc123").getComponent().getClassName());
		assertEquals(u.uid, MyApplication.getInstance().getUid());
		assertEquals(u.phone, MyApplication.getInstance().getLoginAccount());
		// The chat settings the login gave are kept in the user's own database, which the sync then uses.
		Application app = RuntimeEnvironment.getApplication();
		// Both checks poll, because the login's follow-up work finishes after the click returns.
		assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		assertTrue(AppDriver.waitFor(() -> "9999".equals(ChatSettingDBUtils.instance.getChatSetting(app).getPerson())));
	}

	@Test
	public void loginChecksItsFields() throws Exception {
		Store.User u = account("王七", "abc123");
		LoginActivity login = start(LoginActivity.class);
		// A phone with no password shows the first hint. A five-digit phone, then a three-letter
		// password, fail locally. A wrong password of valid length reaches the server.
		edit(login, R.id.rl_phone).setText(u.phone);
		login.findViewById(R.id.tvLogin_phone).performClick();
		assertEquals(login.getString(R.string.login_error_hint), hint(login));
		edit(login, R.id.rl_phone).setText("13800");
		edit(login, R.id.rl_passwd).setText("abc123");
		login.findViewById(R.id.tvLogin_phone).performClick();
		assertEquals(login.getString(R.string.login_phone_hint2), hint(login));
		edit(login, R.id.rl_phone).setText(u.phone);
		edit(login, R.id.rl_passwd).setText("abc");
		login.findViewById(R.id.tvLogin_phone).performClick();
		assertEquals(login.getString(R.string.login_password_hint), hint(login));
		edit(login, R.id.rl_passwd).setText("abc124");
		login.findViewById(R.id.tvLogin_phone).performClick();
		assertTrue(AppDriver.waitFor(() -> "手机号或密码错误".equals(hint(login))));
		// After the server's refusal the button is enabled again, so the user can retry.
		assertTrue(login.findViewById(R.id.tvLogin_phone).isEnabled());
	}

	@Test
	public void loginKeepsShowingSyncFailuresAfterAPause() throws Exception {
		// The user looks at another screen and comes back; then the sync after a login fails.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().restart().start().resume().get();
		CommonUtil.sendBroastCast("broadcast.LOGIN_FAILURE", "同步失败", login);
		// settle(50) gives the broadcast time to be delivered before the toast is read.
		AppDriver.settle(50);
		assertEquals("同步失败", toast());
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		Store store = AppDriver.server().store;
		Store.User u = account("冯八", "abc123");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_forget_passwd).performClick();
		ForgetPasswordActivity forget = AppDriver.next();
		// Pressing next with no phone shows the phone hint and opens nothing.
		forget.findViewById(R.id.header_right).performClick();
		assertEquals(forget.getString(R.string.register_phone_hint3), hint(forget));
		edit(forget, R.id.rl_phone).setText(u.phone);
		forget.findViewById(R.id.rl_phone).findViewById(R.id.tv_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> store.smsCode(u.phone) != null));
		// After the code is stored, settle(100) lets the screen finish handling the reply before
		// next is pressed.
		AppDriver.settle(100);
		forget.findViewById(R.id.header_right).performClick();
		ForgetPasswordActivity2 reset = AppDriver.next();
		edit(reset, R.id.rl_verfy_code).setText(store.smsCode(u.phone));
		edit(reset, R.id.rl_set_new_pw).setText("xyz789");
		reset.findViewById(R.id.header_right).performClick();
		// The reset request finishes later, so the queue is polled before the login screen is
		// taken. Its toast confirms the reset, and the new password must then log in.
		assertTrue(AppDriver.waitFor(AccountJobsTest::started));
		LoginActivity again = AppDriver.next();
		assertEquals("密码已重置，请重新登录", toast());
		edit(again, R.id.rl_phone).setText(u.phone);
		edit(again, R.id.rl_passwd).setText("xyz789");
		again.findViewById(R.id.tvLogin_phone).performClick();
		assertTrue(AppDriver.waitFor(() -> u.token != null && u.token.equals(MyApplication.getInstance().getToken())));
	}

	@Test
	public void passwordResetChecksItsFields() throws Exception {
		Store store = AppDriver.server().store;
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		// A four-digit phone fails locally. An unknown phone fails at the server. An account whose
		// type is weixin gets the third-party hint and is sent no code.
		edit(forget, R.id.rl_phone).setText("1380");
		forget.findViewById(R.id.rl_phone).findViewById(R.id.tv_btn).performClick();
		assertEquals(forget.getString(R.string.phone_number_error_hint), hint(forget));
		edit(forget, R.id.rl_phone).setText(AppDriver.newPhone());
		forget.findViewById(R.id.rl_phone).findViewById(R.id.tv_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "该手机号尚未注册".equals(hint(forget))));
		Store.User weixin = store.addUser(AppDriver.newPhone());
		weixin.type = "weixin";
		edit(forget, R.id.rl_phone).setText(weixin.phone);
		forget.findViewById(R.id.rl_phone).findViewById(R.id.tv_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> forget.getString(R.string.forget_passwd_thirdparty_passwd_error).equals(hint(forget))));
		assertNull(store.smsCode(weixin.phone));

		Store.User u = account("陈九", "abc123");
		// The code is created directly in the store, so the reset screen can be opened with
		// extra.PHONE and no first step.
		store.newSmsCode(u.phone);
		ForgetPasswordActivity2 reset = start(new Intent(forget, ForgetPasswordActivity2.class).putExtra("extra.PHONE", u.phone));
		edit(reset, R.id.rl_verfy_code).setText(store.smsCode(u.phone));
		// A three-letter password, then an empty code, then a wrong code, each get their own hint.
		// The stored hash stays that of the old password.
		edit(reset, R.id.rl_set_new_pw).setText("xyz");
		reset.findViewById(R.id.header_right).performClick();
		assertEquals(reset.getString(R.string.forget_password2_hint), hint(reset));
		edit(reset, R.id.rl_verfy_code).setText("");
		edit(reset, R.id.rl_set_new_pw).setText("xyz789");
		reset.findViewById(R.id.header_right).performClick();
		assertEquals(reset.getString(R.string.forget_password2_hint2), hint(reset));
		edit(reset, R.id.rl_verfy_code).setText(store.smsCode(u.phone).equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.header_right).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(hint(reset))));
		assertEquals(CommonUtil.md5("abc123").toLowerCase(), u.password);
	}

	@Test
	public void readTheUserAgreement() throws Exception {
		AppDriver.server();
		RegisterPersonalActivity personal = start(personalIntent());
		personal.findViewById(R.id.regiser_person_agreement).performClick();
		WebCommActivity web = AppDriver.next();
		String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(MelsarioApi.ALL + MelsarioApi.AGREE_MENT, url);
		// The page is fetched over HTTP from the test server, and its title confirms that it is
		// the agreement.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<title>用户协议</title>"));
	}

	@Test
	public void importThePhoneBook() throws Exception {
		Store store = AppDriver.server().store;
		Store.User member = store.addUser(AppDriver.newPhone());
		member.uname = "褚十";
		member.company = "远航";
		member.position = "经理";
		Store.User hisFriend = store.addUser(AppDriver.newPhone());
		store.befriend(member.uid, hisFriend.uid);
		String stranger = AppDriver.newPhone();
		// One row is a member and the other a stranger, so the import should send both numbers as
		// contacts of the logging-in user.
		MatrixCursor book = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
		book.addRow(new Object[] { 1, "褚十", member.phone });
		book.addRow(new Object[] { 2, "卫十一", stranger });
		// The provider is registered under the contacts authority, so the app's phone-book query
		// gets the cursor set next.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		PhoneBook.cursor = book;
		Store.User u = account("蒋十二", "abc123");
		// The intent that logIn returned is started here, which opens the import screen.
		ImportDirectoryActivity importer = start(logIn(u, "abc123"));
		assertTrue(AppDriver.waitFor(() -> store.contactsOf(u.uid).size() == 2));
		assertTrue(AppDriver.waitFor(() -> importer.isFinishing()));
		assertEquals(importer.getString(R.string.analysis_connections_finish_hint), toast());
		HomeActivity home = AppDriver.next();
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> names().contains("卫十一") && names().contains("褚十")));
		// The member found in the phone book is a 1st-degree connection, and his friends are the 2nd degree.
		Cursor c = home.getContentResolver().query(MelsarioProvider.CONTACTS_URI, new String[] { "company", "position", "level" }, "name=?",
				new String[] { "褚十" }, null);
		assertTrue(c.moveToFirst());
		// The member's company, position and level are concatenated, so level 1 is checked in the
		// same string.
		assertEquals("远航经理1", c.getString(0) + c.getString(1) + c.getInt(2));
		c.close();
		// The member makes one first-degree connection and his friend one second-degree
		// connection, hence "1人" in each row.
		assertTrue(AppDriver.waitFor(() -> count(home, R.id.rl_one_connection).equals("1人") && count(home, R.id.rl_two_connection).equals("1人")));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Store.User u = AppDriver.signIn("沈十三");
		HomeActivity home = launch();
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> MyApplication.getInstance().getmConnectionsInfo() != null));
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.rl_setting_quit).performClick();
		// The quit confirmation is a PopupWindow; btn_1 on the latest one confirms.
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.btn_1).performClick();
		assertTrue(AppDriver.waitFor(AccountJobsTest::started));
		assertTrue(AppDriver.next() instanceof LoginActivity);
		assertEquals("已退出登录", toast());
		// Logging out clears the token on the server and sets the app's token to "". Both Home and
		// Settings close.
		assertNull(u.token);
		assertEquals("", MyApplication.getInstance().getToken());
		assertTrue(home.isFinishing() && setting.isFinishing());
	}

	@Test
	public void expiredSessionSendsTheUserBackToSignIn() throws Exception {
		Store.User u = AppDriver.signIn("韩十四");
		HomeActivity home = launch();
		// The session ends at the server only. The next service run meets the dead token, clears
		// the app's token, closes Home and returns to the splash, which then goes on to
		// registration.
		AppDriver.server().store.logout(u);
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> home.isFinishing()));
		assertEquals("", MyApplication.getInstance().getToken());
		Activity splash = AppDriver.next();
		assertTrue(splash instanceof GuidanceActivity);
		assertEquals(splash.getString(R.string.token_invalide_relogin), toast());
		assertTrue(afterSplash() instanceof RegisterActivity);
	}

	@Test
	public void signedInElsewhereEndsTheSessionOnTheServerToo() throws Exception {
		Store.User u = AppDriver.signIn("杨十五");
		launch();
		AppDriver.runServices();
		assertTrue(AppDriver.waitFor(() -> MyApplication.getInstance().getmConnectionsInfo() != null));
		// The listener is called directly with the kicked-by-another-client status, as if the IM
		// connection had reported it. The app must then clear the server token and open the login
		// screen with the prompt.
		RongCloudEvent.getInstance().onChanged(RongIMClient.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		assertTrue(AppDriver.waitFor(() -> u.token == null));
		assertEquals("", MyApplication.getInstance().getToken());
		Activity login = AppDriver.next();
		assertTrue(login instanceof LoginActivity);
		assertEquals(login.getString(R.string.conntect_state_prompt_other_device_login), toast());
	}

	/** The device's phone book, as ContactsContract serves it. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * The test sets this cursor before the app queries the phone book.
		 */
		static Cursor cursor;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection, selection and order are ignored; every query returns the same
			// cursor, or null if none was set.
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signs up through one of the register screen's sign-in icons and the wizard, which asks for no password; answers the account. */
	private static Store.User signUpWith(int icon, String uname) throws Exception {
		// The icon chooses the third-party path. The phone step of that path hides the password
		// row, as checked below.
		start(RegisterActivity.class).findViewById(icon).performClick();
		assertTrue(AppDriver.waitFor(AccountJobsTest::started));
		RegisterPersonalActivity personal = AppDriver.next();
		edit(personal, R.id.rl_realname).setText(uname);
		edit(personal, R.id.rl_company).setText("微企");
		edit(personal, R.id.rl_position).setText("总监");
		personal.findViewById(R.id.btn_register1).performClick();
		RegisterTabActivity tab = AppDriver.next();
		tab.findViewById(R.id.btn_register2).performClick();
		RegisterPhoneActivity phoneStep = AppDriver.next();
		assertEquals(View.GONE, phoneStep.findViewById(R.id.rl_password).getVisibility());
		String phone = AppDriver.newPhone();
		verifyPhone(phoneStep, phone);
		return AppDriver.server().store.byPhone(phone);
	}

	/** The wizard's last steps: the phone, then the SMS code the server sent; the app goes on to the import. */
	private static void verifyPhone(RegisterPhoneActivity phoneStep, String phone) throws Exception {
		Store store = AppDriver.server().store;
		// The phone is submitted, and the code screen is awaited. A code is requested, read back
		// from the store and typed in. The import screen must then be the next requested screen.
		edit(phoneStep, R.id.rl_phone).setText(phone);
		phoneStep.findViewById(R.id.btn_register3).performClick();
		assertTrue(AppDriver.waitFor(AccountJobsTest::started));
		RegisterPhoneCodeActivity codeStep = AppDriver.next();
		codeStep.findViewById(R.id.rl_code).findViewById(R.id.tv_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> store.smsCode(phone) != null));
		edit(codeStep, R.id.rl_code).setText(store.smsCode(phone));
		codeStep.findViewById(R.id.btn_register4).performClick();
		assertTrue(AppDriver.waitFor(AccountJobsTest::started));
		assertEquals(ImportDirectoryActivity.class.getName(), nextScreen());
	}

	/** An account with this password, past the guide on this phone but not logged in. */
	private static Store.User account(String uname, String password) throws Exception {
		Store.User u = AppDriver.server().store.addUser(AppDriver.newPhone());
		u.uname = uname;
		// The password is stored the way registration stores it, so logging in with the same text
		// matches.
		u.password = CommonUtil.md5(password).toLowerCase();
		MyApplication.getInstance().setDBVer(14);
		return u;
	}

	/** Starts the app from its launcher screen and answers the screen the splash goes on to. */
	private static <T extends Activity> T launch() throws Exception {
		Robolectric.buildActivity(GuidanceActivity.class).setup();
		return afterSplash();
	}

	/** The screen the splash goes on to after its two seconds. */
	private static <T extends Activity> T afterSplash() throws Exception {
		// 2500 ms covers the splash's two-second delay with room to spare.
		AppDriver.idleFor(2500);
		return AppDriver.next();
	}

	/** Logs in on LoginActivity, opened as RegisterActivity opens it; answers the intent of the screen the app goes on to. */
	static Intent logIn(Store.User u, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		edit(login, R.id.rl_phone).setText(u.phone);
		edit(login, R.id.rl_passwd).setText(password);
		login.findViewById(R.id.tvLogin_phone).performClick();
		// The server's token for this user must match the app's token. idleFor(2000) then lets the
		// delayed move to the next screen happen.
		assertTrue(AppDriver.waitFor(() -> u.token != null && u.token.equals(MyApplication.getInstance().getToken())));
		AppDriver.idleFor(2000);
		// getNextStartedActivity takes the intent off the queue without starting the activity, so
		// a caller can start it itself, as importThePhoneBook does.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen the app asked for last, taken off the list without starting it. */
	private static String nextScreen() {
		// Throws NullPointerException if no screen was requested.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * The cast is unchecked, so a wrong type parameter fails with ClassCastException at the
	 * caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		return (T) AppDriver.start(intent);
	}

	/** What RegisterActivity sends for the phone path. */
	private static Intent personalIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), RegisterPersonalActivity.class).putExtra("openid", "")
				.putExtra("type", "location").putExtra("oauth_token", "");
	}

	private static boolean started() {
		Application app = RuntimeEnvironment.getApplication();
		// peek leaves the intent queued, unlike nextScreen.
		return shadowOf(app).peekNextStartedActivity() != null;
	}

	private static EditText edit(Activity activity, int row) {
		// Each form row is a compound view, and its editable field has the id edit_value.
		return activity.findViewById(row).findViewById(R.id.edit_value);
	}

	private static String hint(Activity activity) {
		TextView hint = activity.findViewById(R.id.tvError_hint);
		// Null when the hint is hidden, so old text left in a hidden hint never matches.
		return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast was shown; the toast's view is read as a TextView.
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	private static String count(Activity home, int row) {
		// Reads the value text of a Home row, such as "1人".
		return ((TextView) home.findViewById(row).findViewById(R.id.text_item_value)).getText().toString();
	}

	private static int count(Uri uri) {
		// Counts all rows that the provider returns for this URI.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MelsarioProvider.CONTACTS_URI, new String[] { "name" }, null, null, null);
		// Collects every contact name, in the order the provider returns them.
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}
}
