// Stand-in for the RongCloud IM kit's ConversationFragment, the chat screen's message list and
// input; with no chat cloud here it is a plain, empty Fragment.
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

public class ConversationFragment extends Fragment {

	public ConversationFragment() {
	}
}
