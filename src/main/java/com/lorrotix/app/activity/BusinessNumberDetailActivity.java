/*
 * Shows the details of one business number and offers a popup menu of actions on it. onCreate
 * takes the number as a serialized BusinessNumberBean from the launching intent, builds the views
 * and menu, and loads the detail fields from the server with a session-cookie POST. Each menu
 * button runs an eligibility check on the bean's status, balance type or the stored proxy level,
 * then a permission check, before opening another screen or starting a password reset. Screens
 * started with request code 101 that return 102 set isChange and trigger a reload, and the same
 * 102 result is passed back to this screen's caller on exit.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.BusinessNumberBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessNumberDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "BusinessNumberDetailActivity";
	private ImageView mBack;
	private ImageView mRight;
	private TextView mTitleTextView;
	/**
	 * Used only for its height, which sets the vertical position of the operation popup just below
	 * the title bar.
	 */
	private View titleView;

	private PopupWindow mMoreOpreationWindow;
	/**
	 * Created lazily and shared by getData and resetPassWord, so both requests show and cancel the
	 * same progress dialog.
	 */
	private ProgressDialog dialog = null;
	// 操作弹出框的宽度
	private int mDialgoWidth = 0;
	/**
	 * Comes from the launching intent and is never updated from server responses, so every
	 * eligibility check keeps using the values passed in, even after a reload.
	 */
	private BusinessNumberBean bean;
	private TextView numberTv;
	private TextView proxyCodeTv;
	private TextView customerNameTv;
	private TextView lowestMoneyTv;
	private TextView moneyTv;
	private TextView useBeginDateTv;
	private TextView chargeBeginDateTv;
	private TextView chargeCycleTv;
	private TextView longRateTv;
	private TextView localRateTv;
	private TextView approveStateTv;
	private TextView typeNameTv;
	private TextView statusTv;
	private TextView comboNameTv;
	private TextView retainReasonTv;

	/**
	 * Set once a child screen started with request code 101 returns 102; from then on leaving this
	 * screen by either back path reports 102 to the caller.
	 */
	private boolean isChange = false;

	/**
	 * Holds the proxy_code from the most recent detail response, if the response had one.
	 */
	private String myProxyCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_number_detail);

		// There is no null check; every later method dereferences bean, so the launching intent
		// must carry the "bean" extra.
		bean = (BusinessNumberBean) getIntent()
				.getSerializableExtra("bean");
		initView();
		getData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.business_number_detail));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.operation);
		mRight.setVisibility(View.VISIBLE);

		titleView = findViewById(R.id.top_rlt);
		numberTv = (TextView) findViewById(R.id.number_tv);
		proxyCodeTv = (TextView) findViewById(R.id.proxy_code_tv);
		customerNameTv = (TextView) findViewById(R.id.customer_name_tv);
		lowestMoneyTv = (TextView) findViewById(R.id.lowest_money_tv);
		moneyTv = (TextView) findViewById(R.id.money_tv);
		useBeginDateTv = (TextView) findViewById(R.id.use_begin_date_tv);
		chargeBeginDateTv = (TextView) findViewById(R.id.charge_begin_date_tv);
		chargeCycleTv = (TextView) findViewById(R.id.charge_cycle_tv);
		longRateTv = (TextView) findViewById(R.id.long_rate_tv);
		localRateTv = (TextView) findViewById(R.id.local_rate_tv);
		approveStateTv = (TextView) findViewById(R.id.approve_state_tv);
		typeNameTv = (TextView) findViewById(R.id.type_name_tv);
		statusTv = (TextView) findViewById(R.id.status_tv);
		comboNameTv = (TextView) findViewById(R.id.combo_name_tv);
		retainReasonTv = (TextView) findViewById(R.id.retain_reason_tv);

		View view = getLayoutInflater().inflate(
				R.layout.business_detail_operation_window, null, false);
		// The popup is two fifths of the screen width wide and as tall as its content; the last
		// argument makes it focusable so it takes the touches meant for it.
		mMoreOpreationWindow = new PopupWindow(view,
				Tool.getwindowWidth(getApplicationContext()) * 2 / 5,
				LayoutParams.WRAP_CONTENT, true);
		Button rateButton = (Button) view.findViewById(R.id.btn_rate_manager);
		Button monthLowButton = (Button) view.findViewById(R.id.btn_monthlow_manager);
		Button plansButton = (Button) view.findViewById(R.id.btn_plans_manager);
		Button seatSetButton = (Button) view.findViewById(R.id.btn_seat_set);
		Button faultReportButton = (Button) view.findViewById(R.id.btn_fault_report);
		Button passwordResetButton = (Button) view.findViewById(R.id.btn_password_reset);
		Button rechargeButton = (Button) view.findViewById(R.id.btn_recharge);
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		rateButton.setOnClickListener(this);
		monthLowButton.setOnClickListener(this);
		plansButton.setOnClickListener(this);
		seatSetButton.setOnClickListener(this);
		faultReportButton.setOnClickListener(this);
		passwordResetButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// 这个很重要，没有设置背景不能点击和响应外面点击事件
		mMoreOpreationWindow.setBackgroundDrawable(new BitmapDrawable());
		mMoreOpreationWindow.setOutsideTouchable(true);
		// Reads back the fixed width given above, for example 432 on a 1080-pixel screen, and
		// onClick uses it to right-align the popup.
		mDialgoWidth = mMoreOpreationWindow.getWidth();

		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			if (isChange) {
				setResult(102, null);
			}
			exitActivity();
			break;
		case R.id.top_right:
			// The x offset puts the popup's right edge a quarter of the button width in from the
			// screen edge, e.g. 1080 - 432 - 120/4 = 618. The y offset is the title height plus
			// the status bar height, minus 2 pixels so the popup overlaps the bar slightly.
			mMoreOpreationWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					Tool.getwindowWidth(getApplicationContext()) - mDialgoWidth
							- v.getWidth() / 4, titleView.getHeight()
							+ Tool.getStatusBarHeight(getApplicationContext())
							- 2);
			break;
		case R.id.btn_rate_manager:
			// isCanRate shows its own toast when it refuses, so no else branch is needed here; the
			// popup closes whatever the outcome.
			if (isCanRate()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RATE_MANAGER_PREMISSION)) {
					goToRateActivity("rate");
				}
			}
			dismissWindow();
			break;
		case R.id.btn_monthlow_manager:
			// Like the rate case, the refusal message comes from isCanMonthLow itself.
			if (isCanMonthLow()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.LOWEST_MANAGER_PREMISSION)) {
					goToRateActivity("monthlow");
				}
			}
			dismissWindow();
			break;
		case R.id.btn_plans_manager:
			// Plan binding is allowed only for status "4"; any other status gets a toast here,
			// since isCanPlan shows none.
			if (isCanPlan()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.BINDING_PACKAGE_PREMISSION)) {
					goToRateActivity("plan");
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_plan, Toast.LENGTH_LONG).show();
			}
			dismissWindow();
			break;
		case R.id.btn_seat_set:
			if (isCanSetSeat()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.SEAT_SETTING_PREMISSION)) {
					Intent intent = new Intent(BusinessNumberDetailActivity.this,
							SetSeatActivity.class);
					intent.putExtra("number",
							bean.getNumber());
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_set_seat, Toast.LENGTH_LONG).show();
			}
			dismissWindow();
			break;
		case R.id.btn_fault_report:
			if (isCanReport()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.FAULT_REPORT_PREMISSION)) {
					Intent intent = new Intent(BusinessNumberDetailActivity.this,
							FaultReportingActivity.class);
					intent.putExtra("number",
							bean.getNumber());
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_report_fault, Toast.LENGTH_LONG)
						.show();
			}
			dismissWindow();
			break;
		case R.id.btn_password_reset:
			// Reset is allowed for status "6" or "7". In that case the popup is not closed here;
			// the confirmation dialog reports back through mHandler, which closes it on cancel
			// (100) or after a successful reset.
			if (bean.getStatus().equals("6")
					|| bean.getStatus().equals("7")) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RESET_PASSWORD_PREMISSION)) {
					String sAgeFormat = getResources().getString(
							R.string.reset_password);
					String msg = String.format(sAgeFormat, bean.getNumber());
					// 确认后重置密码(101)，取消则关闭弹出框(100)
					Tool.createDialog(msg, BusinessNumberDetailActivity.this, mHandler, 101,
							100);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_reset_password, Toast.LENGTH_LONG)
						.show();
				dismissWindow();
			}
			break;
		case R.id.btn_recharge:
			// isCanRecharge shows its own refusal toast. The recharge screen gets the monthly
			// minimum and uses request code 101, so a 102 result reloads the details.
			if (isCanRecharge()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RECHARGE_PREMISSION)) {
					Intent intent = new Intent(BusinessNumberDetailActivity.this,
							RechargeActivity.class);
					intent.putExtra("number",
							bean.getNumber());
					MyLog.d(TAG, "the monthlow is ==========>"
							+ bean.getMonthLow());
					intent.putExtra("lowest_money",
							bean.getMonthLow());
					startActivityForResult(intent,
							101);
				}
			}
			dismissWindow();
			break;
		case R.id.btn_cancel:
			dismissWindow();
			break;
		}
	}

	/**
	 * Fault reporting needs both status "6" and a stored proxy level of "1"; when either is
	 * missing the caller shows the refusal toast.
	 */
	private boolean isCanReport() {
		boolean ret = false;
		if (bean.getStatus().equals("6")
				&& Tool.getStringShared(getApplicationContext(),
						Contant.PROXY_LEVEL).equals(
						"1")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Seat setting is allowed for status "6" or "7" only, and the status must be non-null.
	 */
	private boolean isCanSetSeat() {
		boolean ret = false;
		if (bean.getStatus().equals("6")
				|| bean.getStatus().equals(
						"7")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Recharge is allowed for statuses "4", "6" and "7". For any other status it returns false and
	 * shows a toast naming the current status, formatted through Tool.getBusinessNumberStatus.
	 */
	private boolean isCanRecharge() {
		boolean ret = false;
		if (!bean.getStatus().equals("4")
				&& !bean.getStatus().equals("6")
				&& !bean.getStatus().equals("7")) {
			String text = String.format(getResources().getString(
					R.string.can_not_recharge), Tool.getBusinessNumberStatus(
					this, bean.getStatus()));
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG)
					.show();
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 is shared by the recharge screen and NumberRateActivity, so a 102 from
		// either refreshes the fields and marks the data as changed for the caller.
		if (requestCode == 101
				&& resultCode == 102) {
			isChange = true;
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Without a network connection it only shows a toast, and the dialog is never shown. Otherwise
	 * it posts the number as "eps400" with the session cookie and fills the views from the JSON
	 * reply on the main thread.
	 */
	private void getData() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, BusinessNumberDetailActivity.this, getResources()
					.getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The cookie value is built as the literal text "JSESSIONID = " plus the session id
			// saved in shared preferences.
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			params.put("eps400", bean.getNumber());
			fh.post(Interface.GET_MY_NUMBER_INFO, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The message is only logged; the user always sees the generic
							// connect_failed text, and the dialog is cancelled so the screen does
							// not stay blocked.
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(BusinessNumberDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								// Each view is updated only when its key is present, so a reply
								// missing a key leaves that view showing its previous or layout
								// text.
								if (jsonObject.has("eps400")) {
									numberTv.setText(getResources().getString(
											R.string.number_400)
											+ jsonObject.getString("eps400"));
								}
								if (jsonObject.has("proxy_code")) {
									proxyCodeTv.setText(getResources()
											.getString(R.string.proxy_code)
											+ jsonObject
													.getString("proxy_code"));
									myProxyCode = jsonObject
											.getString("proxy_code");
								}
								if (jsonObject.has("customer_name")) {
									customerNameTv.setText(getResources()
											.getString(R.string.customer_name1)
											+ jsonObject
													.getString("customer_name"));
								}
								if (jsonObject.has("lowest_money")) {
									lowestMoneyTv.setText(getResources()
											.getString(R.string.lowest_money)
											+ jsonObject
													.getString("lowest_money"));
								}
								if (jsonObject.has("money")) {
									moneyTv.setText(getResources().getString(
											R.string.balance)
											+ jsonObject.getString("money"));
								}
								if (jsonObject.has("use_begin_date")) {
									// An empty date shows "--" after the label instead of a bare
									// label; the same rule applies to charge_begin_date,
									// combo_name and retain_reason below.
									if (!TextUtils.isEmpty((jsonObject
											.getString("use_begin_date")))) {
										useBeginDateTv.setText(getResources()
												.getString(
														R.string.use_begin_date)
												+ jsonObject
														.getString("use_begin_date"));
									} else {
										useBeginDateTv
												.setText(getResources()
														.getString(
																R.string.use_begin_date)
														+ "--");
									}
								}
								if (jsonObject.has("charge_begin_date")) {
									if (!TextUtils.isEmpty(jsonObject
											.getString("charge_begin_date"))) {
										chargeBeginDateTv.setText(getResources()
												.getString(
														R.string.charge_begin_date)
												+ jsonObject
														.getString("charge_begin_date"));
									} else {
										chargeBeginDateTv
												.setText(getResources()
														.getString(
																R.string.charge_begin_date)
														+ "--");
									}
								}
								if (jsonObject.has("charge_cycle")) {
									String sAgeFormat = getResources()
											.getString(R.string.charge_cycle);
									// charge_cycle uses a format string rather than concatenation,
									// so the value is placed wherever the resource's placeholder
									// sits.
									chargeCycleTv.setText(String.format(
											sAgeFormat, jsonObject
													.getString("charge_cycle")));
								}
								if (jsonObject.has("long_rate")) {
									longRateTv.setText(getResources()
											.getString(R.string.long_rate)
											+ jsonObject.getString("long_rate"));
								}
								if (jsonObject.has("local_rate")) {
									localRateTv.setText(getResources()
											.getString(R.string.local_rate)
											+ jsonObject
													.getString("local_rate"));
								}
								if (jsonObject.has("approve_state")) {
									// The raw approve_state code is mapped by
									// Tool.getApproveStatus to a string resource id, which is then
									// looked up, so the code must map to a valid id.
									approveStateTv
											.setText(getResources()
													.getString(
															R.string.approve_state)
													+ getResources()
															.getString(
																	Tool.getApproveStatus(jsonObject
																			.getString("approve_state"))));
								}
								if (jsonObject.has("type_name")) {
									typeNameTv.setText(getResources()
											.getString(R.string.number_type)
											+ jsonObject.getString("type_name"));
								}
								if (jsonObject.has("status")) {
									statusTv.setText(getResources().getString(
											R.string.number_status)
											+ Tool.getBusinessNumberStatus(
													getApplicationContext(),
													jsonObject
															.getString("status")));
								}
								if (jsonObject.has("combo_name")) {
									if (!TextUtils.isEmpty(jsonObject
											.getString("combo_name"))) {
										comboNameTv.setText(getResources()
												.getString(R.string.combo_name)
												+ jsonObject
														.getString("combo_name"));
									} else {
										comboNameTv.setText(getResources()
												.getString(R.string.combo_name)
												+ "--");
									}
								}
								if (jsonObject.has("retain_reason")) {
									if (!TextUtils.isEmpty(jsonObject
											.getString("retain_reason"))) {
										retainReasonTv.setText(getResources()
												.getString(
														R.string.retain_reason)
												+ jsonObject
														.getString("retain_reason"));
									} else {
										retainReasonTv.setText(getResources()
												.getString(
														R.string.retain_reason)
												+ "--");
									}
								}

								// A reply carrying both "status" and "msg" is treated as a server
								// message and toasted. Since "status" also feeds the status view
								// above, that view is still updated first.
								if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									// "-1000" sends the user to the login screen and finishes this
									// one, which is the handling used for an ended session.
									if (jsonObject.getString("status").equals(
											"-1000")) {
										// 进登录界面
										Intent loginIntent = new Intent(
												BusinessNumberDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON, or a key whose value cannot be
								// read as a string, lands here. The dialog is still cancelled
								// afterwards because cancle runs after the try block.
								Toast.makeText(getApplicationContext(),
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

	/**
	 * Follows the same request pattern as getData, posting the number to the reset endpoint. It
	 * runs only after the user confirms the dialog built in onClick.
	 */
	private void resetPassWord() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, BusinessNumberDetailActivity.this, getResources()
					.getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			params.put("eps400", bean.getNumber());
			fh.post(Interface.RESET_PASSWORD,
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(BusinessNumberDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							// 返回内容含有新密码，不写入日志
							MyLog.d(TAG, "reset password response received");
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								if (jsonObject.has("status")) {
									if (jsonObject.has("msg")) {
										Toast.makeText(getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									}
									// Status "1" means success: the reply must also carry
									// login_name and password. If either is missing, getString
									// throws and the catch below swallows it without a message.
									if (jsonObject.getString("status").equals(
											"1")) {
										String nameString = jsonObject
												.getString("login_name");
										String password = jsonObject
												.getString("password");
										String sAgeFormat = getResources()
												.getString(R.string.reset_success);
										// The format is filled in the order number, login name,
										// new password. The result dialog gets a null handler and
										// zero codes because it only displays the text.
										String msg = String.format(sAgeFormat,
												bean.getNumber(), nameString,
												password);
										Tool.createDialog(msg,
												BusinessNumberDetailActivity.this, null, 0, 0);
										// The popup stays open during the reset and is closed only
										// on success; on failure it remains until the user
										// dismisses it.
										dismissWindow();
									}
									if (jsonObject.getString("status").equals(
											"-1000")) {
										// 进登录界面
										Intent loginIntent = new Intent(
												BusinessNumberDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								// Unlike getData, a parse error here shows no toast; it is only
								// printed.
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}

					});
		}
	}

	/**
	 * Receives the two codes passed to Tool.createDialog for the reset confirmation: 101 confirms
	 * and starts the reset, 100 cancels and closes the popup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				resetPassWord();
				break;
			case 100:
				dismissWindow();
				break;
			}
		};
	};

	/**
	 * Status "4" is always allowed. Status "6" is allowed only when the balance type is "1". Any
	 * other status is refused, and each refusal shows its own toast.
	 */
	private boolean isCanRate() {
		boolean ret = true;
		if (!bean.getStatus().equals("4")) {
			if (bean.getStatus().equals("6")) {
				if (!bean.getBalanceType().equals(
						"1")) {
					Toast.makeText(getApplicationContext(),
							R.string.can_not_rate_1, Toast.LENGTH_LONG).show();
					ret = false;
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.can_not_rate,
						Toast.LENGTH_LONG).show();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * For statuses other than "4" and "6" it refuses, with the message picked by proxy level. For
	 * "4" or "6", balance type "1" also needs proxy level "1", and any other balance type is
	 * allowed outright. For example, status "6" with balance type "2" returns true.
	 */
	private boolean isCanMonthLow() {
		boolean ret = false;
		if (!bean.getStatus().equals("4")
				&& !bean.getStatus().equals(
						"6")) {
			if (Tool.getStringShared(getApplicationContext(),
					Contant.PROXY_LEVEL).equals(
					"1")) {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_monthlow, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_monthlow_1, Toast.LENGTH_LONG).show();
			}

		} else {
			if (bean.getBalanceType().equals(
					"1")) {
				if (Tool.getStringShared(getApplicationContext(),
						Contant.PROXY_LEVEL).equals(
						"1")) {
					ret = true;
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.can_not_monthlow_1, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	private boolean isCanPlan() {
		boolean ret = false;
		// Only status "4" allows plan binding.
		if (bean.getStatus().equals("4")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * One target screen serves three modes. The mode string travels in the intent's type field,
	 * and only "monthlow" also carries the monthly minimum. Request code 101 ties a 102 result to
	 * the reload in onActivityResult.
	 */
	private void goToRateActivity(String type) {
		Intent intent = new Intent(BusinessNumberDetailActivity.this,
				NumberRateActivity.class);
		intent.putExtra("number", bean.getNumber());
		intent.putExtra("numberType",
				bean.getBalanceType());
		if (type.equals("monthlow")) {
			intent.putExtra("monthlow", bean.getMonthLow());
		}
		intent.setType(type);
		startActivityForResult(intent, 101);
	}

	private void dismissWindow() {
		mMoreOpreationWindow.dismiss();
	}

	@Override
	protected void onPause() {
		// Closes the popup so it does not stay attached to a window that has left the foreground.
		if (mMoreOpreationWindow != null) {
			mMoreOpreationWindow.dismiss();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press: it reports 102 when data changed, just like the top
		// back button. Repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isChange) {
				setResult(102, null);
			}
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
