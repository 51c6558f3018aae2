/*
 * Shows the detail of one fault record: the number and fault id from the launching intent are
 * posted, with the stored session cookie, to fetch the fault's status and its list of replies,
 * which are drawn as inflated rows. A reply typed in the answer box is posted against the task id
 * of the first fetched reply. After a status "1" answer the box and the list are cleared and the
 * fetch runs again. The faultRevertBeans list is the shared state: getData appends to it, addView
 * draws it, and commit needs it non-empty and then empties it.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.FaultRevertBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaultManagerDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "FaultManagerDetailActivity";
	private ImageView mBack;
	private TextView mTitleTextView;

	private TextView numberTextView;
	private TextView faultTreatmentScheduleTextView;
	private View answerView;
	private EditText answerEditText;
	private TextView answerWordTipsTextView;
	private LinearLayout revertView;

	private Button answerButton;
	private ProgressDialog dialog = null;
	/**
	 * Starts as the intent extra and is overwritten by the "eps400" value of a successful fetch.
	 */
	private String number = "";
	private String faultId = "";
	/**
	 * Holds the raw complain_task_status code from the server until the complainTaskStatus map or
	 * the "0" fallback replaces it with a display label.
	 */
	private String faultStatus = "";

	/**
	 * getData only appends to this list; commit clears it before it fetches again, and addView
	 * rebuilds the rows from it.
	 */
	private List<FaultRevertBean> faultRevertBeans = new ArrayList<FaultRevertBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_manager_detail);
		// The launching intent must carry extras holding "number" and "faultId"; getExtras()
		// returns null when there are none, and this line would then throw.
		number = getIntent().getExtras().getString("number");
		faultId = getIntent().getExtras().getString("faultId");
		// initView must run first because the fetch callback writes into the views it looks up.
		initView();
		getData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.fault_manager_detail));
		numberTextView = (TextView) findViewById(R.id.textView1);
		numberTextView
				.setText(getResources().getString(R.string.fault_detail_number)
						+ number);
		faultTreatmentScheduleTextView = (TextView) findViewById(R.id.fault_treatment_schedule_tv);
		answerView = findViewById(R.id.my_card11);
		answerEditText = (EditText) findViewById(R.id.answer_et);
		// The watcher caps the answer at 200 characters and keeps answerWordTipsTextView showing
		// the count.
		answerEditText.addTextChangedListener(new EditTextMaxLengthWatcher(200,
				answerEditText));
		answerWordTipsTextView = (TextView) findViewById(R.id.answer_words_tips);
		// faultStatus is still empty here, so the status label stays blank until a fetch fills it.
		faultTreatmentScheduleTextView.setText(faultStatus);
		revertView = (LinearLayout) findViewById(R.id.revert_list);

		answerButton = (Button) findViewById(R.id.answer_button);
		mBack.setOnClickListener(this);
		answerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Text not yet sent triggers the discard confirmation instead of leaving at once.
			if (!TextUtils.isEmpty(answerEditText.getText())) {
				createDialog();
			} else {
				exitActivity();
			}
			break;
		case R.id.answer_button:
			// At least one fetched reply is required because commit takes the task id from the
			// first entry of the list.
			if (faultRevertBeans.size() != 0) {
				commit();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.no_revert),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	private void getData() {
		// When the check reports no network, only a toast is shown; no dialog is opened and no
		// request is sent.
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
			return;
		}
		// One ProgressDialog is created lazily and reused by both the fetch and the commit
		// requests.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_data));
		FinalHttp fh = new FinalHttp();
		// The session id saved under Contant.JSESSIONID is sent back as a Cookie header so the
		// server can identify the logged-in user.
		String JSESSIONID = "JSESSIONID = "
				+ Tool.getStringShared(FaultManagerDetailActivity.this,
						Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);

		AjaxParams params = new AjaxParams();
		params.put("eps400", number);
		params.put("fault_id", faultId);
		MyLog.d(TAG, "number is =====>" + number + "\nfault_id is ======>"
				+ faultId);

		fh.post(Interface.GET_FAULT_DETAIL, params,
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (strMsg == null)
							strMsg = "fail to connect to service";
						MyLog.d(TAG, strMsg);
						Toast.makeText(FaultManagerDetailActivity.this,
								R.string.connect_failed, Toast.LENGTH_LONG)
								.show();
						// On failure the dialog is closed, but the list and the rows are left as
						// they were.
						cancle(dialog);
						super.onFailure(t, errorNo, strMsg);
					};

					@Override
					public void onSuccess(Object t) {
						MyLog.d(TAG, t.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									t.toString());
							// Only status "1" is parsed as data. Any other status that comes with
							// a "msg" is shown as a toast, and "-1000" also sends the user to
							// login.
							if (jsonObject.has("status")
									&& jsonObject.getString("status").equals(
											"1")) {
								if (jsonObject.has("revertList")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("revertList");
									if (jsonArray != null && jsonArray.length() > 0) {
										// A reply missing one of the keys still becomes a bean,
										// with that field left unset.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											FaultRevertBean bean = new FaultRevertBean();
											if (object.has("task_id")) {
												bean.setTaskId(object.getString("task_id"));
												
											}
											if (object.has("revert_remark")) {
												bean.setRevertRemark(object.getString("revert_remark"));
												
											}
											if (object.has("revert_date")) {
												bean.setRevertDate(object.getString("revert_date"));
											}
											faultRevertBeans.add(bean);
										}
									}
								}
								if(jsonObject.has("fault")){
									JSONObject object = jsonObject.getJSONObject("fault");
									if (object.has("complain_task_status")) {
										faultStatus = object.getString("complain_task_status");
									}
									if (object.has("eps400")) {
										number = object.getString("eps400");
									}
								}
								// complainTaskStatus maps status codes to labels. For example,
								// with complain_task_status "2" and a map {"2": label},
								// faultStatus becomes that label. A code "0" that is absent from
								// the map gets the fixed label, and any other unmapped code is
								// shown raw.
								if(jsonObject.has("complainTaskStatus")){
									JSONObject object1 = jsonObject.getJSONObject("complainTaskStatus");
									if (object1.has(faultStatus)) {
										faultStatus = object1.getString(faultStatus);
									}else if (faultStatus.equals("0")) {
										faultStatus = "未处理";
									}
								}
								faultTreatmentScheduleTextView.setText(faultStatus);
								numberTextView.setText(getResources().getString(R.string.fault_detail_number)
										+ number);
								
							} else if (jsonObject.has("status")
									&& jsonObject.has("msg")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
								if (jsonObject.getString("status").equals(
										"-1000")) {
									// is not login
									Intent loginIntent = new Intent(
											FaultManagerDetailActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									// The detail screen is finished so that going back from login
									// does not return to a screen that has no session.
									FaultManagerDetailActivity.this.finish();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(
									FaultManagerDetailActivity.this,
									getResources().getString(
											R.string.service_unknown_error),
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						// The rows are redrawn after every response, including error statuses and
						// parse failures, so whatever the list holds is shown.
						addView();
						cancle(dialog);
						super.onSuccess(t);

					}

				});

	}

	private void commit() {
		// An empty answer is rejected before the network check or any request.
		if (TextUtils.isEmpty(answerEditText.getText())) {
			Toast.makeText(FaultManagerDetailActivity.this,
					getResources().getString(R.string.answer_null),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_update));
		AjaxParams params = new AjaxParams();
		// The reply is attached to the task of the first fetched reply, which is why onClick
		// refuses to commit when the list is empty.
		params.put("taskRevert.task_id", faultRevertBeans.get(0).getTaskId());
		params.put("taskRevert.revert_remark", answerEditText.getText()
				.toString());
		FinalHttp fh = new FinalHttp();
		String JSESSIONID = "JSESSIONID = "
				+ Tool.getStringShared(FaultManagerDetailActivity.this,
						Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.ADD_TASK_REVERT, params,
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (strMsg == null)
							strMsg = "fail to connect to service";
						MyLog.d(TAG, strMsg);
						Toast.makeText(FaultManagerDetailActivity.this,
								R.string.connect_failed, Toast.LENGTH_LONG)
								.show();
						cancle(dialog);
						super.onFailure(t, errorNo, strMsg);
					};

					@Override
					public void onSuccess(Object t) {
						MyLog.d(TAG, t.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									t.toString());
							if (jsonObject.has("status")
									&& jsonObject.getString("status").equals(
											"1")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
								answerEditText.setText("");
								// getData is asynchronous, so the addView just below draws the
								// now-empty list. The new replies appear when the refetch's own
								// callback calls addView.
								faultRevertBeans.clear();
								getData();
								addView();
							} else if (jsonObject.has("status")
									&& jsonObject.has("msg")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
								// Same not-logged-in handling as in getData: the message is shown,
								// then login opens and this screen closes.
								if (jsonObject.getString("status").equals(
										"-1000")) {
									// is not login
									Intent loginIntent = new Intent(
											FaultManagerDetailActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									FaultManagerDetailActivity.this.finish();
								}
							}
						} catch (JSONException e) {
							Toast.makeText(
									FaultManagerDetailActivity.this,
									getResources().getString(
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
	 * Last text length recorded by the watcher's afterTextChanged.
	 */
	private int length;

	/**
	 * Truncates the bound EditText to maxLen characters and keeps the cursor inside the shortened
	 * text.
	 */
	public class EditTextMaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText;

		public EditTextMaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			// Example: pasting until the text has 205 characters with the cursor at 205 keeps the
			// first 200 characters and moves the cursor back to 200. The nested setText fires this
			// callback again with length 200, which is not above maxLen, so it does not loop.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, maxLen);
				editText.setText(newStr);
				editable = editText.getText();
				int newLen = editable.length();
				// Clamps a cursor that was beyond the cut. A cursor already inside the first
				// maxLen characters keeps its position.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			length = s.toString().length();
			// Lengths above 200 leave the label unchanged; the truncating setText fires its own
			// callback with the shortened text, which updates the label.
			if (length <= 200) {
				answerWordTipsTextView.setText("" + length + "/200");
			}

		}
	}

	private void addView() {
		// Old rows are removed so that each call draws the list exactly once and does not append
		// to earlier rows.
		if (revertView.getChildCount() != 0) {
			revertView.removeAllViews();
		}
		for (int i = 0; i < faultRevertBeans.size(); i++) {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.revert_list_item, null);
			TextView contentTextView = (TextView) convertView
					.findViewById(R.id.revert_content);
			TextView dateTextView = (TextView) convertView
					.findViewById(R.id.revert_date);
			ImageView lineImageView = (ImageView) convertView
					.findViewById(R.id.line);
			

			MyLog.d(TAG,
					"the getRevertDate is ===>"
							+ faultRevertBeans.get(i).getRevertDate());
			contentTextView.setText(faultRevertBeans.get(i).getRevertRemark());
			dateTextView.setText(faultRevertBeans.get(i).getRevertDate());
			revertView.addView(convertView);
			// The last row hides its divider line, so dividers appear only between replies.
			if (i == faultRevertBeans.size() - 1) {
				lineImageView.setVisibility(View.GONE);
			}
		}
		revertView.invalidate();
	}

	/**
	 * Builds a confirmation dialog for unsent text: the positive button dismisses it and leaves
	 * the screen, and the negative button only dismisses it so editing can continue.
	 */
	private void createDialog() {
		final com.lorrotix.app.view.AlertDialog ad = new com.lorrotix.app.view.AlertDialog(
				FaultManagerDetailActivity.this);
		ad.setTitle("提示");
		ad.setMessage("退出本页面将舍弃已填写的内容，你确定退出？");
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

}
