// Stand-in for the RongCloud IM kit's RongConst: broadcast actions.
package io.rong.imkit.common;

public class RongConst {

	public static class BROADCAST {
		/** Asks the conversation list to reload. */
		public static final String ACTION_RESET_DATA_FOR_CONVERSION_LIST = "io.rong.imkit.ACTION_RESET_DATA_FOR_CONVERSION_LIST";
	}
}
