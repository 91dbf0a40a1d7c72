/*
 * Reads and updates the blacklist settings for a user uid through POST requests and reports each
 * outcome to a caller-supplied Handler as a Message. The token and secret are passed to
 * CommonUtil.getFullyUrl along with the action query, not added to the body. All three methods
 * handle the response the same way. MESSAGE_SUCCESS carries a Bundle with the raw body under
 * "extra.RESPONSE", a null response gives MESSAGE_ERROR with no obj, and a transport failure gives
 * MESSAGE_FAILURE with a localized String.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.utils.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class BlackListHttpHelper{

	/**
	 * Fetches the current blacklist info for uid. The handler first receives MESSAGE_START, then
	 * one of the outcome messages.
	 */
	public static void get(String uid,final Handler handler){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();

		
		// Only uid goes in the body; the credentials are handed to the URL builder below instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		
		HttpUtils http = new HttpUtils();		
		http.send(
				HttpRequest.HttpMethod.POST,
				CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=blacklist_info",token,secret),
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Message msg = handler.obtainMessage();
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Message msg = handler.obtainMessage();

						// A response with no body counts as MESSAGE_ERROR, which is separate from
						// the network-level MESSAGE_FAILURE, so handlers can tell the two apart.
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

						Throwable cause = error.getCause();
						String errInfo;
						// Unlike the three-argument post, an unknown host here uses the
						// conntect_state_prompt_network_unavailable text.
						if (cause instanceof UnknownHostException) {
							errInfo = MyApplication.getInstance().getString(
									R.string.conntect_state_prompt_network_unavailable);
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
				});
		
	}
	
	/**
	 * Updates all three flags for uid in one blacklist_update call. Each boolean is sent as "1" or
	 * "0", so prevent_message=true, inhibit_feed=false, prevent_feed=true becomes 1, 0, 1.
	 */
	public static void post(String uid, boolean prevent_message,boolean inhibit_feed,boolean prevent_feed, final Handler handler) {

		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("prevent_message", prevent_message ? "1":"0");
		params.addBodyParameter("inhibit_feed", inhibit_feed ? "1"  :"0");
		params.addBodyParameter("prevent_feed", prevent_feed ? "1" :"0");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=blacklist_update",token,secret),params,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Signals MESSAGE_START so the caller can show progress before the result
						// arrives.
						Message msg = handler.obtainMessage();
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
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

						Throwable cause = error.getCause();
						String errInfo;
						if (cause instanceof UnknownHostException) {
							errInfo = MyApplication.getInstance().getString(
									R.string.conntect_state_prompt_network_unavailable);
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
	
	/**
	 * Overload that sends only prevent_feed to the same blacklist_update action and leaves the
	 * other two flags out of the body. This callback defines no onStart, so it sends no
	 * MESSAGE_START. An unknown host maps to loading_network_not_available_hint rather than the
	 * text the other two methods use.
	 */
	public static void post(String uid, boolean prevent_feed,final Handler handler){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("prevent_feed", prevent_feed ? "1" :"0");
				
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=blacklist_update",token,secret),params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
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

						// A null cause matches neither instanceof test and yields the internal
						// error text.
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
