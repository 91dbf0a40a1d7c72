// Stand-in for the RongCloud IM SDK's RongIMClient (a chat cloud, not rebuilt here): the
// callback, listener and data types that the app and RongIM use.
package io.rong.imlib;

import java.util.Locale;

public class RongIMClient {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, CUSTOMER_SERVICE;

		/** The lower-case name, as it appears in rong:// conversation URIs. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public enum ConnectionStatus {
		KICKED_OFFLINE_BY_OTHER_CLIENT
	}

	/** Base of the result callbacks; its ErrorCode is theirs. */
	public static abstract class OperationCallback {

		public enum ErrorCode {
			UNKNOWN(-1, "未知错误");

			private final int value;
			private final String message;

			ErrorCode(int value, String message) {
				this.value = value;
				this.message = message;
			}

			public int getValue() {
				return value;
			}

			public String getMessage() {
				return message;
			}
		}

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends OperationCallback {
		public abstract void onSuccess(String userId);
	}

	public static abstract class SetConversationNotificationQuietHoursCallback extends OperationCallback {
		public abstract void onSuccess();
	}

	public static abstract class RemoveConversationNotificationQuietHoursCallback extends OperationCallback {
		public abstract void onSuccess();
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);
	}

	public interface OnReceiveMessageListener {
		/** left: how many received messages are still to come. */
		void onReceived(Message message, int left);
	}

	/** Base of the message types registered with RongIM.registerMessageType. */
	public static abstract class MessageContent {
	}

	public static class Message {

		private final MessageContent content;

		public Message(MessageContent content) {
			this.content = content;
		}

		public MessageContent getContent() {
			return content;
		}
	}

	public static class Group {

		private final String id;
		private final String name;
		private final String portraitUri;

		public Group(String id, String name, String portraitUri) {
			this.id = id;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	public static class UserInfo {

		private final String name;

		public UserInfo(String id, String name, String portraitUri) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
