package com.melsario.utils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

/**
 * 通知消息：好友请求等通知到达时收到，通知内容从服务端同步。
 */
@MessageTag("MessageNotification")
public class MessageNotification extends RongIMClient.MessageContent {
}
