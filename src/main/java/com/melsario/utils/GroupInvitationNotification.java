package com.melsario.utils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

/**
 * 群组邀请消息：被邀请加入群组时收到，邀请内容从服务端同步。
 */
@MessageTag("GroupInvitationNotification")
public class GroupInvitationNotification extends RongIMClient.MessageContent {
}
