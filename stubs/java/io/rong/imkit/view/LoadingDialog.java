// Stand-in for the RongCloud IM kit's LoadingDialog: a spinner with a line of text.
package io.rong.imkit.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	private final TextView mText;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(pad, 0, 0, 0);
		layout.addView(mText);
		setContentView(layout);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setText(int resId) {
		mText.setText(resId);
	}
}
