/*
 * Loads the agent's capital accounts from the server and shows them in a single list made of two
 * halves. getData posts the session cookie, parses the returned "list" into CapitalAccountBean
 * objects, sorts them by business id and refreshes AccountAdapter. The adapter, the item click
 * listener and the scroll listener all read the shared accountBeans list and use the same row
 * layout: N account rows, one in-list header row at position N, then the same N accounts again
 * with their money and call rates. A response with status -1000 sends the user back to the login
 * screen.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.CapitalAccountBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金账户
 * 
 */
public class CapitalAccountActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Log tag for the raw server response and for failure messages.
     */
    private static final String TAG = "CapitalAccountActivity";
    private TextView mTitleTextView;
    private ImageView mBack;
    private ListView mListView;
    private AccountAdapter mAdapter;
    /**
     * Created on the first getData call and reused after that; it is closed on both the success
     * path and the failure path.
     */
    private ProgressDialog dialog = null;
    /**
     * Shared by the adapter, the click listener and the scroll listener. It is filled in onSuccess
     * and then sorted, so every row position is derived from this sorted order.
     */
    private List<CapitalAccountBean> accountBeans = new ArrayList<CapitalAccountBean>();
    /**
     * Header outside the list that takes the place of the in-list header row once that row scrolls
     * out of view.
     */
    private View listHeadView;
    private View headView;
    /**
     * Picks the second column of the first half: ISP for a level "1" agent, segment code for any
     * other level.
     */
    private boolean isTopLevel = true;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_account);
        // initView must run before getData so that mAdapter exists when onSuccess calls
        // notifyDataSetChanged.
        initView();
        getData();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);

        mTitleTextView = (TextView) findViewById(R.id.top_title);
        mTitleTextView.setText(getResources().getString(
                R.string.capital_account));

        textView2 = (TextView) findViewById(R.id.textView2);
        // 非一级代理商显示号段
        if (!Tool.getStringShared(getApplicationContext(),
                Contant.PROXY_LEVEL).equals("1")) {
            // The header label and isTopLevel must agree, because getView reads isTopLevel to
            // choose the matching cell value.
            textView2.setText(getString(R.string.segment));
            isTopLevel = false;
        }

        listHeadView = findViewById(R.id.list_head_2);
        headView = findViewById(R.id.head_view);

        mListView = (ListView) findViewById(R.id.account_list);
        mAdapter = new AccountAdapter();
        // The adapter is attached before any data arrives. With an empty list getCount is 1, so
        // only the header row is shown.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Rows: accounts, one header row, then the same accounts again
                int index = 0;
                // Worked example with 3 accounts: positions 0 to 2 map to indexes 0 to 2, and
                // position 3 is the header, which is ignored. Positions 4 to 6 map to 4-3-1=0
                // through 2. The final branch covers positions above 2N, which getCount never
                // produces.
                if(position < accountBeans.size()) {
                	index = position;
                } else if(position <= accountBeans.size()) {
                	return;
                } else if(position <= 2*accountBeans.size()){
                	index = position - accountBeans.size() -1;
                } else {
                	return;
                }
                
                // Only business ids "1" and "2" open the detail screen, with the business id and
                // the account id passed as extras. Any other id gets a toast instead.
                if(accountBeans.get(index).getBusinessId().equals("1") || accountBeans.get(index).getBusinessId().equals("2")) {
                	Intent intent = new Intent(CapitalAccountActivity.this, GrantsDetailActivity.class);
                	intent.putExtra("businessId", accountBeans.get(index).getBusinessId());
                	intent.putExtra("accountId", accountBeans.get(index).getAccountId());
                	startActivity(intent);
                } else {
                	Toast.makeText(CapitalAccountActivity.this, R.string.can_not_look, Toast.LENGTH_LONG).show();
                	return;
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When firstVisibleItem is greater than N, the in-list header at position N has
                // scrolled above the top, so the fixed header is shown. Otherwise it is hidden so
                // that two headers never appear together. With 3 accounts, the fixed header
                // appears once firstVisibleItem reaches 4.
                if (firstVisibleItem > accountBeans.size()) {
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
     * With no network the method only shows a toast and returns, before the progress dialog is
     * shown or any request is sent.
     */
    private void getData() {
        if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        show(dialog, this, getResources()
                .getString(R.string.loading_data));
        // A new FinalHttp is made for each call. The Cookie header carries the session id stored
        // in shared preferences under JSESSIONID.
        FinalHttp fh = new FinalHttp();
        String JSESSIONID = "JSESSIONID = "
                + Tool.getStringShared(this, Contant.JSESSIONID);
        fh.addHeader("Cookie", JSESSIONID);
        fh.post(Interface.LOAD_ACCOUNT_INFO, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Replaces a null message so the log line always has text.
                if (strMsg == null) {
                    strMsg = "fail to connect to service";
                }
                MyLog.d(TAG, strMsg);

                Toast.makeText(CapitalAccountActivity.this,
                        R.string.connect_failed, Toast.LENGTH_LONG).show();
                cancle(dialog);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                MyLog.d(TAG, t.toString());
                try {
                    // The response is parsed from its string form. A field missing from an entry
                    // leaves that bean property unset.
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject object = null;
                            CapitalAccountBean bean = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                bean = new CapitalAccountBean();
                                if (object.has("business_id")) {
                                    bean.setBusinessId(object
                                            .getString("business_id"));
                                }
                                if (object.has("business_name")) {
                                    bean.setBusinessName(object
                                            .getString("business_name"));
                                }
                                if (object.has("segment_code")) {
                                    bean.setSetment_code(object
                                            .getString("segment_code"));
                                }
                                if (object.has("isp")) {
                                    // A JSON null read with getString arrives as the text "null",
                                    // so it is shown as "--".
                                    if(object.getString("isp").equals("null")) {
                                    	bean.setIsp("--");
                                    } else {
                                    	bean.setIsp(object.getString("isp"));
                                    }
                                }
                                if (object.has("proxy_rate")) {
                                    bean.setProxyRate(object
                                            .getString("proxy_rate"));
                                }
                                if (object.has("account_id")) {
                                    bean.setAccountId(object
                                            .getString("account_id"));
                                }
                                if (object.has("account_money")) {
                                    bean.setAccountMoney(object
                                            .getString("account_money"));
                                }
                                if (object.has("localtalk_rate")) {
                                    bean.setLocalTalkRate(object
                                            .getString("localtalk_rate"));
                                }
                                if (object.has("longtalk_rate")) {
                                    bean.setLongTalkRate(object
                                            .getString("longtalk_rate"));
                                }
                                accountBeans.add(bean);
                            }
                            ComparatorAccount comparator = new ComparatorAccount();
                            // Sorting before the refresh makes both halves list the accounts in
                            // the same order, which the click mapping depends on. Ids are compared
                            // as strings, so "10" sorts before "2".
                            Collections.sort(accountBeans, comparator);
                        }
                        // Runs even when the array is empty; the list then shows only its header
                        // row.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (jsonObject.has("status")) {
                            // A body with status -1000 and no "list" shows the server's msg, opens
                            // the login screen and finishes this activity, so Back does not return
                            // here.
                            if (jsonObject.getString("status").equals("-1000")) {
                                Toast.makeText(getApplicationContext(),
                                        jsonObject.getString("msg"), Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(
                                        CapitalAccountActivity.this,
                                        LoginActivity.class);
                                enterActivity(intent);
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Beans parsed before the exception stay in accountBeans, but the adapter is
                    // not notified on this path.
                    Toast.makeText(
                            CapitalAccountActivity.this,
                            getResources().getString(
                                    R.string.service_unknown_error),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                // Runs after the parse, the login redirect and the exception path alike, so the
                // dialog is always closed once a response arrives.
                cancle(dialog);
                super.onSuccess(t);
            }
        });
    }

    /**
     * Shorthand for loading a string resource.
     */
    private String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Presents accountBeans as 2N+1 rows. The first N rows show name, ISP or segment, and proxy
     * rate. Row N holds column labels. The last N rows show money and local and long call rates
     * for the same accounts in the same order.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Worked example: 3 accounts give 7 rows, and 0 accounts give the single header row.
            return accountBeans.size() * 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no bean, so getItem returns null there.
            if (position < accountBeans.size()) {
                return accountBeans.get(position);
            } else if (position == accountBeans.size()) {
                return null;
            } else {
                return accountBeans.get(position - accountBeans.size() - 1);
            }

        }

        @Override
        public long getItemId(int position) {
            // Positions up to N return themselves, and later positions return position minus N.
            // With N=3, position 5 gives id 2.
            if (position <= accountBeans.size()) {
                return position;
            } else {
                return position - accountBeans.size();
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and never reuses convertView, so the backgrounds and
            // colors set only in some branches below cannot carry over from another row.
            View view = LayoutInflater.from(CapitalAccountActivity.this)
                    .inflate(R.layout.capital_account_list_item, null);

            TextView index = (TextView) view.findViewById(R.id.index);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            TextView textView3 = (TextView) view.findViewById(R.id.textView3);

            if (accountBeans.size() > position) {
                // Row numbers shown to the user start at 1.
                index.setText((position + 1) + "");
                textView1.setText(accountBeans.get(position).getBusinessName());
                if (isTopLevel) {
                    textView2.setText(accountBeans.get(position).getIsp());
                } else {
                    textView2.setText(accountBeans.get(position)
                            .getSetment_code());
                }
                textView3.setText(accountBeans.get(position).getProxyRate());
                index.setTextColor(getResources().getColor(R.color.black));
                textView1.setTextColor(getResources().getColor(R.color.black));
                textView2.setTextColor(getResources().getColor(R.color.black));
                textView3.setTextColor(getResources().getColor(R.color.black));
                // Odd rows turn white and even rows keep the layout's background, which stripes
                // the list.
                if (position % 2 == 1) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }

            } else if (accountBeans.size() == position) {
                // Labels for the second half's columns, drawn with their own background color.
                index.setText(getStringById(R.string.index));
                textView1.setText(getStringById(R.string.account_money));
                textView2.setText(getStringById(R.string.localtalk_rate));
                textView3.setText(getStringById(R.string.longtalk_rate));
                view.setBackgroundColor(getResources().getColor(
                        R.color.account_list_head_bg));
            } else if (position <= accountBeans.size() * 2
                    && position > accountBeans.size()) {
                // position minus N equals the account index plus 1, so numbering matches the first
                // half. With N=3, position 5 shows "2" for account 1.
                index.setText((position - accountBeans.size()) + "");
                textView1.setText(accountBeans
                        .get(position - accountBeans.size() - 1)
                        .getAccountMoney());
                textView2
                        .setText(accountBeans
                                .get(position - accountBeans.size() - 1)
                                .getLocalTalkRate());
                textView3.setText(accountBeans
                        .get(position - accountBeans.size() - 1)
                        .getLongTalkRate());
                index.setTextColor(getResources().getColor(R.color.black));
                textView1.setTextColor(getResources().getColor(R.color.black));
                textView2.setTextColor(getResources().getColor(R.color.black));
                textView3.setTextColor(getResources().getColor(R.color.black));
                // Striping uses the account index, so each account gets the same background in
                // both halves.
                if ((position - accountBeans.size() - 1) % 2 == 1) {
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            return view;
        }

    }

    /**
     * Raw Comparator that casts both arguments to CapitalAccountBean and orders them by business
     * id.
     */
    class ComparatorAccount implements Comparator {

        @Override
        public int compare(Object obj0, Object obj1) {
            CapitalAccountBean bean0 = (CapitalAccountBean) obj0;
            CapitalAccountBean bean1 = (CapitalAccountBean) obj1;

            // String comparison is lexicographic, not numeric: "1" sorts before "10", and "10"
            // sorts before "2".
            return bean0.getBusinessId().compareTo(bean1.getBusinessId());
        }
    }
}
