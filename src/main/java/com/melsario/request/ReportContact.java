/*
 * Files a report against another member and streams its progress to a Handler. post adds the
 * caller's five strings to the POST body and builds the URL with CommonUtil.getFullyUrl from a
 * fixed query plus the token and secret, so the credentials do not appear in the body. The
 * callback posts MESSAGE_START when the request begins, then a single outcome. A usable reply
 * arrives as MESSAGE_SUCCESS with a Bundle, an empty reply as MESSAGE_ERROR, and a transport
 * failure as MESSAGE_FAILURE with a text.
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

public class ReportContact {

    /**
     * 提交投诉
     */
    public static void post(String fuid, String aid, String from, String reason, String content,   final Handler handler) {

        // The token and secret are passed only to getFullyUrl below, not added as body fields.
        String token = MyApplication.getInstance().getToken();
        String secret = MyApplication.getInstance().getSecret();
        
        RequestParams params = new RequestParams();

        params.addBodyParameter("fuid", fuid);
        params.addBodyParameter("aid", aid);
        params.addBodyParameter("reason", reason);
        params.addBodyParameter("content", content);
        params.addBodyParameter("from", from);
        
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                CommonUtil.getFullyUrl("?app=api&mod=VcConn&act=denounce_create", token, secret), params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Sent before any outcome, so a handler can show progress on MESSAGE_START
                        // and clear it on whichever outcome follows.
                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MESSAGE_START;
                        msg.sendToTarget();
                    }
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        // Unlike the plain-string replies in the other request classes, the reply
                        // is wrapped in a Bundle under the key "extra.RESPONSE", so the handler
                        // must read obj as a Bundle. A null response or null result is reported as
                        // MESSAGE_ERROR rather than MESSAGE_FAILURE, and obj stays null.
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
                        // The cause decides the text: an unknown host gives the
                        // network-unavailable string, a socket timeout gives the timeout string,
                        // and anything else, a null cause included, gives the internal-error
                        // string.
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
