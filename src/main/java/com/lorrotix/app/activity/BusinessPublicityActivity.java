/*
 * Fetches the publicity list from the server and shows it as a list, sorted ascending by each
 * item's order number. onCreate sets up the views and then calls getData, which posts to
 * Interface.PUBLICITY with the stored session id as a cookie. On success, each entry of the
 * reply's "list" array becomes a BusinessBean in businessList, the list is sorted, and a new
 * adapter is attached. A reply without "list" but with status and msg shows the message, and
 * status "-1000" sends the user to LoginActivity. Tapping a row starts TestActivity with the whole
 * list, the tapped position and the type "business".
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
import android.widget.ImageView;
import android.widget.ListView;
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

/**
 * 业务宣传列表
 *
 */
public class BusinessPublicityActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Log tag passed to MyLog.
	 */
	private static final String TAG = "BusinessPublicityActivity";
	
	private ImageView mBack;
	private TextView mTitleTextView;
	private ListView mListView;
	/**
	 * Shared by the network callback, the sort, the adapter and the row click handler; row
	 * positions index straight into it, so its order after sorting is the display order.
	 */
	private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();
	private BusinessAdapter mAdapter;
	private ProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_publicity);
		initView();
		getData();
	}

	private void initView() {
		mBack = (ImageView)findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.business_publicity));
		mListView = (ListView)findViewById(R.id.business_list);
		mBack.setOnClickListener(this);
		// arg2 is the row position, which equals the index in businessList because the adapter
		// maps positions one-to-one.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(BusinessPublicityActivity.this,TestActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", arg2);
				// BusinessPublicityDetailActivity compares its intent type to "business" to choose
				// between the publicity and function-info detail URLs.
				intent.setType("business");
				enterActivity(intent);
			}
		});
	}
	
	private void getData(){
		// Without a network only a toast is shown: no request is made and no adapter is set, so
		// the list stays blank.
		if(!Tool.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			// One dialog is created lazily and kept in the field, so the callbacks below dismiss
			// the same instance.
			if(dialog == null){
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.loading_data));
			
			FinalHttp fh=new FinalHttp(); 
			// Builds the Cookie header value from the session id kept in shared preferences.
			String JSESSIONID =  "JSESSIONID = "+Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie",JSESSIONID);
			fh.post(Interface.PUBLICITY,new AjaxCallBack<Object>(){
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Gives the log call a non-null message when the library passes none.
					if(strMsg == null){
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG,strMsg);
					Toast.makeText(BusinessPublicityActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}
				
				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG,t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// A "list" key marks a data reply; otherwise the status/msg branch handles
						// server-side errors.
						if(jsonObject.has("list")){
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							if(jsonArray != null && jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object = jsonArray.getJSONObject(i);
									BusinessBean bean = new BusinessBean();
									if(object.has("order_num")){
										// order_num and id arrive as strings and are converted
										// with Integer.valueOf.
										bean.setOrder(Integer.valueOf(object.getString("order_num")));
									}
									if(object.has("title")){
										bean.setTitle(object.getString("title"));
									}
									if(object.has("id")){
										bean.setId(Integer.valueOf(object.getString("id")));
									}
									if(object.has("ico")){
										bean.setIco(object.getString("ico"));
									}
									if(object.has("text")){
										// The "text" field is stored as the bean's image path.
										bean.setIamgePath(object.getString("text"));
									}
									businessList.add(bean);
								}
								// Sorts only when entries were added; for example orders 3, 1, 2
								// become 1, 2, 3.
								ComparatorBusiness comparator = new ComparatorBusiness();
								Collections.sort(businessList,comparator);
							}
							// The adapter is attached even for an empty array, which gives a list
							// with zero rows.
							mAdapter = new BusinessAdapter();
							mListView.setAdapter(mAdapter);
						} else if(jsonObject.has("status") && jsonObject.has("msg")){
							Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							// Status "-1000" replaces this screen with the login screen.
							if(jsonObject.getString("status").equals("-1000")){
								Intent intent = new Intent(BusinessPublicityActivity.this, LoginActivity.class);
								enterActivity(intent);
								finish();
							}
						}
					} catch (JSONException e) {
						Toast.makeText(BusinessPublicityActivity.this, getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					// Reached after either branch and after a JSON error, so the dialog closes
					// whenever the reply arrives.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}
	
	/**
	 * Adds 20 placeholder beans whose id and order both run from 0 to 19; it calls
	 * notifyDataSetChanged, so mAdapter must already exist.
	 */
	private void getTestData(){
		for(int i=0;i<20;i++){
			BusinessBean bean = new BusinessBean();
			bean.setId(i);
			bean.setTitle("业务宣传"+i);
			bean.setOrder(i);
			businessList.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves rows straight from businessList by position.
	 */
	class BusinessAdapter extends BaseAdapter{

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
			View view;
			// A new row is inflated on every call, and convertView is not reused.
			view = LayoutInflater.from(BusinessPublicityActivity.this).inflate(R.layout.business_publicity_list_item, null);
			TextView titleTextView = (TextView)view.findViewById(R.id.business_title);
			ImageView imageView = (ImageView)view.findViewById(R.id.image);
			// The default drawable is decoded and passed to Tool.getImageForMain together with the
			// row's ico value.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.business_default);
			// The width argument is the window width minus 10 density units; for example 1080 px
			// at density 3 gives 1050. A freshly inflated view that has not been laid out yet
			// reports a height of 0.
			Tool.getImageForMain(imageView,businessList.get(position).getIco(),(int)(Tool.getwindowWidth(getApplicationContext())-10*Tool.getWindowDensity(BusinessPublicityActivity.this)),
			imageView.getHeight(),bm,BusinessPublicityActivity.this);
			titleTextView.setText(businessList.get(position).getTitle());
			return view;
		}
		
	}
	
	/**
	 * 按顺序号排序
	 *
	 */
	class ComparatorBusiness implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			BusinessBean bean1 = (BusinessBean)lhs;
			BusinessBean bean2 = (BusinessBean)rhs;
			// The difference is reduced to its sign; orders 2 and 5 give -3, which returns -1.
			int result = bean1.getOrder() - bean2.getOrder();
			return result > 0 ? 1 : (result < 0 ? -1 : 0);
		}
		
	}
}
