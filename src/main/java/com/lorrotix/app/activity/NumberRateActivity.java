/*
 * Lets the user edit one setting of a number, picked by the intent's type: "rate" edits long and
 * local rates, "monthlow" edits the monthly lowest spend, and any other type picks a plan
 * ("combo") from a popup list. On start it asks for the current values (message code 701) and, in
 * plan mode, for the plan list (702). One Handler applies each reply to the views by its code. The
 * confirm button checks the inputs for the active mode and sends an update (703). A reply with
 * status "1" marks success, so leaving the screen returns result 102.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.CleanableEditText;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数码详情页设置费率、最低消费、套餐
 */
public class NumberRateActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBack, mRight;
	private TextView mTitleTextView;
	private ListView mChooseListView;
	private PopupWindow mMoreChooseWindow = null;
	private ChooseItemAdapter chooseItemAdapter;
	private TextView numberTv,oldLowestTv, comboTv;
	private View rateLayout, lowestLayout, comboLayout, titleView;
	private CleanableEditText longRateEt,localRateEt, newLowestEt;
	/**
	 * number is sent as "eps400" in every request; comboId stays empty until a plan is picked, and
	 * commit refuses plan mode while it is empty.
	 */
	private String type, number = "", comboId = "";
	/**
	 * Set only by a 703 reply with status "1" and never cleared, so one successful update is
	 * enough for result 102 on exit.
	 */
	private boolean isSuccess = false; //操作 是否 成功
	private static final String TAG = "NumberRateActivity";
	/**
	 * True while the layout listener judges the soft keyboard open; closeSoft reads it and clears
	 * it.
	 */
	private boolean isClosedSoft = false;
	/**
	 * True when the "numberType" extra equals "1"; it only changes the hint text above the
	 * lowest-spend field.
	 */
	private boolean isBanlance = false;
	/**
	 * Filled by the 702 reply; list clicks index into it by position, which works because the
	 * adapter's list receives the same items in the same order through addAll.
	 */
	private ArrayList<SimpleBean> comboBeans = new ArrayList<SimpleBean>();
	/**
	 * Each case matches the code passed to Tool.getDataByUrl with a request, and msg.obj carries
	 * the reply text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 701:
				// Every key is optional; a missing key leaves that view unchanged, and a null
				// parse result skips all of them.
				JSONObject jsonObject = Tool.getObjectFormString(result, NumberRateActivity.this);
				
				try {
					if (jsonObject!= null && jsonObject.has("msg")) {
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
					if (jsonObject!= null && jsonObject.has("lowest_money")) {
						MyLog.d(TAG, "here is the lowest_money ===>" +jsonObject.getString("lowest_money"));
						oldLowestTv.setText(jsonObject.getString("lowest_money"));
					}
					if (jsonObject!= null && jsonObject.has("long_rate")) {
						longRateEt.setText(jsonObject.getString("long_rate"));
					}
					if (jsonObject!= null && jsonObject.has("local_rate")) {
						localRateEt.setText(jsonObject.getString("local_rate"));
					}
					
					if (jsonObject!= null && jsonObject.has("combo_name")) {
						comboTv.setText(jsonObject.getString("combo_name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 702:
				JSONObject jsonObject2 = Tool.getObjectFormString(result, NumberRateActivity.this);
				try {
					// The list is read only when status is "1" and "list" exists; an item without
					// combo_id or combo_name keeps SimpleBean's default for that field.
					if (jsonObject2!= null && jsonObject2.has("status") && jsonObject2.getString("status").equals("1")
							&& jsonObject2.has("list")) {
						JSONArray jsonArray = jsonObject2.getJSONArray("list");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i=0;i<jsonArray.length();i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								SimpleBean simpleBean = new SimpleBean();
								if (object.has("combo_id")) {
									simpleBean.setId(object.getString("combo_id"));
								}
								if (object.has("combo_name")) {
									simpleBean.setName(object.getString("combo_name"));
								}
								comboBeans.add(simpleBean);
							}
							chooseItemAdapter.mList.addAll(comboBeans);
							
							ViewGroup.LayoutParams layoutParams = mChooseListView.getLayoutParams();
							// Fits the list to the screen below the plan row, e.g. window 1920,
							// title 150, number 100, plan row 120, status bar 60 gives 1490; a
							// view not laid out yet counts as height 0.
							layoutParams.height = Tool.getwindowHeight(getApplicationContext())
									- titleView.getHeight()
									- numberTv.getHeight()
									- comboLayout.getHeight()
									-Tool.getStatusBarHeight(getApplicationContext());
							MyLog.d(TAG, "here is the height of listview======>"+layoutParams.height);
							mChooseListView.setLayoutParams(layoutParams);
							chooseItemAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 703:
				JSONObject jsonObject3 = Tool.getObjectFormString(result, NumberRateActivity.this);
				try {
					if (jsonObject3!= null && jsonObject3.has("msg")) {
						Toast.makeText(getApplicationContext(), jsonObject3.getString("msg"), Toast.LENGTH_LONG).show();
					}
					// Code 703 is shared by all three update requests, so any of them can set the
					// success flag.
					if (jsonObject3!= null && jsonObject3.has("status") && jsonObject3.getString("status").equals("1")) {
						isSuccess = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_rate);
		// The intent type selects the mode used here and again in commit.
		type = getIntent().getType();
		number = getIntent().getStringExtra("number");
		isBanlance = getIntent().getStringExtra("numberType").equals("1");
		initView();
	}
	
	private void  initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		
		numberTv = (TextView) findViewById(R.id.number_tv);
		numberTv.setText(getResources().getString(R.string.number_400)+number);
		
		rateLayout = findViewById(R.id.rate_layout); // 设置费率
		lowestLayout = findViewById(R.id.lowest_layout); // 设置最低消费
		TextView lowestHint = (TextView) findViewById(R.id.lowest_hint_tv);
		if (isBanlance) {
			lowestHint.setText(getString(R.string.balance_lowest_hint));
		}
		comboLayout = findViewById(R.id.combo_layout); // 设置套餐
		titleView = findViewById(R.id.top_rlt);
		
		longRateEt = (CleanableEditText) findViewById(R.id.long_rate_et);
		localRateEt = (CleanableEditText) findViewById(R.id.local_rate_et);
		newLowestEt = (CleanableEditText) findViewById(R.id.new_lowest_et);
		oldLowestTv = (TextView) findViewById(R.id.old_lowest_tv);
		comboTv = (TextView) findViewById(R.id.combo_tv);
		// Requested in every mode; the 701 reply fills whichever fields exist, visible or not.
		getOldLowest(); // 刷新一下原数据
		if (type.equals("rate")) {
			mTitleTextView.setText(getResources().getString(R.string.number_rate));
			rateLayout.setVisibility(View.VISIBLE);
			
		}else if(type.equals("monthlow")){
			mTitleTextView.setText(getResources().getString(R.string.lowest_set));
			lowestLayout.setVisibility(View.VISIBLE);
		}else{
			
			mTitleTextView.setText(getResources().getString(R.string.plans_set));
			comboLayout.setVisibility(View.VISIBLE);
			// The plan list is fetched only in plan mode, and its reply fills comboBeans.
			getComboList(); // 获取套餐列表
		}
		
		View view = getLayoutInflater().inflate(R.layout.more_choose_pop, null, false);
		// The popup takes focus; its transparent background drawable lets a touch outside it
		// dismiss it.
		mMoreChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mChooseListView = (ListView) view.findViewById(R.id.choose_list);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mMoreChooseWindow.setBackgroundDrawable(dw);
		mMoreChooseWindow.update();
		chooseItemAdapter = new ChooseItemAdapter();
		mChooseListView.setAdapter(chooseItemAdapter);
		// comboBeans is normally still empty here because the 702 reply comes later, when the
		// handler appends the items.
		chooseItemAdapter.mList.addAll(comboBeans);
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the clicked row's position, valid in comboBeans because both lists hold
				// the same order.
				comboId = comboBeans .get(arg2).getId();
				comboTv.setText(comboBeans.get(arg2).getName());
				mMoreChooseWindow.dismiss();

			}
		});
		
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		comboLayout.setOnClickListener(this);
		
		
		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
            @Override
			public void onGlobalLayout() {
					// Compares the whole window height with the content root's height, e.g. 1920 −
					// 1100 = 820 > 100, so the keyboard is taken as shown.
					if (activityRootView.getRootView().getHeight()- activityRootView.getHeight() > 100) { // 说明可能弹出软键盘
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
		case R.id.combo_layout:
			// The y offset is the summed height of everything above the plan row plus the status
			// bar, the same sum used at 113, so the popup opens right under the row and fills the
			// rest of the screen.
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, titleView.getHeight()+numberTv.getHeight()+
					comboLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
			break;
		case R.id.top_back:
			
			if (isSuccess) {// 操作成功
				// 102 tells the caller that a setting was saved; no data intent is attached.
				setResult(102,null);
			}
			closeSoft();
			exitActivity();
			break;
		case R.id.top_right:
			closeSoft();
			commit();
			break;
		default:
			break;
		}

	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isSuccess) {// 操作成功
				setResult(102,null);
			}
			finish();
			overridePendingTransition(R.anim.back_enter,
					R.anim.back_exit);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void getOldLowest() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("eps400", number);
		Tool.getDataByUrl(Interface.GET_MY_NUMBER_INFO, this, ajaxParams, TAG, mHandler, 701);
	}
	
	private void getComboList() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("eps400", number);
		Tool.getDataByUrl(Interface.GET_COMBO, this, ajaxParams, TAG, mHandler, 702);
	}

	/**
	 * Validates the fields of the active mode and shows a toast for the first problem found; a
	 * valid form is sent with code 703, and the handler shows the reply's message.
	 */
	private void commit(){
		if (type.equals("rate")) {
			
			if (TextUtils.isEmpty(longRateEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), R.string.long_rate_null, Toast.LENGTH_LONG).show();
			}else if (TextUtils.isEmpty(localRateEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), R.string.local_rate_null, Toast.LENGTH_LONG).show();
			}else {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("eps400", number);
				ajaxParams.put("localRate", localRateEt.getText().toString());
				ajaxParams.put("longRate", longRateEt.getText().toString());
				Tool.getDataByUrl(Interface.SET_NUMBER_RATE, this, ajaxParams, TAG, mHandler, 703);
			}
		}else if (type.equals("monthlow")) {
			
			if (TextUtils.isEmpty(newLowestEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), R.string.new_lowest_null, Toast.LENGTH_LONG).show();
			}else {
				// Only re-requests the current values for display; the new amount is still checked
				// and sent below.
				if (TextUtils.isEmpty(oldLowestTv.getText().toString())) {
					getOldLowest();   //重新刷新一下
				}
				float newFloat = -1; // 不是数字时按金额不正确提示
				try {
					newFloat = Float.valueOf(newLowestEt.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// "12.5" passes; "abc" keeps −1 and is rejected; "12345678" parses but has 8
				// characters and is rejected; "1234.56" is exactly 7 characters and passes, since
				// the point counts.
				if (newFloat < 0
						|| newLowestEt.getText().toString().length() > 7
						) { // 金额不能为负且不能超过7位
					Toast.makeText(getApplicationContext(), R.string.new_lowest_not_right, Toast.LENGTH_LONG).show();
				}else {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("eps400", number);
				ajaxParams.put("lowest_money", newLowestEt.getText().toString());
				Tool.getDataByUrl(Interface.SET_NUMBER_LOWEST, this, ajaxParams, TAG, mHandler, 703);
			}
			}
		}else {
			if (TextUtils.isEmpty(comboId)) { // 须从套餐列表中选择
				Toast.makeText(getApplicationContext(), R.string.combo_null, Toast.LENGTH_LONG).show();
			}else {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("eps400", number);
				ajaxParams.put("combo_id", comboId);
				Tool.getDataByUrl(Interface.SET_COMBO, this, ajaxParams, TAG, mHandler, 703);
			}
		}
	}
	
	/**
	 * Holds the plans shown in the popup; its list gets its items only through addAll from
	 * comboBeans.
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
			// Inflates a fresh row on each call without reusing convertView, so rows that are not
			// selected always start from the layout's default look.
			View view = LayoutInflater.from(NumberRateActivity.this).inflate(
					R.layout.speed_type_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textview);
			ImageView chooseImageView = (ImageView) view.findViewById(R.id.choose_imge);

			textView.setText(mList.get(position).getName());
			// The row whose id equals comboId gets the title colour and the check image.
			if (comboId.equals(mList.get(position).getId())) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				chooseImageView.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	/**
	 * toggleSoftInput flips the keyboard's state, so it runs only while the keyboard is judged
	 * open; clearing the flag stops a second call from toggling it back open before the layout
	 * listener updates it.
	 */
	public void closeSoft(){
		if (isClosedSoft) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft=false;
		}
	}
}
