/*
 * Uploads the current user's editable profile fields and reports the outcome to a Handler.
 * updatePersonDetails puts the credentials and a set of profile fields from a ConnectionsInfo into
 * the POST body, then sends it to a fixed endpoint through xUtils HttpUtils. The callback posts
 * MESSAGE_START, then MESSAGE_SUCCESS with the raw response string, or MESSAGE_FAILURE. Four
 * fields are replaced by an empty string when null, and the others are passed through unchanged.
 */
package com.melsario.request;

import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.config.Constants;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UpdatePersonDetails {

	/**
	 * 更新个人资料
	 * @param info
	 * @param handler
	 */
	public static void updatePersonDetails(ConnectionsInfo info, final Handler handler) {
		
		// The credentials go in the body, since the URL comes straight from MelsarioApi constants
		// and not from getFullyUrl.
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);

		params.addBodyParameter("uname", info.getUname());
		// sex is converted with String.valueOf, so a value of 1 is sent as "1".
		params.addBodyParameter("sex", String.valueOf(info.getSex()));
		params.addBodyParameter("company", info.getCompany());
		params.addBodyParameter("position", info.getPosition());
		
		// intro, province, city and email are turned from null into "", so these four fields are
		// always present in the body even when the profile leaves them unset. uname, company,
		// position, qq, weibo, weixin and trade_id get no such guard.
		String introduces1 = "";
		if (info.getIntro() != null) {
			introduces1 = info.getIntro();
		}
		params.addBodyParameter("intro", introduces1);
		
		String province1 = "";
		if (info.getProvince() != null) {
			province1 = info.getProvince();
		}
		params.addBodyParameter("province", province1);
		
		String city1 = "";
		if (info.getCity() != null) {
			city1 = info.getCity();
		}
		params.addBodyParameter("city", city1);
		
		// The three contact handles are added as returned by their getters, without the
		// empty-string fallback used for intro and email.
		params.addBodyParameter("qq", info.getQq());
		params.addBodyParameter("weibo", info.getWeibo());
		params.addBodyParameter("weixin", info.getWeixin());
		String email1 = "";
		if (info.getEmail() != null) {
			email1 = info.getEmail();
		}
		params.addBodyParameter("email", email1);
		// trade_id is added as the getter returns it, with no conversion; contrast sex above,
		// which goes through String.valueOf.
		params.addBodyParameter("trade_id", info.getTrade_id());
		

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.UPDATE_PERSONAL_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Lets the handler enter a busy state before the single outcome message
						// arrives.
						Message msg = handler.obtainMessage();
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Message msg = handler.obtainMessage();

						// On a non-null result the reply is logged and passed as a String;
						// otherwise MESSAGE_FAILURE is sent with obj null, unlike network
						// failures, which carry a text.
						if (null != response && null != response.result) {
							msg.what = Constants.MESSAGE_SUCCESS;
							LogUtil.d("response.result: " + response.result);
							msg.obj = response.result;
							msg.sendToTarget();
						} else {
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message message = handler.obtainMessage();
						message.what = Constants.MESSAGE_FAILURE;
						// The cause alone picks the text: an unknown host maps to
						// network-unavailable, a socket timeout maps to timeout, and anything
						// else, including a null cause, maps to internal-error.
						if (error.getCause() instanceof UnknownHostException) {
							message.obj = MyApplication.getInstance().getString(R.string.conntect_state_prompt_network_unavailable);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							message.obj = MyApplication.getInstance().getString(R.string.network_timeout_hint);
						} else {
							message.obj = MyApplication.getInstance().getString(R.string.internal_error_info);
						}
						message.sendToTarget();

					}
				});

	}
}
