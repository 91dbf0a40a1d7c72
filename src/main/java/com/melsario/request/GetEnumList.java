/*
 * Fetches enumeration lists from the server by POSTing the stored OAuth token pair and a names
 * value, then forwards the reply to a Handler. On success the response body itself is logged and
 * delivered as a String in obj. A null response or body and a transport failure both arrive as
 * MESSAGE_FAILURE: the first leaves obj empty and the second carries a localized error text. The
 * handler therefore has to check obj for null before using it.
 */
package com.melsario.request;

import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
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

public class GetEnumList {
	
	/**
	 * enum_list is passed through unchanged as the names body parameter; the method returns at
	 * once and the result arrives later through handler.
	 */
	public static void getEnumList(String enum_list, final Handler handler){
    	String token=MyApplication.getInstance().getToken();
    	String secret=MyApplication.getInstance().getSecret();
    	RequestParams params = new RequestParams();
    	String url = MelsarioApi.ALL + MelsarioApi.GET_ENUM_LIST;
    	params.addBodyParameter("oauth_token", token);
	    params.addBodyParameter("oauth_token_secret", secret);
	    params.addBodyParameter("names", enum_list);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                    	Message msg = handler.obtainMessage();
                    	if (response != null && response.result != null) {
                    		msg.what = Constants.MESSAGE_SUCCESS;
                    		LogUtil.d("response.result: " + response.result);
                    		msg.obj = response.result;
                    		msg.sendToTarget();
                    	}
                    	else {
                    		 msg.what = Constants.MESSAGE_FAILURE;
                             msg.sendToTarget();
                    	}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // getCause() picks the text: an unknown host means no network, a socket
                        // timeout means timeout, and anything else, including a null cause, gets
                        // the internal error message.
                        if (error.getCause() instanceof UnknownHostException) {
                            message.obj = MyApplication.getInstance().getString(
                                    R.string.conntect_state_prompt_network_unavailable);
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
