/*
 * Shows the details of one number, passed in the launching intent's "number" extra, and lets the
 * user submit an open request for it with a remark. On creation it finds the views, then posts the
 * number to the info endpoint and fills each label with a resource prefix plus the matching JSON
 * field. Tapping the right title icon posts the number and remark to the apply endpoint. On status
 * "1" or "2" a one-button dialog is shown whose 101 message reaches mHandler. Both requests reuse
 * one progress dialog and send the stored session id as a cookie, and both treat status "-1000" as
 * a cue to open the login screen and finish.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.lorrotix.app.widget.EditTextMaxLengthWatcher;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOpenActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ApplyOpenActivity";
	
	private ImageView mBack;
	private ImageView mRight;
	private TextView mTitleTextView;
	
	/**
	 * Read-only labels written only by initData's success callback, each as a string resource
	 * prefix followed by the server value.
	 */
	private TextView numberTextView;
	private TextView occupyTimeTextView;
	private TextView releaseTimeTextView;
	private TextView keepDaysTextView;
	private TextView numberStatusTextView;
	private TextView numberTypeTextView;
	private TextView numberType2TextView;
	private TextView proxyCodeTextView;
	private TextView customerNameTextView;
	private TextView approveTextView;
	private TextView remarkTipsTextView;
	
	private EditText remarkEditText;
	/**
	 * Created lazily by whichever request runs first, then shared, so both requests show and
	 * cancel the same dialog instance.
	 */
	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_open);
		
		// initView must run first because initData's callback writes into the views it looks up;
		// reversing the order would leave those fields null.
		initView();
		initData();
	}
	
	//初始化view
	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.apply_open));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);
		numberTextView = (TextView) findViewById(R.id.number_tv);
		occupyTimeTextView = (TextView) findViewById(R.id.occupy_time_tv);
		releaseTimeTextView = (TextView) findViewById(R.id.release_time_tv);
		keepDaysTextView = (TextView) findViewById(R.id.keep_day_tv);
		numberStatusTextView = (TextView) findViewById(R.id.number_status_tv);
		numberTypeTextView = (TextView) findViewById(R.id.type_name_tv);
		numberType2TextView = (TextView) findViewById(R.id.occupy_type_tv);
		proxyCodeTextView = (TextView) findViewById(R.id.proxy_code_tv);
		customerNameTextView = (TextView) findViewById(R.id.customer_name_tv);
		approveTextView = (TextView) findViewById(R.id.approve_tv);
		remarkTipsTextView = (TextView) findViewById(R.id.remark_words_tips);
		remarkEditText = (EditText) findViewById(R.id.remark_et);
		// The watcher gets a limit of 200 together with the tips label; the same text is later
		// sent as proxyRemark by openNumber.
		remarkEditText.addTextChangedListener(new EditTextMaxLengthWatcher(200, remarkEditText, remarkTipsTextView));
		
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back and confirm icons are registered, so any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			openNumber();
			break;
		}
	}
	
	//初始化数据
	@SuppressWarnings("rawtypes")
	private void initData() {
		// Without a network the method returns before the dialog is shown, so there is nothing to
		// cancel on this path.
		if(!Tool.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			return;
		}
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_data));
		
		FinalHttp fh = new FinalHttp();
		// The cookie value is the literal prefix "JSESSIONID = " followed by the session id kept
		// in shared preferences.
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		
		AjaxParams params = new AjaxParams();
		// getStringExtra returns null when the launching intent carries no "number" extra.
		params.put("eps400", getIntent().getStringExtra("number"));
		fh.post(Interface.GET_NUMBER_INFO, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The substitute text only feeds the log line; the user always sees the fixed
				// connect_failed toast.
				if (strMsg == null) {
					strMsg = "fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(ApplyOpenActivity.this, R.string.connect_failed,Toast.LENGTH_LONG).show();
				cancle(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				MyLog.d(TAG,t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Status "1" means success; each field is written only if its key exists, so a
					// missing key leaves that label showing its layout text.
					if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
						//获取号码信息
						if(jsonObject.has("eps400")){
							numberTextView.setText(getResources().getString(R.string.number_400) + jsonObject.getString("eps400"));
						}
						if(jsonObject.has("occupy_time")){
							occupyTimeTextView.setText(getResources().getString(R.string.occupy_time) + jsonObject.getString("occupy_time"));
						}
						if(jsonObject.has("release_time")){
							releaseTimeTextView.setText(getResources().getString(R.string.release_time) + jsonObject.getString("release_time"));
						}
						if(jsonObject.has("keep_day")){
							keepDaysTextView.setText(getResources().getString(R.string.keep_day) + jsonObject.getString("keep_day"));
						}
						if(jsonObject.has("num_status_text")){
							numberStatusTextView.setText(getResources().getString(R.string.number_status) + jsonObject.getString("num_status_text"));
						}
						if(jsonObject.has("type_name")){
							numberTypeTextView.setText(getResources().getString(R.string.number_type) + jsonObject.getString("type_name"));
						}
						if(jsonObject.has("occupy_type_text")){
							numberType2TextView.setText(getResources().getString(R.string.number_type2) + jsonObject.getString("occupy_type_text"));
						}
						if(jsonObject.has("proxy_code")){
							proxyCodeTextView.setText(getResources().getString(R.string.proxy_code) + jsonObject.getString("proxy_code"));
						}
						if(jsonObject.has("customer_name")){
							customerNameTextView.setText(getResources().getString(R.string.customer_name) + jsonObject.getString("customer_name"));
						}
						if(jsonObject.has("cust_approve_state_text")){
							approveTextView.setText(getResources().getString(R.string.approve_state) + jsonObject.getString("cust_approve_state_text"));
						}
					} else if (jsonObject.has("status") && jsonObject.has("msg")) {
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						if(jsonObject.getString("status").equals("0")){
							finish();
						}
						// Example: {"status":"-1000","msg":"..."} toasts the message, starts
						// LoginActivity and finishes this screen.
						if(jsonObject.getString("status").equals("-1000")){
							Intent loginIntent = new Intent(ApplyOpenActivity.this, LoginActivity.class);
							enterActivity(loginIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				// Placed after the try/catch so the dialog is dismissed whether parsing succeeded
				// or threw.
				cancle(dialog);
				super.onSuccess(t);
			}
		});
		
	}

	//申请开通号码
	@SuppressWarnings("rawtypes")
	private void openNumber() {
		// Same network gate and lazy dialog setup as initData, so either request can be the first
		// to create the dialog.
		if(!Tool.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			return;
		}
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_data));
		
		FinalHttp fh = new FinalHttp();
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		
		AjaxParams params = new AjaxParams();
		params.put("eps400", getIntent().getStringExtra("number"));
		// The remark is sent as typed; an empty field sends an empty string.
		params.put("proxyRemark", remarkEditText.getText().toString());
		fh.post(Interface.APPLY_OPEN, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (strMsg == null) {
					strMsg = "fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(ApplyOpenActivity.this, R.string.connect_failed,Toast.LENGTH_LONG).show();
				cancle(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				MyLog.d(TAG,t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Both "1" and "2" count as accepted; getString("msg") throws if "msg" is
					// absent, and the catch below then shows the generic error.
					if (jsonObject.has("status") && (jsonObject.getString("status").equals("1") || jsonObject.getString("status").equals("2"))) {
						// mHandler is passed with the codes 101 and 100; only 101 is handled
						// there, where it sets the result and leaves.
						Tool.createOneButtonDialog(jsonObject.getString("msg"), ApplyOpenActivity.this, mHandler, 101, 100);
					} else if(jsonObject.has("status") && jsonObject.getString("status").equals("0")){
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						finish();
					} else if (jsonObject.has("status") && jsonObject.has("msg")) {
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						if(jsonObject.getString("status").equals("-1000")){
							Intent loginIntent = new Intent(ApplyOpenActivity.this, LoginActivity.class);
							enterActivity(loginIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				cancle(dialog);
				super.onSuccess(t);
			}
		});
		
	}

	/**
	 * The positive button dismisses the dialog and leaves the screen; the negative button only
	 * dismisses it.
	 */
	private void createDialog(String msg) {
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle("提示");
		ad.setMessage(msg);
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

	//对话框确认(101)后返回结果并关闭页面
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the activity, so
		// handleMessage runs on that thread and may touch the UI.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages other than 101 are ignored, so a 100 from the dialog leaves the screen
			// open.
			case 101:
				// The result code is set before exitActivity so it is already in place when the
				// activity closes and returns to its caller.
				setResult(102);
				exitActivity();
				break;
			}
		}
	};
}
