/*
 * Cursor loader for the message-notification rows, with all columns and no filter, sorted by the
 * uptime column with the newest first.
 */
package com.melsario.helper;

import android.content.Context;
import android.support.v4.content.CursorLoader;

import com.melsario.sqlite.MelsarioProvider;

/**
 * 加载消息通知列表，最新的在前
 */
public class ChatNotifyCursorLoader extends CursorLoader {

	public ChatNotifyCursorLoader(Context context) {
		super(context, MelsarioProvider.MESSAGE_NOTIFY_URI, null, null, null, "uptime DESC");
	}
}
