// Stand-in for the RongCloud IM kit's RCloudContext: there is no conversation to keep track of.
package io.rong.imkit;

public class RCloudContext {

	static RCloudContext sInstance;

	RCloudContext() {
	}

	/** Null until RongIM.init. */
	public static RCloudContext getInstance() {
		return sInstance;
	}

	public void setCurrentTargetId(String targetId) {
	}
}
