/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcOauth, the account. info logs in by phone
 * (the DES-encrypted phone and MD5 of the password LoginActivity sends) or by WeChat/QQ openid, create registers,
 * default_check tells whether a phone is taken, update resets a password with an SMS code, default_logout ends the
 * session and keeps the day's chat record, which login and registration hand back with the user's stranger-chat limit.
 */
package com.melsario.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class VcOauth implements BackendServer.Mod {
	/** LoginActivity's ENCRYPT_KEY. */
	static final String KEY = "CHANGEME";

	private final Store store;
	/** uid -> the strangers messaged that day, as the app sent them at logout ("chat"). */
	private final Map<String, String> chats = new ConcurrentHashMap<String, String>();
	/** uid -> the day that record was sent. */
	private final Map<String, LocalDate> chatDays = new ConcurrentHashMap<String, LocalDate>();

	public VcOauth(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) throws Exception {
		if (act.equals("info")) {
			return login(r);
		} else if (act.equals("create")) {
			return register(r);
		} else if (act.equals("default_check")) {
			Store.User u = store.byPhone(r.get("login"));
			if (u == null) {
				return BackendServer.fail("该手机号尚未注册");
			}
			JsonObject data = new JsonObject();
			data.addProperty("type", u.type);
			return BackendServer.ok("该手机号已注册", data);
		} else if (act.equals("update")) {
			Store.User u = store.byPhone(r.get("phoneNum"));
			if (u == null) {
				return BackendServer.fail("该手机号尚未注册");
			}
			if (!store.useSmsCode(u.phone, r.get("code"))) {
				return BackendServer.fail("验证码错误");
			}
			u.password = md5(r.get("password"));
			return BackendServer.ok("密码已重置，请重新登录", null);
		} else if (act.equals("default_logout")) {
			Store.User u = r.user();
			if (u == null) {
				return BackendServer.fail("尚未登录");
			}
			chats.put(u.uid, r.get("chat"));
			chatDays.put(u.uid, LocalDate.now());
			store.logout(u);
			return BackendServer.ok("已退出登录", null);
		}
		return null;
	}

	private Object login(BackendServer.Request r) {
		String type = r.get("type");
		Store.User u;
		if (type.equals("weixin") || type.equals("qzone")) {
			u = store.byOpenid(type, r.get("openid"));
			if (u == null) {
				// The text of the app's phone_ishave, which sends a new WeChat/QQ user through the wizard.
				return BackendServer.fail("该账号尚未注册");
			}
		} else {
			String phone;
			String password;
			try {
				phone = decrypt(r.get("login"));
				password = decrypt(r.get("passwd"));
			} catch (Exception e) {
				return BackendServer.fail("手机号或密码错误");
			}
			u = store.byPhone(phone);
			if (u == null) {
				return BackendServer.fail("该手机号尚未注册");
			}
			if (!u.password.equals(password)) {
				return BackendServer.fail("手机号或密码错误");
			}
		}
		store.login(u);
		return BackendServer.ok("登录成功", session(u));
	}

	private Object register(BackendServer.Request r) {
		String phone = r.get("phoneNum");
		String type = r.get("type").isEmpty() ? "location" : r.get("type");
		if (store.byPhone(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		if (!type.equals("location") && store.byOpenid(type, r.get("openid")) != null) {
			return BackendServer.fail("该账号已注册");
		}
		if (!store.useSmsCode(phone, r.get("code"))) {
			return BackendServer.fail("验证码错误");
		}
		Store.User u = store.addUser(phone);
		u.type = type;
		u.openid = r.get("openid");
		u.password = r.get("password").isEmpty() ? "" : md5(r.get("password"));
		u.uname = r.get("uname");
		u.sex = r.get("sex").equals("1") ? 1 : 2;
		u.company = r.get("company");
		u.position = r.get("position");
		u.avatar = r.get("avatar");
		for (String tag : r.get("user_tags").split(",")) {
			if (!tag.trim().isEmpty()) {
				u.tags.add(tag.trim());
			}
		}
		store.login(u);
		return BackendServer.ok("注册成功", session(u));
	}

	/** What login and registration answer: the session, the chat token, who logged in and his stranger-chat setting. */
	private JsonObject session(Store.User u) {
		JsonObject data = new JsonObject();
		data.addProperty("oauth_token", u.token);
		data.addProperty("oauth_token_secret", u.secret);
		data.addProperty("uid", u.uid);
		data.addProperty("uname", u.uname);
		data.addProperty("avatar", u.avatar);
		data.addProperty("chat_token", u.chatToken);
		JsonObject setting = new JsonObject();
		setting.addProperty("is_chat", "1");
		setting.addProperty("person", String.valueOf(u.chatLimit));
		setting.addProperty("time", "1");
		data.add("chat_setting", setting);
		if (chats.containsKey(u.uid) && chatDays.get(u.uid).equals(LocalDate.now())) {
			JsonObject chat = new JsonObject();
			chat.addProperty("chat", chats.get(u.uid));
			data.add("chat_person", chat);
		}
		return data;
	}

	static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** Lower-case MD5 hex, as the app sends the password at login. */
	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
