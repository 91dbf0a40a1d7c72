/*
 * Handles the outcome of the report request for ReportContactActivity. It starts the activity's
 * loading animation when the request begins and stops it on success or on failure. It then shows a
 * toast with the server message or an error, and closes the screen only when the server's code is
 * "1".
 */
package com.melsario.activity;

import android.os.Bundle;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.helper.IRemoteCallback;
import com.melsario.utils.CommonUtil;

class ReportCallback implements IRemoteCallback {

    final ReportContactActivity activity;

    ReportCallback(ReportContactActivity act) {
        this.activity = act;
    }

    @Override
    public void onStart() {
        activity.imgLoadingUtil.startAnimation();
    }

    @Override
    public void onLoading(long count, long current, boolean done) {
    }

    @Override
    public void onSuccess(Bundle resultData) {
        // The raw server body arrives in the result bundle under the key "extra.RESPONSE".
        String json = resultData.getString("extra.RESPONSE");
        BaseJSONResponse jsonBean = new BaseJSONResponse(json);
        // 显示服务器返回的消息
        MyApplication.getInstance().showToast(jsonBean.mMsg);
        activity.imgLoadingUtil.stopAnimation();
        // Any other code leaves the form open, so the user can change the reasons and submit
        // again.
        if ("1".equals(jsonBean.getCode())) {
            activity.quit();
        }
    }

    @Override
    public void onFailure(String error) {
        activity.imgLoadingUtil.stopAnimation();
        // When isNetworkAvailable returns 0, a fixed retry hint is shown in place of the error
        // text.
        if (CommonUtil.isNetworkAvailable(activity) == 0) {
            MyApplication.getInstance().showToast(R.string.network_error_retry_hint);
        } else {
            MyApplication.getInstance().showToast(error);
        }
    }
}
