/*
 * Shows a paged list of payment reminders fetched from the server and lets the user filter it by
 * reminder type, by a month span, or by a seven-character number pattern. Every fetch goes through
 * getData, which posts the filters and a page number, parses the reply into ReminderBean rows and
 * hands them to the handler. The handler replaces the rows (what 0, refresh) or appends them (what
 * 1, load more) before the adapter redraws. Choosing a type or month in the popup, or returning a
 * number from FuzzyQueryActivity, restarts from page one through initData. On a failed page,
 * endLoad rolls the page counter back.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.ReminderBean;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费提醒
 */
public class PaymentRemindersActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private static final String TAG = "PaymentRemindersActivity";
	
	private View chooseLayout;
	private ProgressDialog dialog = null;
	private ImageView mBack, topRight;
	private TextView mTitleTextView;
	private ListView mChooseListView;
	private AutoListView listView;
	private ChooseItemAdapter chooseItemAdapter;
	private ReminderAdapter mAdapter;
	private String pageSize = "";
	/**
	 * One-based page number sent as pageData.currentPageNo; onLoad raises it before a request and
	 * endLoad lowers it again when a load-more request fails.
	 */
	private int currentPageNo = 1;
	private int selectedIndex = -1;
	private String number = "";//号码
	/**
	 * Raw pattern returned by the query screen, one character per box; number holds it with a
	 * "400" prefix for the request.
	 */
	private String editNumber = "";//号码
	/**
	 * isMonthLow and isType are never both true after a button click; they decide which bean list
	 * fills the popup and which filter an item click sets.
	 */
	private boolean isMonthLow = false;//是否按照月低消选中
	private boolean isType = false;//是否按照类型选择
	private boolean isScreen = false;
	/**
	 * Both start null and stay so until a popup choice is made, or until a reply's default_month
	 * fills monthLowString.
	 */
	private String monthLowString, typeString;
	private ArrayList<SimpleBean> typeBeans = new ArrayList<SimpleBean>();
	private ArrayList<SimpleBean> monthBeans = new ArrayList<SimpleBean>();
	private ArrayList<ReminderBean> resultBeans = new ArrayList<ReminderBean>();
	private PopupWindow mMoreChooseWindow = null;
	private View topView, topNumberLayout, reminderTypeBtn, reminderMonthBtn;
	private ImageView reminderMonthIv, reminderTypeIv;
	private TextView reminderTypeTv, reminderMonthTv;
	private TextView numberTextView1, numberTextView2, numberTextView3, numberTextView4, numberTextView5, numberTextView6, numberTextView7;
	private String[] types = new String[]{"全部", "欠费暂停", "不足月低消提醒", "年套餐到期提醒", "定额提醒", "功能扣费提醒", "功能到期提醒"};
	private String[] months = new String[]{"一个月", "二个月", "三个月"};
	/**
	 * Receives one list per completed request: what 0 clears resultBeans before adding (refresh),
	 * what 1 appends (next page). The list's size goes to the list view, which was given the page
	 * size in initView, and an empty list still ends the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<ReminderBean> result = (List<ReminderBean>) msg.obj;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				resultBeans.clear();
				resultBeans.addAll(result);
				break;
			case 1:
				listView.onLoadComplete();
				resultBeans.addAll(result);
				break;
			}
			MyLog.d(TAG, "the result size is===>" + result.size());
			listView.setResultSize(result.size());
			mAdapter.notifyDataSetChanged();
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_reminders);
		// Stored page size, "20" when unset; it must be a decimal integer because initView parses
		// it with Integer.valueOf, which throws otherwise.
		pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
		MyLog.d(TAG, "the pageSize is--->" +  pageSize);
		// The filter beans are built before initView, and initView runs before initData because
		// getData's completion paths touch listView and mAdapter.
		getType();
		getMonth();
		initView();
		initData();
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.payment_reminders));
		topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setImageResource(R.drawable.screen_bg);
		topRight.setVisibility(View.VISIBLE);
		chooseLayout = findViewById(R.id.choose_layout);
		topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setImageResource(R.drawable.screen_bg);
		topRight.setVisibility(View.VISIBLE);
		topView = findViewById(R.id.top_view);
		topNumberLayout = findViewById(R.id.top_number_layout);
		reminderTypeBtn = findViewById(R.id.type_button);
		reminderMonthBtn = findViewById(R.id.month_button);
		reminderTypeTv = (TextView) findViewById(R.id.reminder_type_tv);
		reminderMonthTv = (TextView) findViewById(R.id.reminder_month_tv);
		reminderMonthIv = (ImageView) findViewById(R.id.reminder_month_imageView);
		reminderTypeIv = (ImageView) findViewById(R.id.reminder_type_imageView);
		numberTextView1 = (TextView) findViewById(R.id.number1_tv);
		numberTextView2 = (TextView) findViewById(R.id.number2_tv);
		numberTextView3 = (TextView) findViewById(R.id.number3_tv);
		numberTextView4 = (TextView) findViewById(R.id.number4_tv);
		numberTextView5 = (TextView) findViewById(R.id.number5_tv);
		numberTextView6 = (TextView) findViewById(R.id.number6_tv);
		numberTextView7 = (TextView) findViewById(R.id.number7_tv);
		listView = (AutoListView) findViewById(R.id.reminder_list);
		mAdapter = new ReminderAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setPageSize(Integer.valueOf(pageSize));
		// The popup's list is shared by both filter buttons; its content is swapped into
		// chooseItemAdapter.mList on each click.
		View view = getLayoutInflater().inflate(R.layout.more_choose_pop, null, false);
		mMoreChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mChooseListView = (ListView) view.findViewById(R.id.choose_list);
		ColorDrawable dw = new ColorDrawable(0);
		mMoreChooseWindow.setBackgroundDrawable(dw);
		mMoreChooseWindow.update();
		chooseItemAdapter = new ChooseItemAdapter();
		mChooseListView.setAdapter(chooseItemAdapter);
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position indexes typeBeans or monthBeans directly, which matches the popup rows
				// because mList was filled from that same list.
				if(isType) {
					typeString = typeBeans.get(position).getId();
					// Id "0" is the first entry "全部", so the type filter is sent as an empty
					// string rather than "0".
					if(typeString.equals("0")) typeString = "";
				}
				if(isMonthLow) {
					monthLowString = monthBeans.get(position).getId();
				}
				chooseItemAdapter.notifyDataSetChanged();
				mMoreChooseWindow.dismiss();
				// A new choice restarts paging from page one and replaces the rows.
				initData();
			}
		});
		
		mBack.setOnClickListener(this);
		topRight.setOnClickListener(this);
		topNumberLayout.setOnClickListener(this);
		reminderTypeBtn.setOnClickListener(this);
		reminderMonthBtn.setOnClickListener(this);
	}
	
	private void initData() {
		currentPageNo = 1;
		getData(0);
	}

	private void getMonth() {
		for(int i = 0; i < months.length; i++) {
			SimpleBean simpleBean = new SimpleBean();
			// Month ids start at 1: "一个月" gets "1", "三个月" gets "3".
			simpleBean.setId(i+1+"");
			simpleBean.setName(months[i]);
			monthBeans.add(simpleBean);
		}
	}
	
	private void getType() {
		// Proxy levels "1" and "2" get all seven types with ids "0" to "6"; any other level gets
		// only the first five (types.length - 2), ids "0" to "4".
		if(Tool.getStringShared(getApplicationContext(), Contant.PROXY_LEVEL).equals("1") || Tool.getStringShared(getApplicationContext(), Contant.PROXY_LEVEL).equals("2")) {
			for(int i = 0; i < types.length; i++) {
				SimpleBean simpleBean = new SimpleBean();
				simpleBean.setId(i+"");
				simpleBean.setName(types[i]);
				typeBeans.add(simpleBean);
			}
		} else {
			for(int i = 0; i < types.length - 2; i++) {
				SimpleBean simpleBean = new SimpleBean();
				simpleBean.setId(i+"");
				simpleBean.setName(types[i]);
				typeBeans.add(simpleBean);
			}
		}
	}
	
	@Override
	public void onLoad() {
		// The page number is raised before the request; if the request fails, endLoad undoes it.
		currentPageNo++;
		getData(1);
	}

	@Override
	public void onRefresh() {
		currentPageNo = 1;
		getData(0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_back:
			doBack();
			break;
		case R.id.top_number_layout:
			Intent intent = new Intent(this, FuzzyQueryActivity.class);
			// The query screen gets the current boxes as a pattern, for example "12_4___" when
			// only boxes 1, 2 and 4 are filled.
			intent.setType("fuzzyQuery");
			intent.putExtra("number", getSearchNumber());
			// Request code 301 is the one onActivityResult checks.
			startActivityForResult(intent, 301);
			break;
		case R.id.top_right:
			// Switches the header from title mode to filter mode, showing the number boxes and the
			// type and month buttons.
			topRight.setVisibility(View.GONE);
			mTitleTextView.setVisibility(View.GONE);
			topNumberLayout.setVisibility(View.VISIBLE);
			chooseLayout.setVisibility(View.VISIBLE);
			isScreen = true;
			break;
		case R.id.type_button:
			// Reading index 1 is in range because typeBeans always holds at least five entries.
			MyLog.d(TAG, "the type is===>" + typeBeans.get(1).getName());
			isType = true;
			if(isMonthLow) isMonthLow = false;
			if (chooseItemAdapter.mList.size() != 0)
				chooseItemAdapter.mList.clear();
			chooseItemAdapter.mList.addAll(typeBeans);
			// The list height is set before showing so the popup fills the space below the filter
			// bar.
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			// The y offset puts the popup just under the title bar and filter bar, counting the
			// status bar, since NO_GRAVITY positions from the window's top.
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
			break;
		case R.id.month_button:
			isMonthLow = true;
			if(isType) isType = false;
			if (chooseItemAdapter.mList.size() != 0)
				chooseItemAdapter.mList.clear();
			chooseItemAdapter.mList.addAll(monthBeans);
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
			break;
		default:
			break;
		}
		// Runs after every click so the button colours and icons follow isType and isMonthLow.
		setViewChanged();
	}
	
	private void getData(final int what) {
		if(!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			// With no network no request is made, so the spinner is stopped here and a failed
			// load-more gets its page number back.
			endLoad(what);
		} else {
			// One dialog is created lazily and reused for every later request.
			if(dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The session id saved at login is sent as a cookie so the request is tied to the
			// logged-in session.
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			// number is empty until a pattern returns from the query screen; with "12_4___" it is
			// sent as "40012_4___", underscores included.
			params.put("eps400", number);
			params.put("warn_type", typeString);
			params.put("month", monthLowString);
			params.put("pageData.pageSize", pageSize);
			params.put("pageData.currentPageNo", "" + currentPageNo);
			fh.post(Interface.GET_REMINDER_LIST, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A null message is replaced only for the log line and the call to the
					// superclass.
					if (strMsg == null)
						strMsg = "fail to connect to service";
					MyLog.d(TAG, strMsg);
					Toast.makeText(PaymentRemindersActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
					endLoad(what);
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}
				
				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// The server's default month is taken only while no month has been chosen,
						// so it becomes the highlighted item the next time the month popup opens.
						if(jsonObject.has("default_month") && TextUtils.isEmpty(monthLowString)) {
							monthLowString = jsonObject.getString("default_month");
						}
						if(jsonObject.has("list")) {
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							if(jsonArray != null && jsonArray.length() > 0) {
								List<ReminderBean> beans = new ArrayList<ReminderBean>();
								for(int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ReminderBean bean = new ReminderBean();
									// Each field is optional; a missing key leaves that bean
									// property unset.
									if(object.has("r_eps400")) {
										bean.setNumber(object.getString("r_eps400"));
									}
									if(object.has("r_customer_name")) {
										bean.setCompanyName(object.getString("r_customer_name"));
									}
									if(object.has("r_warn_type_name")) {
										bean.setReminderType(object.getString("r_warn_type_name"));
									}
									if(object.has("r_charge_end_date")) {
										bean.setDate(object.getString("r_charge_end_date"));
									}
									beans.add(bean);
								}
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = beans;
								handler.sendMessage(msg);
							} else {
								List<ReminderBean> beans = new ArrayList<ReminderBean>();
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = beans;
								handler.sendMessage(msg);
							}
						} else  if(jsonObject.has("status") && jsonObject.has("msg")) {
							// With no list, a reply holding status and msg shows msg to the user
							// and ends the refresh or load here.
							Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							endLoad(what);
							// Status "-1000" sends the user to the login screen and closes this
							// one.
							if(jsonObject.getString("status").equals("-1000")) {
								Intent loginIntent = new Intent(PaymentRemindersActivity.this, LoginActivity.class);
								enterActivity(loginIntent);
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						endLoad(what);
					}
					// Reached on every path through onSuccess, including after a JSONException, so
					// the dialog closes whatever the reply held.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}
	
	/** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
	private void endLoad(int what) {
		// For example, when loading page 3 fails, currentPageNo drops back to 2, so the next
		// onLoad asks for page 3 again; a refresh needs no rollback because it always uses page 1.
		if (what == 0) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
			currentPageNo--;
		}
	}
	
	private void doBack() {
		// Result code 123 tells the caller this screen was left by back.
		setResult(123);
		exitActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 301 with result 101 is handled; the extra must hold at least seven
		// characters or substring throws.
		if(requestCode == 301 && resultCode == 101)
			if(data.getStringExtra("searchNumber") != null) {
				editNumber = data.getStringExtra("searchNumber");
				// Each box gets one character, and the seventh takes everything from index 6 on;
				// "_" placeholders show as empty boxes.
				numberTextView1.setText(setNumber(editNumber.substring(0, 1)));
				numberTextView2.setText(setNumber(editNumber.substring(1, 2)));
				numberTextView3.setText(setNumber(editNumber.substring(2, 3)));
				numberTextView4.setText(setNumber(editNumber.substring(3, 4)));
				numberTextView5.setText(setNumber(editNumber.substring(4, 5)));
				numberTextView6.setText(setNumber(editNumber.substring(5, 6)));
				numberTextView7.setText(setNumber(editNumber.substring(6)));
				// The underscores stay in the value sent to the server; only the displayed boxes
				// drop them.
				number = "400" + editNumber;
				MyLog.d(TAG, "the number is====>" + number);
				initData();
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private String getSearchNumber() {
		// Inverse of the split in onActivityResult: each empty box becomes "_", so the result is
		// always seven or more characters.
		return new StringBuilder(getNumber(numberTextView1))
		.append(getNumber(numberTextView2))
		.append(getNumber(numberTextView3))
		.append(getNumber(numberTextView4))
		.append(getNumber(numberTextView5))
		.append(getNumber(numberTextView6))
		.append(getNumber(numberTextView7)).toString();
	}
	
	private String getNumber(TextView textView) {
		return TextUtils.isEmpty(textView.getText()) ? "_" : textView.getText().toString();
	}
	
	private String setNumber(String str) {
		return str.equals("_") ? "" : str;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to doBack so result 123 is set. Returning true consumes every key, back
		// or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		}
		return true;
	}
	
	private void setListViewHeight() {
		ViewGroup.LayoutParams params = mChooseListView.getLayoutParams();
		// Space below the title bar, filter bar and status bar; for example 1920 - (144 + 120 +
		// 72) gives 1584 pixels.
		params.height = Tool.getwindowHeight(getApplicationContext()) - (topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
		MyLog.d(TAG, "here is the height of listview======>" + params.height);
		mChooseListView.setLayoutParams(params);
	}

	private void setViewChanged() {
		if(isType) {
			reminderTypeTv.setTextColor(getResources().getColor(R.color.title_bg));
			reminderTypeIv.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			reminderTypeTv.setTextColor(getResources().getColor(R.color.black));
			reminderTypeIv.setImageResource(R.drawable.choose_right_icon);
		}
		if(isMonthLow) {
			reminderMonthTv.setTextColor(getResources().getColor(R.color.title_bg));
			reminderMonthIv.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			reminderMonthTv.setTextColor(getResources().getColor(R.color.black));
			reminderMonthIv.setImageResource(R.drawable.choose_right_icon);
		}
	}
	
	/**
	 * Rows for the filter popup; mList is filled by the activity's click handler, not by the
	 * adapter itself.
	 */
	class ChooseItemAdapter extends BaseAdapter {

		private List<SimpleBean> mList = new ArrayList<SimpleBean>();

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is ignored, so the highlight
			// set below never carries over to another row.
			View view = LayoutInflater.from(PaymentRemindersActivity.this).inflate(R.layout.speed_type_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			ImageView chooseImageView = (ImageView) view.findViewById(R.id.choose_imge);
			textView.setText(mList.get(position).getName());
			// A row is highlighted only when its id equals the current choice for the active mode,
			// for example month id "2" when monthLowString is "2".
			if(isMonthLow && !TextUtils.isEmpty(monthLowString) && monthLowString.equals(mList.get(position).getId())) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				chooseImageView.setVisibility(View.VISIBLE);
			}
			if(isType && typeString != null && typeString.equals(mList.get(position).getId())) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				chooseImageView.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}
	
	/**
	 * Shows resultBeans, which only the handler changes, right before it calls
	 * notifyDataSetChanged.
	 */
	class ReminderAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return resultBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return resultBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows the bean's number, company name, reminder type and charge end date;
			// fields left unset during parsing show as empty.
			View view = LayoutInflater.from(PaymentRemindersActivity.this).inflate(R.layout.reminder_list_item, null);
			TextView numberTv = (TextView) view.findViewById(R.id.number);
			TextView companyTv = (TextView) view.findViewById(R.id.textView1);
			TextView typeTv = (TextView) view.findViewById(R.id.textView2);
			TextView dateTv = (TextView) view.findViewById(R.id.textView3);
			numberTv.setText(resultBeans.get(position).getNumber());
			companyTv.setText(resultBeans.get(position).getCompanyName());
			typeTv.setText(resultBeans.get(position).getReminderType());
			dateTv.setText(resultBeans.get(position).getDate());
			return view;
		}
		
	}
	
}
