/*
 * Creates or removes an education-experience record for the current user via POST, sending the
 * stored token and secret as body fields, and reports results to a caller Handler. Both methods
 * post MESSAGE_START first, then either MESSAGE_SUCCESS with the raw response String as obj, or
 * MESSAGE_FAILURE. Unlike the other request helpers, obj on success is a plain String rather than
 * a Bundle. A missing response is reported as MESSAGE_FAILURE with a null obj, so a handler must
 * check obj before casting it.
 */
package com.melsario.request;

import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.EducationInfo;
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

public class CreateEduExperiment {

	/**
	 * info must be non-null because its getters are read directly. Each value, including
	 * eduExp_id, is sent as given with no checks.
	 */
	public static void createEduExperiemnt(EducationInfo info,final Handler handler) {
		
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("start_time", info.getStart_time());
		params.addBodyParameter("end_time", info.getEnd_time());
		params.addBodyParameter("school", info.getSchool());
		params.addBodyParameter("major", info.getMajor());
		params.addBodyParameter("eduExp_id",info.getEduExp_id());
		params.addBodyParameter("intro", info.getIntro());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,MelsarioApi.ALL + MelsarioApi.ADD_EDU_EXPERIENCE,params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Message msg = handler.obtainMessage();
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Message msg = handler.obtainMessage();

						// An empty response is folded into MESSAGE_FAILURE, but obj stays null
						// here, while a network failure sets obj to a String.
						if (response == null || response.result == null) {
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
							return;
						}

						msg.what = Constants.MESSAGE_SUCCESS;
						
						// Logs the full server body before handing it to the handler.
						LogUtil.d("response.result: "+response.result);

						msg.obj = response.result;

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
	
	/**
	 * Deletes the record with the given id through the DELETE_EDU_EXPER endpoint, using the same
	 * message sequence as the create call.
	 */
	public static void delete(String id,final Handler handler){
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,MelsarioApi.ALL + MelsarioApi.DELETE_EDU_EXPER,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Message msg = handler.obtainMessage();
				msg.what = Constants.MESSAGE_START;
				msg.sendToTarget();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Message msg = handler.obtainMessage();

				if (response == null || response.result == null) {
					msg.what = Constants.MESSAGE_FAILURE;
					msg.sendToTarget();
					return;
				}

				msg.what = Constants.MESSAGE_SUCCESS;
				
				LogUtil.d("response.result: "+response.result);

				msg.obj = response.result;

				msg.sendToTarget();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				Message errmsg = handler.obtainMessage();
				errmsg.what = Constants.MESSAGE_FAILURE;

				// Maps the failure cause to a localized hint: unknown host, timeout, or the
				// generic internal error for anything else, including a null cause.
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
