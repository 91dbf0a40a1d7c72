/*
 * Turns request messages into calls on one IRemoteCallback, which run on the thread of the Looper
 * this Handler was built with.
 */
package com.melsario.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;

/**
 * 把请求发来的消息(2000-2004)转给IRemoteCallback
 */
public class WorkHandler extends Handler {

	private IRemoteCallback mCallback;

	public WorkHandler() {
	}

	public WorkHandler(IRemoteCallback callback) {
		mCallback = callback;
	}

	public void setRemoteCallback(IRemoteCallback callback) {
		mCallback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before a callback is set, or after it is set to null, are dropped.
		if (mCallback == null) {
			return;
		}
		switch (msg.what) {
		case Constants.MESSAGE_START:// 开始请求
			mCallback.onStart();
			break;
		case Constants.MESSAGE_PROCESSING:// 上传中
			// No progress numbers are passed on: onLoading always gets 0, 0 and true.
			mCallback.onLoading(0, 0, true);
			break;
		case Constants.MESSAGE_SUCCESS:// 请求成功
			mCallback.onSuccess((Bundle) msg.obj);
			break;
		case Constants.MESSAGE_FAILURE:// 请求失败，ImportContactsResponse把错误信息放在Bundle中
			// The failure text comes either as a plain String in obj or inside a Bundle under
			// extra.RESPONSE; if it is missing, the internal error string is used.
			String error = msg.obj instanceof Bundle ? ((Bundle) msg.obj).getString("extra.RESPONSE")
					: (String) msg.obj;
			mCallback.onFailure(error != null ? error : internalError());
			break;
		case Constants.MESSAGE_ERROR:// 返回内容为空
		// Code 1001 is handled the same way as an empty response; any other code is ignored.
		case 1001:
			mCallback.onFailure(internalError());
			break;
		}
	}

	private static String internalError() {
		return MyApplication.getInstance().getString(R.string.internal_error_info);
	}
}
