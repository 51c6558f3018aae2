/*
 * Personal center screen: it shows the stored account name and fetches a customer service phone
 * number as soon as it is created. Taps on its rows open sub-screens, some of them gated by stored
 * permission flags, and the settings row is gated by a password check that returns through a
 * Handler. The logout choice dialog sends a logout request, blanks the stored permissions and
 * session, stops the connection-check service, and then either ends the program or goes to login.
 * One progress dialog field is shared by both network calls and is dismissed again in onDestroy.
 */
package com.lorrotix.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.service.CheckConnectService;
import com.lorrotix.app.utils.ActivityStackControlUtil;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack, redPoint;
	private Button mLogout;
	private TextView mTitleTextView, mAccountTextView, serviceNumberTextView;
	private View capitalAccountView, messageCenterView, feedbackView, customerCenterView, settingView,paymentRemindersView;
	private ProgressDialog dialog = null;
	private static final String TAG = "PersonalCenterActivity";
	/**
	 * Stays empty until the service number request succeeds with a "phone" key, so tapping the
	 * customer center row before then dials "tel:" with no number.
	 */
	private String serviceNumberString = "";
	// 退出状态
	private boolean isExit = false;

	// 是否显示小红点
	private boolean isShowPoint = true;

	/**
	 * Passed to Tool.createPassWordDialog so the handler can tell which button was pressed from
	 * msg.what; the handler acts only on OK.
	 */
	private static final int CANCEL = 100;
	private static final int OK = 101;

	/**
	 * initView must run before getServiceNumber, because the success callback writes into
	 * serviceNumberTextView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initView();
		getServiceNumber();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mLogout = (Button) findViewById(R.id.exit_button);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.personal_center));
		mAccountTextView = (TextView) findViewById(R.id.my_account);
		// Label text is the my_account string followed directly by the stored ACCOUNT_NAME value.
		mAccountTextView.setText(new StringBuilder(
				getString(R.string.my_account)).append(
				Tool.getStringShared(PersonalCenterActivity.this,
						Contant.ACCOUNT_NAME)).toString());
		serviceNumberTextView = (TextView) findViewById(R.id.service_number);
		redPoint = (ImageView) findViewById(R.id.red_point);
		capitalAccountView = findViewById(R.id.capital_account_layout);
		messageCenterView = findViewById(R.id.message_center_layout);
		feedbackView = findViewById(R.id.feedback_layout);
		customerCenterView = findViewById(R.id.customer_center_layout);
		settingView = findViewById(R.id.setting_layout);
		paymentRemindersView = findViewById(R.id.payment_reminders_layout);

		mBack.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		capitalAccountView.setOnClickListener(this);
		messageCenterView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		customerCenterView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		paymentRemindersView.setOnClickListener(this);

	}

	/**
	 * With no network this only shows a toast and does not retry. Otherwise it shows the progress
	 * dialog and posts to GET_CUSTOMER_SERVICE with the stored session cookie.
	 */
	private void getServiceNumber() {
		/*------------提示打开网络----------*/
		boolean netState = Tool.getNetworkState(getApplicationContext());
		if (!netState) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
				// The same ProgressDialog instance is reused by this request and by logout, so it
				// is created only once.
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this,
						getResources().getString(R.string.loading_update));
				FinalHttp fh = new FinalHttp();
				// The session id saved in shared preferences is sent as a Cookie header so the
				// server can recognise the logged-in user.
				String JSESSIONID = "JSESSIONID = "
						+ Tool.getStringShared(getApplicationContext(),
								Contant.JSESSIONID);
				fh.addHeader("Cookie", JSESSIONID);
				fh.post(Interface.GET_CUSTOMER_SERVICE,
						new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// The fallback text goes only to the log; the user always sees the
								// generic connect_failed toast.
								if (strMsg == null) {
									strMsg = "fail to connect to service";
								}
				        		MyLog.d(TAG, strMsg);
								Toast.makeText(getApplicationContext(),
										R.string.connect_failed,
										Toast.LENGTH_LONG).show();
								cancle(dialog);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(Object t) {

								MyLog.d(TAG, t.toString());

								try {
									JSONObject jsonObject = new JSONObject(t.toString());

									// "phone" is optional; if it is absent, the previous number
									// and label stay as they were.
									if (jsonObject.has("phone")) {
										serviceNumberString = jsonObject
												.getString("phone");
										serviceNumberTextView
												.setText(serviceNumberString);
									}

									// A toast is shown only when both "status" and "msg" are
									// present. For example, {"status":"-1000","msg":"..."} shows
									// the message, opens the login screen and finishes this one.
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}

									}
								} catch (JSONException e) {
									// A body that is not valid JSON lands here. The dialog is
									// still dismissed afterwards, because cancle runs after the
									// try/catch.
									Toast.makeText(
											getApplicationContext(),
											R.string.service_unknown_error,
											Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
								cancle(dialog);
								super.onSuccess(t);
							}

						});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		
		
		// Shows the exit_string choices; what each index does is decided in
		// ChooseDialogClickListener.
		case R.id.exit_button:
			String[] exitTypes = getResources().getStringArray(
					R.array.exit_string);
			createChooseDialog(exitTypes);
			break;
			
		case R.id.capital_account_layout:
				// There are two gates. A false CONTROL_9 flag shows a no-permission toast.
				// Otherwise Tool.hasPremission must also pass, and if it does not, nothing further
				// happens here.
				if (Tool.getBooleanShared(getApplicationContext(),
						Contant.CONTROL_9) == false) {
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块",
							Toast.LENGTH_SHORT).show();
				} else if(Tool.hasPremission(PersonalCenterActivity.this, Contant.CAPITAL_ACCOUNT_PREMISSION)){
					
					Intent capitalAccountIntent = new Intent(this, CapitalAccountActivity.class);
					enterActivity(capitalAccountIntent);
				}

			break;
		case R.id.message_center_layout:
				if(Tool.hasPremission(PersonalCenterActivity.this, Contant.MESSAGE_CENTER_PREMISSION)){
						Intent messageCenterIntent = new Intent(this, MessageCenterActivity.class);
						enterActivity(messageCenterIntent);
				}

			break;
		case R.id.payment_reminders_layout:
			//点击交费提醒

			Intent paymentIntent = new Intent(this, PaymentRemindersActivity.class);
			// Request code 123 is matched in onActivityResult, where it hides the red point.
			startActivityForResult(paymentIntent, 123);
			break;
		case R.id.feedback_layout:
				Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
				enterActivity(feedbackIntent);

			break;
		case R.id.customer_center_layout:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent customerIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + serviceNumberString));
			customerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 开启系统拨号器
			startActivity(customerIntent);
			break;
		case R.id.setting_layout:
				// Mode 0 is the first prompt. The entered password comes back to handler as an OK
				// message.
				Tool.createPassWordDialog(0,
						getString(R.string.notice),
						"请输入您的登录密码，进入系统设置模块",
						getString(R.string.please_input_password),
						PersonalCenterActivity.this, handler, OK, CANCEL);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the Cookie header synchronously before returning, so when setShare later blanks
	 * JSESSIONID, the header of this request still carries the old session. On success the
	 * response body is ignored and only the dialog is dismissed.
	 */
	private void logout() {
		/*------------提示打开网络----------*/
		boolean netState = Tool.getNetworkState(getApplicationContext());
		if (!netState) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {

			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();

			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(PersonalCenterActivity.this,
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			fh.post(Interface.LOGOUT,new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
			        		MyLog.d(TAG, strMsg);
							Toast.makeText(PersonalCenterActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							cancle(dialog);
							super.onSuccess(t);
						}
					});

		}
	}

	/**
	 * 弹出对话框
	 * 
	 * @param showStrings
	 *            弹出框选项内容
	 */
	private void createChooseDialog(String[] showStrings) {
		// Any item chosen in this list runs ChooseDialogClickListener, which logs out before
		// acting on the choice.
		AlertDialog.Builder exitChoose = new AlertDialog.Builder(
				PersonalCenterActivity.this);
		exitChoose.setItems(showStrings, new ChooseDialogClickListener());
		exitChoose.show();
	}

	/**
	 * 处理dialog点击事件
	 */
	class ChooseDialogClickListener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 先用当前会话注销，再清除本地保存的会话和权限
			logout();
			setShare();
			Intent intent = new Intent(PersonalCenterActivity.this, CheckConnectService.class);
			stopService(intent);
			dialog.dismiss();
			// which is the index of the tapped item in the exit_string array: 0 ends the program,
			// 1 switches account.
			switch (which) {
			case 0:
				ActivityStackControlUtil.finishProgram();
				// 退出程序
				break;
			case 1:
				// Turning off isRemember before opening the login screen switches off the
				// remembered-login setting.
				Tool.setBooleanShared(getApplicationContext(), "isRemember", false);
				Intent intent2 = new Intent(PersonalCenterActivity.this, LoginActivity.class);
				startActivity(intent2);
				finish();
				// 退出账户
				ActivityStackControlUtil.finishProgram();
				break;

			}
		}

	}



	/**
	 * 退出账号时处理的逻辑
	 */
	private void exit() {
		isExit = true;
		logout();
	}

	/**
	 * 重新登录时处理的逻辑
	 */
	private void relogin() {
		isExit = false;
		logout();
	}

	/**
	 * Resets every stored permission string, plus USERNAME and JSESSIONID, to an empty string,
	 * which drops the local login state.
	 */
	private void setShare() {
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.CHOOSE_NUMBER_PERMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.ADD_CUSTOMER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.APPLY_OPEN_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.BINDING_PACKAGE_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.BUSINESS_MANAGER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this, Contant.BUY_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.CAPITAL_ACCOUNT_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.EDIT_CUSTOMER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.EXACT_SEARCH_PERMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.FAULT_REPORT_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.LOWEST_MANAGER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.MESSAGE_CENTER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.NUMBER_CONSULT_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this, Contant.OCCUPY_PERMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.RATE_MANAGER_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this, Contant.RECHARGE_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.RESET_PASSWORD_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.SEAT_SETTING_PREMISSION, "");
		Tool.setStringShared(PersonalCenterActivity.this,
				Contant.SPEED_OPEN_PERMISSION, "");
		Tool.setStringShared(getApplicationContext(), Contant.USERNAME, "");
		Tool.setStringShared(getApplicationContext(), Contant.JSESSIONID, "");
	}

	/**
	 * For OK, msg.obj holds the entered password, which is compared with the stored "pwd". For
	 * example, with "abc" stored, entering "abc" opens settings, while "abd" reopens the prompt in
	 * mode 1. If no password is stored, the user is asked to log in again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				String psw = (String) msg.obj;
				if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "pwd"))) {
					if (psw.equals(Tool.getStringShared(getApplicationContext(), "pwd"))) {
						Intent settingIntent = new Intent(PersonalCenterActivity.this, SettingsActivity.class);
						enterActivity(settingIntent);
						
					} else {
						Tool.createPassWordDialog(1, getString(R.string.notice),
								"请输入您的登录密码，进入系统设置模块",
								getString(R.string.please_input_password),
								PersonalCenterActivity.this, handler, OK, CANCEL);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请重新登陆", Toast.LENGTH_SHORT).show();
				}

				break;
			
			}
			super.handleMessage(msg);
		}

	};
	



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 123; any other result leaves the red
		// point visible.
		if (requestCode == 123 && resultCode == 123) {
			
			redPoint.setVisibility(View.GONE);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the shared progress dialog in case a request is still running when the
		// activity is destroyed.
		cancle(dialog);
		super.onDestroy();
	}

}
