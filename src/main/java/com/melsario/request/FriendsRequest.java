/*
 * Sends a POST to the friends-process endpoint and reports the result to the caller's Handler. The
 * request carries the stored OAuth token pair, the target uid, a message, an accept value and a
 * record id. The xUtils callback turns each outcome into one Message. A success carries a Bundle
 * with the raw response plus the uid and id the caller passed in. A null response yields
 * MESSAGE_ERROR with no payload, and a transport failure yields MESSAGE_FAILURE with a localized
 * text, so the handler must tell three codes apart and read obj by type.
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

public class FriendsRequest {
	    /**
	     * id is never sent to the server; it is only echoed back in the success Bundle, so the
	     * handler can tell which row the reply belongs to. uid and id are final because the
	     * anonymous callback reads them.
	     */
	    public static void post(final String id, final String uid, String msg, long requestId, String accept, final Handler handler) {
	    	String token=MyApplication.getInstance().getToken();
	    	String secret=MyApplication.getInstance().getSecret();
	    	RequestParams params = new RequestParams();
	    	params.addBodyParameter("oauth_token", token);
		    params.addBodyParameter("oauth_token_secret", secret);
		    params.addBodyParameter("uid", uid);
		    params.addBodyParameter("msg", msg);
		    params.addBodyParameter("accept", accept);
		    // The long goes out as its decimal text, e.g. requestId 42 becomes record_id "42".
		    params.addBodyParameter("record_id", String.valueOf(requestId));
		    
	        HttpUtils httpUtils = new HttpUtils();
	        httpUtils.send(HttpRequest.HttpMethod.POST, 
            		MelsarioApi.ALL + MelsarioApi.FRIENDS_PROCESS, 
            		params,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onSuccess(ResponseInfo<String> response) {
	                    	// Inside this callback msg is the Message, shadowing the String
	                    	// parameter of post.
	                    	Message msg = handler.obtainMessage();
	                    	if (response != null && response.result != null) {
	                    		msg.what = Constants.MESSAGE_SUCCESS;
	                    		Bundle data = new Bundle();
	                    		data.putString("extra.RESPONSE", response.result);
	                    		data.putString("uid", uid);
	                    		data.putString("id", id);
	                    		msg.obj = data;
	                    		msg.sendToTarget();
	                    	}
	                    	else {
	                    		 msg.what = Constants.MESSAGE_ERROR;
	                             msg.sendToTarget();
	                    	}
	                    }
	                    @Override
	                    public void onFailure(HttpException error, String msg) {
	                    	Message message = handler.obtainMessage();
	                        message.what = Constants.MESSAGE_FAILURE;
	                        // A null cause fails both instanceof tests, as does any other cause,
	                        // and so falls through to the generic internal error text.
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
