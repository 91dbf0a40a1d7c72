/*
 * Asks the server for the status of one message record by posting its id with the stored OAuth
 * token and secret. The raw response goes back to an IRemoteCallback as a Bundle under
 * "extra.RESPONSE", or a localized failure hint is passed instead. It uses plain RequestParams and
 * adds the credentials itself.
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

public class NotifyStatusHttpHelper {
	private final static String CHECK_MESSAGE_STATUS = "?app=api&mod=VcChat&act=handleMessage_list";

	/**
	 * Throwing here means even reflective construction fails, so the class can only be used
	 * through its static post method.
	 */
	private NotifyStatusHttpHelper() {
		throw new AssertionError();
	}

	/**
	 * The record id is sent as decimal text, so 42L becomes record_id=42. No onStart is sent, so
	 * callers get no start notice for this request.
	 */
	public static void post(long id, final IRemoteCallback callback) {

		// Token and secret are read when each request is made, so the values stored on
		// MyApplication at that moment are the ones sent.
		String oauth_token = MyApplication.getInstance().getToken();
		String oauth_token_secret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", oauth_token);
		params.addBodyParameter("oauth_token_secret", oauth_token_secret);
		params.addBodyParameter("record_id", String.valueOf(id));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST,
				MelsarioApi.ALL + CHECK_MESSAGE_STATUS, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Success is delivered only when the callback, the response and its result
						// are all non-null. An empty result still reaches onSuccess, while a null
						// result calls neither onSuccess nor onFailure.
						if (callback != null && responseInfo != null
								&& responseInfo.result != null) {

							Bundle data = new Bundle();
							data.putString("extra.RESPONSE",
									responseInfo.result);
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only the direct cause of the exception is checked: unknown host gives
						// the network-unavailable hint, a socket timeout gives the timeout hint,
						// and any other cause keeps the internal-error hint.
						String errorHint = MyApplication.getInstance()
								.getString(R.string.internal_error_info);

						if (arg0.getCause() instanceof UnknownHostException) {
							errorHint = MyApplication.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (arg0.getCause() instanceof SocketTimeoutException) {
							errorHint = MyApplication.getInstance().getString(
									R.string.network_timeout_hint);
						}

						if (callback != null) {
							callback.onFailure(errorHint);
						}
					}
				});

	}
}
