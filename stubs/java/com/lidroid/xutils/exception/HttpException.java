// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure, with the
// IOException that ended the request as its cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
