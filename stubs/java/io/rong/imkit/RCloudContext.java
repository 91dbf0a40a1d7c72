// Stand-in for the RongCloud IM kit's RCloudContext: holds the conversation being shown.
package io.rong.imkit;

public class RCloudContext {

	static RCloudContext sInstance;

	private String mCurrentTargetId;

	RCloudContext() {
	}

	/** Null until RongIM.init. */
	public static RCloudContext getInstance() {
		return sInstance;
	}

	public void setCurrentTargetId(String targetId) {
		mCurrentTargetId = targetId;
	}
}
