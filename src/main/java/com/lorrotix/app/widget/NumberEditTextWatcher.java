package com.lorrotix.app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 逐位输入号码：当前输入框填了一位后，焦点移到下一个输入框
 */
public class NumberEditTextWatcher implements TextWatcher {

	private EditText currentEditText;
	private EditText nextEditText;

	public NumberEditTextWatcher(EditText currentEditText, EditText nextEditText) {
		this.currentEditText = currentEditText;
		this.nextEditText = nextEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0 && currentEditText.hasFocus()) {
			nextEditText.setFocusable(true);
			nextEditText.setFocusableInTouchMode(true);
			nextEditText.requestFocus();
		}
	}
}
