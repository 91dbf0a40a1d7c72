/*
 * Tells the server to log out by POSTing the oauth token and secret from MyApplication along with
 * the login and chat values. The outcome goes to an optional Handler as MESSAGE_START,
 * MESSAGE_SUCCESS, MESSAGE_ERROR or MESSAGE_FAILURE messages. Every callback returns early when
 * the handler is null, so a caller may send the request without waiting for a reply.
 */
package com.melsario.request;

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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Logout {

	
	/**
	 * login and chat are sent exactly as given, with no checks; the handler may be null.
	 */
	public static void post(String login, String chat, final Handler handler) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", oauthToken);
		params.addBodyParameter("oauth_token_secret", oauthTokenSecret);
		
		params.addBodyParameter("login", login);
		params.addBodyParameter("chat", chat);

		final HttpUtils	httpUtils = new HttpUtils();
		String url = MelsarioApi.ALL + MelsarioApi.LOGOUT;
		httpUtils.send(HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart(){
				if (handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					// A null response gives MESSAGE_ERROR with no obj.
					message.what = Constants.MESSAGE_ERROR;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					// Unlike the other request helpers, the success obj is the raw response
					// String, not a Bundle, so handlers must cast it to String.
					message.obj = responseInfo.result;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (handler == null) {
					return;
				}
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				// The error text is chosen by the cause: unknown host gives the
				// network-unavailable prompt, timeout gives the timeout hint, and anything else
				// gives the internal-error text.
				message.obj = error.getCause() instanceof UnknownHostException ?
						MyApplication.getInstance().getString(R.string.conntect_state_prompt_network_unavailable) :
							error.getCause() instanceof SocketTimeoutException ?
									MyApplication.getInstance().getString(R.string.network_timeout_hint)
									: MyApplication.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}
	
}
