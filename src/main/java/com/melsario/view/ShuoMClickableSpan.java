/*
 * Shows a span of text in a fixed colour and, when tapped, opens a profile screen for the user id
 * it holds.
 */
package com.melsario.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melsario.R;
import com.melsario.activity.ConnectionDetailsActivity;
import com.melsario.activity.PeopleDetailActivity;
import com.melsario.base.MyApplication;

public class ShuoMClickableSpan extends ClickableSpan {
	
	String string;
	Context context;

	public ShuoMClickableSpan(String str, Context con) {
		string = str;
		context = con;
	}
	
	/**
	 * Only the colour is set and super is not called, so ClickableSpan's default underline is not
	 * applied.
	 */
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(context.getResources().getColor(R.color.comment_name_bg));
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent();
		// The current user's own id opens ConnectionDetailsActivity and any other id opens
		// PeopleDetailActivity, each receiving the id under "uid".
		if (string.equals(MyApplication.getInstance().getUid())) {
			intent.setClass(context, ConnectionDetailsActivity.class);
		} else {
			intent.setClass(context, PeopleDetailActivity.class);
		}
		intent.putExtra("uid", string);
		context.startActivity(intent);
	}

}
