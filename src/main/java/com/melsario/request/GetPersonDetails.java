/*
 * Loads profile data for the current user or another user through three POST requests that follow
 * one pattern. Each gathers the OAuth token pair, builds body parameters, sends with xUtils, and
 * turns each callback into a Message for the caller's Handler. getPersonShort takes the tokens as
 * arguments, reports with the literal codes 1000 and 1001, and wraps its text in a Bundle under
 * the key message. get and getFriendDetail read the tokens from MyApplication, post MESSAGE_START
 * first and use the Constants codes. These two differ in endpoint and in the Bundle key of their
 * success payload, so a handler written for one cannot read the other unchanged.
 */
package com.melsario.request;

import android.os.Bundle;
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

public class GetPersonDetails {
	/**
	 * The token pair comes from the caller rather than from MyApplication, so the request uses
	 * whatever credentials are passed in. The handler sees 1000 with a Bundle for success and 1001
	 * for every failure.
	 */
	public static void getPersonShort(String token, String secret, final Handler handler){
    	RequestParams params = new RequestParams();
    	String url=MelsarioApi.ALL + MelsarioApi.GET_MY_INFO_SHORT;
    	params.addBodyParameter("oauth_token", token);
	    params.addBodyParameter("oauth_token_secret", secret);
	    LogUtil.d("params------------------->" + params.toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                    	// One Message is obtained before branching and is sent exactly once on
                    	// either path.
                    	Message msg = handler.obtainMessage();
                    	if (response != null && response.result != null) {
                    		// The literal 1000 marks success here instead of
                    		// Constants.MESSAGE_SUCCESS, so the handler must test for this number.
                    		msg.what = 1000;
                    		Bundle data = new Bundle();
                    		data.putString("message", response.result);
                    		LogUtil.d("response.result: " + response.result);
                    		msg.obj = data;
                    		msg.sendToTarget();
                    	}
                    	else {
                    		 // This 1001 carries no obj, whereas the network-failure 1001 carries
                    		 // a Bundle, so a handler must null-check obj before reading message.
                    		 msg.what = 1001;
                             msg.sendToTarget();
                    	}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        // The error text travels in a Bundle under message, the same key used on
                        // success.
                        Bundle b = new Bundle();
                        if (error.getCause() instanceof UnknownHostException) {
                            b.putString("message", MyApplication.getInstance().getString(
                                    R.string.loading_network_not_available_hint));
                        } else if (error.getCause() instanceof SocketTimeoutException) {
                            b.putString("message", MyApplication.getInstance().getString(R.string.network_timeout_hint));
                        } else {
                            b.putString("message", MyApplication.getInstance().getString(R.string.internal_error_info));
                        }
                        message.obj = b;
                        message.sendToTarget();
                    }
                });
	}
	/**
	 * uid selects whose details to fetch; null, empty or whitespace-only values are left out, so
	 * only the token pair is sent. The check trims but the untrimmed value is what gets sent, e.g.
	 * " 7" passes and goes out as " 7".
	 */
	public static void get(String uid, final Handler handler){
    	
    	String token=MyApplication.getInstance().getToken();
    	String secret=MyApplication.getInstance().getSecret();
    	RequestParams params = new RequestParams();
    	String url = MelsarioApi.ALL + MelsarioApi.GET_MY_INFO_DETAIL;
    	params.addBodyParameter("oauth_token", token);
	    params.addBodyParameter("oauth_token_secret", secret);
	    if(null != uid && !"".equals(uid.trim()))
	    	params.addBodyParameter("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
        		@Override
                public void onStart() {
        			// MESSAGE_START is posted before the request runs, letting the handler show
        			// progress ahead of the result.
        			Message msg = handler.obtainMessage();
                	msg.what = Constants.MESSAGE_START;
                	msg.sendToTarget();
                }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                    	Message msg = handler.obtainMessage();
                    	if (response != null && response.result != null) {
                    		msg.what = Constants.MESSAGE_SUCCESS;
                    		Bundle data = new Bundle();
                    		// Success text is stored under extra.RESPONSE, unlike getFriendDetail,
                    		// which uses message.
                    		data.putString("extra.RESPONSE", response.result);
                    		LogUtil.d("response.result: " + response.result);
                    		msg.obj = data;
                    		msg.sendToTarget();
                    	}
                    	else {
                    		 msg.what = Constants.MESSAGE_FAILURE;
                    		 // A missing body is reported as a failure with the generic internal
                    		 // error text, so obj is a String here, not a Bundle.
                    		 msg.obj = MyApplication.getInstance().getString(R.string.internal_error_info);
                             msg.sendToTarget();
                    	}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        // The cause picks the text; a null cause or any other exception falls to
                        // the internal error message.
                        if (error.getCause() instanceof UnknownHostException) {
                            message.obj = MyApplication.getInstance().getString(
                                    R.string.loading_network_not_available_hint);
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
     * Same request flow as get, aimed at the friends-detail endpoint; uid is included under the
     * same non-blank rule.
     */
    public static void getFriendDetail(String uid,final Handler handler){
    	
    	String token=MyApplication.getInstance().getToken();
    	String secret=MyApplication.getInstance().getSecret();
    	RequestParams params = new RequestParams();
    	String url = MelsarioApi.ALL + MelsarioApi.GET_FRIENDS_DETAIL;
    	params.addBodyParameter("oauth_token", token);
	    params.addBodyParameter("oauth_token_secret", secret);
	    if(null != uid && !"".equals(uid.trim()))
	    	params.addBodyParameter("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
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
                    	Message msg = handler.obtainMessage();
                    	if (response != null && response.result != null) {
                    		msg.what = Constants.MESSAGE_SUCCESS;
                    		Bundle data = new Bundle();
                    		// The payload key here is message, so code that reads extra.RESPONSE
                    		// from get's replies will find nothing in this one.
                    		data.putString("message", response.result);
                    		LogUtil.d("response.result: " + response.result);
                    		msg.obj = data;
                    		msg.sendToTarget();
                    	}
                    	else {
                    		 msg.what = Constants.MESSAGE_FAILURE;
                    		 msg.obj = MyApplication.getInstance().getString(R.string.internal_error_info);
                             msg.sendToTarget();
                    	}
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message message = handler.obtainMessage();
                        message.what = Constants.MESSAGE_FAILURE;
                        
                        if (error.getCause() instanceof UnknownHostException) {
                            message.obj = MyApplication.getInstance().getString(
                                    R.string.loading_network_not_available_hint);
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
