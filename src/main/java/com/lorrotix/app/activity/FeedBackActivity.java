/*
 * Collects feedback made of a contact name, a telephone number and free text, and posts it to
 * ADD_FEEDBACK with the stored session cookie. The right title button runs commit, which checks
 * the three fields in order and then the network. It then shows a progress dialog and sends the
 * request, and the reply decides whether to leave, go to login or stay. The back button runs exit,
 * which leaves at once when the feedback text is empty and otherwise offers a discard dialog. A
 * layout listener tracks keyboard visibility in isClosedSoft so that closeSoft hides only a
 * keyboard that is shown.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FeedBackActivity";

	private TextView mTitleTextView;
	private ImageView mBack;
	private ImageView mRightImageView;

	private TextView feedBackWordsTips;

	private CleanableEditText contactNameEditText;
	private CleanableEditText telephoneEditText;
	private EditText feedBackEditText;

	private ProgressDialog dialog = null;
	
	/**
	 * Starts false, so closeSoft does nothing until the layout listener has seen the keyboard
	 * open.
	 */
	private boolean isClosedSoft = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed_back);

		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.feedback));
		mRightImageView = (ImageView) findViewById(R.id.top_right);
		mRightImageView.setVisibility(View.VISIBLE);
		mRightImageView.setImageResource(R.drawable.sure);

		feedBackWordsTips = (TextView) findViewById(R.id.feedback_words_tips);

		contactNameEditText = (CleanableEditText) findViewById(R.id.contact_name_et);
		telephoneEditText = (CleanableEditText) findViewById(R.id.telephone_et);
		feedBackEditText = (EditText) findViewById(R.id.feed_back_et);

		// The watcher receives a limit of 500 and the tip view for the feedback text.
		feedBackEditText.addTextChangedListener(new EditTextMaxLengthWatcher(500, feedBackEditText, feedBackWordsTips));

		mBack.setOnClickListener(this);
		mRightImageView.setOnClickListener(this);

		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi") public void onGlobalLayout() {
				// The content view shrinks when the keyboard takes space, so a gap over 100 dp
				// against the root view counts as a shown keyboard.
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
		case R.id.top_back:
			exit();
			break;
		case R.id.top_right:
			commit();
			break;
		default:
			break;
		}
	}

	private void exit() {
		// The keyboard is closed only on the direct exit; when the discard dialog is offered, the
		// keyboard is left as it is.
		if (TextUtils.isEmpty(feedBackEditText.getText())) {
			closeSoft();
			exitActivity();
		} else {
			createDialog();
		}
	}

	private void commit() {
		// Name, telephone and text are checked in that order, and the first empty one shows its
		// toast and stops the commit.
		if (TextUtils.isEmpty(contactNameEditText.getText())) {
			Toast.makeText(this, getResources().getString(R.string.contact_null), Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(telephoneEditText.getText())) {
			Toast.makeText(this, getResources().getString(R.string.telephone_null), Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(feedBackEditText.getText())) {
			Toast.makeText(this, getResources().getString(R.string.feedback_null), Toast.LENGTH_LONG).show();
		} else {
			// Returning here skips both closing the keyboard and the request, so the user can
			// retry once online.
			if (!Tool.getNetworkState(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
				return;
			}
			closeSoft();
			// The progress dialog is created once and reused; each callback path cancels it.
			if (dialog == null)
				dialog = new ProgressDialog(this);

			show(dialog, FeedBackActivity.this, getResources().getString(R.string.loading_update));

			// 提交数据
			AjaxParams params = new AjaxParams();
			// Values are sent untrimmed. TextUtils.isEmpty only rejects zero length, so a field
			// holding just spaces passes the checks.
			params.put("feedback.contact_name", contactNameEditText.getText().toString());
			params.put("feedback.tel", telephoneEditText.getText().toString());
			params.put("feedback.description", feedBackEditText.getText().toString());

			FinalHttp fh = new FinalHttp();
			// The session id stored under Contant.JSESSIONID goes out as a Cookie header, and a
			// -1000 status below means the session is not accepted.
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(FeedBackActivity.this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			fh.post(Interface.ADD_FEEDBACK, params, new AjaxCallBack<Object>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A null message is replaced only for logging; the toast always shows
					// connect_failed.
					if (null == strMsg) {
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG, strMsg);
					Toast.makeText(FeedBackActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {

					MyLog.d(TAG, t.toString());

					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// On status "1" the server's msg is shown, the keyboard is hidden if open,
						// and the page closes. If "msg" is missing, getString throws, so the
						// unknown-error toast shows and the page stays.
						if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
							Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							if (isClosedSoft) {
								closeSoft();
							}
							exitActivity();
						} else {
							// Other statuses show msg only when both keys exist, and "-1000"
							// replaces this page with LoginActivity.
							if (jsonObject.has("status") && jsonObject.has("msg")) {
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
								// 被踢下线或未登录
								if (jsonObject.getString("status").equals("-1000")) {
									Intent loginIntent = new Intent(FeedBackActivity.this, LoginActivity.class);
									enterActivity(loginIntent);
									finish();
								}
							}
						}
					} catch (JSONException e) {
						// Invalid JSON gives the unknown-error toast, and the dialog is still
						// cancelled afterwards.
						Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}
					// Reached on every success path, including a caught JSONException, so the
					// progress dialog never stays up after a reply.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}

	// 点击按钮时弹出
	private void createDialog() {
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle("提示");
		ad.setMessage("退出本页面将舍弃已填写的内容，你确定退出？");
		// Confirm dismisses and leaves, dropping the typed feedback; cancel only dismisses and
		// keeps it.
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
	
	/**
	 * Calling toggleSoftInput flips visibility, so the flag guard avoids showing a hidden
	 * keyboard, and clearing it stops a second call from reopening one.
	 */
	public void closeSoft() {
		//关闭软键盘
		if (isClosedSoft) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isClosedSoft = false;
		}
	}
}
