package com.melsario;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsario.base.MyApplication;
import com.melsario.server.BackendServer;
import com.melsario.server.Store;
import com.melsario.server.VcProject;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part for the start and the tests: the backend replacement, the main looper, started screens. */
public final class AppDriver {
	private static BackendServer server;

	private AppDriver() {
	}

	/** The backend replacement, started once per JVM, with this JVM's http URLs sent to it. */
	public static synchronized BackendServer server() throws Exception {
		if (server == null) {
			server = new BackendServer();
		}
		return server.useAsProxy();
	}

	/** Sends this JVM's http URLs to a port that holds each request unanswered; closed, it refuses them. server() points them back. */
	public static ServerSocket holdRequests() throws IOException {
		ServerSocket holding = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(holding.getLocalPort()));
		return holding;
	}

	private static int phones = 10000000;

	/** A phone number no account has yet. */
	public static synchronized String newPhone() {
		return "138" + (phones++);
	}

	/**
	 * An account on the server (password "123456") whose session the phone keeps, as a login leaves it, past the
	 * first-run guide: the app starts from it as a returning user's would.
	 */
	public static Store.User signIn(String uname) throws Exception {
		Store store = server().store;
		Store.User u = store.addUser(newPhone());
		u.uname = uname;
		u.password = CommonUtil.md5("123456").toLowerCase();
		store.login(u);
		MyApplication app = MyApplication.getInstance();
		app.setDBVer(14);
		app.setLoginAccount(u.phone);
		app.setToken(u.token);
		app.setSecret(u.secret);
		app.setUid(u.uid);
		app.setChatToken(u.chatToken);
		app.setUserName(uname);
		SharedPreferencesUtils.saveBoolean(app, "is_first", false);
		return u;
	}

	/** A project the owner has published: stage 产品开发中, A轮, fields 移动互联网 and 企业服务, ¥500万 for 10%. */
	public static VcProject.Project project(Store.User owner, String name) throws Exception {
		Store store = server().store;
		synchronized (store) {
			VcProject.Project p = new VcProject.Project();
			p.id = store.newId();
			p.uid = owner.uid;
			p.name = name;
			p.position = "创始人";
			p.summary = name + "一句话";
			p.step_id = "2";
			p.financing_id = "3";
			p.money_type = "1";
			p.field_ids.add("1");
			p.field_ids.add("3");
			p.scale = "500";
			p.shares = "10";
			p.description = p.other = p.operate = p.team = "";
			store.projects.put(p.id, p);
			return p;
		}
	}

	/** Runs the main looper while replies arrive from other threads, until the condition holds (or 10 s pass). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for a while of real time, so that replies from other threads are handled. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Lets the main looper's clock run on, as a device would while the user waits. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts, as Android would, the screen the app asked for last; null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return (T) start(intent);
	}

	/** Starts the screen an intent names, the way the system resolves it. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs, as Android would, each service the app has started since the last call. */
	public static void runServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent();
			} else {
				Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
		}
	}

	/** The texts the screen shows, one per line. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			} else if (h != null && h.length() > 0) {
				sb.append('[').append(h).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
