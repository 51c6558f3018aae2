/*
 * Loads an account's grant records from the server and shows them in one ListView as two tables,
 * one after the other. onCreate reads accountId and businessId from the extras, then getData posts
 * them with the stored session cookie. It parses the "list" array into GrantsBean objects, appends
 * them to grantsBeans and refreshes GrantsAdapter. For N records the adapter shows N rows of apply
 * code and amount, one header row, then N rows of used money, remaining money and deadline, 2N+1
 * rows in all. A status of "-1000" sends the user to the login screen.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.GrantsBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送情况详情
 * 
 */

public class GrantsDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "GrantsDetailActivity";
	private TextView mTitleTextView;
	private ListView mListView;
	private GrantsAdapter mAdapter;
	private ImageView mBack;
	private ProgressDialog dialog = null;
	private String accountId; // ＩＤ
	private String businessId; // 商户ＩＤ

	private View listHeadView; // 标题：已用积分 剩余积分
	private View headView; // ListView 顶部

	/**
	 * Backs both halves of the adapter; records are only ever appended here, so each successful
	 * load adds rows after any already present.
	 */
	private List<GrantsBean> grantsBeans = new ArrayList<GrantsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grants_detail);
		accountId = getIntent().getExtras().getString("accountId");
		businessId = getIntent().getExtras().getString("businessId");
		initView();
		getData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.grants_detail));
		mListView = (ListView) findViewById(R.id.grants_list);
		mAdapter = new GrantsAdapter();
		mListView.setAdapter(mAdapter);
		listHeadView = findViewById(R.id.list_head_2);
		headView = findViewById(R.id.head_view);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header row of the second table sits at index N, so the separate listHeadView
				// is shown once the first visible row lies beyond it; with 5 records, it appears
				// when row 6 reaches the top.
				if (firstVisibleItem > grantsBeans.size()) {
					listHeadView.setVisibility(View.VISIBLE);
					headView.invalidate();
				} else {
					listHeadView.setVisibility(View.GONE);
					headView.invalidate();
				}
			}
		});
		mBack.setOnClickListener(this);
	}

	private void getData() {
		// Without a network only a toast is shown, and no dialog or request is started.
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
		} else {
			// The progress dialog is created once and reused by later loads.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The stored session id is sent as a Cookie header alongside the two ids in the POST
			// body.
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			params.put("business_id", businessId);
			params.put("account_id", accountId);
			fh.post(Interface.GET_ACCOUNT_DETAIL, params,
					new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A null message is replaced so the log call always gets text.
					if (strMsg == null) {
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG, strMsg);
					Toast.makeText(GrantsDetailActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
					// The dialog is dismissed on failure as well as after a success.
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());

						// A body with "list" carries data; otherwise a "status" and "msg" pair is
						// treated as a server message and shown as a toast.
						if (jsonObject.has("list")) {
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									GrantsBean bean = new GrantsBean();
									// Each field is copied only when its key is present, so a
									// missing key leaves that bean field as the bean sets it.
									if (object.has("apply_code"))
										bean.setApplyCode(object.getString("apply_code"));
									if (object.has("return_money"))
										bean.setGrantsMoney(object.getString("return_money"));
									if (object.has("used_money"))
										bean.setUsedMoney(object.getString("used_money"));
									if (object.has("valid_time")) {
										// An empty valid_time is shown as "--".
										if (TextUtils.isEmpty(object.getString("valid_time"))) {
											bean.setDeadTime("--");
										} else {
											bean.setDeadTime(object.getString("valid_time"));
										}
									}
									if (object.has("save_money"))
										bean.setRemainingMoney(object.getString("save_money"));
									grantsBeans.add(bean);
								}
							}
							// The adapter is refreshed even when the list is empty.
							mAdapter.notifyDataSetChanged();

						} else if (jsonObject.has("status") && jsonObject.has("msg")) {	
							Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							// Status "-1000" also opens LoginActivity and finishes this screen.
							if (jsonObject.getString("status").equals("-1000")) { // 未登录
								Intent loginIntent = new Intent(GrantsDetailActivity.this, LoginActivity.class);
								enterActivity(loginIntent);
								finish();
							}
						}
					} catch (JSONException e) {
						// Malformed JSON only gives a toast; the dialog is still dismissed after
						// the catch.
						Toast.makeText(GrantsDetailActivity.this, getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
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

	class GrantsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 两段组成
			return grantsBeans.size() * 2 + 1;
		}

		@Override
		public Object getItem(int position) {
			// Positions below N map to record position, N is the header and returns null, and
			// later positions map to record position minus N minus 1; with N = 3, position 5 gives
			// record 1.
			return position < grantsBeans.size() ? grantsBeans.get(position) : position == grantsBeans.size() ? null : grantsBeans
					.get(position - grantsBeans.size() - 1);
		}

		@Override
		public long getItemId(int position) {
			return position <= grantsBeans.size() ? position : position - grantsBeans.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView, so backgrounds set
			// only on some rows cannot carry over to others.
			View view = LayoutInflater.from(GrantsDetailActivity.this).inflate(R.layout.grants_list_item, null);
			TextView indexTextView = (TextView) view.findViewById(R.id.index);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);
			TextView textView3 = (TextView) view.findViewById(R.id.textView3);

			// The first table shows a one-based index, the apply code and the grant amount;
			// textView2 is hidden, leaving three columns.
			if (grantsBeans.size() > position) {
				indexTextView.setText((position + 1) + "");
				textView1.setText(grantsBeans.get(position).getApplyCode());

				textView2.setVisibility(View.GONE);

				textView3.setText(grantsBeans.get(position).getGrantsMoney());

				indexTextView.setTextColor(getResources().getColor(R.color.black));
				textView1.setTextColor(getResources().getColor(R.color.black));
				textView3.setTextColor(getResources().getColor(R.color.black));

				// 颜色背景
				if (position % 2 == 1) {
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}

			} else if (grantsBeans.size() == position) {
				// The header row labels the second table's columns.
				indexTextView.setText(getStringById(R.string.index));
				textView1.setText(getStringById(R.string.used_money));
				textView2.setText(getStringById(R.string.remaining_money));
				textView3.setText(getStringById(R.string.dead_time));
				view.setBackgroundColor(getResources().getColor(R.color.account_list_head_bg));
			} else if (position <= grantsBeans.size() * 2 && position > grantsBeans.size()) {
				// The second table's index restarts at 1; with N = 3, position 4 shows index 1 and
				// record 0.
				indexTextView.setText((position - grantsBeans.size()) + "");
				textView1.setText(grantsBeans.get(position - grantsBeans.size() - 1).getUsedMoney());
				textView2.setText(grantsBeans.get(position - grantsBeans.size() - 1).getRemainingMoney());
				textView3.setText(grantsBeans.get(position - grantsBeans.size() - 1).getDeadTime());

				indexTextView.setTextColor(getResources().getColor(R.color.black));
				textView1.setTextColor(getResources().getColor(R.color.black));
				textView2.setTextColor(getResources().getColor(R.color.black));
				textView3.setTextColor(getResources().getColor(R.color.black));

				// 颜色背景
				if ((position - grantsBeans.size() - 1) % 2 == 1) {
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			MyLog.d(TAG, "++++++here is  item  ==>" + position);
			return view;
		}
	}

	private String getStringById(int stringId) {
		return getResources().getString(stringId);
	}

	@SuppressWarnings("unused")
	private void getTestData() {
		Random random = new Random();
		for (int i = 0; i < 15; i++) {
			long l = random.nextInt(10000);
			GrantsBean bean = new GrantsBean();
			bean.setApplyCode("AFEDIG" + l);
			bean.setGrantsMoney(l + "." + i);
			bean.setUsedMoney((l / 3 + l % 3) + "");
			bean.setRemainingMoney((l - l / 3 - l % 3) + "");
			bean.setDeadTime("2014.9.16");
			grantsBeans.add(bean);
		}
		mAdapter.notifyDataSetChanged();
		MyLog.d(TAG, "hers is data1!!!!!");
	}

}
