/*
 * Handles the response to an avatar upload for ConnectionUpdateActivity. On failure it shows a
 * toast and changes nothing. Otherwise it parses the data object into a PersonAvatar, stores it in
 * the app's ConnectionsInfo, and loads the middle-size image into the activity's round photo view.
 */
package com.melsario.request;

import com.google.gson.Gson;
import com.melsario.R;
import com.melsario.activity.ConnectionUpdateActivity;
import com.melsario.base.MyApplication;
import com.melsario.bean.BaseJSONResponse;
import com.melsario.bean.ConnectionsInfo;
import com.melsario.bean.PersonAvatar;
import com.melsario.utils.BitmapHelper;
import com.melsario.view.CircleImageView;

import org.json.JSONObject;

/**
 * 上传头像的返回：code "1" 时 data 是新的头像（avatar_original、avatar_big、avatar_middle、
 * avatar_small、avatar_tiny），存入个人信息并显示在界面上。
 */
public class PhotoAvatarRequest {

	private final ConnectionUpdateActivity mActivity;

	public PhotoAvatarRequest(ConnectionUpdateActivity activity) {
		mActivity = activity;
	}

	public void prepareRequest(String responseBody) {
		BaseJSONResponse response = new BaseJSONResponse(responseBody);
		JSONObject data = response.mObj == null ? null : response.mObj.optJSONObject("data");
		// A code other than "1" and a missing data object both count as failure; this also covers
		// a body that failed to parse, where mObj is null.
		if (!"1".equals(response.getCode()) || data == null) {
			MyApplication.getInstance().showToast(R.string.upload_photo_failure);
			return;
		}
		PersonAvatar avatar = new Gson().fromJson(data.toString(), PersonAvatar.class);
		// The stored info is changed in place and then passed back through setmConnectionsInfo.
		ConnectionsInfo info = MyApplication.getInstance().getmConnectionsInfo();
		info.setAvatar(avatar);
		MyApplication.getInstance().setmConnectionsInfo(info);

		// The activity's layout must contain R.id.circlePhoto, and the load callback is an inner
		// class of that activity.
		CircleImageView photo = (CircleImageView) mActivity.findViewById(R.id.circlePhoto);
		BitmapHelper.getBitmapUtils(mActivity.getContext()).display(photo, avatar.getAvatar_middle(),
				mActivity.new CustomBitmapLoadCallBack(photo));
	}
}
