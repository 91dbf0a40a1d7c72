/*
 * Sends chat-group requests to the server as asynchronous POSTs through xUtils HttpUtils. Each
 * request goes to MelsarioApi.ALL plus a query string that names the action, with a form body
 * built in BaseRequestParams. Results go back by one of two routes. createGroup, getGroupList and
 * isJoinGroup post Messages to a caller's Handler, and every other method calls an
 * IRemoteCallback. On success the raw response text is put in a Bundle under "extra.RESPONSE". On
 * failure the cause of the HttpException chooses a localized hint string. Methods share no state:
 * each call builds its own HttpUtils and params.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.melsario.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Every method is static and holds nothing between calls, so calls can overlap freely and each one
 * reports only to the Handler or callback it was given.
 */
public class MessageGroupHttpHelper {

	/**
	 * Joins uid lists into a single form value, so the list ["3","5"] is sent as uids=3,5.
	 */
	private static final String DELIMIER = ",";

	/**
	 * Each action string is appended directly to MelsarioApi.ALL. MODIFY_GROUP is shared by
	 * setIsAllowAdd and editGroup, and DELETE_MEMBER by quitGroup and delMember, so they differ
	 * only in the body fields sent.
	 */
	private static final String CREATE_URL = "?app=api&mod=VcChat&act=group_create";
	private static final String IS_JOIN_GROUP = "?app=api&mod=VcChat&act=group_member_update";
	private static final String GET_URL = "?app=api&mod=VcChat&act=group_list";
	private static final String GET_GROUP_DETAIL = "?app=api&mod=VcChat&act=group_member_list";
	private static final String DELETE_MEMBER = "?app=api&mod=VcChat&act=group_member_delete";
	private static final String Add_MEMBER = "?app=api&mod=VcChat&act=group_member_create";
	private static final String MODIFY_GROUP = "?app=api&mod=VcChat&act=group_update";

