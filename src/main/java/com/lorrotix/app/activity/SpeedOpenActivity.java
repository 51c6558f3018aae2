/*
 * Shows a paged list of 400 numbers that can be opened, filtered by a digit pattern, an ISP, a
 * number segment and a set of excluded digits, and lets the user buy one. Header taps switch into
 * filter mode, open FuzzyQueryActivity to edit the pattern or the excluded digits, and open a
 * popup list for ISP or segment. Each filter change resets to page 1 and calls getData, which
 * posts every filter with the session cookie and parses the JSON list into SpeedOpenNumberBean
 * objects. A Handler then replaces or appends rows in the shared resultBeans that
 * SpeedNumberAdapter draws. Buying passes through a rule dialog and a confirm dialog to
 * openNumber, and a server status of -1000 opens LoginActivity and finishes this screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.SearchNumberBean;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.bean.SpeedOpenNumberBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AlertDialog;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.app.view.AutoListView.OnLoadListener;
import com.lorrotix.app.view.AutoListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 靓号开通
 *
 */
public class SpeedOpenActivity extends BaseActivity implements OnClickListener, OnRefreshListener, OnLoadListener{

	private static final String TAG = "SpeedOpenActivity";
	
	private ImageView mBack;
	private ImageView topRight;
	private ImageView topRight2;
	private TextView mTitleTextView;
	private TextView topRightTextView;
	private View topView;
	private View topNumberLayout;
	private View ispButton;
	private View segmentButton;
	private TextView ispTextView;
	private TextView segmentTextView;
	private ImageView ispImageView;
	private ImageView segmentImageView;
	private TextView numberTextView1;
	private TextView numberTextView2;
	private TextView numberTextView3;
	private TextView numberTextView4;
	private TextView numberTextView5;
	private TextView numberTextView6;
	private TextView numberTextView7;
	
	private ListView mChooseListView;
	private View chooseLayout;
	private AutoListView mListView;
	
	/**
	 * True while the header is in filter mode; doBack uses it to decide between leaving filter
	 * mode, which clears every filter and reloads, and exiting the activity.
	 */
	private boolean isScreen = false;
	/**
	 * isIsp and isSegment say which list the shared popup is currently showing; the button
	 * handlers keep at most one of them true.
	 */
	private boolean isIsp = false;
	private boolean isSegment = false;
	
	/**
	 * One progress dialog shared by the list, segment and purchase requests, created lazily on
	 * first use.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Page size read from preferences as a string, default "20", and sent as is; initView also
	 * parses it with Integer.valueOf, so it must hold digits.
	 */
	private String pageSize = "";
	/**
	 * One-based page index; onRefresh and initData reset it to 1, onLoad increments it first, and
	 * endLoad steps it back when a load-more request fails.
	 */
	private int currentPageNo = 1;
	
	/**
	 * Value sent as eps400: "400" followed by the seven-character pattern, or empty when no
	 * pattern is set.
	 */
	private String number = "";
	/**
	 * Seven-character pattern returned by FuzzyQueryActivity, with "_" marking a free position,
	 * for example "_8_8___".
	 */
	private String editNumber = "";
	private String ispCode = "";
	private String segmentCode = "";
	/**
	 * Excluded digits as one string such as "47"; getCommaInString turns it into "4,7" for the
	 * request.
	 */
	private String noInclude = "";
	
	private PopupWindow mMoreChooseWindow = null;
	
	private SpeedNumberAdapter mAdapter;
	/**
	 * Rows behind SpeedNumberAdapter; only the Handler changes this list, so it is always touched
	 * on the main thread.
	 */
	private ArrayList<SpeedOpenNumberBean> resultBeans = new ArrayList<SpeedOpenNumberBean>();
	
	/**
	 * Segment options are filled once by getsegment, and ISP options once by getIsp; the popup
	 * adapter copies one of the two lists on each open.
	 */
	private ArrayList<SimpleBean> segmentBeans = new ArrayList<SimpleBean>();
	private ArrayList<SimpleBean> ispBeans = new ArrayList<SimpleBean>();
	private ChooseItemAdapter chooseItemAdapter;
	
	/**
	 * Row picked for purchase; it stays -1 until a buy button sets it, and createRuleDialog reads
	 * it.
	 */
	private int selectIndex = -1;
	
