/*
 * Requests the one-connection friends list using only the stored OAuth token pair, and relays
 * progress and result to a Handler. The callback first posts MESSAGE_START from onStart, so a
 * handler can show a loading state before any result arrives. A non-null body is wrapped in a
 * Bundle under extra.RESPONSE. A missing body and a transport failure both send MESSAGE_FAILURE,
 * and only the transport failure puts a localized text in obj.
 */
package com.melsario.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.connection.MelsarioApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class GetOneConnectionFriends {
	/**
	 * Built once at class load by joining the base address and the endpoint path.
	 */
	public static final String GET_ONE_CONNECTION_URL = MelsarioApi.ALL + MelsarioApi.GET_ONE_CONNECTION;
	
	  /**
	   * Returns immediately; all results reach the caller only as Messages on handler.
	   */
	  public static void get(final Handler handler){
	    	String token=MyApplication.getInstance().getToken();
	    	String secret=MyApplication.getInstance().getSecret();
	    	RequestParams params = new RequestParams();
	    	params.addBodyParameter("oauth_token", token);
		    params.addBodyParameter("oauth_token_secret", secret);
	        HttpUtils httpUtils = new HttpUtils();
	        String url = GET_ONE_CONNECTION_URL;
	        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
	                new RequestCallBack<String>() {
	        		@Override
	                public void onStart() {
	        			Message msg = handler.obtainMessage();
	                	msg.what = Constants.MESSAGE_START;
	                	msg.sendToTarget();
	                }
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                    	// msg is obtained inside each branch, so exactly one Message is sent per
                    	// call of onSuccess.
                    	Message msg;
                    	if (response != null && response.result != null) {
                    		msg = handler.obtainMessage();
                    		msg.what = Constants.MESSAGE_SUCCESS;
                    		Bundle data = new Bundle();
                    		data.putString("extra.RESPONSE", response.result);
                    		msg.obj = data;
                    		msg.sendToTarget();
                    	}
                    	else {
                    		msg = handler.obtainMessage();
                    		msg.what = Constants.MESSAGE_FAILURE;
                            // No obj is set here, so a handler reading obj as text for
                            // MESSAGE_FAILURE gets null in this case.
                            msg.sendToTarget();
                    	}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // A null cause fails both instanceof tests and so reports the generic
                        // internal error.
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
