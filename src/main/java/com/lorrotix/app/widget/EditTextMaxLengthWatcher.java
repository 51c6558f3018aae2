package com.lorrotix.app.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的最大字数，并在提示控件上显示“已输入字数/最大字数”
 */
public class EditTextMaxLengthWatcher implements TextWatcher {

	private int maxLen = 0;
	private EditText editText;
	private TextView tipsTextView;

	public EditTextMaxLengthWatcher(int maxLen, EditText editText, TextView tipsTextView) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.tipsTextView = tipsTextView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();
		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, maxLen);
			editText.setText(newStr);
			editable = editText.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = s.toString().length();
		if (length <= maxLen) {
			tipsTextView.setText("" + length + "/" + maxLen);
		}
	}
}
