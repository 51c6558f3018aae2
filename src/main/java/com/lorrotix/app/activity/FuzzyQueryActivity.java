/*
 * Lets the user edit a digit pattern across seven single-character boxes and hands it back to the
 * caller as an activity result. The intent type selects the mode. With "fuzzyQuery", all seven
 * boxes are used and the pattern is returned with "_" for each empty box. With any other type,
 * boxes four to seven are hidden and up to three mutually distinct digits are returned. The
 * "number" extra prefills the boxes, and "_" maps back to an empty box. Delete moves focus back
 * through the boxes, and a layout listener records keyboard visibility for closeSoft.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.widget.NumberEditTextWatcher;

public class FuzzyQueryActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FuzzyQueryActivity";

	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private EditText editText5;
	private EditText editText6;
	private EditText editText7;

	private TextView mTitleTextView;
	private ImageView mBack;
	private ImageView topRight;

	private ImageView resetBtn;

	private LinearLayout searchLayout;
	private TextView textView1;
	private TextView textView2;

	private boolean isFuzzyQuery = true; // true:模糊查询 false:不包含查询
	/**
	 * Set by the global layout listener when the root view is more than 100 pixels taller than the
	 * content view; closeSoft only acts while this is true and then resets it.
	 */
	private boolean isClosedSoft = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuzzy_query);
		// The mode comes from the intent's type, not from an extra, so every type other than
		// "fuzzyQuery" gives the not-include mode.
		if (getIntent().getType().equals("fuzzyQuery")) {
			isFuzzyQuery = true;
		} else {
			isFuzzyQuery = false;
		}
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		if (isFuzzyQuery) {
			mTitleTextView.setText(getResources().getString(R.string.fuzzy_query));
		} else {
			mTitleTextView.setText(getString(R.string.uninclude_query));
		}
		topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setImageResource(R.drawable.sure);
		topRight.setVisibility(View.VISIBLE);

		resetBtn = (ImageView) findViewById(R.id.reset_btn);
		searchLayout = (LinearLayout) findViewById(R.id.exact_search_layout);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.number1_et);
		editText2 = (EditText) findViewById(R.id.number2_et);
		editText3 = (EditText) findViewById(R.id.number3_et);
		editText4 = (EditText) findViewById(R.id.number4_et);
		editText5 = (EditText) findViewById(R.id.number5_et);
		editText6 = (EditText) findViewById(R.id.number6_et);
		editText7 = (EditText) findViewById(R.id.number7_et);
		// Each of the first six boxes gets a NumberEditTextWatcher built from itself and the
		// following box, so box seven, having no successor, gets none.
		editText1.addTextChangedListener(new NumberEditTextWatcher(editText1, editText2));
		editText2.addTextChangedListener(new NumberEditTextWatcher(editText2, editText3));
		editText3.addTextChangedListener(new NumberEditTextWatcher(editText3, editText4));
		editText4.addTextChangedListener(new NumberEditTextWatcher(editText4, editText5));
		editText5.addTextChangedListener(new NumberEditTextWatcher(editText5, editText6));
		editText6.addTextChangedListener(new NumberEditTextWatcher(editText6, editText7));
		// All seven boxes share one focus listener that moves the cursor to the end of any
		// existing text.
		editText1.setOnFocusChangeListener(focusChangeListener);
		editText2.setOnFocusChangeListener(focusChangeListener);
		editText3.setOnFocusChangeListener(focusChangeListener);
		editText4.setOnFocusChangeListener(focusChangeListener);
		editText5.setOnFocusChangeListener(focusChangeListener);
		editText6.setOnFocusChangeListener(focusChangeListener);
		editText7.setOnFocusChangeListener(focusChangeListener);

		if (!isFuzzyQuery) {// 不包含查询
			textView2.setText(R.string.not_include);
			editText4.setVisibility(View.INVISIBLE);
			editText5.setVisibility(View.INVISIBLE);
			editText6.setVisibility(View.INVISIBLE);
			editText7.setVisibility(View.INVISIBLE);
			textView1.setText(getResources().getString(R.string.please_write_number_not_include));
			// Only as many of the first three boxes are filled as the extra has characters, and
			// characters past the third are ignored; for "58", box one gets "5", box two gets "8"
			// and box three is left unchanged.
			String editNumber = getIntent().getStringExtra("number");
			if (editNumber.length() > 0) {
				if (editNumber.length() == 1) {
					editText1.setText(setNumber(editNumber.substring(0, 1)));
				} else if (editNumber.length() == 2) {
					editText1.setText(setNumber(editNumber.substring(0, 1)));
					editText2.setText(setNumber(editNumber.substring(1, 2)));
				} else {
					editText1.setText(setNumber(editNumber.substring(0, 1)));
					editText2.setText(setNumber(editNumber.substring(1, 2)));
					editText3.setText(setNumber(editNumber.substring(2, 3)));
				}
			}
		} else {
			// The fuzzy mode reads seven positions; for "1_3_5_7", boxes one, three, five and
			// seven get digits and the "_" positions become empty, while box seven takes
			// everything from index 6 on.
			String editNumber = getIntent().getStringExtra("number");
			editText1.setText(setNumber(editNumber.substring(0, 1)));
			editText2.setText(setNumber(editNumber.substring(1, 2)));
			editText3.setText(setNumber(editNumber.substring(2, 3)));
			editText4.setText(setNumber(editNumber.substring(3, 4)));
			editText5.setText(setNumber(editNumber.substring(4, 5)));
			editText6.setText(setNumber(editNumber.substring(5, 6)));
			editText7.setText(setNumber(editNumber.substring(6)));

		}
		mBack.setOnClickListener(this);
		topRight.setOnClickListener(this);
		resetBtn.setOnClickListener(this);

		// 根据根布局的高度差判断软键盘是否显示
		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The root view spans the window while activityRootView shrinks when the keyboard
				// resizes the layout, so a gap above 100 pixels is taken as the keyboard being
				// shown.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					isClosedSoft = true;
				} else {
					isClosedSoft = false;
				}
			}
		});
	}

	/**
	 * Turns the "_" placeholder back into an empty box; any other character passes through
	 * unchanged.
	 */
	private String setNumber(String str) {
		return str.equals("_") ? "" : str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn:
			resetNumberTextView();
			break;
		case R.id.top_back:
			exit();
			break;
		case R.id.top_right:
			// The keyboard is hidden before either result path finishes the activity.
			closeSoft();
			if (isFuzzyQuery) {
				// Every empty box contributes "_", so with only "3" in box one and "7" in box
				// three the result is "3_7____".
				String searchNumber = getNumber(editText1) + getNumber(editText2) + getNumber(editText3)
						+ getNumber(editText4) + getNumber(editText5) + getNumber(editText6) + getNumber(editText7);
				Intent data = new Intent();
				data.putExtra("searchNumber", searchNumber);
				// Result code 101 marks the fuzzy result, and 102 below marks the not-include
				// result, so the caller can tell them apart.
				setResult(101, data);
				exitActivity();

			} else {// 非包含
				// Here empty boxes contribute nothing, so the string holds only the digits
				// actually entered.
				String searchNumber = editText1.getText().toString() + editText2.getText().toString()
						+ editText3.getText().toString();

				// Accepts an empty string, one character, two different characters, or three
				// pairwise different ones; "12" and "123" pass, while "11" or "121" show the
				// can_not_same toast and keep the screen open.
				if ((searchNumber.length() == 2 && searchNumber.charAt(0) != searchNumber.charAt(1))
						|| searchNumber.length() == 1
						|| searchNumber.length() == 0
						|| (searchNumber.length() == 3 && searchNumber.charAt(0) != searchNumber.charAt(1)
								&& searchNumber.charAt(1) != searchNumber.charAt(2) && searchNumber.charAt(2) != searchNumber
								.charAt(0))) {
					Intent data = new Intent();
					data.putExtra("noInclude", searchNumber);
					setResult(102, data);
					exitActivity();
				} else {
					Toast.makeText(getApplicationContext(), R.string.can_not_same, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void exit() {
		closeSoft();
		exitActivity();
	}

	/**
	 * Back closes the keyboard and leaves. Delete clears the focused box if it has text, otherwise
	 * moves focus to the box before it, and marks the key as handled. Any key not marked handled
	 * goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 响应回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}

		// 响应退格键
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (editText7.hasFocus()) {
				if (!TextUtils.isEmpty(editText7.getText())) {
					editText7.setText("");
				} else {
					// The previous box is made focusable in both modes before requestFocus so the
					// focus move is not refused.
					editText6.setFocusable(true);
					editText6.setFocusableInTouchMode(true);
					editText6.requestFocus();
				}
				flag = true;
			} else if (editText6.hasFocus()) {
				if (!TextUtils.isEmpty(editText6.getText())) {
					editText6.setText("");
				} else {
					editText5.setFocusable(true);
					editText5.setFocusableInTouchMode(true);
					editText5.requestFocus();
				}
				flag = true;
			} else if (editText5.hasFocus()) {
				if (!TextUtils.isEmpty(editText5.getText())) {
					editText5.setText("");
				} else {
					editText4.setFocusable(true);
					editText4.setFocusableInTouchMode(true);
					editText4.requestFocus();
				}
				flag = true;
			} else if (editText4.hasFocus()) {
				if (!TextUtils.isEmpty(editText4.getText())) {
					editText4.setText("");
				} else {
					editText3.setFocusable(true);
					editText3.setFocusableInTouchMode(true);
					editText3.requestFocus();
				}
				editText4.setText("");
				editText3.requestFocus();
				flag = true;
			} else if (editText3.hasFocus()) {
				if (!TextUtils.isEmpty(editText3.getText())) {
					editText3.setText("");
				} else {
					editText2.setFocusable(true);
					editText2.setFocusableInTouchMode(true);
					editText2.requestFocus();
				}
				flag = true;
			} else if (editText2.hasFocus()) {
				if (!TextUtils.isEmpty(editText2.getText())) {
					editText2.setText("");
				} else {
					editText1.setFocusable(true);
					editText1.setFocusableInTouchMode(true);
					editText1.requestFocus();
				}
				flag = true;
			} else if (editText1.hasFocus()) {
				// Box one has no box before it, so Delete only clears it.
				editText1.setText("");
				flag = true;
			}

		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Clears all seven boxes and puts focus back on box one so entry restarts from the first
	 * digit.
	 */
	private void resetNumberTextView() {
		editText1.setText("");
		editText2.setText("");
		editText3.setText("");
		editText4.setText("");
		editText5.setText("");
		editText6.setText("");
		editText7.setText("");
		editText1.requestFocus();
	}

	/**
	 * On gaining focus, a non-empty box gets its cursor placed after its text rather than where
	 * the tap landed.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				if (view instanceof EditText) {
					if (!TextUtils.isEmpty(((EditText) view).getText())) {
						CharSequence text = ((EditText) view).getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				}
			}
		}
	};

	/**
	 * Inverse of setNumber: an empty box becomes the "_" placeholder, otherwise its text is
	 * returned.
	 */
	private String getNumber(EditText editText) {
		return TextUtils.isEmpty(editText.getText()) ? "_" : editText.getText().toString();
	}

	/**
	 * Toggles the input method only when the layout listener saw the keyboard open, then clears
	 * the flag so a second call before the next layout change does nothing.
	 */
	public void closeSoft() {
		// 判断软键盘是否关闭
		if (isClosedSoft) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft = false;
		}
	}

}
