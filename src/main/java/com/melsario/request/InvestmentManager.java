/*
 * Sends the app's investment-case requests to the server and reports each outcome to the caller's
 * Handler as a Message. Every public method builds form parameters, sends them with xUtils
 * HttpUtils, and maps the three callbacks to what codes in a fixed way: onStart gives
 * MESSAGE_START, a non-null result gives MESSAGE_SUCCESS with a Bundle holding the response text
 * under "extra.RESPONSE", and a transport error gives MESSAGE_FAILURE with a readable error
 * string. The oauth token and secret come from MyApplication; publish sends them as body fields,
 * while the other methods pass them to CommonUtil.getFullyUrl to build the URL.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.CombineInvestment;
import com.melsario.bean.InvestmentProjects;
import com.melsario.config.Constants;
import com.melsario.connection.MelsarioApi;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentManager {

	/**
	 * Creates or updates an investment case from a CombineInvestment; the handler must be
	 * non-null, because each callback calls handler.obtainMessage without a check.
	 */
	public static void publish(String bankrollId, CombineInvestment investment, final Handler handler) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", oauthToken);
		params.addBodyParameter("oauth_token_secret", oauthTokenSecret);
		
		{
			params.addBodyParameter("position", investment.getPosition());
		}
		
		{
			params.addBodyParameter("in_aword", investment.getIn_aword());
			params.addBodyParameter("institution_area", investment.getInstitution_area());
		}
		
		{
			params.addBodyParameter("bankroll_type_id", investment.getBankroll_type_id());
			params.addBodyParameter("investment", investment.getInvestment());
			params.addBodyParameter("monetary_unit", investment.getMonetary_unit());
			
			// Stage and field ids go to the server as single comma-joined strings, so ["3","7"]
			// becomes "3,7" and a null or empty array becomes "".
			String invetmentids[] = investment.getInvestment_stage_id();
			String fieldids[] = investment.getInvestment_field_id();
			String invetmentid = formatArray(invetmentids);
			String fieldid = formatArray(fieldids);
			params.addBodyParameter("investment_stage_id", invetmentid);
			params.addBodyParameter("investment_field_id", fieldid);
		}
		
		{
			// Each project becomes a JSON object, and the whole array is sent as one string in the
			// "projects" field.
			List<InvestmentProjects> projectList = investment.getProjects();
			JSONArray projectArray = new JSONArray();
			if (projectList != null && projectList.size() > 0) {
				int count = projectList.size();
				for (int i = 0; i < count; i++) {
					InvestmentProjects item = projectList.get(i);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("project_name", item.getProject_name());
						jsonObject.put("investment_stage_id", item.getFormatStage(item.getInvestment_stage_id()));
						jsonObject.put("investment", item.getInvestment());
						jsonObject.put("monetary_unit", item.getMonetary_unit());
						jsonObject.put("brief", item.getBrief());
						jsonObject.put("id", item.getId());
						// The indexed put keeps each project at its list position. If a put above
						// throws, that object is not stored, and the next item's indexed put
						// leaves a null placeholder in its slot.
						projectArray.put(i, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// With a null or empty project list the "projects" field is left out completely
				// rather than sent as "[]".
				params.addBodyParameter("projects" ,projectArray.toString());
			}
		}
		
		// 附加信息
		{
			// moreInfo is added only when it is non-empty, so a blank value leaves any stored one
			// untouched rather than sending an empty string.
			if (StringUtils.isEmpty(investment.getMoreinfo()) == false) {
				params.addBodyParameter("moreInfo", investment.getMoreinfo());
			}
		}
		
		final HttpUtils	httpUtils = new HttpUtils();
		StringBuilder sb = new StringBuilder();
		sb.append(MelsarioApi.ALL);
		// An empty bankrollId selects the create action. Any other value selects the update action
		// and adds it as "id", so the server knows which case to change.
		if (StringUtils.isEmpty(bankrollId)){
			String url = "?app=api&mod=VcBankrol&act=bankrol_create";
			sb.append(url);
		} else {
			String url = "?app=api&mod=VcBankrol&act=bankrol_update";
			sb.append(url);
			params.addBodyParameter("id", bankrollId);
		}
		String url = sb.toString();
		httpUtils.send(HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				// A null response counts as MESSAGE_FAILURE here, as in getBankInfoDetail, while
				// the list and delete methods send MESSAGE_ERROR, so handlers must check both
				// codes.
				if (responseInfo == null || responseInfo.result == null) {
					message.what = Constants.MESSAGE_FAILURE;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					// Receivers read the raw response text from the Bundle under this key.
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				// The error text is chosen by the cause: UnknownHostException gives the
				// network-unavailable hint, SocketTimeoutException gives the timeout hint, and any
				// other cause gives the internal-error text.
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}
	
	/**
	 * 格式化id为string
	 */
	private static String formatArray(String[] ids) {
		// Joins ids with commas by adding a comma after every element and then removing the last
		// one, so ["a","b"] becomes "a,b,". Trimmed, that is "a,b".
		StringBuilder sb = new StringBuilder();
		if (ids != null && ids.length > 0) {
			for(int i = 0; i < ids.length; i++) {
				sb.append(ids[i]);
				sb.append(",");
			}
			if(sb.toString().endsWith(",")) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		// A null or zero-length array yields an empty string, not null, so the caller can always
		// add it as a body parameter.
		return "";
	}

	/**
	 * 获取投资案列表
	 * @param userId 用户uid
	 * @param page 分页
	 * @param count 每页数量
	 * @param handler 接收结果
	 */
	public static void getBankInfoList(String userId, String page, String count, final Handler handler) {
		// Lists investment cases one page at a time; page and count are passed through unchanged
		// as strings.
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("count", count);
		
		final HttpUtils httpUtils = new HttpUtils();
		String url = "?app=api&mod=VcBankrol&act=default_list";
		url = CommonUtil.getFullyUrl(url, oauthToken, oauthTokenSecret);
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					// A null response is reported as MESSAGE_ERROR with no obj attached.
					message.what = Constants.MESSAGE_ERROR;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}

	/**
	 * 获取我的投资案列表
	 * @param userId 用户uid
	 * @param page 分页
	 * @param count 每页数量
	 * @param handler 接收结果
	 */
	public static void getMyBankInfoList(String userId, String page, String count, final Handler handler) {
		// Uses the same default_list action as getBankInfoList; the only difference is the added
		// "user_id" field, which limits the list to that user.
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("count", count);
		params.addBodyParameter("user_id", userId);
		
		final HttpUtils httpUtils = new HttpUtils();
		String url = "?app=api&mod=VcBankrol&act=default_list";
		url = CommonUtil.getFullyUrl(url, oauthToken, oauthTokenSecret);
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					message.what = Constants.MESSAGE_ERROR;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}

	/**
	 * 获取投资案详情
	 * @param bankRollId　投资案id
	 * @param handler 接收结果
	 */
	public static void getBankInfoDetail(String bankRollId, final Handler handler) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		// The case id is the only body field; the token and secret travel through the URL built
		// below.
		params.addBodyParameter("id", bankRollId);
		final HttpUtils httpUtils = new HttpUtils();
		String url = "?app=api&mod=VcBankrol&act=bankrol_info";
		url = CommonUtil.getFullyUrl(url, oauthToken, oauthTokenSecret);

		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					// A null response is reported as MESSAGE_FAILURE with no obj, unlike the error
					// strings that onFailure attaches.
					message.what = Constants.MESSAGE_FAILURE;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}

	/**
	 * 删除该投资案
	 * @param bankRollId　投资案id
	 * @param handler 接收结果
	 */
	public static void delete(String bankRollId, final Handler handler) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();

		RequestParams params = new RequestParams();
		// Sends the delete action for this id and passes the raw server reply on through the
		// handler.
		params.addBodyParameter("id", bankRollId);
		final HttpUtils httpUtils = new HttpUtils();
		String url = "?app=api&mod=VcBankrol&act=bankrol_delete";
		url = CommonUtil.getFullyUrl(url, oauthToken, oauthTokenSecret);
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					message.what = Constants.MESSAGE_ERROR;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}

	/**
	 * 获取收藏的投资案列表
	 * @param page page
	 * @param handler 接收结果
	 */
	public static void getCollectionBankInfoList(String page, String userId, final Handler handler) {
		String oauthToken = MyApplication.getInstance().getToken();
		String oauthTokenSecret = MyApplication.getInstance().getSecret();
		final HttpUtils httpUtils = new HttpUtils();
		String url = "?app=api&mod=VcCollection&act=collection_list";
		url = CommonUtil.getFullyUrl(url, oauthToken, oauthTokenSecret);
		// The page number, a fixed page size of 5 and the table name "vc_bankrol" are appended as
		// query text. This keeps the collection list limited to investment cases.
		url = url + "&page=" + page + "&count=5" + "&stable=vc_bankrol";
		// This is a GET request, so it has no RequestParams body and all parameters travel in the
		// URL.
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart(){
				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_START;
				message.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message message = handler.obtainMessage();
				if (responseInfo == null || responseInfo.result == null) {
					message.what = Constants.MESSAGE_ERROR;
					message.sendToTarget();
				} else {
					message.what = Constants.MESSAGE_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("extra.RESPONSE", responseInfo.result);
					message.obj = bundle;
					message.sendToTarget();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Message message = handler.obtainMessage();
				message.what = Constants.MESSAGE_FAILURE;
				message.obj = error.getCause() instanceof UnknownHostException ? MyApplication.getInstance()
						.getString(R.string.loading_network_not_available_hint) : error.getCause() instanceof SocketTimeoutException ? MyApplication
						.getInstance().getString(R.string.network_timeout_hint) : MyApplication
						.getInstance().getString(R.string.internal_error_info);
				message.sendToTarget();
			}
		});
	}

}
