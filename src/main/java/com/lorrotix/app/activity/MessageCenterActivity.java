/*
 * Shows a paged list of server messages with pull-to-refresh and load-more, and opens a detail
 * screen when a row is tapped. getData posts the page size and current page number with the stored
 * session cookie. Its callback parses the "list" array into MessageBean objects and posts them to
 * the handler in a Message whose what is 0 for refresh or 1 for load-more. The handler either
 * replaces or appends to messageBeans, which the adapter reads directly, and reports the batch
 * size to the list. currentPageNo is shared state: onRefresh resets it to 1, onLoad raises it
 * before the request, and endLoad lowers it again when a load-more ends without data.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.MessageBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private static final String TAG = "MessageCenterActivity";
	private ImageView mBack;
	private TextView mTitleTextView;

	private AutoListView messageListView;
	private MessageAdapter mAdapter;

	private ProgressDialog dialog = null;

	/**
	 * Kept as a string because it is sent as a request parameter, read from shared preferences
	 * with "20" as the default.
	 */
	private String pageSize = "";
	/**
	 * One-based page number sent as pageData.currentPageNo; it changes only in onRefresh, onLoad
	 * and endLoad.
	 */
	private int currentPageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_center);
		pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
		MyLog.d(TAG, "the pageSize is--->" + pageSize);
		this.initView();
		initData();
	}

	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) this.findViewById(R.id.top_title);
		mTitleTextView
				.setText(getResources().getString(R.string.message_center));

		messageListView = (AutoListView) this.findViewById(R.id.messgae_list);
		mAdapter = new MessageAdapter();
		messageListView.setAdapter(mAdapter);
		messageListView.setOnRefreshListener(this);
		messageListView.setOnLoadListener(this);
		// The same stored string is parsed to an int here, so a non-numeric preference value would
		// throw NumberFormatException during onCreate.
		messageListView.setPageSize(Integer.valueOf(pageSize));

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the list header, so items start at 1
				if (arg2 - 1 >= 0 && arg2 - 1 < messageBeans.size()) {
					Intent intent = new Intent(MessageCenterActivity.this,
							MessageDetailActivity.class);
					// putExtra only accepts MessageBean here if it is Serializable or Parcelable.
					intent.putExtra("message", messageBeans
							.get(arg2 - 1));
					intent.setType("message");
					enterActivity(intent);
				}
			}
		});
		mBack.setOnClickListener(this);
	}

	private void initData() {
		// The first load uses what 0, so it follows the refresh path with currentPageNo still at
		// its initial 1.
		getData(0);
	}

	/**
	 * what is 0 for a refresh and 1 for a load-more; it is carried through to endLoad and to the
	 * handler message so the list ends the right kind of loading.
	 */
	private void getData(final int what) {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
			// Without this the list would keep showing its refresh or load spinner; for a
			// load-more it also undoes the page increment made in onLoad.
			endLoad(what);
		} else {
			// One dialog is created lazily and reused for every later request.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, MessageCenterActivity.this,
					getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(MessageCenterActivity.this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			params.put("pageData.pageSize", pageSize);
			params.put("pageData.currentPageNo", "" + currentPageNo);
			fh.post(Interface.GET_MSG_LIST, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The null message is replaced so the log call below always gets text.
							if(strMsg == null){
								strMsg="fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(MessageCenterActivity.this,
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
								JSONObject jsonObject = new JSONObject(t
										.toString());
								if (jsonObject.has("list")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");
									// An empty array still sends an empty list, so the handler
									// ends the refresh or load and reports a result size of 0.
									if (jsonArray != null && jsonArray.length() > 0) {
										List<MessageBean> beans = new ArrayList<MessageBean>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray
													.getJSONObject(i);
											MessageBean bean = new MessageBean();
											if (object.has("title")) {
												bean.setTitle(object
														.getString("title"));
											}
											if (object.has("senddata")) {
												bean.setDate(object
														.getString("senddata"));
											}
											if (object.has("notice_id")) {
												// notice_id is read as a string and parsed to an
												// int, so the server must send digits.
												bean.setId(Integer.valueOf(object
														.getString("notice_id")));
											}
											if (object.has("content")) {
												bean.setContent(object
														.getString("content"));
											}
											beans.add(bean);
										}
										Message msg = handler.obtainMessage();
										msg.what = what;
										msg.obj = beans;
										handler.sendMessage(msg);
									} else {
										List<MessageBean> beans = new ArrayList<MessageBean>();
										Message msg = handler.obtainMessage();
										msg.what = what;
										msg.obj = beans;
										handler.sendMessage(msg);

									}
								} else {
									// A response with no "list" is treated as a status reply; its
									// msg is shown, and status "-1000" sends the user to the login
									// screen and closes this one.
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										endLoad(what);
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													MessageCenterActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										R.string.service_unknown_error,
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
								endLoad(what);
							}
							// Reached on every success path, including status replies and parse
							// errors, so the dialog always closes.
							cancle(dialog);
							super.onSuccess(t);
						}

					});
		}
	}

	/** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
	private void endLoad(int what) {
		if (what == 0) {
			messageListView.onRefreshComplete();
		} else {
			messageListView.onLoadComplete();
			currentPageNo--;
		}
	}

	private ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();

	private List<MessageBean> getTestData() {
		// 获取20条
		List<MessageBean> result = new ArrayList<MessageBean>();

		Random random = new Random();
		for (int i = 0; i < 20; i++) {
			long l = random.nextInt(10000);
			MessageBean bean = new MessageBean();
			bean.setId(i);
			bean.setDate(System.currentTimeMillis() + "");
			bean.setTitle("今日消息" + l);
			bean.setContent("赶紧吃饭就恐惧当然要放东方红广场比较可怜那女孩过客就后悔药监局改革色短袖雪纺个国家科技好不好色个潇潇洒洒额头发鸡皮有可能你结婚我失去亲人头发是完善法规宣传和究竟靠谱科技和工艺 i 哥哥巴拿马火锅太 hi 哦评价和规范 v 和你吧法国 i 姐姐过分惹我晚上饭后健康 v 分享小白你看看官方颠倒是");
			result.add(bean);
		}
		return result;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views. For example, a refresh returning 20 beans clears the list and adds 20; a
	 * following load-more returning 20 appends them for 40 in total.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			List<MessageBean> result = (List<MessageBean>) msg.obj;
			switch (msg.what) {
			case 0:
				messageListView.onRefreshComplete();
				messageBeans.clear();
				messageBeans.addAll(result);
				break;
			case 1:
				messageListView.onLoadComplete();
				messageBeans.addAll(result);
				break;
			}

			// The list is told how many rows the latest page returned, which it can compare
			// against the page size set in initView.
			messageListView.setResultSize(result.size());
			mAdapter.notifyDataSetChanged();
		}
		
	};

	private void loadData(final int what) {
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

	/**
	 * Reads messageBeans directly, so any change to that list must be followed by
	 * notifyDataSetChanged, as the handler does; item ids are simply positions.
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return messageBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(MessageCenterActivity.this)
					.inflate(R.layout.message_list_item, null);
			TextView titleTextView = (TextView) view
					.findViewById(R.id.title_textview);
			titleTextView.setText(messageBeans.get(position).getTitle());
			TextView dateTextView = (TextView) view
					.findViewById(R.id.time_textview);
			dateTextView.setText(messageBeans.get(position).getDate());
			TextView contentTextView = (TextView) view
					.findViewById(R.id.content_textview);
			// The four leading spaces indent the first line of the message text.
			contentTextView.setText("    "
					+ messageBeans.get(position).getContent());
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		}
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request; if the request ends without data, endLoad steps
		// it back, e.g. 2 becomes 3 and returns to 2 on failure.
		currentPageNo = currentPageNo + 1;
		getData(1);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and the handler's case 0 then replaces the whole
		// list.
		currentPageNo = 1;
		getData(0);
	}
}