	// Handler message codes: 2000 start, 2002 success, 2003 failure, 2004 no response
	public static void createGroup(List<String> uids, final String name,
			final Handler h) {

		// The Handler must not be null, because every callback calls h.obtainMessage() on it with
		// no check. The handler gets a start message, then either a success Bundle or an error or
		// failure message.
		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();

		// The loop adds a comma after every uid and then trims the last one, so ["3","5"] becomes
		// "3,5," and then "3,5". An empty list gives "", which has no trailing comma and is sent
		// as an empty uids value. A null list leaves out the uids field entirely.
		StringBuilder sb = new StringBuilder();
		if (uids != null) {
			for (String uid : uids) {
				sb.append(uid);
				sb.append(DELIMIER);
			}
			if (sb.toString().endsWith(DELIMIER)) {
				sb.deleteCharAt(sb.length() - 1);
			}
			params.addBodyParameter("uids", sb.toString());
		}
		params.addBodyParameter("name", name);
		// A new group is always created with an empty note; editGroup is the only place that sets
		// one.
		params.addBodyParameter("note", "");

		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ CREATE_URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// obtainMessage ties the Message to h, so sendToTarget delivers it to that Handler
				// with no other reference needed.
				Message msg = h.obtainMessage();
				msg.what = Constants.MESSAGE_START;
				msg.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = h.obtainMessage();
				// A null response or an empty body is reported as MESSAGE_ERROR with no obj. This
				// keeps "server answered with nothing" apart from MESSAGE_FAILURE, which means the
				// network failed.
				if (responseInfo == null
						|| StringUtils.isEmpty(responseInfo.result)) {
					msg.what = Constants.MESSAGE_ERROR;
					msg.sendToTarget();
					return;
				}

				Bundle data = new Bundle();
				data.putString("extra.RESPONSE", responseInfo.result);
				// The requested name is echoed back so the receiver has it next to the response
				// without parsing the body.
				data.putString("name", name);
				msg.obj = data;
				msg.what = Constants.MESSAGE_SUCCESS;
				msg.sendToTarget();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Message msg = h.obtainMessage();
				msg.what = Constants.MESSAGE_FAILURE;

				// The internal-error hint is the default. Only the direct cause is checked: an
				// UnknownHostException gives the network-unavailable hint, a
				// SocketTimeoutException gives the timeout hint, and a cause nested deeper keeps
				// the default. arg1 is not used.
				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				// On failure obj holds a String, but on success it holds a Bundle, so a receiver
				// must switch on msg.what before casting obj.
				msg.obj = errorHint;
				msg.sendToTarget();
			}
		});
	}

	/**
	 * isMine is sent as given. With no onStart override here, the Handler never gets MESSAGE_START
	 * for this request, only success, error or failure.
	 */
	public static void getGroupList(String isMine, final Handler h) {
		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("is_mine", isMine);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL + GET_URL,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Message msg = h.obtainMessage();
						if (responseInfo == null
								|| StringUtils.isEmpty(responseInfo.result)) {
							msg.what = Constants.MESSAGE_ERROR;
							msg.sendToTarget();
							return;
						}

						Bundle data = new Bundle();
						data.putString("extra.RESPONSE",
								responseInfo.result);
						msg.obj = data;
						msg.what = Constants.MESSAGE_SUCCESS;
						msg.sendToTarget();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						Message msg = h.obtainMessage();
						msg.what = Constants.MESSAGE_FAILURE;

						String errorHint = MyApplication.getInstance()
								.getString(R.string.internal_error_info);
						if (arg0.getCause() instanceof UnknownHostException) {
							errorHint = MyApplication
									.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (arg0.getCause() instanceof SocketTimeoutException) {
							errorHint = MyApplication.getInstance().getString(
									R.string.network_timeout_hint);
						}
						msg.obj = errorHint;
						msg.sendToTarget();
					}
				});
	}

	/**
	 * id is not sent to the server. It is only put back into the success Bundle under "id", so the
	 * receiver can match the reply to its own item. accept is passed through as a raw string.
	 */
	public static void isJoinGroup(final String id, String group_id,
			String record_id, String accept, final Handler h) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();

		params.addBodyParameter("group_id", group_id);
		params.addBodyParameter("record_id", record_id);
		params.addBodyParameter("accept", accept);

		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ IS_JOIN_GROUP, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Message msg = h.obtainMessage();
				msg.what = Constants.MESSAGE_START;
				msg.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Message msg = h.obtainMessage();
				if (responseInfo == null
						|| StringUtils.isEmpty(responseInfo.result)) {
					msg.what = Constants.MESSAGE_ERROR;
					msg.sendToTarget();
					return;
				}

				Bundle data = new Bundle();
				data.putString("extra.RESPONSE", responseInfo.result);
				// "id" exists only on success; error and failure messages carry no id, so the
				// receiver cannot tell which item they belong to.
				data.putString("id", id);
				msg.obj = data;
				msg.what = Constants.MESSAGE_SUCCESS;
				msg.sendToTarget();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				Message msg = h.obtainMessage();
				msg.what = Constants.MESSAGE_FAILURE;

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				msg.obj = errorHint;
				msg.sendToTarget();
			}
		});
	}

	/**
	 * From here on, methods report through IRemoteCallback, and every call on it is null-checked.
	 * A null callback still sends the request but drops the result.
	 */
	public static void getGroupDetail(
			String group_id,
			final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("group_id", group_id);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ GET_GROUP_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					if (responseInfo == null
							|| StringUtils.isEmpty(responseInfo.result)) {
						// An empty or missing body goes to onFailure with "" rather than a
						// localized hint, so callers that show the hint will show blank text in
						// this case.
						onRequestCallback.onFailure("");
						return;
					}

					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// The hint is worked out before the null check, so the string lookup runs even
				// when no callback is waiting.
				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}

	/**
	 * This uses the same DELETE_MEMBER action as delMember but sends only group_id with no uids
	 * field.
	 */
	public static void quitGroup(String group_id,
			final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("group_id", group_id);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ DELETE_MEMBER, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					if (responseInfo == null
							|| StringUtils.isEmpty(responseInfo.result)) {
						onRequestCallback.onFailure("");
						return;
					}

					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}

	/**
	 * uids are joined exactly as in createGroup. onSuccess here has no null or empty check, so an
	 * empty body reaches onSuccess as an empty "extra.RESPONSE" value.
	 */
	public static void addMember(List<String> uids, String group_id,
			final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		StringBuilder sb = new StringBuilder();
		if (uids != null) {
			for (String uid : uids) {
				sb.append(uid);
				sb.append(DELIMIER);
			}
			if (sb.toString().endsWith(DELIMIER)) {
				sb.deleteCharAt(sb.length() - 1);
			}

			params.addBodyParameter("uids", sb.toString());
		}
		// group_id is added after uids, so the form body lists uids first whenever the list is
		// non-null.
		params.addBodyParameter("group_id", group_id);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ Add_MEMBER, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}

	/**
	 * This sends the joined uids with group_id to DELETE_MEMBER, the same action quitGroup calls
	 * without uids.
	 */
	public static void delMember(List<String> uids, String group_id,
			final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		StringBuilder sb = new StringBuilder();
		if (uids != null) {
			for (String uid : uids) {
				sb.append(uid);
				sb.append(DELIMIER);
			}

			if (sb.toString().endsWith(DELIMIER)) {
				sb.deleteCharAt(sb.length() - 1);
			}
			params.addBodyParameter("uids", sb.toString());
		}
		params.addBodyParameter("group_id", group_id);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ DELETE_MEMBER, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}

	/**
	 * name is sent with the flag on the same MODIFY_GROUP action that editGroup uses, so callers
	 * pass the current name along with the flag.
	 */
	public static void setIsAllowAdd(String group_id, String name,
			boolean allow_add, final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("group_id", group_id);
		params.addBodyParameter("name", name);
		// The boolean is sent as a digit: true gives "1" and false gives "0".
		params.addBodyParameter("allow_add", allow_add ? "1" : "0");
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ MODIFY_GROUP, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}

	/**
	 * name and note go to MODIFY_GROUP as given, and allow_add is not sent. As in addMember,
	 * onSuccess forwards the body without checking whether it is empty.
	 */
	public static void editGroup(String group_id, String name, String note,
			final IRemoteCallback onRequestCallback) {

		HttpUtils httpUtil = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();

		params.addBodyParameter("group_id", group_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("note", note);
		httpUtil.send(HttpMethod.POST, MelsarioApi.ALL
				+ MODIFY_GROUP, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				if (onRequestCallback != null) {
					onRequestCallback.onStart();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (onRequestCallback != null) {
					Bundle data = new Bundle();
					data.putString("extra.RESPONSE",
							responseInfo.result);
					onRequestCallback.onSuccess(data);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String errorHint = MyApplication.getInstance().getString(
						R.string.internal_error_info);
				if (arg0.getCause() instanceof UnknownHostException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.loading_network_not_available_hint);
				} else if (arg0.getCause() instanceof SocketTimeoutException) {
					errorHint = MyApplication.getInstance().getString(
							R.string.network_timeout_hint);
				}
				if (onRequestCallback != null) {
					onRequestCallback.onFailure(errorHint);
				}
			}
		});
	}
}
