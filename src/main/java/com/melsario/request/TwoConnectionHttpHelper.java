/*
 * Holds static helpers that query second-degree connections, member search, mutual friends and
 * profile visitors, and report each reply to a Handler. Each method follows the same sequence:
 * read the token and secret from the application singleton, fill a RequestParams body, build the
 * URL with CommonUtil.getFullyUrl, and send a POST through a fresh xUtils HttpUtils. Each callback
 * posts MESSAGE_START first, then exactly one of success, error or failure. The methods differ in
 * their endpoint and in how they report an empty reply: get, post and searchAll send
 * MESSAGE_FAILURE, getMutualFriends and getVisitors send MESSAGE_ERROR. getVisitors also wraps its
 * reply in a Bundle instead of passing the raw string.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.utils.CommonUtil;
import com.melsario.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TwoConnectionHttpHelper {

    /**
     * 二度人脉列表
     * @param pn 第几页
     * @param rn 每页个数
     * @param handler
     */
    public static void get(String pn, String rn, final Handler handler) {
        // The credentials are passed to getFullyUrl rather than placed in the body, unlike the
        // classes that post oauth_token as a field.
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        // pn and rn are strings and are sent unparsed, so a page of "2" with size "20" arrives
        // exactly as those two texts; no wd field is sent, which is the only difference from post
        // below.
        params.addBodyParameter("rn", rn);
        params.addBodyParameter("pn", pn);
        
        HttpUtils http = new HttpUtils();
        // This endpoint, level2_list, is shared with post; the request without wd returns the
        // unfiltered list.
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=level2_list", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Posted before the outcome, so a handler can show a loading state for the
                        // request.
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // A non-null result is passed as a raw String in obj; a null response or
                        // null result gives MESSAGE_FAILURE with obj null, which the handler must
                        // tell apart from transport failures that carry a text.
                        Message msg = handler.obtainMessage();

                        if (null != response && null != response.result) {
                            msg.what = Constants.MESSAGE_SUCCESS;
                            msg.obj = response.result;
                            msg.sendToTarget();
                        } else {
                            msg.what = Constants.MESSAGE_FAILURE;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // Only the exception's cause is checked: an unknown host maps to the
                        // network-unavailable string, a socket timeout to the timeout string, and
                        // any other or null cause to the internal-error string.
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
    
    /**
     * 按搜索词查询二度人脉
     * @param wd 搜索词
     * @param pn 第几页
     * @param rn 每页个数
     * @param handler
     */
    public static void post(String wd, String pn, String rn, final Handler handler) {
        // The token and secret come from the application singleton on each call, so a credential
        // change takes effect on the next request.
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        // The search word is added as given; a null or empty wd is not filtered out here, so how
        // it is treated depends on the server.
        params.addBodyParameter("wd", wd);
        params.addBodyParameter("pn", pn);
        params.addBodyParameter("rn", rn);
        
        HttpUtils http = new HttpUtils();
        // The same level2_list endpoint as get; the extra wd field is what narrows the
        // second-degree list to matching entries.
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=level2_list", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // The reply handling matches get: the raw string on MESSAGE_SUCCESS, or
                        // MESSAGE_FAILURE with a null obj when there is no result.
                        Message msg = handler.obtainMessage();

                        if (null != response && null != response.result) {
                            msg.what = Constants.MESSAGE_SUCCESS;
                            msg.obj = response.result;
                            msg.sendToTarget();
                        } else {
                            msg.what = Constants.MESSAGE_FAILURE;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // The failure text depends on the cause: no host gives
                        // network-unavailable, a socket timeout gives the timeout text, and
                        // anything else gives internal-error.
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
    
    /**
     * 按搜索词查询全部会员
     * @param wd 搜索词
     * @param pn 第几页
     * @param rn 每页个数
     * @param handler
     */
    public static void searchAll(String wd, String pn, String rn, final Handler handler) {
        // The body has the same shape as post, with wd, pn and rn; only the endpoint differs.
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        params.addBodyParameter("wd", wd);
        params.addBodyParameter("pn", pn);
        params.addBodyParameter("rn", rn);
        
        HttpUtils http = new HttpUtils();
        // member_list searches all members instead of the second-degree list, so one handler can
        // serve both searches if it tells the requests apart itself.
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=member_list", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // A missing result is reported as MESSAGE_FAILURE, the same code used for
                        // network errors, but obj stays null here.
                        Message msg = handler.obtainMessage();

                        if (null != response && null != response.result) {
                            msg.what = Constants.MESSAGE_SUCCESS;
                            msg.obj = response.result;
                            msg.sendToTarget();
                        } else {
                            msg.what = Constants.MESSAGE_FAILURE;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // The three-way mapping matches the other methods: an unknown host, a
                        // socket timeout, or any other cause, each with its own string resource.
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
    
    /**
     * Asks mutual_list for the friends shared with the member uid, sending only that one body
     * field besides the credentials in the URL.
     */
    public static void getMutualFriends(String uid, final Handler handler) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=mutual_list", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // Unlike get, post and searchAll, an empty reply here gives MESSAGE_ERROR,
                        // so a handler shared with those methods must handle both codes.
                        Message msg = handler.obtainMessage();

                        if (null != response && null != response.result) {
                            msg.what = Constants.MESSAGE_SUCCESS;
                            msg.obj = response.result;
                            msg.sendToTarget();
                        } else {
                            msg.what = Constants.MESSAGE_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // MESSAGE_FAILURE is kept for transport errors, and obj holds the text
                        // picked from the exception's cause.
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
    
    /**
     * Pages through the visitor list with a cursor: next is added only when StringUtils.isEmpty
     * reports it non-empty, so a null or empty cursor sends no next field, which asks for the
     * first page.
     */
    public static void getVisitors(String next, final Handler handler) {
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(next)) {
            params.addBodyParameter("next", next);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcMine&act=visitor_list", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // The reply is put in a Bundle under "extra.RESPONSE", like ReportContact
                        // and unlike the other methods here that pass the raw string; a missing
                        // result gives MESSAGE_ERROR with a null obj.
                        Message msg = handler.obtainMessage();

                        if (null != response && null != response.result) {
                            msg.what = Constants.MESSAGE_SUCCESS;
                            Bundle bundle = new Bundle();
                            bundle.putString("extra.RESPONSE", response.result);
                            msg.obj = bundle;
                            msg.sendToTarget();
                        } else {
                            msg.what = Constants.MESSAGE_ERROR;
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // Failures carry a text chosen by the cause: an unknown host, a socket
                        // timeout, or the generic internal-error string for the rest.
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
