/*
 * Limits an EditText to a maximum count of characters, with newlines not counted, and keeps an
 * optional companion view in step. An ImageView is shown only while the field has text, and a
 * TextView shows how many characters remain. afterTextChanged trims the excess around the cursor
 * while detached from the field, then reattaches and updates the companion.
 */
package com.melsario.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsario.R;

public class MaxSizeTextWatcher implements TextWatcher {

	/**
	 * 0 or below disables trimming, though the remaining count is still shown.
	 */
	private int mMaxSize = -1;
	public Context mContext;
	private EditText mEdit;
	private View mReserver;
	private int mStart;
	private int mEnd;

	/**
	 * @param reserver 显示限制个数的view（ImageView、TextView）
	 * @param maxSize 最大的字符个数
	 */
	public MaxSizeTextWatcher(Context context, EditText edit, View reserver, int maxSize) {
		mContext = context;
		mReserver = reserver;
		mEdit = edit;
		mMaxSize = maxSize;
		if (mReserver != null && mReserver instanceof TextView) {
			// Shows the full limit as remaining before anything is typed.
			showTextHint((TextView)mReserver, mMaxSize);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		int size = arg0.toString().length();
		// Empty text needs no trimming; the count shown is the whole limit and is set without the
		// colored spans.
		if (size <= 0) {
			// 只有输入框内容为空时
			if (mReserver != null && mReserver instanceof ImageView) {
				mReserver.setVisibility(View.GONE);
			}
			if (mReserver != null && mReserver instanceof TextView) {
				((TextView) mReserver).setText(String.format(
					mContext.getString(R.string.text_size_limit_hint), mMaxSize - size));
			}
		} else {
			mStart = mEdit.getSelectionStart();
			mEnd = mEdit.getSelectionEnd();
			// Detached while deleting, since each delete on the Editable would otherwise call this
			// method again.
			mEdit.removeTextChangedListener(this);
			if (mMaxSize > 0) {
				while (calculateLength(arg0.toString()) > mMaxSize) {
					// At cursor 0 the last character is cut; otherwise the one before the cursor,
					// plus any selection, is cut and the cursor moves back. E.g. limit 3, text
					// "abc", cursor after "b": typing "X" gives "abXc" with cursor 3, and deleting
					// 2..3 restores "abc" with cursor 2.
					if (mStart <= 0) {
						arg0.delete(arg0.length() - 1, arg0.length());
					} else {
						arg0.delete(mStart - 1, mEnd);
						mStart--;
						mEnd--;
					}
				}
			}
			mEdit.setSelection(mStart);
			mEdit.addTextChangedListener(this);
			// 在输入框有内容的时候
			if (mReserver != null && mReserver instanceof ImageView) {
				mReserver.setVisibility(View.VISIBLE);
			}
			if (mReserver != null && mReserver instanceof TextView) {
				// The remaining count is recomputed from the already trimmed text.
				showTextHint((TextView)mReserver, mMaxSize - (int) calculateLength(arg0.toString()));
			}
		}
	}

	/**
	 * Shows the limit hint with the number highlighted in its own color.
	 */
	private void showTextHint(TextView mReserver, int size) {
		String temp = String.format(
				mContext.getString(R.string.text_size_limit_hint), size);
		String mSize = String.valueOf(size);
		// Takes the first match of the number, so an equal digit run earlier in the hint text
		// would be the part colored instead.
		int start = temp.indexOf(mSize);
		Spannable sp = Spannable.Factory.getInstance().newSpannable(temp);
		sp.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.edit_text_limit_tag_hint)), 0, start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.edit_text_limit_value_hint)), start, start
						+ mSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.edit_text_limit_tag_hint)),
				start + mSize.length(), temp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mReserver.setText(sp);
	}

	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp == 10 || tmp == 13) { // 换行符不计算在内(Windows是回车)
				continue;
			} else {
				len++;
			}
		}
		// len only ever holds whole counts, so rounding returns the count unchanged.
		return Math.round(len);
	}
}
