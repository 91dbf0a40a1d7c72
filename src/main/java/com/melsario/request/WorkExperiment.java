/*
 * Sends the three work experience requests, update, create and delete, as authenticated POSTs
 * through HttpUtils, and reports each outcome to an Android Handler as Message objects. Each
 * method copies the token and secret from MyApplication into the body, adds its own fields, and
 * attaches a callback. That callback posts MESSAGE_START, then either MESSAGE_SUCCESS carrying the
 * response string or MESSAGE_FAILURE. The handler is used without a null check, so callers must
 * pass one, and the messages are handled on that handler's thread.
 */
package com.melsario.request;

import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.JobInfo;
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

public class WorkExperiment {

	/**
	 * Updates an existing entry. The id from info is sent as text, so an id of 42 becomes "42",
	 * and start_time, end_time, company, position and intro are copied as they are; info must be
	 * non-null.
	 */
	public static void updateWorkExperiment(JobInfo info,
			final Handler handler) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("id", String.valueOf(info.getId()));
		params.addBodyParameter("start_time", info.getStart_time());
		params.addBodyParameter("end_time", info.getEnd_time());
		params.addBodyParameter("company", info.getCompany());
		params.addBodyParameter("position", info.getPosition());
		params.addBodyParameter("intro", info.getIntro());
		// The request runs asynchronously and this method returns at once; nothing reaches the
		// handler until the library calls back.
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.UPDATE_WORK_EXPERIENCE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// obtainMessage takes a pooled Message already aimed at this handler, so
						// sendToTarget needs no further setup.
						Message msg = handler.obtainMessage();
						// request started
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						Message msg = handler.obtainMessage();

						// On success obj holds the raw response string logged just below; in the
						// empty-body case obj stays null, which sets it apart from network
						// failures, whose obj is an error string.
						if (response != null && response.result != null) {
							// response received
							msg.what = Constants.MESSAGE_SUCCESS;
							LogUtil.d("response.result: "
									+ response.result);
							msg.obj = response.result;
							msg.sendToTarget();
						} else {
							// request failed
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Message message = handler.obtainMessage();
						String errorInfo;
						// what is set before the cause check, so every transport error reports
						// MESSAGE_FAILURE with obj set to one of three localized strings: network
						// unavailable for UnknownHostException, timeout for
						// SocketTimeoutException, and internal error otherwise.
						message.what = Constants.MESSAGE_FAILURE;
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.conntect_state_prompt_network_unavailable);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}
						message.obj = errorInfo;
						message.sendToTarget();
					}
				});

	}

	/**
	 * Creates a new entry with the same fields as updateWorkExperiment but without an id, posting
	 * to ADD_WORK_EXPERIENCE; the server's response string is passed back as it arrives.
	 */
	public static void createWorkExperiment(JobInfo info,
			final Handler handler) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);

		params.addBodyParameter("start_time", info.getStart_time());
		params.addBodyParameter("end_time", info.getEnd_time());
		params.addBodyParameter("company", info.getCompany());
		params.addBodyParameter("position", info.getPosition());
		params.addBodyParameter("intro", info.getIntro());
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.ADD_WORK_EXPERIENCE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Message msg = handler.obtainMessage();
						// request started
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						Message msg = handler.obtainMessage();

						// Same success and failure split as in updateWorkExperiment.
						if (response != null && response.result != null) {
							// response received
							msg.what = Constants.MESSAGE_SUCCESS;
							LogUtil.d("response.result: "
									+ response.result);
							msg.obj = response.result;
							msg.sendToTarget();
						} else {
							// request failed
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Message message = handler.obtainMessage();
						String errorInfo;
						message.what = Constants.MESSAGE_FAILURE;
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.conntect_state_prompt_network_unavailable);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}
						message.obj = errorInfo;
						message.sendToTarget();
					}
				});

	}

	/**
	 * Deletes the entry with the given id, sending experiment_id unchanged with the token fields
	 * to DELETE_WORK_EXPER; the handler receives the same message sequence as for the other two
	 * methods.
	 */
	public static void delete(String experiment_id, final Handler handler) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("id", experiment_id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.DELETE_WORK_EXPER, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Message msg = handler.obtainMessage();
						// request started
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						Message msg = handler.obtainMessage();

						if (response != null && response.result != null) {
							// response received
							msg.what = Constants.MESSAGE_SUCCESS;
							LogUtil.d("response.result: "
									+ response.result);
							msg.obj = response.result;
							msg.sendToTarget();
						} else {
							// request failed
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Message message = handler.obtainMessage();
						String errorInfo;
						// The msg parameter from the library is ignored here, and only the cause
						// decides the text.
						message.what = Constants.MESSAGE_FAILURE;
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.conntect_state_prompt_network_unavailable);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}
						message.obj = errorInfo;
						message.sendToTarget();
					}
				});
	}
}
