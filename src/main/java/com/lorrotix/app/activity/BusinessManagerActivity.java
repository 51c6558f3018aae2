/*
 * Shows a paged, filterable list of business numbers loaded from a server, and sends per-number
 * operations (fault report, password reset, recharge, plan, rate, month low, seat setting) to
 * other screens after status and permission checks. getData posts the search fields (number,
 * proxyId, numberStatus) with the page size, page number and session cookie. Its callback parses
 * the JSON into beans and passes them to handler, which replaces the list for a refresh (what 0)
 * or appends to it for a load-more (what 1). The proxy and status filter lists are filled once in
 * onCreate and shown in a popup; picking an entry re-runs the first-page query. A row's operation
 * window sets selectedIndex, which the operation handlers read and dismissWindow resets to -1.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.BusinessNumberBean;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.app.view.BusinessOpertionWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManagerActivity extends BaseActivity implements
		View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String TAG = "BusinessManagerActivity";

	/**
	 * Shared progress dialog, created lazily by getData and resetPassWord and cancelled in the
	 * callbacks of all three requests.
	 */
	private ProgressDialog dialog = null;

	private ImageView mBack;
	private TextView mTitleTextView;
	private BusinessNumberAdapter mAdapter;
	private BusinessOpertionWindow mMenuWindow = null;
	private ImageView mRight;
	private EditText searchEditText;
	private ImageView searchImageView;
	private View searchView;
	private View chooseView;
	private PopupWindow mMoreChooseWindow = null;
	private ListView mChooseListView;
	private ChooseItemAdapter chooseItemAdapter;
	private View proxybutton;
	private TextView proxyTextView;
	private ImageView proxyImageView;
	private View statusButton;
	private TextView statusTextView;
	private ImageView statusImageView;
	private View titleView;

	/**
	 * Kept as a string because it is sent unchanged as a request parameter. It must still be
	 * numeric, because initView parses it with Integer.valueOf.
	 */
	private String pageSize = "";
	/**
	 * One-based page counter. onLoad increments it before requesting, and endLoad rolls it back
	 * when that page was not obtained.
	 */
	private int currentPageNo = 1;
	private AutoListView businessListView;

	/**
	 * Index into businessBeans of the row whose operation window is open; -1 means no row is
	 * selected.
	 */
	private int selectedIndex = -1;

	private String number = "";// number search content @String
	private String proxyId = "0";// proxy search content @String 0 for init
									// search
	private String numberStatus = "";// status search content @String
	/* business numbers */
	private ArrayList<BusinessNumberBean> businessBeans = new ArrayList<BusinessNumberBean>();
	/* proxy type */
	private ArrayList<SimpleBean> proxyBeans = new ArrayList<SimpleBean>();
	/* Status tyep */
	private ArrayList<SimpleBean> statusBeans = new ArrayList<SimpleBean>();

	/* show choose view @boolean */
	private boolean isShowChoose = false;
	/* choose state @boolean */

	private boolean isProxy = false;
	/**
	 * isProxy and isStatus mark which filter list the shared popup is showing. The two header
	 * buttons each set one flag and clear the other, so the popup's click handler and
	 * ChooseItemAdapter know which filter to read and write.
	 */
	private boolean isStatus = false;

	/**
	 * Created on the UI thread during construction, so list updates posted from getData run on
	 * that thread. msg.obj is always a list, possibly empty, because getData sends one in both the
	 * non-empty and the empty case.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<BusinessNumberBean> result = (List<BusinessNumberBean>) msg.obj;
			switch (msg.what) {
			case 0:
				businessListView.onRefreshComplete();
				businessBeans.clear();
				businessBeans.addAll(result);
				break;
			case 1:
				businessListView.onLoadComplete();
				businessBeans.addAll(result);
				break;
			}
			// Reports how many rows this page returned, including zero, after the list has been
			// replaced or extended.
			businessListView.setResultSize(result.size());
			mAdapter.notifyDataSetChanged();
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_manager);

		// Read before initView, because initView parses pageSize for the list view.
		pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");

		initView();
		initData();
		// The first page is requested before the filter lists are filled. The default proxyId "0"
		// and numberStatus "" match the first entries that getProxy and getStatus add, so those
		// entries show as selected.
		getProxy();
		getStatus();
	}

	/**
	 * Resets to page 1 and requests with what 0, so the result replaces the list. Used after a
	 * search, after a filter choice and when a started screen returns result 102.
	 */
	private void initData() {
		currentPageNo = 1;
		getData(0);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.business_manager));

		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.screen_bg);
		mRight.setVisibility(View.VISIBLE);

		searchView = (View) findViewById(R.id.search_layout);
		searchEditText = (EditText) findViewById(R.id.search_et);
		searchImageView = (ImageView) findViewById(R.id.search_iv);
		chooseView = (View) findViewById(R.id.choose_layout);
		proxybutton = (View) findViewById(R.id.proxy_button);
		proxyTextView = (TextView) findViewById(R.id.proxy_tv);
		proxyImageView = (ImageView) findViewById(R.id.proxy_imageView);
		statusButton = (View) findViewById(R.id.status_button);
		statusTextView = (TextView) findViewById(R.id.status_tv);
		statusImageView = (ImageView) findViewById(R.id.status_imageView);

		titleView = (View) findViewById(R.id.top_rlt);

		businessListView = (AutoListView) findViewById(R.id.business_list);
		mAdapter = new BusinessNumberAdapter();
		businessListView.setAdapter(mAdapter);
		businessListView.setOnRefreshListener(this);
		businessListView.setOnLoadListener(this);
		businessListView.setPageSize(Integer.valueOf(pageSize));
		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of businessBeans indexes: the row at position 3
				// opens businessBeans.get(2). The size check stops positions past the last bean
				// from indexing out of range.
				if (businessBeans.size() > arg2 - 1) {
					Intent intent = new Intent(getApplicationContext(),
							BusinessNumberDetailActivity.class);
					intent.putExtra("bean", businessBeans.get(arg2 - 1));
					// Request code 101; onActivityResult reloads page 1 when this screen answers
					// with result 102.
					startActivityForResult(intent, 101);
				}

			}
		});

		/* view for more choose pop */
		View view = getLayoutInflater().inflate(R.layout.more_choose_pop, null,
				false);
		mMoreChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mChooseListView = (ListView) view.findViewById(R.id.choose_list);
		// The popup is given a transparent background so that a touch outside it or the back key
		// can dismiss it.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mMoreChooseWindow.setBackgroundDrawable(dw);
		mMoreChooseWindow.update();

		chooseItemAdapter = new ChooseItemAdapter();
		mChooseListView.setAdapter(chooseItemAdapter);
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes proxyBeans or statusBeans directly, because onClick filled the
				// adapter's mList by copying from that same list in the same order.
				if (isProxy) {
					proxyId = proxyBeans.get(arg2).getId();
				}
				if (isStatus) {
					numberStatus = statusBeans.get(arg2).getId();
				}
				// Redraws the check marks for the new choice; initData then reloads page 1 with
				// the new filter.
				chooseItemAdapter.notifyDataSetChanged();
				mMoreChooseWindow.dismiss();
				/* get data accroding to choose */
				initData();
			}
		});

		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		proxybutton.setOnClickListener(this);
		statusButton.setOnClickListener(this);

		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Compares the full window height with the content height. For example,
						// 1920 - 1100 = 820, which is over 100, so the keyboard is taken as shown.
						// closeSoft only toggles the keyboard when this flag is set.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
							isClosedSoft = true;
						} else {
							isClosedSoft = false;
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Handles this screen's own views and also the btn_* buttons of BusinessOpertionWindow,
		// which is created with this activity as its click listener. The btn_* cases read
		// businessBeans.get(selectedIndex) and so depend on a row having been selected.
		switch (v.getId()) {
		case R.id.top_back:
			closeSoft();
			exitActivity();
			break;
		case R.id.search_iv:
			// The search text is stored in number, so later refreshes and page loads keep the same
			// search.
			number = searchEditText.getText().toString();
			initData();
			closeSoft();
			break;
		case R.id.top_right:
			// Each tap switches between the search bar and the filter bar; showChooseView applies
			// the new state.
			isShowChoose = !isShowChoose;
			showChooseView();
			break;
		case R.id.proxy_button:
			// Marks the proxy filter as active, repaints both header buttons and refills the
			// shared popup list with the proxy entries. The popup is placed just below the header.
			// For example, title 96 + filter bar 80 + status bar 50 puts it at y = 226.
			isProxy = true;
			if (isStatus) {
				isStatus = false;
			}
			setViewChanged();
			if (chooseItemAdapter.mList.size() != 0) {
				chooseItemAdapter.mList.clear();
			}
			chooseItemAdapter.mList.addAll(proxyBeans);
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, titleView.getHeight() + chooseView.getHeight() + Tool.getStatusBarHeight(getApplicationContext()));
			break;

		case R.id.status_button:
			// Same as the proxy case, but loads the status entries into the popup.
			isStatus = true;
			if (isProxy) {
				isProxy = false;
			}
			setViewChanged();
			if (chooseItemAdapter.mList.size() != 0) {
				chooseItemAdapter.mList.clear();
			}
			chooseItemAdapter.mList.addAll(statusBeans);
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, titleView.getHeight() + chooseView.getHeight() + Tool.getStatusBarHeight(getApplicationContext()));
			break;

		case R.id.btn_fault_report:
			// isCanReport requires status "6" and proxy level "1". If the permission is missing,
			// no message is shown here; the window is closed either way.
			if (isCanReport()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.FAULT_REPORT_PREMISSION)) {
					if (Tool.getStringShared(getApplicationContext(),
							Contant.PROXY_LEVEL).equals("1")) {
						Intent intent = new Intent(this,
								FaultReportingActivity.class);
						intent.putExtra("number",
								businessBeans.get(selectedIndex).getNumber());
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.can_not_set_seat, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_report_fault, Toast.LENGTH_LONG)
						.show();
			}
			dismissWindow();
			break;

		case R.id.btn_password_reset:
			// Only statuses "6" and "7" may be reset. The confirmation dialog reports back through
			// mHandler, which maps 101 to resetPassWord and 100 to dismissWindow. The window stays
			// open here because resetPassWord still needs selectedIndex, and dismissWindow would
			// reset it to -1.
			if (businessBeans.get(selectedIndex).getStatus().equals("6")
					|| businessBeans.get(selectedIndex).getStatus()
							.equals("7")) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RESET_PASSWORD_PREMISSION)) {
					String sAgeFormat = getResources().getString(
							R.string.reset_password);
					String msg = String.format(sAgeFormat, businessBeans
							.get(selectedIndex).getNumber());
					Tool.createDialog(msg, this, mHandler, 101, 100);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_reset_password, Toast.LENGTH_LONG)
						.show();
				dismissWindow();
			}
			break;

		case R.id.btn_recharge:
			// isCanRecharge shows its own message on refusal. The month-low amount goes along with
			// the number to the recharge screen.
			if (isCanRecharge()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RECHARGE_PREMISSION)) {
					Intent intent = new Intent(this, RechargeActivity.class);
					intent.putExtra("number",
							businessBeans.get(selectedIndex).getNumber());
					intent.putExtra("lowest_money",
							businessBeans.get(selectedIndex).getMonthLow());
					startActivityForResult(intent, 101);
				}
			}
			dismissWindow();
			break;

		case R.id.btn_cancel:
			dismissWindow();
			break;

		case R.id.btn_plans_manager:
			// Plans can only be managed for status "4".
			if (isCanPlan()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.BINDING_PACKAGE_PREMISSION)) {
					goToRateActivity("plan");
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.can_not_plan,
						Toast.LENGTH_LONG).show();
			}
			dismissWindow();
			break;

		case R.id.btn_rate_manager:
			// isCanRate shows its own refusal message, so this case has no else branch.
			if (isCanRate()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.RATE_MANAGER_PREMISSION)) {
					goToRateActivity("rate");
				}
			}
			dismissWindow();
			break;

		case R.id.btn_monthlow_manager:
			// isCanMonthLow shows its own refusal message for each failing case.
			if (isCanMonthLow()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.LOWEST_MANAGER_PREMISSION)) {
					goToRateActivity("monthlow");
				}
			} 
			dismissWindow();
			break;

		case R.id.btn_seat_set:
			// Seat setting needs status "6" or "7". A missing permission here shows level_1,
			// unlike the other cases, which stay silent.
			if (isCanSetSeat()) {
				if (Tool.hasPremission(getApplicationContext(),
						Contant.SEAT_SETTING_PREMISSION)) {
					Intent intent = new Intent(this, SetSeatActivity.class);
					intent.putExtra("number",
							businessBeans.get(selectedIndex).getNumber());
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.level_1,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_set_seat, Toast.LENGTH_LONG).show();
			}
			dismissWindow();
			break;
		default:
			break;
		}
	}

	private void setListViewHeight() {
		ViewGroup.LayoutParams params = mChooseListView.getLayoutParams();
		// Makes the popup list fill the window below the header and filter bar. For example, 1920
		// - 226 = 1694 px.
		params.height = Tool.getwindowHeight(getApplicationContext()) - (titleView.getHeight() + chooseView.getHeight() + Tool.getStatusBarHeight(getApplicationContext()));
		MyLog.d(TAG, "here is the height of listview======>" + params.height);
		mChooseListView.setLayoutParams(params);
	}

	@SuppressLint("InflateParams")
	class ChooseItemAdapter extends BaseAdapter {
		List<SimpleBean> mList = new ArrayList<SimpleBean>();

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every row instead of reusing convertView, so a row
			// never keeps the highlight from an earlier entry.
			View view = LayoutInflater.from(BusinessManagerActivity.this)
					.inflate(R.layout.speed_type_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			ImageView chooseImageView = (ImageView) view
					.findViewById(R.id.choose_imge);
			textView.setText(mList.get(position).getName());
			if (isProxy) {
				if (proxyId.equals(mList.get(position).getId())) {
					textView.setTextColor(getResources().getColor(
							R.color.title_bg));
					chooseImageView.setVisibility(View.VISIBLE);
				}
			}
			if (isStatus) {
				if (numberStatus.equals(mList.get(position).getId())) {
					textView.setTextColor(getResources().getColor(
							R.color.title_bg));
					chooseImageView.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

	}

	/**
	 * Builds one row per bean in businessBeans. A new view is inflated each time, so each row's
	 * colour, visibility and selected-button image start from the layout defaults.
	 */
	class BusinessNumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return businessBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return businessBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(BusinessManagerActivity.this)
					.inflate(R.layout.business_number_list_item, null);
			// Even rows are painted white; odd rows keep the layout background, which gives
			// alternating stripes.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			ImageView rightImageView = (ImageView) view
					.findViewById(R.id.item_right_button);
			/* number */
			TextView numberTextView = (TextView) view
					.findViewById(R.id.number_tv);
			numberTextView.setText(businessBeans.get(position).getNumber());

			/* balance type */
			TextView balanceTypeTextView = (TextView) view
					.findViewById(R.id.balance_type_tv);
			// The balance type line is shown only for proxy level "1" and is hidden otherwise.
			if (Tool.getStringShared(getApplicationContext(),
					Contant.PROXY_LEVEL).equals("1")) {
				balanceTypeTextView
						.setText(getResources().getString(
								R.string.balance_type)
								+ getBooleanString(businessBeans.get(position)
										.getBalanceType()));
			} else {
				balanceTypeTextView.setVisibility(View.GONE);
			}

			/* begin_time */
			TextView beginTimeTextView = (TextView) view
					.findViewById(R.id.begin_time_tv);
			if (TextUtils.isEmpty(businessBeans.get(position).getBeginTime())) {
				beginTimeTextView.setText("--");
			} else {
				beginTimeTextView.setText(businessBeans.get(position)
						.getBeginTime());
			}

			/* status */
			TextView statusTextView = (TextView) view
					.findViewById(R.id.number_status_tv);
			statusTextView.setText(getResources().getString(
					R.string.number_status)
					+ Tool.getBusinessNumberStatus(
							BusinessManagerActivity.this, businessBeans
									.get(position).getStatus()));

			/* current balance */
			TextView moneyTextView = (TextView) view
					.findViewById(R.id.money_tv);
			moneyTextView.setText(getResources().getString(R.string.balance)
					+ businessBeans.get(position).getMoney());

			/* monthlow */
			TextView monthLowTextView = (TextView) view
					.findViewById(R.id.month_low_tv);
			monthLowTextView.setText(getResources().getString(
					R.string.month_low_head)
					+ businessBeans.get(position).getMonthLow());

			/* companyName */
			TextView companyNameTextView = (TextView) view
					.findViewById(R.id.company_name);
			companyNameTextView.setText(getResources().getString(
					R.string.company_name)
					+ businessBeans.get(position).getCompanyName());

			rightImageView.setImageResource(R.drawable.occupy_operation_normal);
			// Only the row whose operation window is open shows the pressed button image.
			if (selectedIndex != -1 && position == selectedIndex) {
				rightImageView
						.setImageResource(R.drawable.occupy_operation_pressed);
			}
			rightImageView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records this row and redraws it as pressed. A new operation window is
					// created on every tap. Its dismiss listener clears the selection, so closing
					// the window in any way un-highlights the row.
					selectedIndex = position;
					mAdapter.notifyDataSetChanged();

					mMenuWindow = new BusinessOpertionWindow(
							BusinessManagerActivity.this,
							BusinessManagerActivity.this);
					mMenuWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									selectedIndex = -1;
									mAdapter.notifyDataSetChanged();
								}
							});
					// 显示窗口
					mMenuWindow.showAtLocation(
							(View) BusinessManagerActivity.this
									.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							0,// 设置layout在PopupWindow中显示的位置
							0);// 离底部高度
				}
			});

			return view;
		}

	}

	/**
	 * Hiding the filter bar clears both flags and repaints the buttons. The chosen proxyId and
	 * numberStatus remain and still apply to later queries.
	 */
	private void showChooseView() {
		if (isShowChoose) {
			searchView.setVisibility(View.GONE);
			chooseView.setVisibility(View.VISIBLE);
		} else {
			searchView.setVisibility(View.VISIBLE);
			chooseView.setVisibility(View.GONE);
			isProxy = false;
			isStatus = false;
			setViewChanged();
		}
	}

	/* can report fault @boolean */
	private boolean isCanReport() {
		// A fault report needs status "6" and a proxy level of "1".
		return businessBeans.get(selectedIndex).getStatus().equals("6")
				&& Tool.getStringShared(getApplicationContext(),
						Contant.PROXY_LEVEL).equals("1");
	}

	/* can set seat @boolean */
	private boolean isCanSetSeat() {
		// Seats can be set only for status "6" or "7".
		return businessBeans.get(selectedIndex).getStatus().equals("6")
				|| businessBeans.get(selectedIndex).getStatus().equals("7");
	}

	/* can rate @boolean */
	private boolean isCanRate() {
		// Status "4" passes. Status "6" passes only when the balance type is "1", otherwise
		// can_not_rate_1 is shown. Any other status shows can_not_rate.
		boolean isOK = false;
		if (businessBeans.get(selectedIndex).getStatus().equals("4")) {
			isOK = true;
		} else if (businessBeans.get(selectedIndex).getStatus().equals("6")) {
			if (businessBeans.get(selectedIndex).getBalanceType().equals("1")) {
				isOK = true;
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_rate_1, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.can_not_rate,
					Toast.LENGTH_LONG).show();
		}
		return isOK;
	}

	/* can monthlow @boolean */
	private boolean isCanMonthLow() {
		// For status "4" or "6": balance type "1" additionally needs proxy level "1", while any
		// other balance type passes. Any other status is refused, and the message depends on the
		// proxy level.
		boolean isOK = false;
		if (businessBeans.get(selectedIndex).getStatus().equals("4")
				|| businessBeans.get(selectedIndex).getStatus().equals("6")) {
			if (businessBeans.get(selectedIndex).getBalanceType().equals("1")) {
				if (Tool.getStringShared(getApplicationContext(),
						Contant.PROXY_LEVEL).equals("1")) {
					isOK = true;
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.can_not_monthlow_1, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				isOK = true;
			}
		} else {
			if (Tool.getStringShared(getApplicationContext(),
					Contant.PROXY_LEVEL).equals("1")) {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_monthlow, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.can_not_monthlow_1, Toast.LENGTH_LONG).show();
			}

		}
		return isOK;
	}

	/* can plan @boolean */
	private boolean isCanPlan() {
		return businessBeans.get(selectedIndex).getStatus().equals("4");
	}

	/* can recharge */
	private boolean isCanRecharge() {
		// Statuses "4", "6" and "7" pass. Any other status produces a message that includes that
		// status's display text from Tool.getBusinessNumberStatus.
		boolean isOK = false;
		if (businessBeans.get(selectedIndex).getStatus().equals("4")
				|| businessBeans.get(selectedIndex).getStatus().equals("6")
				|| businessBeans.get(selectedIndex).getStatus().equals("7")) {
			isOK = true;
		} else {
			String text = String.format(
					getResources().getString(R.string.can_not_recharge),
					Tool.getBusinessNumberStatus(this,
							businessBeans.get(selectedIndex).getStatus()));
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG)
					.show();
		}
		return isOK;
	}

	/**
	 * One screen serves plan, rate and month-low management. The mode travels as the Intent type,
	 * and the current month-low value is added only for "monthlow".
	 */
	private void goToRateActivity(String type) {
		Intent intent = new Intent(this, NumberRateActivity.class);
		intent.putExtra("number", businessBeans.get(selectedIndex).getNumber());
		intent.putExtra("numberType", businessBeans.get(selectedIndex)
				.getBalanceType());
		intent.setType(type);
		if (type.equals("monthlow")) {
			intent.putExtra("monthlow", businessBeans.get(selectedIndex)
					.getMonthLow());
		}
		startActivityForResult(intent, 101);
	}

	/**
	 * dismiss the pop after item is clicked click[menu]
	 */
	private void dismissWindow() {
		// Must run only after a row's operation window has been created, since mMenuWindow starts
		// as null. Clearing selectedIndex and redrawing removes the pressed row state.
		mMenuWindow.dismiss();
		selectedIndex = -1;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * what is 0 for a refresh and 1 for a load-more. It is carried through to handler and endLoad
	 * so that the right AutoListView completion runs.
	 */
	private void getData(final int what) {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
			endLoad(what);
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this,
					getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The stored session id is sent as a Cookie header on each request.
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			AjaxParams params = new AjaxParams();
			params.put("eps400", number);
			params.put("proxyId", proxyId);
			params.put("status", numberStatus);
			params.put("pageData.pageSize", pageSize);
			params.put("pageData.currentPageNo", currentPageNo + "");
			fh.post(Interface.GET_MY_NUMBER_LIST, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failed request ends the spinner and, for a load-more, rolls the
							// page back so the same page is requested next time.
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(BusinessManagerActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							endLoad(what);
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								// A "list" reply becomes a bean list; an empty array still sends
								// an empty list so that handler completes the refresh or load. A
								// status/msg reply shows the message and ends loading. Status
								// "-1000" also opens the login screen and closes this one.
								if (jsonObject.has("list")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										List<BusinessNumberBean> beans = new ArrayList<BusinessNumberBean>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray
													.getJSONObject(i);
											BusinessNumberBean bean = new BusinessNumberBean();
											// Fields missing from an item are left as the bean's
											// defaults.
											if (object.has("eps400")) {
												bean.setNumber(object
														.getString("eps400"));
											}
											if (object.has("status")) {
												bean.setStatus(object
														.getString("status"));
											}
											if (object.has("lowest_money")) {
												bean.setMonthLow(object
														.getString("lowest_money"));
											}
											if (object.has("customer_name")) {
												bean.setCompanyName(object
														.getString("customer_name"));
											}
											if (object.has("begin_usetime")) {
												bean.setBeginTime(object
														.getString("begin_usetime"));
											}
											if (object.has("balance_type")) {
												bean.setBalanceType(object
														.getString("balance_type"));
											}
											if (object.has("money")) {
												bean.setMoney(object
														.getString("money"));
											}
											beans.add(bean);
										}
										Message msg = handler.obtainMessage();
										msg.what = what;
										msg.obj = beans;
										handler.sendMessage(msg);
									} else {
										List<BusinessNumberBean> beans = new ArrayList<BusinessNumberBean>();
										Message msg = handler.obtainMessage();
										msg.what = what;
										msg.obj = beans;
										handler.sendMessage(msg);
									}
								} else if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									endLoad(what);
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Intent loginIntent = new Intent(
												BusinessManagerActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error ends loading the same way a failed request does.
								endLoad(what);
							}
							// Runs after every parse outcome, so the progress dialog closes once a
							// reply arrives.
							cancle(dialog);
							super.onSuccess(t);
						};
					});
		}
	}

	/** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
	private void endLoad(int what) {
		// For example, a load-more turns page 2 into 3; if page 3 fails, the counter returns to 2,
		// so the next onLoad asks for 3 again. A refresh leaves the counter at 1.
		if (what == 0) {
			businessListView.onRefreshComplete();
		} else {
			businessListView.onLoadComplete();
			currentPageNo--;
		}
	}

	/**
	 * Fills proxyBeans once from the server. The fixed ids "0" and "-2" are added first, and only
	 * when the reply has a "list", so they come before the server's entries. Calling this again
	 * would add every entry a second time.
	 */
	private void getProxy() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			fh.post(Interface.GET_UNDER_PROXYS, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (strMsg == null) {
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG, strMsg);
					Toast.makeText(BusinessManagerActivity.this,
							R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if (jsonObject.has("list")) {
							addProxy("0", "本级代理");
							addProxy("-2", "所有下级代理");
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									SimpleBean bean = new SimpleBean();
									if (object.has("proxy_id")) {
										bean.setId(object.getString("proxy_id"));
									}
									if (object.has("proxy_name")) {
										bean.setName(object
												.getString("proxy_name"));
									}
									proxyBeans.add(bean);
								}
							}
						} else if (jsonObject.has("status")
								&& jsonObject.has("msg")) {
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("msg"),
									Toast.LENGTH_LONG).show();
							if (jsonObject.getString("status").equals("-1000")) {
								Intent loginIntent = new Intent(
										BusinessManagerActivity.this,
										LoginActivity.class);
								enterActivity(loginIntent);
								finish();
							}
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),
								R.string.service_unknown_error,
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					cancle(dialog);
					super.onSuccess(t);
				};
			});
		}
	}

	/**
	 * reset password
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
			show(dialog, this,
					getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			params.put("eps400", businessBeans.get(selectedIndex).getNumber());
			fh.post(Interface.RESET_PASSWORD, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(BusinessManagerActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")) {
									if (jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									}
									if (jsonObject.getString("status").equals(
											"1")) {
										String nameString = jsonObject
												.getString("login_name");
										String password = jsonObject
												.getString("password");
										String sAgeFormat = getResources()
												.getString(
														R.string.reset_success);
										String msg = String.format(sAgeFormat,
												businessBeans.get(selectedIndex)
														.getNumber(),
												nameString, password);
										ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										cmb.setText(msg);
										Tool.createDialog(msg,
												BusinessManagerActivity.this,
												mHandler, 102, 100);
										// The operation window is closed only after a successful
										// reset, once selectedIndex is no longer needed.
										dismissWindow();
									}
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Intent loginIntent = new Intent(
												BusinessManagerActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						};
					});
		}
	}

	@Override
	public void onLoad() {
		// Advances the page before requesting it; endLoad undoes this if the page is not obtained.
		currentPageNo += 1;
		getData(1);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always restarts from page 1 and replaces the list.
		currentPageNo = 1;
		getData(0);
	}

	/**
	 * Only "1" maps to yes; null, empty and any other value map to no.
	 */
	private String getBooleanString(String str) {
		if (TextUtils.isEmpty(str)) {
			return getResources().getString(R.string.no);
		} else if (str.equals("1")) {
			return getResources().getString(R.string.yes);
		} else {
			return getResources().getString(R.string.no);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes an open operation window and otherwise leaves the screen; it
		// is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMenuWindow != null && mMenuWindow.isShowing())
			{
				MyLog.d(TAG, "the back is click here @@@@@@@@@@");
				dismissWindow();	
			}
			else {
				exitActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends one fixed entry to proxyBeans; used for the entries placed before the server's list.
	 */
	private void addProxy(String id, String name) {
		SimpleBean bean = new SimpleBean();
		bean.setId(id);
		bean.setName(name);
		proxyBeans.add(bean);
	}

	/**
	 * The entry with id "" matches the initial numberStatus, which means no status filter. The
	 * business_number_status array needs at least five items, one for each id in this order.
	 */
	private void getStatus() {
		addStatus("", getResources().getStringArray(R.array.business_number_status)[0]);
		addStatus("4", getResources().getStringArray(R.array.business_number_status)[1]);
		addStatus("6", getResources().getStringArray(R.array.business_number_status)[2]);
		addStatus("7", getResources().getStringArray(R.array.business_number_status)[3]);
		addStatus("8", getResources().getStringArray(R.array.business_number_status)[4]);
	}

	private void addStatus(String id, String name) {
		SimpleBean bean = new SimpleBean();
		bean.setId(id);
		bean.setName(name);
		statusBeans.add(bean);
	}

	/**
	 * Paints each filter button in the highlight colour with the pressed arrow when its flag is
	 * set, and in black with the plain arrow otherwise.
	 */
	private void setViewChanged() {
		if (isProxy) {
			proxyTextView.setTextColor(getResources().getColor(
					R.color.title_bg));
			proxyImageView
					.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			proxyTextView.setTextColor(getResources().getColor(R.color.black));
			proxyImageView.setImageResource(R.drawable.choose_right_icon);
		}

		if (isStatus) {
			statusTextView.setTextColor(getResources().getColor(
					R.color.title_bg));
			statusImageView
					.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			statusTextView.setTextColor(getResources().getColor(R.color.black));
			statusImageView.setImageResource(R.drawable.choose_right_icon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from a screen started with 101 that answers 102 reloads the list from page
		// 1.
		if (requestCode == 101
				&& resultCode == 102) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set by the layout listener. toggleSoftInput would open the keyboard if it were closed, so
	 * closeSoft toggles only while this flag says the keyboard is shown, then clears the flag.
	 */
	private boolean isClosedSoft = false;
	public void closeSoft(){
		if (isClosedSoft) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft= false;
		}
	}
	
	
	/**
	 * Receives the dialog results: 101 starts the password reset, 100 closes the operation window,
	 * and 102 shows the copy notice after a successful reset.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				resetPassWord();
				break;
			case 100:
				dismissWindow();
				break;
			case 102:
				Toast.makeText(getApplicationContext(), R.string.copy_already,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		};
	};

}
