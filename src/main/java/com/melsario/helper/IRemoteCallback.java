/*
 * Callbacks for one network request: start, progress, success with a Bundle, and failure with an
 * error text; WorkHandler turns handler messages into these calls.
 */
package com.melsario.helper;

import android.os.Bundle;

/**
 * 网络请求的回调
 */
public interface IRemoteCallback {

	void onStart();

	void onLoading(long total, long current, boolean isUploading);

	/**
	 * @param data 返回内容在"extra.RESPONSE"中
	 */
	void onSuccess(Bundle data);

	void onFailure(String error);
}
