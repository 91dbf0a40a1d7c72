// Stand-in for ShareSDK's TitleLayout: the title bar of its authorization page.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	private final TextView mTvTitle;

	public TitleLayout(Context context) {
		super(context);
		mTvTitle = new TextView(context);
		addView(mTvTitle);
	}

	public TextView getTvTitle() {
		return mTvTitle;
	}
}
