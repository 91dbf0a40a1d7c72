/*
 * Sends an add-friend POST with the stored token and secret, the target uid and a message, and
 * reports the outcome asynchronously to the caller's Handler. Success posts MESSAGE_SUCCESS with a
 * Bundle holding the raw body under "extra.RESPONSE". A response with no body posts MESSAGE_ERROR
 * with no payload. A transport failure posts MESSAGE_FAILURE whose obj is a localized error
 * String.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.connection.MelsarioApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class AddFriendHttpHelper {

	/**
	 * Throws on any call, including through reflection, so the class is used only through its
	 * static method.
	 */
	private AddFriendHttpHelper() {
		throw new AssertionError();
	}

	public static void post(String uid, String msg, final Handler handler) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("msg", msg);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,MelsarioApi.ALL + MelsarioApi.ADD_FRIEND,params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// This local Message shadows the msg parameter of post; that text is
						// already in the request body.
						Message msg = handler.obtainMessage();

						if (response == null || response.result == null) {
							msg.what = Constants.MESSAGE_ERROR;
							msg.sendToTarget();
							return;
						}

						msg.what = Constants.MESSAGE_SUCCESS;

						Bundle data = new Bundle();
						data.putString("extra.RESPONSE",
								response.result);

						msg.obj = data;

						msg.sendToTarget();

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Message errmsg = handler.obtainMessage();
						errmsg.what = Constants.MESSAGE_FAILURE;

						// The cause decides the hint, and a null or unmatched cause falls through
						// to the generic internal error text.
						Throwable cause = error.getCause();
						String errInfo;
						if (cause instanceof UnknownHostException) {
							errInfo = MyApplication.getInstance().getString(
									R.string.loading_network_not_available_hint);
						} else if (cause instanceof SocketTimeoutException) {
							errInfo = MyApplication.getInstance().getString(
									R.string.network_timeout_hint);
						} else {
							errInfo = MyApplication.getInstance().getString(
									R.string.internal_error_info);
						}
						
						errmsg.obj = errInfo;
						
						errmsg.sendToTarget();

					}

				}

		);
	}
}
