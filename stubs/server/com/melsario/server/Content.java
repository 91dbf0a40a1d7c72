/*
 * Part of the stand-in for the app's backend (see BackendServer): mod Content of app=vc, the web pages the app
 * shows in WebCommActivity. agreement is the user agreement, with its title in <title> for the screen's header.
 */
package com.melsario.server;

public class Content implements BackendServer.Mod {
	public Content(Store store) {
	}

	@Override
	public Object handle(String act, BackendServer.Request r) {
		if (!act.equals("agreement")) {
			return null;
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>用户协议</title></head><body>\n"
				+ "<h3>用户协议</h3>\n"
				+ "<p>一、注册用户须提供真实的姓名、公司、职位和手机号，并对账号下的一切行为负责。</p>\n"
				+ "<p>二、用户上传的通讯录仅用于发现和建立人脉关系，不会向第三方公开。</p>\n"
				+ "<p>三、用户发布的动态、项目和投资需求须真实合法，不得含有广告、色情、违法或虚假信息，否则平台有权删除并封禁账号。</p>\n"
				+ "<p>四、用户可在隐私设置中决定谁能查看自己的资料、加自己为好友和给自己发消息。</p>\n"
				+ "<p>五、平台对用户之间的投资、合作等行为不承担担保责任，请用户自行核实对方信息。</p>\n"
				+ "<p>六、注册即表示您已阅读并同意本协议。</p>\n"
				+ "</body></html>\n";
	}
}
