/*
 * Shows a grid of function-introduction entries fetched from the server and opens the next screen
 * for the tapped entry. onCreate builds the views and adapter first, then getData posts to
 * Interface.FUN_INFO with the stored session cookie. On success the "list" array is parsed into
 * businessList, sorted by order, and BusinessAdapter is refreshed; the adapter and the click
 * handler read that same list. A "-1000" status sends the user to LoginActivity, and tapping a
 * cell hands the whole list and the tapped position to TestActivity with the intent type
 * "function".
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.BusinessBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能描述：功能介绍界面， 显示功能介绍列表内容
 * */
public class FunctionIntroductionActivity extends
		BaseActivity implements View.OnClickListener {

	// 定义成员变量

	private static final String TAG = "FunctionIntroductionActivity";
	private ImageView mBack;
	private TextView mTitleTextView;
	private GridView mListView;
	private BusinessAdapter mAdapter;
	/**
	 * Shared by the network callback, the adapter and the click handler; entries are added and
	 * sorted in place and never cleared here.
	 */
	private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();
	/**
	 * Created on the first fetch and reused afterwards, so show and cancle act on the same dialog.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
		// initView must run before getData because the response callback calls
		// mAdapter.notifyDataSetChanged.
		initView();
		getData();
	}

	/* 定义初始化View方法 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.function_introduction));
		mListView = (GridView) findViewById(R.id.business_list);
		mAdapter = new BusinessAdapter();
		mListView.setAdapter(mAdapter);
		mBack.setOnClickListener(this);
		/* 为listview设置监听 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FunctionIntroductionActivity.this,
						TestActivity.class);
				// The receiving screen gets the full list, the tapped index and the type
				// "function"; passing an ArrayList this way serializes it, so BusinessBean must be
				// serializable.
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", position);
				intent.setType("function");
				enterActivity(intent);
			}
		});
	}

	/* 定义获取数据的方法 */
	private void getData() {
		/* 判断网络是否连接 */
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, FunctionIntroductionActivity.this, getResources()
					.getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();

			// The session id saved in shared preferences is sent back as a cookie so the request
			// runs in the logged-in session.
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			/* 调用POST传值的方法请求url拿到数据 */
			fh.post(Interface.FUN_INFO, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The fallback text only goes to the log; the user always sees the generic
					// connect_failed message.
					if (strMsg == null) {
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG, strMsg);
					Toast.makeText(FunctionIntroductionActivity.this,
							R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					/* 开始解析json数据，里面包含判断内容 */
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// A response carrying "list" is treated as data; one without it is read as
						// an error reply with "status" and "msg".
						if (jsonObject.has("list")) { // 判断里面是否包含list
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									BusinessBean bean = new BusinessBean();
									if (object.has("order_num")) {
										// A field missing from an item leaves the bean's default;
										// order_num and id arrive as strings and are parsed to
										// integers.
										bean.setOrder(Integer.valueOf(object
												.getString("order_num")));
									}
									if (object.has("title")) {
										bean.setTitle(object.getString("title"));
									}
									if (object.has("id")) {
										bean.setId(Integer.valueOf(object
												.getString("id")));
									}
									if (object.has("ico")) {
										bean.setIco(object.getString("ico"));
									}
									if (object.has("text")) {
										// The "text" field is stored as the bean's image path.
										bean.setIamgePath(object
												.getString("text"));
									}
									businessList.add(bean);
								}
								ComparatorBusiness comparator = new ComparatorBusiness();
								// Sorts ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3;
								// Collections.sort is stable, so equal orders keep the server's
								// sequence.
								Collections.sort(businessList, comparator);// 利用comparator进行排序
							}
							// Runs even for an empty array so the grid redraws.
							mAdapter.notifyDataSetChanged();
						} else {
							if (jsonObject.has("status")
									&& jsonObject.has("msg")) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
								// Only status "-1000" forces a new login and closes this screen;
								// other statuses just show msg.
								if (jsonObject.getString("status").equals(
										"-1000")) {
									Intent loginIntent = new Intent(
											FunctionIntroductionActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									finish();
								}
							}
						}
					} catch (JSONException e) {
						Toast.makeText(
								FunctionIntroductionActivity.this,
								getResources().getString(
										R.string.service_unknown_error),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					// The dialog is dismissed after a parse error as well as after a good
					// response.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}

	}

	/* 测试用的方法 */
	private void getTestData() {
		for (int i = 0; i < 20; i++) {
			BusinessBean bean = new BusinessBean();
			bean.setId(i);
			bean.setTitle("功能介绍" + i);
			bean.setOrder(i);
			businessList.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}

	/* 定义Adapter */
	class BusinessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return businessList.size();
		}

		@Override
		public Object getItem(int position) {
			return businessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(
					FunctionIntroductionActivity.this).inflate(
					R.layout.function_introduction_list_item, null);
			TextView titleTextView = (TextView) view
					.findViewById(R.id.business_title);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.business_default);
			// Each cell image is square with side (screen width − 40 × density) / 3, e.g. width
			// 1080 px at density 3 gives (1080 − 120) / 3 = 320 px; bm is the default drawable
			// handed over with the ico source.
			Tool.getImageForMain(
					imageView,
					businessList.get(position).getIco(),
					(int) (Tool.getwindowWidth(getApplicationContext()) - Tool
							.getWindowDensity(FunctionIntroductionActivity.this) * 40) / 3,
					(int) (Tool.getwindowWidth(getApplicationContext()) - Tool
							.getWindowDensity(FunctionIntroductionActivity.this) * 40) / 3,
					bm, FunctionIntroductionActivity.this);
			titleTextView.setText(businessList.get(position).getTitle());
			return view;
		}
	}

	/* 定义用于处理排序的Comparator类 */
	class ComparatorBusiness implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			BusinessBean bean1 = (BusinessBean) o1;
			BusinessBean bean2 = (BusinessBean) o2;
			// Reduces the order difference to its sign, e.g. orders 5 and 2 give 1, so larger
			// orders sort later.
			if (bean1.getOrder() - bean2.getOrder() > 0) {
				return 1;
			} else if (bean1.getOrder() - bean2.getOrder() < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/* 定义点击事件方法 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: // 当点击结束退出
			// Leaves through BaseActivity's exitActivity.
			exitActivity();
			break;

		default:
			break;
		}

	}

}
