/*
 * Makes web addresses in a TextView clickable and opens each one in WebCommActivity; urlTextClick
 * rewrites the view's own text, replacing every URLSpan with a span that starts that activity with
 * the link.
 */
package com.melsario.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.melsario.activity.WebCommActivity;

/**
 * 让文字中的网址可点击，点击后在 WebCommActivity 中打开。
 */
public class UrlTextUtils {

	private final Context mContext;

	public UrlTextUtils(Context context) {
		mContext = context;
	}

	public void urlTextClick(TextView textView) {
		// 在 TextView 自己的文字上换掉链接，不再 setText，避免 autoLink 又把链接换回去
		textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
		Spannable sp = (Spannable) textView.getText();
		Linkify.addLinks(sp, Linkify.WEB_URLS);
		URLSpan[] us = sp.getSpans(0, sp.length(), URLSpan.class);
		for (URLSpan u : us) {
			// The span's range is read before it is removed, because a removed span's start and
			// end are -1.
			int start = sp.getSpanStart(u);
			int end = sp.getSpanEnd(u);
			sp.removeSpan(u);
			sp.setSpan(new MyURLSpan(u.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setMovementMethod(LinkMovementMethod.getInstance());//如果没有这句话，那就无法点击
	}

	class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, WebCommActivity.class);
			// type is put as the string "1", not as an int.
			intent.putExtra("type", "1");
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
		}
	}
}
