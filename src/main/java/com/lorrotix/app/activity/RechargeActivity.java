/*
 * Shows the account details of one number and sends a recharge for it. onCreate builds the views,
 * then getData posts the number with the stored session cookie and fills the labels from the JSON
 * reply. The reply also sets the fields that later steps read: isBalance, the two rates,
 * number_money, lower_sup_money and isCanRecharge. The confirm icon validates the amount and
 * builds a confirmation text; createRechargeDialog hands it to Tool.createDialog with mHandler and
 * code 101, and mHandler maps 101 to commit(). commit posts to the recharge URL with reply code
 * 701; a reply with status "1" marks success and refetches the account, and leaving then returns
 * result 102.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.CleanableEditText;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "RechargeActivity";
	//顶部标题及按钮初始化
	private ImageView mBack, mRight;
	private TextView mTitleTextView;
	private ProgressDialog dialog;
	/**
	 * Set by the global layout listener whenever the root view is more than 100 px shorter than
	 * the window, and read by closeSoft() so the keyboard toggle only fires while it looks open.
	 */
	private boolean isClosedSoft = false;
	//扣款方式
	private ImageView isDecProxyMoneyIv;
	private View isDecProxyMoneyLayout;
	/**
	 * Flipped by the toggle icon; it changes which checks commit() applies, the "1"/"0" flag sent
	 * and which dialog text is built.
	 */
	private boolean isDecProxyMoney = false;
	//是否是套餐余额制
	private boolean isBalance = true;
	//定义控件
	private TextView numberTv, numberStatusTv, proxyNameTv, isSpecialTv, proxyMoneyTv, proxyRateTv, 
		 numMoneyTv, longRateTv, localRateTv, balanceTypeTv, lowestSupMoneyTv, proxyMinuteTv;
	private CleanableEditText rechargeEt;
	
	private String number = "";
	/**
	 * Becomes true only after a recharge reply with status "1"; both back paths then report result
	 * 102 to the caller.
	 */
	private boolean isSuccess = false;
	
	/**
	 * Cleared when the account reply has status "0"; the confirm icon then shows a toast instead
	 * of the dialog.
	 */
	private boolean isCanRecharge = true;
	/**
	 * Only updated on balance-type accounts and only used in the recharge_balance_2 dialog text.
	 */
	private String lower_sup_money = "0";
	
	/**
	 * The rates and number_money are kept as the server's strings and parsed with Float.valueOf
	 * only when used; with no num_money key, the commit check reduces to amount <= 0.
	 */
	private String proxyRate = "0";
	private String numberRate = "0";
	private String number_money = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// Shown right away; the reply's eps400, if present, replaces it and is what commit()
		// sends.
		number = getIntent().getStringExtra("number");
		initView();
		getData();
	}
	
	private void initView(){
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.recharge));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);
		numberTv = (TextView) findViewById(R.id.number_tv);
		numberTv.setText(getResources().getString(R.string.number_400) + number);
		numberStatusTv = (TextView) findViewById(R.id.number_status_tv);
		numberStatusTv.setText(getResources().getString(R.string.number_status));
		proxyNameTv = (TextView) findViewById(R.id.proxy_name_tv);
		proxyNameTv.setText(getResources().getString(R.string.proxy_name));
		isSpecialTv = (TextView) findViewById(R.id.is_special_tv);
		isSpecialTv.setText(getResources().getString(R.string.is_special_text));
		proxyMoneyTv = (TextView) findViewById(R.id.proxy_money_tv);
		proxyMoneyTv.setText(getResources().getString(R.string.proxy_money));
		proxyRateTv = (TextView) findViewById(R.id.proxy_rate_tv);
		proxyRateTv.setText(getResources().getString(R.string.proxy_rate) + "：");
		numMoneyTv = (TextView) findViewById(R.id.num_money_tv);
		numMoneyTv.setText(getResources().getString(R.string.num_money));
		longRateTv = (TextView) findViewById(R.id.long_rate_tv);
		localRateTv = (TextView) findViewById(R.id.local_rate_tv);
		balanceTypeTv = (TextView) findViewById(R.id.balance_type_tv);
		balanceTypeTv.setText(getResources().getString(R.string.whether) +getResources().getString(R.string.balance_type));//需要数据变更
		lowestSupMoneyTv = (TextView) findViewById(R.id.lowest_sup_money_tv);
		lowestSupMoneyTv.setText(getResources().getString(R.string.lowest_recharge_money));
		proxyMinuteTv = (TextView) findViewById(R.id.proxy_minute_tv);
		proxyMinuteTv.setText(getResources().getString(R.string.proxy_minute));
		rechargeEt = (CleanableEditText) findViewById(R.id.recharge_et);
		
		isDecProxyMoneyIv = (ImageView) findViewById(R.id.is_dec_proxy_money_iv);
		isDecProxyMoneyLayout = findViewById(R.id.is_Dec_proxy_money_layout);
		//事件监听
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		isDecProxyMoneyIv.setOnClickListener(this);
		//键盘监听
		final View activityRootView = findViewById(R.id.main);
		activityRootView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							@SuppressLint("NewApi")
							public void onGlobalLayout() {
								// Window height minus activity root height, for example 1920 -
								// 1100 = 820, which is over 100, so the keyboard counts as open.
								int heightDiff = activityRootView.getRootView()
										.getHeight()
										- activityRootView.getHeight();
								if (heightDiff > 100) {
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
				// The result is set only if a recharge succeeded during this visit.
				if(isSuccess){
					setResult(102);
				}
				closeSoft();
				exitActivity();			
				break;
			case R.id.top_right:
				closeSoft();
				if(!isCanRecharge){
					Toast.makeText(getApplicationContext(), R.string.can_not_recharge2, Toast.LENGTH_LONG).show();
				}else{
					try {
						// Parsing is the only numeric check here: an empty or non-numeric field
						// throws and shows a toast, while negative values pass and are screened
						// later in commit().
						Float.valueOf(rechargeEt.getText().toString()); //充值金额须是数字
						createRechargeDialog();
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), R.string.can_not_recharge3, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.is_dec_proxy_money_iv:
				isDecProxyMoney = !isDecProxyMoney;
				isDecProxyMoneyIvChanged(isDecProxyMoney);
				break;
			default:
				break;
		}
	}

	///监听手机自带物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCan = false;
		// Only the first back press is handled, so holding the key does not finish twice;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isSuccess){
				setResult(102);
			}
			finish();
			overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
			isCan = true;
		} else {
			isCan = super.onKeyDown(keyCode, event);
		}
		return isCan;
	}
	
	private void getData(){
		// Without a network nothing is requested and no progress dialog is shown.
		if (!Tool.getNetworkState(getApplicationContext()))
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
		else{
			// One dialog is reused because getData runs again after each successful recharge.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The cookie is sent as "JSESSIONID = " followed by the id saved in shared
			// preferences.
			String JSESSIONID = "JSESSIONID = "+ 
					Tool.getStringShared(getApplicationContext(),Contant.JSESSIONID);
			fh.addHeader("Cookie",JSESSIONID);
			AjaxParams params = new AjaxParams();
			// The request uses the intent's number, not the field, so a reply with a different
			// eps400 does not change what is queried.
			params.put("eps400", getIntent().getStringExtra("number"));
			fh.post(Interface.GET_ACCOUNT_INFO
					, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The fallback text only feeds the log; the user always sees the generic
					// connect_failed toast.
					if(strMsg==null)
						strMsg = "fail to connect to service";
					MyLog.d(TAG, strMsg);
					Toast.makeText(RechargeActivity.this, R.string.connect_failed,
							Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					JSONObject jsonObject;
					try {
						// Every key is optional; a missing key leaves the label text that initView
						// set.
						jsonObject = new JSONObject(t.toString());
						//400电话号码
						if(jsonObject.has("eps400")){
							number = jsonObject.getString("eps400");
							numberTv.setText(getResources().getString(R.string.number_400) + number);
						}
						//号码使用状态
						if(jsonObject.has("num_status")){
							numberStatusTv.setText(getResources().getString(R.string.number_status)
									+ Tool.getBusinessNumberStatus(getApplicationContext(), jsonObject.getString("num_status")));
						}
						//运营商名称
						if(jsonObject.has("proxy_name")){
							proxyNameTv.setText(getResources().getString(R.string.proxy_name) + jsonObject.getString("proxy_name"));
						}
						//是否专属运营商
						if(jsonObject.has("is_special_text")){
							isSpecialTv.setText(getResources().getString(R.string.is_special_text) + jsonObject.getString("is_special_text"));
						}
						//运营商资金余额
						if(jsonObject.has("proxy_money")){
							proxyMoneyTv.setText(getResources().getString(R.string.proxy_money) +jsonObject.getString("proxy_money"));
						}
						//运营商扣费费率
						if(jsonObject.has("proxy_rate")){
							proxyRateTv.setText(getResources().getString(R.string.proxy_rate) + "：" + jsonObject.getString("proxy_rate"));
							proxyRate = jsonObject.getString("proxy_rate");
						}
						//号卡成本余额
						if(jsonObject.has("num_money")){
							numMoneyTv.setText(getResources().getString(R.string.num_money) + jsonObject.getString("num_money"));
							number_money = jsonObject.getString("num_money");
						}
						//判断是否为套餐余额制
						if(jsonObject.has("balance_type")){
							balanceTypeTv.setText(getResources().getString(R.string.whether)
			        				+getResources().getString(R.string.balance_type)
			        				+getStringByNumber(jsonObject.getString("balance_type")));
							// Only the exact string "1" counts as balance type; any other value
							// switches the page to rate-based pricing.
							if(jsonObject.getString("balance_type").equals("1")){
								isBalance = true;
							} else {
								isBalance = false;
							}
						}
						//长途费率
						if(jsonObject.has("long_rate")){
							longRateTv.setText(getResources().getString(R.string.long_rate) + jsonObject.getString("long_rate"));
						}
						//国内区基础费率
						if(jsonObject.has("local_rate")){
			    			localRateTv.setText(getResources().getString(R.string.local_rate)
			    					+ jsonObject.getString("local_rate"));
			    			numberRate = jsonObject.getString("local_rate");
			    		}
						//最小运营商资金必须大于的值
						if(jsonObject.has("lowest_sup_money")){	
							// balance_type is read here without a has() check, so a reply without
							// it throws, and the catch skips every later field.
							if(jsonObject.getString("balance_type").equals("1")){
				    			lowestSupMoneyTv.setText(getResources().getString(R.string.lowest_sup_money)
				    					+jsonObject.getString("lowest_sup_money"));
				    			lower_sup_money = jsonObject.getString("lowest_sup_money");
				    			// With num_status "4" the amount is fixed to the caller's
				    			// lowest_money extra, the field is locked and the deduction toggle
				    			// is hidden.
				    			if(jsonObject.has("num_status") 
				    					&& jsonObject.getString("num_status").equals("4")){
				    				isDecProxyMoneyLayout.setVisibility(View.GONE);
				    				MyLog.d(TAG, "the monthlow is ==========>"+getIntent().getStringExtra("lowest_money"));
				    				rechargeEt.setText(getIntent().getStringExtra("lowest_money"));
				    				rechargeEt.setEnabled(false);
				    				rechargeEt.setClearVisible(false);
				    			} else {
				    				isDecProxyMoneyLayout.setVisibility(View.VISIBLE);
				    				// In any other status the field is prefilled with
				    				// lowest_sup_money and left editable.
				    				rechargeEt.setText(jsonObject.getString("lowest_sup_money"));
					    			rechargeEt.setEnabled(true);
					    			rechargeEt.setClearVisible(true);
				    			}
				    		} else {
				    			lowestSupMoneyTv.setText(getResources().getString(R.string.lowest_recharge_money)
				    					+ jsonObject.getString("lowest_sup_money"));
				    			// Non-balance accounts only show the minimum and hide the toggle;
				    			// lower_sup_money keeps its previous value.
				    			isDecProxyMoneyLayout.setVisibility(View.GONE);
				    		}
						}
						//话单报告收取间隔时间
						if(jsonObject.has("proxy_minute")){
							proxyMinuteTv.setText(getResources().getString(R.string.proxy_minute)
			    					+ jsonObject.getString("proxy_minute"));
							// The interval label is shown only for balance-type accounts.
							if(jsonObject.getString("balance_type").equals("1")){
				    			proxyMinuteTv.setVisibility(View.VISIBLE);
				    		} else {
				    			proxyMinuteTv.setVisibility(View.GONE);
				    		}
						}	
						//号卡使用状态
						if(jsonObject.has("num_status")){
							numberStatusTv.setText(getResources().getString(R.string.number_status)
									+ Tool.getBusinessNumberStatus(getApplicationContext(), jsonObject.getString("num_status")));
						}
						// A reply with both status and msg shows msg and closes the page; status
						// "0" also blocks recharge, and "-1000" opens the login screen.
						if(jsonObject.has("status") && jsonObject.has("msg")){
							if(jsonObject.getString("status").equals("0")){
								isCanRecharge = false;
							}
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("msg"), Toast.LENGTH_LONG)
									.show();
							finish();
							if(jsonObject.getString("status").equals("-1000")){
								Intent loginIntent = new Intent(RechargeActivity.this,LoginActivity.class);
								enterActivity(loginIntent);
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after the catch too, so the progress dialog is dismissed even when
					// parsing fails.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}
	
	/**
	 * Receives both the confirm-dialog code 101 and the recharge reply 701, whose msg.obj is read
	 * as the response string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			String result = (String) msg.obj; 
			switch (msg.what) {
				case 701://recharge返回
					//商通家增值业务续订/充值 
					jsonObject =  Tool.getObjectFormString(result, RechargeActivity.this);
					try {
						// The null checks cover a reply that Tool.getObjectFormString could not
						// turn into JSON.
						if (jsonObject != null && jsonObject.has("status")
								&& jsonObject.getString("status").equals("1")) {
							isSuccess = true;
							// Refetching redraws the balances after the recharge and shows the
							// progress dialog again.
							getData();
						}
						if (jsonObject != null && jsonObject.has("msg")) {
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("msg"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 101:
					commit();
					break;
			}
		}
	};
	private void commit(){
		String money = rechargeEt.getText().toString();
		// The checks run in order and the first failure wins. "12.345" gives ".345" (length 4) and
		// is rejected, while "12.34" gives ".34" and passes.
		if(money.contains(".") && money.substring(money.indexOf(".")).length()>3){
			Toast.makeText(getApplicationContext(), R.string.money_not_right, Toast.LENGTH_LONG).show();
		}else if(!isBalance && money.startsWith("-")){
			Toast.makeText(getApplicationContext(), R.string.money_not_right2, Toast.LENGTH_LONG).show();
		} else if(isDecProxyMoney && money.startsWith("-")){
			Toast.makeText(getApplicationContext(), R.string.can_not_recharge4, Toast.LENGTH_LONG).show();
		} else if(!isDecProxyMoney && 
				(Float.valueOf(number_money) + Float.valueOf(money) <= 0)){
			Toast.makeText(getApplicationContext(), R.string.can_not_recharge5, Toast.LENGTH_LONG).show();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("numRecharge.eps400", number);
			// The raw field text is sent, not the parsed float, so "5" and "5.00" go out as typed.
			params.put("numRecharge.money", rechargeEt.getText().toString());
			params.put("numRecharge.isDecProxyMoney", getStringDecProxyMoney(isDecProxyMoney));
			MyLog.d(TAG, "here is the 400number ===>" + number);
			MyLog.d(TAG, "here is the money ===>" + rechargeEt.getText().toString());
			MyLog.d(TAG, "here is the isDecProxyMoney ===>" + getStringDecProxyMoney(isDecProxyMoney));
			Tool.getDataByUrl(Interface.RECHARGE, this, params, TAG,
					mHandler, 701);
		}
	}
	
	/**
	 * The parameter shadows the field. Balance accounts send "1" or "0"; any other account sends
	 * an empty string.
	 */
	private String getStringDecProxyMoney(boolean isDecProxyMoney){
		String decProxyMoney = "";
		if(isBalance){
			if(isDecProxyMoney){
				decProxyMoney = "1";
			} else {
				decProxyMoney = "0";
			}
		} else {
			decProxyMoney = "";
		}
		return decProxyMoney;
	}
	
	private void isDecProxyMoneyIvChanged(boolean isDecProxyMoney){
		if(isDecProxyMoney){
			isDecProxyMoneyIv.setImageResource(R.drawable.dial_count_open);
		} else {
			isDecProxyMoneyIv.setImageResource(R.drawable.dial_count_closed);
		}
	}
	
	//根据"0"/"1"得到否/是
	private String getStringByNumber(String str){
		String value = str;
		if(str.equals("0")){
			value = getString(R.string.no);
		} else if(str.equals("1")){
			value = getString(R.string.yes);
		}
		return value;
	}
	
	public void closeSoft(){
		if(isClosedSoft){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, so the flag check keeps it from opening
			// a hidden keyboard; the flag is reset afterwards.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft = false;
		}
	}
	
	private void createRechargeDialog(){
		String msg = "";
		// Balance accounts get a plain amount message, with the minimum proxy money added when
		// deduction is on.
		if(isBalance){
			if(isDecProxyMoney){
				msg = getString(R.string.recharge_balance_2
						, rechargeEt.getText().toString()
						, lower_sup_money);
			} else {
				msg = getString(R.string.recharge_balance_1
						, rechargeEt.getText().toString());
			}
		} else {
			float proxyPay = 0;
			// Non-balance cost is amount / local rate * proxy rate. For example 100 / 0.2 * 0.1 =
			// 50, shown as "50.00". If either rate is the exact string "0", the cost stays 0.
			if(!proxyRate.equals("0") && !numberRate.equals("0")){
				proxyPay = (Float.valueOf(rechargeEt.getText().toString())
						/ Float.valueOf(numberRate)) * Float.valueOf(proxyRate);
			}
			// The pattern ".00" keeps two decimals and no leading zero, so 0 prints as ".00" and
			// 0.5 as ".50".
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			msg = getString(R.string.recharge_not_balance
					, proxyRate, numberRate
					, decimalFormat.format(proxyPay)
					, rechargeEt.getText().toString());
		}
		// The handler is passed with code 101, which mHandler maps to commit().
		Tool.createDialog(msg, RechargeActivity.this, mHandler, 101, 100);
	}

}
