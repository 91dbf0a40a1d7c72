/*
 * Forwards the lifecycle of an xUtils HTTP request to an Android Handler as Messages whose what
 * field is a Constants code: start, upload progress, success and failure. Success and failure put
 * a string into a Bundle under "extra.RESPONSE" and send it as msg.obj. That string is the raw
 * response body on success and a localized hint on failure. Every callback calls obtainMessage on
 * the handler, so it must be non-null.
 */
package com.melsario.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 添加联系人返回的数据
 */
public class ImportContactsResponse extends RequestCallBack<String> {
    /**
     * Target of every message; obtainMessage binds the message to this handler, so sendToTarget
     * delivers it here.
     */
    private Handler mHandler;

    public ImportContactsResponse(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onStart() {
        Message msg = mHandler.obtainMessage();
        msg.what = Constants.MESSAGE_START;
        msg.sendToTarget();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        LogUtil.d("total: " + total + ", current: " + current + ", isUploading: " + isUploading);
        // Only upload progress sends MESSAGE_PROCESSING, and the message carries no totals;
        // download progress is only logged.
        if (isUploading) {
            Message msg = mHandler.obtainMessage();
            msg.what = Constants.MESSAGE_PROCESSING;
            msg.sendToTarget();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // An empty body is reported to the handler as a failure (2003).
        if (responseInfo == null || responseInfo.result == null) {
            LogUtil.e("Server reponse data null");
            Message msg = mHandler.obtainMessage();
            msg.what = Constants.MESSAGE_FAILURE;
            Bundle bundle = new Bundle();
            bundle.putString("extra.RESPONSE", MyApplication.getContext().getString(R.string.internal_error_info));
            msg.obj = bundle;
            msg.sendToTarget();
        }
        else {
            // Any non-null body counts as success, including an empty string, and is passed
            // through unparsed.
            Message msg = mHandler.obtainMessage();
            msg.what = Constants.MESSAGE_SUCCESS;
            Bundle bundle = new Bundle();
            bundle.putString("extra.RESPONSE", responseInfo.result);
            msg.obj = bundle;
            msg.sendToTarget();
        }
    }

    @Override
    public void onFailure(HttpException error, String msgInfo) {
        // The cause type picks the hint: UnknownHostException gives the network-unavailable text,
        // SocketTimeoutException gives the timeout text, and any other cause, including none,
        // gives the internal-error text.
        String strInfo = null;
        if (error.getCause() instanceof UnknownHostException) {
            strInfo = MyApplication.getContext().getString(R.string.loading_network_not_available_hint);
        }
        else if (error.getCause() instanceof SocketTimeoutException) {
            strInfo = MyApplication.getContext().getString(R.string.network_timeout_hint);
        }
        else {
            strInfo = MyApplication.getContext().getString(R.string.internal_error_info);
        }
        // The same bundle key is used as on success, so the receiver reads one key and tells the
        // cases apart by what.
        Message msg = mHandler.obtainMessage();
        msg.what = Constants.MESSAGE_FAILURE;
        Bundle bundle = new Bundle();
        bundle.putString("extra.RESPONSE", strInfo);
        msg.obj = bundle;
        msg.sendToTarget();
    }
}
