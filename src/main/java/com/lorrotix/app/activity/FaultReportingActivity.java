/*
 * Collects a fault report for the number in the launching intent's "number" extra and posts it to
 * the ADD_FAULT endpoint. The user writes a description plus an agent and a customer contact, and
 * a toggle chooses which contact is required. The right title button checks the fields and then
 * asks for confirmation through Tool.createDialog. That dialog reports back to mHandler, where
 * message 101 runs commitFault. A layout listener keeps isClosedSoft in step with keyboard
 * visibility, and the title back button and the hardware back key share one path: leave at once on
 * an empty description, otherwise offer a discard dialog.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AlertDialog;
import com.lorrotix.app.view.CleanableEditText;
import com.lorrotix.app.widget.EditTextMaxLengthWatcher;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultReportingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FaultReportingActivity";

	private TextView mTitleTextView;
	private ImageView mBack, mRight;

	private TextView numberTv;

	private EditText faultDescriptionEditText;
	private CleanableEditText agentContactEditText;
	private CleanableEditText customerContactEditText;

	private ImageView isContactCustomerImageView;
	private TextView descriptionTipTextView;

	/**
	 * Chooses the mandatory contact: true makes the customer contact required, false the agent
	 * contact. The server receives it as "1" or "0".
	 */
	private boolean isContactCustomer = true;

	private ProgressDialog dialog = null;

	/**
	 * Set true by the layout listener while the keyboard is shown and false when it is hidden.
	 * closeSoft clears it after hiding, because toggleSoftInput flips visibility and a second
	 * toggle would show the keyboard again.
	 */
	private boolean isClosedSoft = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fault_report);

		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.fault_report));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);

		numberTv = (TextView) findViewById(R.id.number_tv);
		// The extra is appended as is, so a missing "number" extra shows the text "null" after the
		// prefix.
		numberTv.setText(getResources().getString(R.string.number_400) + getIntent().getStringExtra("number"));

		faultDescriptionEditText = (EditText) findViewById(R.id.fault_description_et);
		agentContactEditText = (CleanableEditText) findViewById(R.id.agent_contact_et);
		customerContactEditText = (CleanableEditText) findViewById(R.id.customer_contact_et);

		isContactCustomerImageView = (ImageView) findViewById(R.id.is_contact_customer_iv);

		descriptionTipTextView = (TextView) findViewById(R.id.description_words_tips);

		// The watcher receives a limit of 200 together with the tip view beside the description
		// field.
		faultDescriptionEditText.addTextChangedListener(new EditTextMaxLengthWatcher(200, faultDescriptionEditText, descriptionTipTextView));

		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		isContactCustomerImageView.setOnClickListener(this);

		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// The root view spans the window while the content view shrinks when the keyboard
				// takes space, so this gap grows with the keyboard. 100 dp, converted to pixels,
				// is the cutoff.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > Tool.dip2px(getApplicationContext(), 100)) { // large height difference: soft keyboard is shown
					isClosedSoft = true;
				} else {
					isClosedSoft = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_contact_customer_iv:
			// Each tap flips the flag and swaps the icon and hints. Submission reads the flag, so
			// the required contact always follows the last tap.
			isContactCustomer = !isContactCustomer;
			showHint(isContactCustomer);
			break;
		case R.id.top_back:
			// The keyboard is hidden before either the exit or the discard dialog, so neither
			// appears under an open keyboard.
			closeSoft();
			if (TextUtils.isEmpty(faultDescriptionEditText.getText())) {
				exitActivity();
			} else {
				createDialog();
			}
			break;
		case R.id.top_right:
			closeSoft();
			// Checks stop at the first failure, in this order: description, then whichever contact
			// the toggle makes required. For example, with the toggle off and an empty agent
			// field, only the agent warning shows.
			if (TextUtils.isEmpty(faultDescriptionEditText.getText())) {
				Toast.makeText(this, getResources().getString(R.string.the_desc_required_write), Toast.LENGTH_LONG).show();
			} else if (isContactCustomer && TextUtils.isEmpty(customerContactEditText.getText())) {
				Toast.makeText(this, getResources().getString(R.string.the_customer_required_write), Toast.LENGTH_LONG).show();
			} else if (!isContactCustomer && TextUtils.isEmpty(agentContactEditText.getText())) {
				Toast.makeText(this, getResources().getString(R.string.the_agent_required_write), Toast.LENGTH_LONG).show();
			} else {
				// The network is checked only after the required fields pass, and failing it
				// leaves the form as typed.
				if (!Tool.getNetworkState(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
					return;
				}

				// Both contacts are capped at 20 characters even when optional. For example, a
				// 21-character agent contact blocks submission while the customer contact is the
				// required one.
				if (agentContactEditText.getText().toString().length() > 20) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.agent_word_too_long), Toast.LENGTH_LONG).show();
					return;
				}
				
				if (customerContactEditText.getText().toString().length() > 20) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.customer_word_too_long), Toast.LENGTH_LONG).show();
					return;
				}
				// The number extra fills the format string. The dialog gets mHandler and the codes
				// 101 and 100, and only 101 leads to a commit.
				String sAgeFormat = getResources().getString(R.string.make_sure_apply);
				String msg = String.format(sAgeFormat, getIntent().getStringExtra("number"));
				Tool.createDialog(msg, this, mHandler, 101, 100);
			}
			break;
		}
	}

	/**
	 * Created during field initialization on the main thread, so it handles messages there. Code
	 * 101 submits, and every other code, 100 included, is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				commitFault();
				break;
			default:
				break;
			}
		};
	};

	private void commitFault() {
		// One progress dialog is created lazily and reused for later submissions. Every callback
		// path below cancels it.
		if (dialog == null)
			dialog = new ProgressDialog(this);

		show(dialog, FaultReportingActivity.this, getResources().getString(
				R.string.loading_update));

		// 提交数据
		AjaxParams params = new AjaxParams();
		// All five values are sent, including the optional contact and the flag saying which
		// contact is required.
		params.put("fault.eps400", getIntent().getStringExtra("number"));
		params.put("fault.description", faultDescriptionEditText.getText()
				.toString());
		params.put("fault.is_contact_customer",
				getStringFormBoolean(isContactCustomer));
		params.put("fault.proxy_contact_tel", agentContactEditText.getText()
				.toString());
		params.put("fault.customer_contact_tel", customerContactEditText
				.getText().toString());

		FinalHttp fh = new FinalHttp();
		// The session id stored under Contant.JSESSIONID goes out as a Cookie header. A status of
		// -1000 in the reply sends the user to login.
		String JSESSIONID = "JSESSIONID = "
				+ Tool.getStringShared(FaultReportingActivity.this,
						Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.ADD_FAULT,
				params, new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A null message is replaced only for the log line; the user always sees
						// the generic connect_failed toast.
						if (null == strMsg) {
							strMsg = "fail to connect to service";
						}
						MyLog.d(TAG, strMsg);
						Toast.makeText(FaultReportingActivity.this,
								R.string.connect_failed, Toast.LENGTH_LONG)
								.show();
						cancle(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {

						MyLog.d(TAG, t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// The reply is acted on only when both "status" and "msg" exist.
							// Otherwise nothing is shown, the progress dialog is cancelled and the
							// form stays.
							if (jsonObject.has("status")
									&& jsonObject.has("msg")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();

								// Status "1" leaves the page, and "-1000" opens LoginActivity and
								// finishes this one. Any other status only shows msg, so the user
								// can correct the form and submit again.
								if (jsonObject.getString("status").equals("1")) {
									exitActivity();
								}
								// 被踢下线或未登录
								if (jsonObject.getString("status").equals(
										"-1000")) {
									Intent loginIntent = new Intent(
											FaultReportingActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									finish();
								}
							}
						} catch (JSONException e) {
							// A body that is not valid JSON gives the unknown-error toast, and
							// execution still reaches the cancel below.
							Toast.makeText(
									FaultReportingActivity.this,
									FaultReportingActivity.this.getResources()
											.getString(
													R.string.service_unknown_error),
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						cancle(dialog);
						super.onSuccess(t);
					}
				});
	}

	/**
	 * Maps true to "1" and false to "0", the form the server receives for the contact flag.
	 */
	private String getStringFormBoolean(boolean bool) {
		return bool ? "1" : "0";
	}

	/**
	 * true marks the customer field required and the agent field optional; false swaps both hints
	 * and the icon.
	 */
	private void showHint(boolean isHint) {
		if (isHint) {
			isContactCustomerImageView.setImageResource(R.drawable.dial_count_open);
			customerContactEditText.setHint(R.string.required_write_item);
			agentContactEditText.setHint(R.string.not_required_write_item);
		} else {
			isContactCustomerImageView.setImageResource(R.drawable.dial_count_closed);
			customerContactEditText.setHint(R.string.not_required_write_item);
			agentContactEditText.setHint(R.string.required_write_item);
		}
	}

	// 点击按钮时弹出
	private void createDialog() {
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle("提示");
		ad.setMessage("退出本页面将舍弃已填写的内容，你确定退出？");
		// Confirm dismisses and leaves the page, dropping what was typed; cancel only dismisses
		// and keeps the form intact.
		ad.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				exitActivity();
			}
		});

		ad.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key by returning true stops the default handling from closing the
		// page past the discard dialog. All other keys go to the superclass.
		boolean returnFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeSoft();
			if (TextUtils.isEmpty(faultDescriptionEditText.getText())) {
				exitActivity();
			} else {
				createDialog();
			}
			returnFlag = true;
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}

	public void closeSoft() {
		// 关闭软键盘
		if (isClosedSoft) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft = false;
		}
	}
}