	/**
	 * The page size must be read before initView, which parses it for the list view, and initView
	 * must run before initData, because getData reports its results through mListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_open);
		
		pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
		
		getIsp();
		initView();
		initData();
		
		getsegment();
	}

	private void initData(){
		currentPageNo = 1;
		getData(0);
	}
	
	private void initView() {
		mBack = (ImageView)findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.speed_open));
		topRight = (ImageView)findViewById(R.id.top_right);
		topRight.setImageResource(R.drawable.screen_bg);
		topRight.setVisibility(View.VISIBLE);
		topRight2 = (ImageView)findViewById(R.id.top_right2);
		topRight2.setImageResource(R.drawable.notice_bg);
		topRight2.setVisibility(View.VISIBLE);
		topRightTextView = (TextView)findViewById(R.id.top_right_text);
		topRightTextView.setText(getResources().getString(R.string.not_include));
		topView = findViewById(R.id.top_view);
		
		topNumberLayout = findViewById(R.id.top_number_layout);
		ispButton = findViewById(R.id.isp_button);
		segmentButton = findViewById(R.id.segment_button);
		
		ispTextView = (TextView)findViewById(R.id.isp_tv);
		segmentTextView = (TextView)findViewById(R.id.segment_tv);
		
		ispImageView = (ImageView)findViewById(R.id.isp_imageView);
		segmentImageView = (ImageView)findViewById(R.id.segment_imageView);
		
		numberTextView1 = (TextView)findViewById(R.id.number1_tv);
		numberTextView2 = (TextView)findViewById(R.id.number2_tv);
		numberTextView3 = (TextView)findViewById(R.id.number3_tv);
		numberTextView4 = (TextView)findViewById(R.id.number4_tv);
		numberTextView5 = (TextView)findViewById(R.id.number5_tv);
		numberTextView6 = (TextView)findViewById(R.id.number6_tv);
		numberTextView7 = (TextView)findViewById(R.id.number7_tv);
		
		chooseLayout = findViewById(R.id.choose_layout);
		mListView = (AutoListView)findViewById(R.id.number_list);
		mAdapter = new SpeedNumberAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setPageSize(Integer.valueOf(pageSize));
		
		// The popup is focusable (last constructor argument true) and is shared by the ISP and
		// segment choices; its contents are swapped in onClick.
		View view = getLayoutInflater().inflate(R.layout.more_choose_pop, null, false);
		mMoreChooseWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mChooseListView = (ListView)view.findViewById(R.id.choose_list);
		// An argument of 0x000000 has a zero alpha byte, so the popup background is fully
		// transparent.
		ColorDrawable dw = new ColorDrawable(0x000000);
		mMoreChooseWindow.setBackgroundDrawable(dw);
		mMoreChooseWindow.update();
		
		chooseItemAdapter = new ChooseItemAdapter();
		mChooseListView.setAdapter(chooseItemAdapter);
		// Position indexes the list the popup is showing, which the flags identify: ispBeans when
		// isIsp is set and segmentBeans when isSegment is set. The chosen id becomes the filter
		// code, and the list reloads from page 1.
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isIsp){
					ispCode = ispBeans.get(position).getId();
				}
				if(isSegment){
					segmentCode = segmentBeans.get(position).getId();
				}
				chooseItemAdapter.notifyDataSetChanged();
				mMoreChooseWindow.dismiss();
				initData();
			}
		});
		
		mBack.setOnClickListener(this);
		topRight.setOnClickListener(this);
		topRight2.setOnClickListener(this);
		topNumberLayout.setOnClickListener(this);
		topRightTextView.setOnClickListener(this);
		ispButton.setOnClickListener(this);
		segmentButton.setOnClickListener(this);
	}

	/**
	 * Every tap ends in setViewChanged, so the ISP and segment labels always reflect the current
	 * isIsp and isSegment flags.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			doBack();
			break;
			
		// Enters filter mode by hiding the title and the right icons and showing the
		// excluded-digit label, the pattern boxes and the ISP/segment bar; no request is sent
		// until a filter changes.
		case R.id.top_right:
		{
			topRight.setVisibility(View.GONE);
			topRight2.setVisibility(View.GONE);
			mTitleTextView.setVisibility(View.GONE);
			topRightTextView.setVisibility(View.VISIBLE);
			topNumberLayout.setVisibility(View.VISIBLE);
			chooseLayout.setVisibility(View.VISIBLE);
			isScreen = true;
		}
			break;
			
		// The label text, minus its first two characters, is passed as the current excluded
		// digits; request code 302 is matched in onActivityResult.
		case R.id.top_right_text:
		{
			String number = topRightTextView.getText().toString();
			Intent intent2 = new Intent(this, FuzzyQueryActivity.class);
			intent2.setType("noInclude");
			intent2.putExtra("number", number.substring(2));
			startActivityForResult(intent2, 302);
		}
			break;
			
		// Switches the popup to ISP options: it clears the shared adapter list, fills it from
		// ispBeans, sizes the list and shows the popup.
		case R.id.isp_button:
		{
			MyLog.d(TAG, "the isp is===>"+ispBeans.get(1).getName());
			
			isIsp = true;
			if(isSegment){
				isSegment = false;
			}
			
			if(chooseItemAdapter.mList.size()!=0){
				chooseItemAdapter.mList.clear();
			}
			chooseItemAdapter.mList.addAll(ispBeans);
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			// The y offset is the sum of the top bar, the choose bar and the status bar heights,
			// so the popup opens just below the filter bar.
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
		}
			break;
			
		// The same steps as the ISP button, but the adapter list is filled from segmentBeans.
		case R.id.segment_button:
		{
			isSegment = true;
			if(isIsp){
				isIsp = false;
			}
			
			if(chooseItemAdapter.mList.size()!=0){
				chooseItemAdapter.mList.clear();
			}
			chooseItemAdapter.mList.addAll(segmentBeans);
			setListViewHeight();
			chooseItemAdapter.notifyDataSetChanged();
			mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
		}
			break;
			
		// Sends the current pattern, with "_" for each empty box, so FuzzyQueryActivity can edit
		// it; request code 301 is matched in onActivityResult.
		case R.id.top_number_layout:
		{
			Intent intent = new Intent(this, FuzzyQueryActivity.class);
			intent.setType("fuzzyQuery");
			intent.putExtra("number", getSearchNumber());
			startActivityForResult(intent, 301);
		}
			break;
			
		case R.id.top_right2:
		{
			Intent noticeIntent = new Intent(this, NoticeActivity.class);
			startActivity(noticeIntent);
		}
			break;
			
		default:
			break;
		}
		setViewChanged();
	}
	
	/**
	 * Fills the screen below the filter bar. For example, a window height of 1920 minus (144 + 120
	 * + 72) gives 1584 px for the list.
	 */
	private void setListViewHeight(){
		ViewGroup.LayoutParams params = mChooseListView.getLayoutParams();
		params.height = Tool.getwindowHeight(getApplicationContext())-(topView.getHeight()+chooseLayout.getHeight()+Tool.getStatusBarHeight(getApplicationContext()));
		MyLog.d(TAG, "here is the height of listview======>"+params.height);
		mChooseListView.setLayoutParams(params);
	}

