/*
 * Request parameters preloaded with the app's token and secret as body fields; both are read once,
 * when the object is constructed.
 */
package com.melsario.request;

import com.melsario.base.MyApplication;
import com.lidroid.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {

	public BaseRequestParams() {

		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();

		addBodyParameter("oauth_token", token);
		addBodyParameter("oauth_token_secret", secret);
	}
}
