package com.melsario.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that hands the EditText and its whole text to validate after each change.
 */
public abstract class TextValidator implements TextWatcher {

	private final EditText mEditText;

	public TextValidator(EditText editText) {
		mEditText = editText;
	}

	public abstract void validate(EditText editText, String text);

	@Override
	public void afterTextChanged(Editable s) {
		validate(mEditText, mEditText.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
