/*
 * Records a friend invitation on the server and reports the result through an IRemoteCallback
 * instead of a Handler. One POST carries the oauth token and secret from MyApplication along with
 * uid, name and mode. The xUtils callbacks are then turned into callback.onStart, onSuccess with a
 * Bundle, or onFailure with a message string.
 */
package com.melsario.request;

import android.os.Bundle;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** 邀请好友记录 - http */
public class InviteFriendRecHttpHelper {

	/**
	 * The callback may be null; each xUtils callback checks for this, so the request can be sent
	 * without waiting for a result.
	 */
	public static void post(String uid, String name, String mode, final IRemoteCallback callback) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", oauthToken);
		params.addBodyParameter("oauth_token_secret", oauthTokenSecret);
		
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("mode", mode);

		final HttpUtils	httpUtils = new HttpUtils();
		String url = MelsarioApi.ALL + MelsarioApi.INVITE_RECORD;
		httpUtils.send(HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart(){
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (callback == null ) {
					return;
				}
				// A null response is turned into the internal-error string and passed to
				// onFailure, so the caller only ever sees success or failure.
				if (responseInfo == null || responseInfo.result == null) {
					String errorInfo = MyApplication.getInstance().getString(R.string.internal_error_info);
					callback.onFailure(errorInfo);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					callback.onSuccess(bundle);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// An unknown host maps to conntect_state_prompt_network_unavailable, not the hint
				// InvestmentManager uses; a timeout and any other cause map to the same strings as
				// in InvestmentManager.
				String errorInfo = error.getCause() instanceof UnknownHostException ?
						MyApplication.getInstance().getString(R.string.conntect_state_prompt_network_unavailable) :
							error.getCause() instanceof SocketTimeoutException ?
									MyApplication.getInstance().getString(R.string.network_timeout_hint)
									: MyApplication.getInstance().getString(R.string.internal_error_info);

				if (callback != null) {
					callback.onFailure(errorInfo);
				}
			}
		});
	}
	
}
