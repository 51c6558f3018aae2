/*
 * Runs the fault screen, which has two tabs: a form that reports a fault on a number, and a paged
 * list of past reports that can be filtered by number. The top-right button validates the form,
 * then passes mHandler to Tool.createDialog; a message with what 101 on mHandler runs commitFault,
 * which posts the form to ADD_FAULT with the stored session cookie. The list is fed by loadData,
 * which posts search and page parameters and sends the parsed FaultBeans to handler. Handler
 * replaces faultBeans on a refresh (what 0) or appends to it on a load-more (what 1), and
 * FaultAdapter reads that list directly. Refresh, load-more, search and endLoad share
 * currentPageNo, so each one must move it before or after its request as shown.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.FaultBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AlertDialog;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.app.view.CleanableEditText;
import com.lorrotix.app.widget.EditTextMaxLengthWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FaultManagerActivity extends BaseActivity implements
		View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private static final String TAG ="FaultManagerActivity";
	/** “故障上报”和“故障申报查询”选项卡 */
	private RadioGroup group;

	/** 标题 */
	private TextView mTitleTextView;

	/** 标题上面的返回按钮 */
	private ImageView mBack;

	/** 标题上右面的按钮 */
	private ImageView topRightImageView;

	/** 下拉刷新ListView */
	private AutoListView mListView;

	/** ListView的适配器 */
	private FaultAdapter mAdapter;

	/** 故障申报 */
	private ScrollView mScrollView;

	/** 故障号码输入框 */
	private CleanableEditText faultNumberEditText;

	/** 故障描述输入框 */
	private EditText faultDescriptionEditText;

	/** 代维联系电话输入框 */
	private CleanableEditText agentContactEditText;

	/** 用户联系电话输入框 */
	private CleanableEditText customerContactEditText;

	/** 是否要联系用户的选择框 */
	private ImageView isContactCustomerImageView;
	
	/**
	 * Word-count tip under the description box, kept current by the EditTextMaxLengthWatcher
	 * attached in initView with a limit of 200.
	 */
	private TextView descriptionTipTextView;

	/** 模糊搜索框 */
	private CleanableEditText searchEditText;

	/** 搜索框下面放大镜的图标 */
	private ImageView searchImageView;

	/** 模糊搜索框的整个布局 */
	private View searchView;

	/** 是否是故障上报，默认为是 */
	private boolean isFaultApply = true;

	/** 是否联系用户的选择值，默认为是 */
	private boolean isContactCustomer = true;

	/** 是否已显示搜索停，默认不显示 */
	private boolean isSearch = false;
	
	/** 软键盘是否已弹出，默认为未弹出 */
	private boolean isClosedSoft = false;

	/**
	 * Rows shown by FaultAdapter; handler is the only code that clears or fills it, so it changes
	 * only on the thread that created handler.
	 */
	private ArrayList<FaultBean> faultBeans = new ArrayList<FaultBean>();

	/**
	 * Page size read from shared preferences, with "20" as the default; it is sent as a request
	 * field and parsed with Integer.valueOf in initView, so a stored value that is not a number
	 * throws there.
	 */
	private String pageSize = "";

	/** 搜索内容 */
	private String searchStr = "";
	
	/**
	 * One-based page to request: onLoad raises it before the request, refresh and search reset it
	 * to 1, and endLoad lowers it again when a load-more gets no page.
	 */
	private int currentPageNo = 1;
	
	/**
	 * True while the number field holds focus, and also after the field loses focus with an
	 * invalid number, so each later blur warns again until the number is valid.
	 */
	private boolean isFocuse=false;
	
	/**
	 * Progress dialog shared by commitFault and loadData; each creates it on first use and cancels
	 * it when its request ends.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Applies one page of results: what 0 ends the pull-to-refresh and replaces the rows, what 1
	 * ends the load-more and appends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<FaultBean> result = (List<FaultBean>)msg.obj;
			switch (msg.what) {
			case 0:
				mListView.onRefreshComplete();
				faultBeans.clear();
				faultBeans.addAll(result);
				break;
			case 1:
				mListView.onLoadComplete();
				faultBeans.addAll(result);
				break;
			default:
				break;
			}
			
			// The list gets the size of the page just received, not the total row count, before
			// the adapter redraws.
			mListView.setResultSize(result.size());
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_manager);
		// Read before initView, because initView parses this value into the list's page size.
		pageSize=Tool.getStringShared(this, Contant.SHOW_PAGING,"20");
		MyLog.d(TAG, "here is page size=====>"+pageSize);
		initView();
		// Loads page 1 at once, even though the form tab is the one shown first.
		initData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.fault_manager));
		topRightImageView = (ImageView) findViewById(R.id.top_right);
		topRightImageView.setVisibility(View.VISIBLE);
		topRightImageView.setBackgroundResource(R.drawable.sure);
		mListView = (AutoListView) findViewById(R.id.fault_list);
		mAdapter = new FaultAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setPageSize(Integer.valueOf(pageSize));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//已减掉一个头部
				if(position-1<faultBeans.size()){
					String number = faultBeans.get(position-1).getNumber();
					String faultId = faultBeans.get(position-1).getFaultId();
					Intent detailIntent = new Intent(FaultManagerActivity.this,
							FaultManagerDetailActivity.class);
					detailIntent.putExtra("number", number);
					detailIntent.putExtra("faultId", faultId);
					startActivity(detailIntent);
				}				
			}

		});
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		faultNumberEditText = (CleanableEditText) findViewById(R.id.fault_number_et);
		faultDescriptionEditText = (EditText) findViewById(R.id.fault_description_et);
		agentContactEditText = (CleanableEditText) findViewById(R.id.agent_contact_et);
		customerContactEditText = (CleanableEditText) findViewById(R.id.customer_contact_et);
		searchEditText = (CleanableEditText) findViewById(R.id.search_et);
		searchView = findViewById(R.id.search_layout);
		isContactCustomerImageView = (ImageView) findViewById(R.id.is_contact_customer_iv);
		searchImageView = (ImageView) findViewById(R.id.search_iv);
		descriptionTipTextView=(TextView)findViewById(R.id.description_words_tips);
		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tab is chosen by comparing the checked button's label with the fault_apply
				// string, so both depend on the same resource text.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getText().toString()
						.equals(getResources().getString(R.string.fault_apply))) {
					topRightImageView.setBackgroundResource(R.drawable.sure);
					mScrollView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					isFaultApply = true;
					if (isSearch) {
						isSearch = false;
					}
					// Leaving the list tab hides the search panel, which clears searchStr without
					// reloading, so the rows already loaded stay as they are.
					isSearchViewShow(isSearch);
				} else {
					topRightImageView
							.setBackgroundResource(R.drawable.title_search);
					mScrollView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					isFaultApply = false;
				}
			}
		});
		faultNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus is lost after the field held it. Example:
				// "4001234567" passes (10 characters, starts with 400), while "400123456" shows
				// the toast and leaves isFocuse true.
				if(isFocuse&&!hasFocus){
					if(!faultNumberEditText.getText().toString().startsWith("400")||faultNumberEditText.getText().toString().length()!=10){
						Toast.makeText(FaultManagerActivity.this,
								getResources().getString(R.string.the_number_not_right),
								Toast.LENGTH_LONG).show();
					}else{
						isFocuse=hasFocus;
					}
				}else{
					isFocuse=hasFocus;
				}
				
			}
		});
		
		faultDescriptionEditText.addTextChangedListener(new EditTextMaxLengthWatcher(200, faultDescriptionEditText, descriptionTipTextView));
		mBack.setOnClickListener(this);
		isContactCustomerImageView.setOnClickListener(this);
		topRightImageView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Height taken from the activity root by the window, for example the
						// keyboard. With a 1920 px window, 1100 px content and density 3, the
						// difference of 820 px exceeds 100 dp (300 px), so the keyboard counts as
						// shown.
						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
						if(heightDiff>Tool.dip2px(getApplicationContext(), 100)){
                            //软键盘出现了
							isClosedSoft=true;
						}else{
							isClosedSoft=false;
						}
					}
			});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_iv:
			closeSoft();
			// Search takes the box text, goes back to page 1 and reloads through initData, so the
			// results replace the current rows.
			searchStr=searchEditText.getText().toString();
			currentPageNo=1;
			initData();
			break;
		case R.id.is_contact_customer_iv:
			isContactCustomer = isContactCustomer ? false : true;
			showHint(isContactCustomer);
			break;
		case R.id.top_back:
			exit();
			break;
		case R.id.top_right:
			if (isFaultApply) {
				// Without the report permission the button does nothing and shows no message.
				if (Tool.hasPremission(getApplicationContext(),Contant.FAULT_REPORT_PREMISSION)) {
					// Checks run in order and only the first one that fails shows a toast; the
					// confirmation dialog opens only when all pass.
					if(TextUtils.isEmpty(faultNumberEditText.getText())){
						Toast.makeText(this,
								getResources().getString(R.string.the_number_required_write),
								Toast.LENGTH_LONG).show();
					}else if(!faultNumberEditText.getText().toString().startsWith("400")||faultNumberEditText.getText().toString().length()!=10){
						Toast.makeText(this,
								getResources().getString(R.string.the_number_not_right),
								Toast.LENGTH_LONG).show();
					}else if(TextUtils.isEmpty(faultDescriptionEditText.getText())){
						Toast.makeText(this,
								getResources().getString(R.string.the_desc_required_write),
								Toast.LENGTH_LONG).show();
					}else if(isContactCustomer&&TextUtils.isEmpty(customerContactEditText.getText())){
						Toast.makeText(this,
								getResources().getString(R.string.the_customer_required_write),
								Toast.LENGTH_LONG).show();
					}else if(!isContactCustomer&&TextUtils.isEmpty(agentContactEditText.getText())){					
						Toast.makeText(this,
								getResources().getString(R.string.the_agent_required_write),
								Toast.LENGTH_LONG).show();
					}else if(agentContactEditText.getText().toString().length()>20){	
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.agent_word_too_long), 
								Toast.LENGTH_LONG).show();
					}else if(customerContactEditText.getText().toString().length()>20){
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.customer_word_too_long), 
								Toast.LENGTH_LONG).show();
					}else{
						String sAgeFormat=getResources().getString(R.string.make_sure_apply);
						String msg=String.format(sAgeFormat, faultNumberEditText.getText().toString());
						// Nothing is sent here; the request starts only when mHandler gets message
						// 101 from this dialog.
						Tool.createDialog(msg, this, mHandler, 101,100);
					}					
				}
			} else {
				// On the list tab the same button shows or hides the search panel.
				if (!isSearch) {
					isSearch = true;
				} else {
					isSearch = false;
				}
				isSearchViewShow(isSearch);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hiding also clears the box and searchStr, so the next load goes out with an empty eps400
	 * field.
	 */
	private void isSearchViewShow(boolean isSearch) {
		if (isSearch) {
			searchView.setVisibility(View.VISIBLE);
		} else {
			searchView.setVisibility(View.GONE);
			searchEditText.setText("");
			searchStr ="";
		}
	}

	/**
	 * Swaps which contact field is marked required, to match the checks in onClick.
	 */
	private void showHint(boolean isHint) {
		if (isHint) {
			isContactCustomerImageView
					.setImageResource(R.drawable.dial_count_open);
			customerContactEditText.setHint(R.string.required_write_item);
			agentContactEditText.setHint(R.string.not_required_write_item);
		} else {
			isContactCustomerImageView
					.setImageResource(R.drawable.dial_count_closed);
			customerContactEditText.setHint(R.string.not_required_write_item);
			agentContactEditText.setHint(R.string.required_write_item);
		}
	}
	
	/**
	 * 提交故障申请
	 */
	private void commitFault(){
		// Offline, the form is left as filled and no request is made.
		if(!Tool.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			return;
		}
		if(dialog==null){
		dialog=new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_update));
		AjaxParams params = new AjaxParams();
		params.put("fault.eps400", faultNumberEditText.getText().toString());
		params.put("fault.description", faultDescriptionEditText.getText().toString());
		// The contact choice is sent as "1" or "0"; both phone fields are always sent, even when
		// empty.
		params.put("fault.is_contact_customer",getStringFormBoolean(isContactCustomer));
		params.put("fault.proxy_contact_tel", agentContactEditText.getText().toString());
		params.put("fault.customer_contact_tel", customerContactEditText.getText().toString());
		FinalHttp fh = new FinalHttp();
		// The session id saved in shared preferences goes in a Cookie header so the server links
		// the request to the login.
		String JSESSIONID="JSESSIONID = "+Tool.getStringShared(this, Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.ADD_FAULT, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				// A missing failure message is replaced so the log line is never null.
				if(null==strMsg){
					strMsg="fail to connect to service";
				}
				MyLog.d(TAG, strMsg);
				Toast.makeText(FaultManagerActivity.this,R.string.connect_failed, Toast.LENGTH_LONG).show();
				cancle(dialog);
				super.onFailure(throwable, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object response) {
				MyLog.d(TAG, response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// The server's msg is shown as is. Status "1" closes the screen, and status
					// "-1000" opens LoginActivity and finishes this one.
					if(jsonObject.has("status")&&jsonObject.has("msg")){
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						if(jsonObject.getString("status").equals("1")){
							exitActivity();
						}
						if(jsonObject.getString("status").equals("-1000")){
							Intent loginIntent = new Intent(FaultManagerActivity.this,
									LoginActivity.class);
							enterActivity(loginIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					// A reply that is not JSON gets a generic error toast; the dialog is still
					// cancelled below.
					Toast.makeText(FaultManagerActivity.this,getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				cancle(dialog);
				super.onSuccess(response);
			}

			});
		
	}

	/**
	 * 根据是否联系用户的boolean值返回"1"或"0"
	 */
	private String getStringFormBoolean(boolean bool){
		return bool?"1":"0";
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		loadData(0);
	}

	private void getData(final int what) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = getTestData();
				handler.sendMessage(msg);
			}
		}).start();

	}

	private List<FaultBean> getTestData() {
		List<FaultBean> result = new ArrayList<FaultBean>();
		Random random = new Random();
		for (int i = 0; i < 20; i++) {
			long suffix=random.nextInt(10000);
			FaultBean bean = new FaultBean();
			bean.setFaultId(""+i);
			bean.setApplyDate("2014.07.15 18:25");
			bean.setNumber("40015485"+suffix);
			bean.setFaultStatus(i%2==0?"未处理":"处理中");
			result.add(bean);
		}
		return result;
	}
	/**
	 * 获取故障申报列表
	 * 
	 * @param what 0为刷新，1为加载更多
	 */
	private void loadData(final int what) {
		// Offline, endLoad still stops the refresh or load indicator and, for a load-more, rolls
		// the page number back.
		if(!Tool.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
			endLoad(what);
			return;
		}
		if(dialog==null){
			dialog=new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.loading_data));
		FinalHttp fh = new FinalHttp();
		String JSESSIONID="JSESSIONID = "+Tool.getStringShared(this, Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		AjaxParams params = new AjaxParams();
		// Empty when no search is active.
		params.put("eps400", searchStr);
		params.put("pageData.pageSize", pageSize);
		params.put("pageData.currentPageNo",""+currentPageNo);
		MyLog.d(TAG, "here is currentPageNo=====>"+currentPageNo);
		fh.post(Interface.GET_FAULT_LIST,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						if(null==strMsg){
							strMsg="fail to connect to service";
						}
						MyLog.d(TAG, strMsg);
						Toast.makeText(FaultManagerActivity.this,R.string.connect_failed, Toast.LENGTH_LONG).show();
						endLoad(what);
						cancle(dialog);
						super.onFailure(throwable, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object arg0) {
						MyLog.d(TAG, arg0.toString());
						try {
							JSONObject jsonObject = new JSONObject(arg0.toString());
							// A reply with a "list" array becomes one FaultBean per object; a
							// missing key leaves that field of the bean unset.
							if(jsonObject.has("list")){
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								if(jsonArray!=null){
									List<FaultBean> beans=new ArrayList<FaultBean>();
									for(int i=0;i<jsonArray.length();i++){
										JSONObject object=jsonArray.getJSONObject(i);
										FaultBean bean=new FaultBean();
										if(object.has("fault_id")){
											bean.setFaultId(object.getString("fault_id"));
										}
										if(object.has("eps400")){
											bean.setNumber(object.getString("eps400"));
										}
										if(object.has("fault_status")){
											bean.setFaultStatus(object.getString("fault_status"));
										}
										if(object.has("fault_apply_date")){
											bean.setApplyDate(object.getString("fault_apply_date"));
										}
										beans.add(bean);
									}
									// The page goes through handler, which alone changes
									// faultBeans and redraws the list.
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = beans;
									handler.sendMessage(msg);
								}
							}else if(jsonObject.has("status")&&jsonObject.has("msg")){
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
								List<FaultBean> beans = new ArrayList<FaultBean>();
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = beans;
								handler.sendMessage(msg);
								if(jsonObject.getString("status").equals("-1000")){
									Intent loginIntent = new Intent(FaultManagerActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									finish();
								}
							}
						} catch (JSONException e) {
							// A parse error ends the indicator through endLoad, with no message to
							// the user.
							e.printStackTrace();
							endLoad(what);
						}	
						
						cancle(dialog);
						super.onSuccess(arg0);
					}

				});
	}

	/** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
	private void endLoad(int what) {
		// Example: onLoad moves the page from 2 to 3, the request fails, and the page goes back to
		// 2, so the next load-more asks for page 3 again.
		if (what == 0) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadComplete();
			currentPageNo--;
		}
	}

	@Override
	public void onLoad() {
		// Raised before the request because loadData sends currentPageNo as it stands.
		currentPageNo++;
		loadData(1);
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1, and handler then replaces every row.
		currentPageNo = 1;
		loadData(0);
	}

	/** ListView数据适配器 */
	class FaultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from faultBeans, so it is correct only once
			// notifyDataSetChanged has been called after a change.
			return faultBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return faultBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(FaultManagerActivity.this).inflate(
					R.layout.fault_list_item, null);
			TextView textView1=(TextView)view.findViewById(R.id.textView1);
			TextView textView2=(TextView)view.findViewById(R.id.textView2);
			TextView textView3=(TextView)view.findViewById(R.id.textView3);
			textView1.setText(faultBeans.get(position).getNumber());
			textView2.setText(getFaultStatus(faultBeans.get(position).getFaultStatus()));
			textView3.setText(faultBeans.get(position).getApplyDate());
			// Text colour follows the raw status code: "1", "2" and "3" each have their own
			// colour, and any other value is grey.
			if(faultBeans.get(position).getFaultStatus().equals("1")){
				textView1.setTextColor(getResources().getColor(R.color.light_text_red));
				textView2.setTextColor(getResources().getColor(R.color.light_text_red));
				textView3.setTextColor(getResources().getColor(R.color.light_text_red));
			}else if(faultBeans.get(position).getFaultStatus().equals("2")){
				textView1.setTextColor(getResources().getColor(R.color.title_bg));
				textView2.setTextColor(getResources().getColor(R.color.title_bg));
				textView3.setTextColor(getResources().getColor(R.color.title_bg));
			}else if(faultBeans.get(position).getFaultStatus().equals("3")){
				textView1.setTextColor(getResources().getColor(R.color.edit_text_color));
				textView2.setTextColor(getResources().getColor(R.color.edit_text_color));
				textView3.setTextColor(getResources().getColor(R.color.edit_text_color));
			}else{
				textView1.setTextColor(getResources().getColor(R.color.light_text_gray));
				textView2.setTextColor(getResources().getColor(R.color.light_text_gray));
				textView3.setTextColor(getResources().getColor(R.color.light_text_gray));
			}
			// Odd rows get a white background; even rows keep the layout's own background.
			if(position%2==1){
				view.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return view;
		}
		
		private String getFaultStatus(String faultStatus){
			String retstr="";
			// The status is parsed as an integer; codes 1 to 5 map to labels, and any other number
			// gives an empty label.
			switch (Integer.valueOf(faultStatus)) {
			case 1:
				retstr=getResources().getString(R.string.wait_do);
				break;
			case 2:
				retstr=getResources().getString(R.string.doing);
				break;
			case 3:
				retstr=getResources().getString(R.string.have_done);
				break;
			case 4:
				retstr=getResources().getString(R.string.do_failed);
				break;
			case 5:
				retstr=getResources().getString(R.string.drop_do);
				break;

			default:
				break;
			}
			return retstr;
		}
	}

	/**
	 * Confirmation shown before leaving with unsaved text: confirm dismisses and closes the
	 * screen, cancel only dismisses.
	 */
	private void createDialog(){
		 final AlertDialog ad = new AlertDialog(this);  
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// The back key goes through the same exit check as the title-bar back button and is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
	
	
	private void exit(){
		// Only the description field decides whether to ask first; text in the other fields alone
		// does not bring up the dialog.
		if(TextUtils.isEmpty(faultDescriptionEditText.getText())){
			closeSoft();
			exitActivity();
		}else{
			createDialog();
		}
	}
	
	public void closeSoft() {
    	// The keyboard is toggled only while the layout listener reports it as shown, since
    	// toggling with it hidden would open it instead.
    	if(isClosedSoft){
    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isClosedSoft=false;
    	}	
    }
	
	/**
	 * Receives the result of Tool.createDialog from the submit button; only what 101 does
	 * anything, and it starts commitFault.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				commitFault();
				break;
			default:
				break;
			}
		}
	};
}
