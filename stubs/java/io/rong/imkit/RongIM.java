// Stand-in for the RongCloud IM kit's RongIM (a chat cloud SDK, not rebuilt here). connect
// always succeeds, answering later on the main thread; starting a chat or its settings sends the
// rong:// VIEW intent that the manifest routes to ConversationActivity; no message ever arrives,
// so unread counts are 0.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

public class RongIM {

	public interface LocationProvider {
		interface LocationCallback {
		}
	}

	private static RongIM sInstance;

	private String mQuietStartTime;
	private int mQuietSpanMinutes;

	private RongIM() {
	}

	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new RongIM();
			RCloudContext.sInstance = new RCloudContext();
		}
	}

	/** Null until init. */
	public static RongIM getInstance() {
		return sInstance;
	}

	/** Answers onSuccess on the main thread, with the token as the user id. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token == null ? "" : token);
			}
		});
	}

	public static void registerMessageType(Class<?> type) throws AnnotationNotFoundException {
		if (!type.isAnnotationPresent(MessageTag.class)) {
			throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
		}
	}

	/** The connection never changes here, so the listener is never called. */
	public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
	}

	public void setReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
	}

	public void disconnect() {
		disconnect(true);
	}

	/** receivePush has no effect here: there is no push service. */
	public void disconnect(boolean receivePush) {
	}

	public int getTotalUnreadCount() {
		return 0;
	}

	public void startGroupChat(Context context, String targetGroupId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(RongIMClient.ConversationType.GROUP.getName())
				.appendQueryParameter("targetId", targetGroupId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void startConversationSetting(Context context, RongIMClient.ConversationType conversationType,
			String targetId) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationsetting").appendPath(conversationType.getName())
				.appendQueryParameter("targetId", targetId).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Keeps the quiet hours: spanMinutes from startTime ("HH:mm:ss"). */
	public void setConversationNotificationQuietHours(String startTime, int spanMinutes,
			RongIMClient.SetConversationNotificationQuietHoursCallback callback) {
		mQuietStartTime = startTime;
		mQuietSpanMinutes = spanMinutes;
		callback.onSuccess();
	}

	public void removeConversationNotificationQuietHours(
			RongIMClient.RemoveConversationNotificationQuietHoursCallback callback) {
		mQuietStartTime = null;
		mQuietSpanMinutes = 0;
		callback.onSuccess();
	}

	/** Null when no quiet hours are set. */
	public String getNotificationQuietHoursStartTime() {
		return mQuietStartTime;
	}

	public int getNotificationQuietHoursSpanMinutes() {
		return mQuietSpanMinutes;
	}
}
