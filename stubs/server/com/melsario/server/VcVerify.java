/*
 * Part of the stand-in for the app's backend (see BackendServer): mod VcVerify, the SMS and voice codes for
 * registration and password reset. Each code is kept in the Store (VcOauth create and update check it) and printed
 * instead of being sent.
 */
package com.melsario.server;

public class VcVerify implements BackendServer.Mod {
	private final Store store;

	public VcVerify(Store store) {
		this.store = store;
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("create") && !act.equals("voice_create")) {
			return null;
		}
		String phone = r.get("phoneNum");
		if (phone.isEmpty()) {
			return BackendServer.fail("请输入手机号");
		}
		String code = store.newSmsCode(phone);
		System.out.println((act.equals("create") ? "短信" : "语音") + "验证码 " + phone + ": " + code);
		return BackendServer.ok("验证码已发送", null);
	}
}
