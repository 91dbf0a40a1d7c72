/*
 * Receives RongIM connection changes and incoming messages. init creates the single instance,
 * getInstance returns it (null before init), and setOtherListener registers it with RongIM, so the
 * calls must come in that order. A kick by another device logs the user out, notice messages start
 * a sync service, and any other message broadcasts the unread count.
 */
package com.melsario.utils;

import android.content.Context;
import android.content.Intent;

import com.melsario.base.MyApplication;
import com.melsario.config.Constants;
import com.melsario.service.SyncEnterDataService;

import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云事件监听：连接状态和收到的消息。
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener,
		RongIMClient.OnReceiveMessageListener {

	/**
	 * Static singleton set by init; a second init replaces it, and the instance keeps the given
	 * Context for starting services and sending broadcasts.
	 */
	private static RongCloudEvent mRongCloudInstance;

	private final Context mContext;

	private RongCloudEvent(Context context) {
		mContext = context;
	}

	/**
	 * 在Application.onCreate中调用
	 */
	public static void init(Context context) {
		mRongCloudInstance = new RongCloudEvent(context);
	}

	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	/**
	 * 连接成功后注册监听
	 */
	public void setOtherListener() {
		RongIM.getInstance().setConnectionStatusListener(this);
		RongIM.getInstance().setReceiveMessageListener(this);
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatus status) {
		// Signed in on another device: this one logs out, unless the user is already logging out.
		if (status == RongIMClient.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
				&& !MyApplication.userRequestLogout) {
			CommonUtil.logout(mContext,
					Res.getInstance(mContext).string("conntect_state_prompt_other_device_login"));
		}
	}

	@Override
	public void onReceived(RongIMClient.Message message, int left) {
		RongIMClient.MessageContent content = message.getContent();
		if (content instanceof MessageNotification || content instanceof GroupInvitationNotification) {
			// The notices themselves come from the server; the sync then sends "send_noread_notify".
			Intent intent = new Intent(mContext, SyncEnterDataService.class);
			intent.setAction(SyncEnterDataService.ACTION_SYNC_NOTI_RESULT);
			mContext.startService(intent);
		} else {
			Intent intent = new Intent(Constants.ACTION_NOREAD_MESSAGE);
			// The count is RongIM's total over all conversations, read when the message arrives,
			// not the count for this message's conversation.
			intent.putExtra(Constants.ACTION_NOREAD_MESSAGE, RongIM.getInstance().getTotalUnreadCount());
			mContext.sendBroadcast(intent);
		}
	}
}
