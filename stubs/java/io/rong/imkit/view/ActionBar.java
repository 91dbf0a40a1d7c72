// Stand-in for the RongCloud IM kit's ActionBar: a title bar row with a back button, a logo and
// a title; callers add their own buttons after these.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

	private TextView mBack;
	private ImageView mLogo;
	private TextView mTitle;

	public ActionBar(Context context) {
		super(context);
		init(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		mBack = new TextView(context);
		mBack.setText("返回");
		mBack.setPadding(pad, pad, pad, pad);
		addView(mBack);
		mLogo = new ImageView(context);
		addView(mLogo);
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setSingleLine(true);
		mTitle.setPadding(pad, 0, pad, 0);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTitleTextView() {
		return mTitle;
	}

	public View getLogoView() {
		return mLogo;
	}

	public void setOnBackClick(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	/** Removes the views callers added after the bar's own. */
	public void recycle() {
		if (getChildCount() > 3) {
			removeViews(3, getChildCount() - 3);
		}
	}
}