	/**
	 * Returns true for every key, so all keys are consumed here, and Back always goes through
	 * doBack instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doBack();
			break;

		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * The two results are handled apart: 301/101 carries a new pattern and 302/102 carries new
	 * excluded digits. Either result is rejected with a toast when a digit of one appears in the
	 * other.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 301 && resultCode == 101 && data.getStringExtra("searchNumber")!= null) {
			if (!isConflict(data.getStringExtra("searchNumber"), noInclude)) {
				editNumber = data.getStringExtra("searchNumber");
				// The pattern must have at least seven characters, and the last box takes
				// everything from index 6 on; setNumber turns each "_" back into an empty box.
				numberTextView1.setText(setNumber(editNumber.substring(0, 1)));
				numberTextView2.setText(setNumber(editNumber.substring(1, 2)));
				numberTextView3.setText(setNumber(editNumber.substring(2, 3)));
				numberTextView4.setText(setNumber(editNumber.substring(3, 4)));
				numberTextView5.setText(setNumber(editNumber.substring(4, 5)));
				numberTextView6.setText(setNumber(editNumber.substring(5, 6)));
				numberTextView7.setText(setNumber(editNumber.substring(6)));
				// For example, the pattern "_8_8___" becomes "400_8_8___" in the eps400 parameter.
				number = "400"+editNumber;
				MyLog.d(TAG, "the number is====>"+number);
				initData();
			} else {
				Toast.makeText(getApplicationContext(), R.string.the_same_number, Toast.LENGTH_LONG).show();
			}
		}
		
		if (requestCode == 302 && resultCode == 102 && data.getStringExtra("noInclude") != null) {
			if (!isConflict(editNumber, data.getStringExtra("noInclude"))) {
				noInclude = data.getStringExtra("noInclude");
				topRightTextView.setText(getResources().getString(R.string.not_include)+noInclude);
				initData();
			} else {
				Toast.makeText(getApplicationContext(), R.string.the_same_number, Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The callbacks post here, and the list, the adapter and the list view change only on the main
	 * thread. msg.what picks the mode: 0 is a refresh and 1 is a load-more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<SpeedOpenNumberBean> result = (List<SpeedOpenNumberBean>) msg.obj;
			switch (msg.what) {
			// Refresh replaces every row with the first page.
			case 0:
				mListView.onRefreshComplete();
				resultBeans.clear();
				resultBeans.addAll(result);
				break;
			// Load-more appends the new page after the rows already shown.
			case 1:
				mListView.onLoadComplete();
				resultBeans.addAll(result);
				break;
			}
			MyLog.d(TAG, "the result size is===>"+result.size());
			// Passes the row count of this page to the list view, which compares it with the page
			// size set in initView.
			mListView.setResultSize(result.size());
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * The what argument is 0 for a refresh and 1 for a load-more; callers set currentPageNo before
	 * the call. Every path, including no network, failure, a status-only reply and bad JSON, ends
	 * the list view's refresh or load state through the Handler or endLoad.
	 */
	private void getData(final int what) {
		
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			endLoad(what);
			return;
		}
		
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_data));
		
		FinalHttp fh = new FinalHttp();
		// The session id saved at login is sent as a Cookie header; the same header is built in
		// getsegment and openNumber.
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		AjaxParams params = new AjaxParams();
		params.put("eps400", number);
		params.put("isp", ispCode);
		params.put("segment", segmentCode);
		// Empty filters are sent as empty strings; for example, noInclude "47" is sent as
		// notInclude "4,7".
		params.put("notInclude", getCommaInString(noInclude));
		params.put("pageData.pageSize", pageSize);
		params.put("pageData.currentPageNo", ""+currentPageNo);
		fh.post(Interface.GET_FAST_NUMBER_LIST, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (strMsg==null) {
					strMsg = "fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(SpeedOpenActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
				endLoad(what);
				cancle(dialog);
				super.onFailure(t, errorNo, strMsg);
			};
			public void onSuccess(Object t) {
				MyLog.d(TAG, t.toString());
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(t.toString());
					
					// The list fields are optional, and a field missing from an item leaves that
					// bean property unset.
					if (jsonObject.has("list")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if (jsonArray!= null && jsonArray.length()>0) {
							
							List<SpeedOpenNumberBean> beans = new ArrayList<SpeedOpenNumberBean>();
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								SpeedOpenNumberBean bean = new SpeedOpenNumberBean();
								if (object.has("eps400")) {
									bean.setNumber((object.getString("eps400")));
								}
								if (object.has("call_num")) {
									bean.setCallCount((object.getString("call_num")));
								}
								if (object.has("is_special")) {
									bean.setIsSpecial((object.getString("is_special")));
								}
								if (object.has("month_low")) {
									bean.setMonthLow((object.getString("month_low")));
								}
								if (object.has("iscando")) {
									bean.setIsCanDo((object.getString("iscando")));
								}
								beans.add(bean);
							}
							
							Message msg = handler.obtainMessage();
							msg.what = what;
							msg.obj = beans;
							handler.sendMessage(msg);
							
						} else {
							// An empty list is still posted, so the Handler clears the rows on a
							// refresh and ends the loading state.
							List<SearchNumberBean> beans = new ArrayList<SearchNumberBean>();
							Message msg = handler.obtainMessage();
							msg.what = what;
							msg.obj = beans;
							handler.sendMessage(msg);
						}
					} else if(jsonObject.has("status") && jsonObject.has("msg")){
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						endLoad(what);
						if(jsonObject.getString("status").equals("-1000")){
							Intent loginIntent = new Intent(SpeedOpenActivity.this, LoginActivity.class);
							enterActivity(loginIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					endLoad(what);
				}
				// The progress dialog is dismissed after every success path, including a JSON
				// error.
				cancle(dialog);
				super.onSuccess(t);
			};
		});
	}
	
	/** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
	private void endLoad(int what) {
		if (what == 0) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadComplete();
			currentPageNo--;
		}
	}
	
	/**
	 * Appends to segmentBeans without clearing, so a second call would add duplicates; onCreate
	 * calls it once.
	 */
	private void getsegment() {
		
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			return;
		}

		FinalHttp fh = new FinalHttp();
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.GET_SEGMENTS, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (strMsg==null) {
					strMsg = "fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(SpeedOpenActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
				cancle(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				MyLog.d(TAG, t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.has("list")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if (jsonArray!= null && jsonArray.length()>0) {
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								SimpleBean bean = new SimpleBean();
								
								if (object.has("segment_id")) {
									bean.setId(object.getString("segment_id"));
								}
								if (object.has("segment_code")) {
									bean.setName(object.getString("segment_code"));
								}
								// segment_id becomes the id that is sent as the segment filter,
								// and segment_code becomes the text shown in the popup.
								segmentBeans.add(bean);
							}
						}
						
					} else if(jsonObject.has("status")&&jsonObject.has("msg")){
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						if(jsonObject.getString("status").equals("-1000")){
							Intent loginIntent = new Intent(SpeedOpenActivity.this, LoginActivity.class);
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
	 * Ids are one-based positions in the isp_name array, so the third name gets id "3"; the server
	 * receives this id as isp.
	 */
	private void getIsp(){
		
		String[] isp = getResources().getStringArray(R.array.isp_name);
		
		for(int i=0; i<isp.length; i++){
			MyLog.d(TAG, "the isp name===>"+isp[i]);
			SimpleBean bean = new SimpleBean();
			bean.setId((i+1)+"");
			bean.setName(isp[i]);
			ispBeans.add(bean);
		}
	}
	
	/**
	 * Posts a purchase of one number as eps400. Statuses "1", "0" and "-1" show the server message
	 * and reload page 1, status "-1000" forces a new login, and any other status only dismisses
	 * the progress dialog.
	 */
	private void openNumber(String openNumber){
		
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_update));
		
		AjaxParams params = new AjaxParams();
		params.put("eps400", openNumber);
		
		FinalHttp fh = new FinalHttp();
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.BUY_FAST_NUMBER, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (strMsg==null) {
					strMsg = "fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_LONG).show();
				cancle(dialog);
				super.onFailure(t, errorNo, strMsg);
			};
			public void onSuccess(Object t) {
				MyLog.d(TAG, t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.has("status") && jsonObject.has("msg")) {
						if(jsonObject.getString("status").equals("1")||jsonObject.getString("status").equals("-1")||jsonObject.getString("status").equals("0")){
							createDialog2(jsonObject.getString("msg"));
							initData();
						}
						if(jsonObject.getString("status").equals("-1000")){
							Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							Intent loginIntent = new Intent(SpeedOpenActivity.this, LoginActivity.class);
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
			};
		});
	}
	
	/**
	 * Load-more advances the page before requesting it; if the request fails, endLoad moves the
	 * page back so the next pull asks again.
	 */
	@Override
	public void onLoad() {
		currentPageNo++;
		getData(1);
	}

	/**
	 * Pull-to-refresh always starts again from the first page and keeps the current filters.
	 */
	@Override
	public void onRefresh() {
		currentPageNo = 1;
		getData(0);
	}

	/**
	 * Turns a placeholder box back into an empty one: "_" becomes "" and a digit stays as it is.
	 */
	private String setNumber(String value){
		return value.equals("_")?"":value;
	}
	
	/**
	 * True when any excluded digit appears in the pattern. For example, "_8_8___" with "47" gives
	 * false and with "84" gives true, and an empty argument always gives false.
	 */
	private boolean isConflict(String numbers, String excluded){
		boolean found = false;
		
		if (TextUtils.isEmpty(numbers) || TextUtils.isEmpty(excluded)) {
			return found;
		}
		
		// Each excluded character is tested with contains on a one-character string, and the loop
		// stops at the first hit.
		for(int i=0; i<excluded.length(); i++){
			if(numbers.contains(new StringBuilder().append(excluded.charAt(i)).toString())){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Puts a comma between characters but not after the last: "47" gives "4,7", "4" gives "4", and
	 * "" is returned unchanged.
	 */
	private String getCommaInString(String text){
		String result = text;
		
		if(result.length()>=1){
			result = "";
			for(int i=0; i<text.length(); i++){
				if(i!=(text.length()-1)){
					result += String.valueOf(text.charAt(i)) + ",";
				} else {
					result += String.valueOf(text.charAt(i));
				}
			}
		}
		return result;
	}
	
	/**
	 * In filter mode, Back restores the normal header, clears the pattern boxes, the ISP, the
	 * segment and the excluded digits, and reloads page 1. Otherwise it leaves the activity.
	 */
	private void doBack() {
		
		if (isScreen) {
			topRight.setVisibility(View.VISIBLE);
			topRight2.setVisibility(View.VISIBLE);
			mTitleTextView.setVisibility(View.VISIBLE);
			topRightTextView.setVisibility(View.GONE);
			topNumberLayout.setVisibility(View.GONE);
			chooseLayout.setVisibility(View.GONE);
			
			isScreen = false;
			isIsp = false;
			isSegment = false;
			number = "";
			ispCode = "";
			segmentCode = "";
			noInclude = "";
			
			numberTextView1.setText("");
			numberTextView2.setText("");
			numberTextView3.setText("");
			numberTextView4.setText("");
			numberTextView5.setText("");
			numberTextView6.setText("");
			numberTextView7.setText("");
			topRightTextView.setText(getResources().getString(R.string.not_include)+noInclude);
			initData();
		} else {
			exitActivity();
		}
	}

	/**
	 * Highlights with the title colour and a pressed arrow whichever selector, ISP or segment,
	 * owns the open popup; the other selector is drawn in black.
	 */
	private void setViewChanged(){
		if (isIsp) {
			ispTextView.setTextColor(getResources().getColor(R.color.title_bg));
			ispImageView.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			ispTextView.setTextColor(getResources().getColor(R.color.black));
			ispImageView.setImageResource(R.drawable.choose_right_icon);
		}

		if (isSegment) {
			segmentTextView.setTextColor(getResources().getColor(R.color.title_bg));
			segmentImageView.setImageResource(R.drawable.choose_right_icon_pressed);
		} else {
			segmentTextView.setTextColor(getResources().getColor(R.color.black));
			segmentImageView.setImageResource(R.drawable.choose_right_icon);
		}
	}
	
	/**
	 * Builds the purchase confirmation for one number. Its positive button dismisses the dialog
	 * and calls openNumber with that number.
	 */
	private void createDialog(final SpeedOpenNumberBean bean){
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle(getResources().getString(R.string.notice));
		String text = String.format(getResources().getString(R.string.speed_buy_hint), bean.getNumber());
		ad.setMessage(text);
		ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				openNumber(bean.getNumber());
			}
		});
		ad.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	
	/**
	 * The rule dialog comes first in the purchase flow; accepting it leads to the confirmation for
	 * the row at selectIndex, which the buy button set just before.
	 */
	private void createRuleDialog(){
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle(getResources().getString(R.string.rule_title));
		
		String text = getResources().getString(R.string.rule);
		ad.setMessage(text);
		ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				createDialog(resultBeans.get(selectIndex));
			}
		});
		ad.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	
	/**
	 * Shows a server message from openNumber with a single button that only dismisses it.
	 */
	private void createDialog2(String msg){
		final AlertDialog ad = new AlertDialog(this);
		ad.setTitle(getResources().getString(R.string.notice));
		ad.setMessage(msg);
		ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	
	/**
	 * Builds the seven-character pattern from the boxes, with "_" for each empty box; for example,
	 * boxes holding only 8 in the second and fourth places give "_8_8___".
	 */
	private String getSearchNumber(){
		String searchNumber = getNumber(numberTextView1) + getNumber(numberTextView2) + getNumber(numberTextView3)+getNumber(numberTextView4)+getNumber(numberTextView5)+getNumber(numberTextView6)+getNumber(numberTextView7);
		return searchNumber;
	}
	
	private String getNumber(TextView textView){
		return TextUtils.isEmpty(textView.getText())?"_":textView.getText().toString();
	}
	
	/**
	 * Inflates a new row view for every position; convertView is not reused.
	 */
	class SpeedNumberAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Even positions get a white background, and odd positions keep the layout's
			// background.
			View view = LayoutInflater.from(SpeedOpenActivity.this).inflate(R.layout.speed_number_list_item, null);
			if (position%2==0) {
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			TextView numberTextView = (TextView)view.findViewById(R.id.number_tv);
			numberTextView.setText(resultBeans.get(position).getNumber());
			
			TextView callTimesTextView = (TextView)view.findViewById(R.id.call_times_tv);
			callTimesTextView.setText(getResources().getString(R.string.call_times)+resultBeans.get(position).getCallCount());
			
			TextView monthLowTextView = (TextView)view.findViewById(R.id.month_low_tv);
			monthLowTextView.setText(getResources().getString(R.string.month_low_head)+resultBeans.get(position).getMonthLow());
			
			TextView isSpecialTextView = (TextView)view.findViewById(R.id.is_special_tv);
			
			// Preference flags decide whether the monthly minimum and the call count are shown;
			// INVISIBLE keeps their space, so rows stay aligned.
			if(Tool.getBooleanShared(getApplicationContext(), Contant.IS_SHOW_MONTH_LOWEST)){
				monthLowTextView.setVisibility(View.VISIBLE);
			} else {
				monthLowTextView.setVisibility(View.INVISIBLE);
			}
			if(Tool.getBooleanShared(getApplicationContext(), Contant.IS_SHOW_DIAL_COUNT)){
				callTimesTextView.setVisibility(View.VISIBLE);
			} else {
				callTimesTextView.setVisibility(View.INVISIBLE);
			}
			
			// is_special "0" means an ordinary number and any other value a special one;
			// getIsSpecial and getIsCanDo must not be null here.
			if (resultBeans.get(position).getIsSpecial().equals("0")) {
				isSpecialTextView.setText(getResources().getString(R.string.no_pecial));
				isSpecialTextView.setTextColor(getResources().getColor(R.color.edit_text_color));
			} else {
				isSpecialTextView.setText(getResources().getString(R.string.special));
				isSpecialTextView.setTextColor(getResources().getColor(R.color.light_text_red));
			}
			
			ImageView rightImageView = (ImageView)view.findViewById(R.id.item_right_button);
			// iscando "0" shows a not-buyable image with no click handler; any other value gets a
			// buy button.
			if(resultBeans.get(position).getIsCanDo().equals("0")){
				rightImageView.setImageResource(R.drawable.can_not_buy);
			} else {
				rightImageView.setImageResource(R.drawable.buy_btn);
				rightImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without the buy permission the tap does nothing; with it, the row is
						// remembered and the rule dialog starts the purchase.
						if(Tool.hasPremission(getApplicationContext(), Contant.BUY_PREMISSION)){
							selectIndex = position;
							createRuleDialog();
						}
					}
				});
			}
			return view;
		}
	}
	
	/**
	 * Renders whichever option list onClick copied into mList, and marks the row whose id equals
	 * the current ISP or segment code.
	 */
	class ChooseItemAdapter extends BaseAdapter {
		
		/**
		 * The activity clears and refills this list directly before each popup opens.
		 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SpeedOpenActivity.this).inflate(R.layout.speed_type_list_item, null);
			TextView textView = (TextView)view.findViewById(R.id.textview);
			ImageView chooseImageView = (ImageView)view.findViewById(R.id.choose_imge);
			textView.setText(mList.get(position).getName());
			
			// A row is highlighted only when the popup is showing that kind of option and a code
			// has been chosen; a new view is inflated each time, so rows that do not match keep
			// the layout defaults.
			if (isIsp && !TextUtils.isEmpty(ispCode) && ispCode.equals(mList.get(position).getId())) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				chooseImageView.setVisibility(View.VISIBLE);
			}
			if (isSegment && !TextUtils.isEmpty(segmentCode) && segmentCode.equals(mList.get(position).getId())) {
				textView.setTextColor(getResources().getColor(R.color.title_bg));
				chooseImageView.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
	}
}
