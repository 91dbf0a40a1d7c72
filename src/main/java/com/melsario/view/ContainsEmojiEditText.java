/*
 * Strips code points in fixed ranges from text as it is entered by putting one shared InputFilter
 * first in any filter array passed to setFilters.
 */
package com.melsario.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that takes no emoji: they are dropped from whatever is typed or pasted. The emoji
 * filter stays in front of any filters set on it.
 */
public class ContainsEmojiEditText extends EditText {

	private static final InputFilter EMOJI_FILTER = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = new StringBuilder();
			boolean dropped = false;
			// The loop walks by code point, not char, so a surrogate pair is tested and kept or
			// dropped whole; i advances by 1 or 2.
			for (int i = start; i < end;) {
				int codePoint = Character.codePointAt(source, i);
				int length = Character.charCount(codePoint);
				if (isEmoji(codePoint)) {
					dropped = true;
				} else {
					kept.append(source, i, i + length);
				}
				i += length;
			}
			// Returning null tells the framework to keep the source as it is, with its spans; once
			// anything is dropped, the kept text comes back as a plain StringBuilder.
			return dropped ? kept : null;
		}
	};

	public ContainsEmojiEditText(Context context) {
		super(context);
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setFilters(InputFilter[] filters) {
		InputFilter[] all = new InputFilter[filters.length + 1];
		all[0] = EMOJI_FILTER;
		// The caller's filters follow from index 1, so a length filter sees text that is already
		// stripped.
		System.arraycopy(filters, 0, all, 1, filters.length);
		super.setFilters(all);
	}

	private static boolean isEmoji(int codePoint) {
		// Only these fixed code point ranges and three single code points are tested; characters
		// outside them pass even if a font draws them as emoji.
		return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
				|| codePoint >= 0x2600 && codePoint <= 0x27BF
				|| codePoint >= 0x2B00 && codePoint <= 0x2BFF
				|| codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3;
	}
}
