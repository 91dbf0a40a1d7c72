/*
 * Saves one education record of the current user to the server and reports the outcome to a
 * Handler. updateEduExperiment copies the credentials and eight fields of the given EducationInfo
 * into the POST body, then sends it to a fixed endpoint through xUtils HttpUtils. The callback
 * posts MESSAGE_START when the request begins, then MESSAGE_SUCCESS with the raw response string,
 * or MESSAGE_FAILURE. A failure caused by the network carries a text in obj; an empty reply leaves
 * obj null.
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

public class UpdateEduExperiment {

	/**
	 * 更新教育经历
	 * @param info
	 * @param handler
	 */
	public static void updateEduExperiment(EducationInfo info, final Handler handler) {
		
		// The credentials are placed in the body as oauth_token and oauth_token_secret, since this
		// URL is built directly from MelsarioApi constants without getFullyUrl.
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);

		// The id is converted with String.valueOf, so a numeric id of 12 is sent as "12". The
		// other fields are sent as the getters return them, without the null-to-empty replacement
		// used in UpdatePersonDetails.
		params.addBodyParameter("id", String.valueOf(info.getId()));
		params.addBodyParameter("start_time", info.getStart_time());
		params.addBodyParameter("end_time", info.getEnd_time());
		params.addBodyParameter("school", info.getSchool());
		params.addBodyParameter("major", info.getMajor());
		params.addBodyParameter("eduExp_id", info.getEduExp_id());
		params.addBodyParameter("eduExp_str", info.getEduExp_str());
		params.addBodyParameter("intro", info.getIntro());
		

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.UPDATE_EDU_EXPERIENCE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Posted before the outcome message, so the handler can show and then
						// dismiss a progress state.
						Message msg = handler.obtainMessage();
						msg.what = Constants.MESSAGE_START;
						msg.sendToTarget();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Message msg = handler.obtainMessage();

						if (null != response && null != response.result) {
							msg.what = Constants.MESSAGE_SUCCESS;
							// The full reply is logged through LogUtil before it is handed to the
							// handler.
							LogUtil.d("response.result: " + response.result);
							msg.obj = response.result;
							msg.sendToTarget();
						} else {
							// A null response or null result uses the same MESSAGE_FAILURE code as
							// a network error but leaves obj null, so the handler must not cast
							// obj without checking it.
							msg.what = Constants.MESSAGE_FAILURE;
							msg.sendToTarget();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message message = handler.obtainMessage();
						message.what = Constants.MESSAGE_FAILURE;
						// Only the cause is checked: an unknown host gives the network-unavailable
						// text, a socket timeout gives the timeout text, and any other or null
						// cause gives the internal-error text.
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
