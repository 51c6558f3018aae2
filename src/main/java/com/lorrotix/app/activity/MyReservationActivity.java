/*
 * Shows the user's reserved numbers as a paged list fetched from the server, with a number search
 * and two filters (month low and approval state). onCreate builds the filter options: the state
 * options locally and the month-low options through a POST. It then wires the views and asks for
 * page 1. getData posts the current page, search text and filters, parses the JSON "list" into
 * MyOccupyBean objects and passes them through the handler, which replaces or appends occupyBeans
 * and redraws OccupyAdapter. Each row's action button opens the add or edit screen, or an
 * OccupyPopupWindow whose buttons come back to onClick through selectedIndex. A child screen that
 * returns 102 for request 101 triggers a reload from page 1.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.lorrotix.app.bean.MyOccupyBean;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.app.view.OccupyPopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the header, search and filter views. It also handles
 * btn_cancel, btn_apply_open and btn_edit_data, which are not registered here; the activity itself
 * is passed to the OccupyPopupWindow constructor when the menu is built.
 */
public class MyReservationActivity extends BaseActivity implements
        View.OnClickListener, AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    private ImageView mBack;
    private ImageView topRight;
    private ImageView searchImageView; // 搜索图片按钮
    private ImageView monthLowImageView;
    private ImageView statusImageView;
    private TextView mTitleTextView;
    private TextView monthLowTextView;
    private TextView statusTextView;
    private EditText searchEditText; // 输入号码的搜索框
    private ListView mChooseListView;
    private View monthLowButton;
    private View statusButton;
    private ProgressDialog dialog = null;
    private OccupyPopupWindow mMenuWindow = null;
    private View topView;
    /**
     * Page size read from shared preferences, with "20" as the fallback. It is sent to the server
     * as text and parsed to an int for the list view.
     */
    private String pageSize = "";
    /**
     * One-based page counter. Search, filter choice, refresh and returning with a result reset it
     * to 1, onLoad increments it, and endLoad steps it back when a load fails.
     */
    private int currentPageNo = 1;
    private AutoListView occupyListView;
    private OccupyAdapter mAdapter;
    /**
     * Index into occupyBeans of the row whose operation menu is open, or -1 when none is. The menu
     * cases in onClick read occupyBeans.get(selectedIndex), so it must be set before the menu can
     * be used.
     */
    private int selectedIndex = -1; // 被选择的条目下标
    /**
     * Search text, taken from the edit box only when the search button is clicked, not as the user
     * types. It is sent as the eps400 parameter.
     */
    private String number = ""; // 号码
    /**
     * Says which filter list the shared popup is showing. Each filter button sets its own flag and
     * clears the other, so after either is pressed at most one is true. Item clicks and row
     * highlighting depend on these flags.
     */
    private boolean isMonthLow = false;
    private boolean isStatus = false;
    /**
     * Name of the chosen month-low option. getMonthString turns "全部" into an empty string before
     * sending; the initial "" also means no filter.
     */
    private String monthLowString = "";
    /**
     * Id of the chosen approval-state option, sent as approve_state. The "全部" entry has id "", so
     * the initial value and that entry both mean no filter.
     */
    private String statusString = "";
    /** 月低消和状态筛选条件的弹出框 **/
    private PopupWindow mMoreChooseWindow = null;
    /**
     * Rows behind OccupyAdapter. They are changed only in the handler, which replaces them on
     * refresh and appends to them on load.
     */
    private ArrayList<MyOccupyBean> occupyBeans = new ArrayList<MyOccupyBean>();
    /**
     * Month-low options. The "全部" entry is added first in onCreate, and the server values are
     * appended after it by getMonthLow.
     */
    private ArrayList<SimpleBean> monthLowBeans = new ArrayList<SimpleBean>();
    private ArrayList<SimpleBean> statusBeans = new ArrayList<SimpleBean>();
    private ChooseItemAdapter chooseItemAdapter;
    private static final String TAG = "MyReservationActivity";

    /**
     * Approval-state labels. getStatus uses each label's array index as its id, so this order
     * fixes the approve_state values sent. For example, "待审核" at index 1 is sent as "1".
     */
    private String[] status = { "未提交", "待审核", "初审通过", "复审通过", "审核未通过",
            "审核中", "待确认" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step below depends on the previous one: options are built before the views, and the
        // views exist before the first data request.
        setContentView(R.layout.activity_my_reservation);
        // 获取分页条数shared
        pageSize = Tool.getStringShared(MyReservationActivity.this,
                Contant.SHOW_PAGING, "20");
        MyLog.d(TAG, "the pageSize is--->" + pageSize);
        // 添加月低消条件
        SimpleBean simpleBean = new SimpleBean();
        simpleBean.setName("全部");
        monthLowBeans.add(simpleBean);
        // 获取状态
        getStatus();
        // 获取月低消条件
        getMonthLow();
        initView();
        initData();
    }

    /**
     * Set by the global layout listener in initView. closeSoft only hides the keyboard while this
     * is true.
     */
    private boolean isClosedSoft = false;

    /**
     * Reloads from page 1 as a refresh, keeping the current search text and filters. It serves the
     * first load, the search button, a filter choice and returning from a child screen.
     */
    private void initData() {
        currentPageNo = 1;
        getData(REFRESH_STATUS);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.top_title);
        mTitleTextView.setText(getResources()
                .getString(R.string.my_reservation));
        topRight = (ImageView) findViewById(R.id.top_right);
        topRight.setImageResource(R.drawable.screen_bg);
        topRight.setVisibility(View.VISIBLE);
        searchLayout = findViewById(R.id.search_layout);
        chooseLayout = findViewById(R.id.choose_layout);
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchImageView = (ImageView) findViewById(R.id.search_iv);
        topView = findViewById(R.id.top_rlt);
        monthLowButton = findViewById(R.id.monthlow_button);
        statusButton = findViewById(R.id.status_button);
        monthLowTextView = (TextView) findViewById(R.id.month_low_tv);
        statusTextView = (TextView) findViewById(R.id.status_tv);
        monthLowImageView = (ImageView) findViewById(R.id.monthlow_imageView);
        statusImageView = (ImageView) findViewById(R.id.status_imageView);
        occupyListView = (AutoListView) findViewById(R.id.reservation_list);
        mAdapter = new OccupyAdapter();
        occupyListView.setAdapter(mAdapter);
        // The filter popup is inflated once and reused for both filters. Only the list adapter's
        // contents change between them.
        View view = getLayoutInflater().inflate(R.layout.more_choose_pop, null,
                false);
        // Full width, height wrapping its content, and focusable. setListViewHeight later fixes
        // the list's height before each show.
        mMoreChooseWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mChooseListView = (ListView) view.findViewById(R.id.choose_list);
        // A transparent background (colour 0) is set on the popup window.
        ColorDrawable dw = new ColorDrawable(0);
        mMoreChooseWindow.setBackgroundDrawable(dw);
        mMoreChooseWindow.update();
        chooseItemAdapter = new ChooseItemAdapter();
        mChooseListView.setAdapter(chooseItemAdapter);
        mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    int position, long id) {
                // position indexes straight into monthLowBeans or statusBeans. This works because
                // onClick filled chooseItemAdapter.mList from that same list, in the same order,
                // just before the popup was shown.
                if (isMonthLow) { // 如果是月低消
                    monthLowString = monthLowBeans.get(position).getName();
                }
                // Month low keeps the option's name, while state keeps its id. Example: tapping
                // position 2 in the state list picks statusBeans index 2, which is "待审核" with id
                // "1", because index 0 is "全部" with id "".
                if (isStatus) {
                    statusString = statusBeans.get(position).getId();
                }
                // After a choice the popup closes and the list reloads from page 1 with the new
                // filter.
                currentPageNo = 1;
                chooseItemAdapter.notifyDataSetChanged();
                mMoreChooseWindow.dismiss();
                initData();
            }
        });
        // The activity receives pull-to-refresh (onRefresh) and load-more (onLoad) callbacks from
        // AutoListView.
        occupyListView.setOnRefreshListener(this);
        occupyListView.setOnLoadListener(this);
        occupyListView.setPageSize(Integer.valueOf(pageSize));
        mBack.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        topRight.setOnClickListener(this);
        monthLowButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);

        // 首先拿到contentView
        final View activityRootView = findViewById(R.id.main);
        activityRootView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {

                                // Height of the whole window minus the height of this content
                                // view. Example: a root of 1920 and content of 1200 give 720,
                                // which is above 100, so the keyboard counts as open.
                                int heightDiff = activityRootView.getRootView()
                                        .getHeight()
                                        - activityRootView.getHeight();
                                // 根视图与当前视图的高度差大于100时认为键盘弹起
                                if (heightDiff > 100) { // 键盘弹起
                                    isClosedSoft = true;
                                } else {
                                    isClosedSoft = false;
                                }
                            }
                        });
    }

    /** 设置月低消和状态的颜色变化 */
    private void setViewChanged() {
        if (isMonthLow) {
            monthLowTextView.setTextColor(getResources().getColor(
                    R.color.title_bg));
            monthLowImageView
                    .setImageResource(R.drawable.choose_right_icon_pressed);
        } else {
            monthLowTextView.setTextColor(getResources()
                    .getColor(R.color.black));
            monthLowImageView.setImageResource(R.drawable.choose_right_icon);
        }
        if (isStatus) {
            statusTextView.setTextColor(getResources().getColor(
                    R.color.title_bg));
            statusImageView
                    .setImageResource(R.drawable.choose_right_icon_pressed);
        } else {
            statusTextView
                    .setTextColor(getResources().getColor(R.color.black));
            statusImageView.setImageResource(R.drawable.choose_right_icon);
        }
    }

    private View chooseLayout;
    private View searchLayout;
    private boolean isScreen = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_iv: // 点击搜索按钮后
            // The search keeps the current filters and reloads page 1 with the new number text.
            number = searchEditText.getText().toString();
            closeSoft();
            initData();
            break;
        case R.id.status_button:
            // Switching to the state filter clears the month-low flag, so only one filter drives
            // item clicks and highlighting.
            isStatus = true;
            if (isMonthLow) {
                isMonthLow = false;
            }
            // The adapter's list is emptied and refilled with statusBeans, so its positions match
            // statusBeans for the item click handler.
            if (chooseItemAdapter.mList.size() != 0) {
                chooseItemAdapter.mList.clear();
            }
            chooseItemAdapter.mList.addAll(statusBeans);
            setListViewHeight();
            chooseItemAdapter.notifyDataSetChanged();
            // The popup's y offset is the top bar height plus the filter bar height plus the
            // status bar height, which places it just below the filter bar. These heights come
            // from laid-out views, so they are only meaningful after the first layout.
            mMoreChooseWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    topView.getHeight() + chooseLayout.getHeight()
                            + Tool.getStatusBarHeight(getApplicationContext()));
            break;

        case R.id.monthlow_button:
            isMonthLow = true;
            if (isStatus) {
                isStatus = false;
            }
            if (chooseItemAdapter.mList.size() != 0) {
                chooseItemAdapter.mList.clear();
            }
            chooseItemAdapter.mList.addAll(monthLowBeans);
            setListViewHeight();
            chooseItemAdapter.notifyDataSetChanged();
            // If the popup is already showing, for example the state list, the open window is
            // updated in place with the month-low list instead of being shown again.
            if (mMoreChooseWindow.isShowing()) {
                mMoreChooseWindow.update();
            } else {
                mMoreChooseWindow.showAtLocation(v,
                        Gravity.NO_GRAVITY, 0, topView.getHeight()
                                + chooseLayout.getHeight()
                                + Tool.getStatusBarHeight(getApplicationContext()));
            }
            break;
        case R.id.top_back: // 点击返回按钮
            closeSoft();
            exitActivity();
            break;
        case R.id.top_right: // 点击筛选按钮
            // Each click swaps between the filter bar and the search bar. The stored search text
            // and filter values are kept, and later requests still use them.
            isScreen = !isScreen;
            if (isScreen) {
                chooseLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            } else {
                chooseLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_cancel: // 取消按钮点击事件
            // Closes the operation menu and clears the selection so the rows redraw without it.
            mMenuWindow.dismiss();
            selectedIndex = -1;
            mAdapter.notifyDataSetChanged();
            break;
        case R.id.btn_apply_open: // 申请开户按钮的点击事件
            // Only numbers whose is_special is "0" may apply to open an account. Otherwise a toast
            // appears, the menu stays open, and setViewChanged is skipped by the return.
            if (!occupyBeans.get(selectedIndex).getIsSpecial().equals("0")) {
                Toast.makeText(getApplicationContext(),
                        R.string.is_special,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Without the permission, the method returns with no message and the menu and
            // selection stay as they are.
            if (Tool.hasPremission(getApplicationContext(),
                    Contant.APPLY_OPEN_PREMISSION)) {
                Intent openIntent = new Intent(this, ApplyOpenActivity.class);
                openIntent.putExtra("number",
                        occupyBeans.get(selectedIndex).getNumber());
                // All child screens use request code 101, and onActivityResult reloads when one of
                // them returns 102.
                startActivityForResult(openIntent, 101);
                mMenuWindow.dismiss();
                selectedIndex = -1;
                mAdapter.notifyDataSetChanged();
            } else {
                return;
            }
            break;
        case R.id.btn_edit_data: // 编辑按钮的点击事件
            if (Tool.hasPremission(getApplicationContext(),
                    Contant.EDIT_CUSTOMER_PREMISSION)) {
                // Approval states "1", "4" and "6" are the ones that allow editing. The same set
                // decides the edit icon and the edit action in OccupyAdapter.
                if (occupyBeans.get(selectedIndex).getApproveState()
                        .equals("1")
                        || occupyBeans.get(selectedIndex).getApproveState()
                                .equals("4")
                        || occupyBeans.get(selectedIndex).getApproveState()
                                .equals("6")) {
                    Intent editDataIntent = new Intent(this,
                            EditDataActivity.class);
                    editDataIntent.putExtra("number", occupyBeans
                            .get(selectedIndex).getNumber());
                    editDataIntent.putExtra("customerId",
                            occupyBeans.get(selectedIndex).getCustomerId());
                    // The intent type marks the mode for EditDataActivity: "edit" here, and "add"
                    // from the row button.
                    editDataIntent.setType("edit");
                    startActivityForResult(editDataIntent, 101);
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.approve_state_not_right,
                            Toast.LENGTH_LONG).show();
                }
                // The menu is dismissed and the selection cleared whether or not the edit screen
                // opened, as long as the permission check passed.
                mMenuWindow.dismiss();
                selectedIndex = -1;
                mAdapter.notifyDataSetChanged();
            } else {
                return;
            }
            break;
        default:
            break;
        }
        // 设置月低消和状态的颜色变化
        setViewChanged();
    }

    /** 获取状态 */
    public void getStatus() {
        // Builds the state options: "全部" with id "" first, then one entry per label with id equal
        // to its index. With the current seven labels this gives eight entries, with ids "", "0"
        // through "6".
        SimpleBean simple = new SimpleBean();
        simple.setName("全部");
        simple.setId("");
        statusBeans.add(simple);
        for (int i = 0; i < status.length; i++) {
            SimpleBean simpleBean = new SimpleBean();
            simpleBean.setId(i + "");
            simpleBean.setName(status[i]);
            statusBeans.add(simpleBean);
        }
    }

    /** 设置listView的高度 */
    private void setListViewHeight() {
        // Sizes the filter list to fill the window below the filter bar. Example: a window of
        // 1920, top bar of 144, filter bar of 120 and status bar of 72 give 1920 − 336 = 1584.
        ViewGroup.LayoutParams params = mChooseListView.getLayoutParams();
        params.height = Tool.getwindowHeight(getApplicationContext())
                - (topView.getHeight() + chooseLayout.getHeight() + Tool
                        .getStatusBarHeight(getApplicationContext()));
        MyLog.d(TAG, "here is the height of listview======>" + params.height);
        mChooseListView.setLayoutParams(params);
    }

    /** 获取数据 */
    private void getData(final int what) {
        // With no network, a toast is shown and endLoad stops the refresh or load indicator. For a
        // load, it also steps the page counter back.
        if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
            endLoad(what);
        } else {
            // One ProgressDialog is created lazily and shared with getMonthLow.
            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, MyReservationActivity.this, getResources()
                    .getString(R.string.loading_data));
            FinalHttp fh = new FinalHttp();
            // The stored session id is sent as a Cookie header in the form "JSESSIONID = <value>".
            String JSESSIONID = "JSESSIONID = "
                    + Tool.getStringShared(getApplicationContext(),
                            Contant.JSESSIONID);
            fh.addHeader("Cookie", JSESSIONID);
            AjaxParams params = new AjaxParams();
            // An empty value means no filter for that field: an empty search, month low "全部"
            // (turned into "") or state "全部" (id "").
            params.put("eps400", number);
            params.put("pageData.pageSize", pageSize);
            params.put("month_low", getMonthString(monthLowString));
            params.put("approve_state", statusString);
            params.put("pageData.currentPageNo", currentPageNo + "");
            fh.post(Interface.GET_OCCUPYED_NUMBER_LIST,
                    params, new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            // A null message is replaced before logging so the log call always
                            // gets text.
                            if (strMsg == null) {
                                strMsg = "fail to connect to service";
                            }
                            MyLog.d(TAG, strMsg);
                            Toast.makeText(MyReservationActivity.this,
                                    R.string.connect_failed,
                                    Toast.LENGTH_LONG).show();
                            // A failure ends the refresh or load (rolling the page back for a
                            // load) and closes the dialog.
                            endLoad(what);
                            cancle(dialog);
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            MyLog.d(TAG, t.toString());
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(t.toString());
                                // A "list" key marks a data response. Any other shape is treated
                                // as an error response or ignored.
                                if (jsonObject.has("list")) {
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("list");
                                    // An empty list still posts a message. A refresh then clears
                                    // the rows, and the list view is told this page had 0 results.
                                    if (jsonArray == null
                                            || jsonArray.length() <= 0) {
                                        List<MyOccupyBean> beans = new ArrayList<MyOccupyBean>();
                                        Message msg = handler.obtainMessage();
                                        msg.what = what;
                                        msg.obj = beans;
                                        handler.sendMessage(msg);
                                    } else {
                                        List<MyOccupyBean> beans = new ArrayList<MyOccupyBean>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray
                                                    .getJSONObject(i);
                                            MyOccupyBean bean = new MyOccupyBean();
                                            // Each field is copied only when its key is present. A
                                            // missing key leaves that bean property unset.
                                            if (object.has("eps400")) {
                                                bean.setNumber(object
                                                        .getString("eps400"));
                                            }
                                            if (object.has("status")) {
                                                bean.setStatus(object
                                                        .getString("status"));
                                            }
                                            if (object.has("month_low")) {
                                                bean.setMonthLow(object
                                                        .getString("month_low"));
                                            }
                                            if (object.has("occupy_time")) {
                                                bean.setOccupyTime(object
                                                        .getString("occupy_time"));
                                            }
                                            if (object.has("release_time")) {
                                                bean.setReleaseTime(object
                                                        .getString("release_time"));
                                            }
                                            if (object.has("approve_state")) {
                                                bean.setApproveState(object
                                                        .getString("approve_state"));
                                            }
                                            if (object.has("isp_confirm_flag")) {
                                                bean.setIspConfirmFlag(object
                                                        .getString("isp_confirm_flag"));
                                            }
                                            if (object.has("customer_id")) {
                                                bean.setCustomerId(object
                                                        .getString("customer_id"));
                                            }
                                            if (object.has("is_special")) {
                                                bean.setIsSpecial(object
                                                        .getString("is_special"));
                                            }
                                            beans.add(bean);
                                        }
                                        // The parsed page goes to the handler, so occupyBeans and
                                        // the adapter are changed only in handleMessage. msg.what
                                        // carries whether this was a refresh or a load.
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
                                                MyReservationActivity.this,
                                                LoginActivity.class);
                                        enterActivity(loginIntent);
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                endLoad(what);
                            }
                            // The dialog is closed after every path that reaches the end of
                            // onSuccess.
                            cancle(dialog);
                            super.onSuccess(t);
                        }
                    });
        }
    }

    /** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
    private void endLoad(int what) {
        // Stops the indicator for the request type. On a failed load, the page counter is stepped
        // back so the next onLoad asks for the same page again. Example: page 3 fails, the counter
        // goes back to 2, and the next load requests 3 again.
        if (what == REFRESH_STATUS) {
            occupyListView.onRefreshComplete();
        } else {
            occupyListView.onLoadComplete();
            currentPageNo--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 102 result for request 101 reloads the list from page 1. Any other result leaves
        // the list as it was.
        if (requestCode == 101 && resultCode == 102) { // 重新加载数据
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These values are used both as getData's argument and as Message.what, so the handler and
     * endLoad tell refresh from load by them.
     */
    private static final int REFRESH_STATUS = 0;
    private static final int LOAD_STATUS = 1;
    /** 消息处理 */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A refresh replaces all rows, while a load appends the new page after the existing
            // rows.
            List<MyOccupyBean> result = (List<MyOccupyBean>) msg.obj;
            switch (msg.what) {
            case REFRESH_STATUS:
                occupyListView.onRefreshComplete();
                occupyBeans.clear();
                occupyBeans.addAll(result);
                break;
            case LOAD_STATUS:
                occupyListView.onLoadComplete();
                occupyBeans.addAll(result);
                break;
            default:
                break;
            }
            // The list view is told the size of this page alone, not the total number of rows
            // held.
            occupyListView.setResultSize(result.size());
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onLoad() {
        // Moves to the next page and requests it as a load. endLoad undoes the increment if the
        // request fails.
        currentPageNo += 1;
        getData(LOAD_STATUS);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1, keeping the current search and filters.
        currentPageNo = 1;
        getData(REFRESH_STATUS);
    }

    /** 自定义的适配器 */
    class OccupyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return occupyBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return occupyBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view = LayoutInflater.from(MyReservationActivity.this)
                    .inflate(R.layout.reservation_list_item, null);
            // Even positions get a white background, and odd ones keep the layout's own
            // background.
            if (position % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            ImageView rightImageView = (ImageView) view
                    .findViewById(R.id.item_right_button);
            TextView numberTextView = (TextView) view
                    .findViewById(R.id.number_tv);
            numberTextView.setText(occupyBeans.get(position).getNumber());
            TextView isSpecialTextView = (TextView) view
                    .findViewById(R.id.is_special_tv);
            TextView occupyTimeTextView = (TextView) view
                    .findViewById(R.id.resevation_time_tv);
            occupyTimeTextView
                    .setText(occupyBeans.get(position).getOccupyTime());
            TextView numberStatusTextView = (TextView) view
                    .findViewById(R.id.number_status_tv);
            // The label text comes from a string resource id that Tool.getNumberStatus picks from
            // the row's status code.
            numberStatusTextView.setText(getResources().getString(
                    R.string.number_status)
                    + getResources().getString(
                            Tool.getNumberStatus(occupyBeans.get(position)
                                    .getStatus())));
            TextView releaseTimeTextView = (TextView) view
                    .findViewById(R.id.release_time_tv);
            releaseTimeTextView.setText(occupyBeans.get(position)
                    .getReleaseTime());
            TextView ispStatusTextView = (TextView) view
                    .findViewById(R.id.isp_status_tv);
            ispStatusTextView.setText(getResources().getString(
                    R.string.isp_status)
                    + getResources().getString(
                            Tool.getIspStatus(occupyBeans.get(position)
                                    .getIspConfirmFlag())));
            TextView monthLowTextView = (TextView) view
                    .findViewById(R.id.month_low_tv);
            monthLowTextView.setText(getResources().getString(
                    R.string.month_low_head)
                    + occupyBeans.get(position).getMonthLow());
            // 是否显示月低消
            if (Tool.getBooleanShared(getApplicationContext(),
                    Contant.IS_SHOW_MONTH_LOWEST)) {
                monthLowTextView.setVisibility(View.VISIBLE);
            } else {
                monthLowTextView.setVisibility(View.GONE);
            }
            // is_special "0" means non-special. Any other value is shown in red as special.
            if (occupyBeans.get(position).getIsSpecial().equals("0")) {
                isSpecialTextView.setText(getResources()
                        .getString(R.string.no_pecial)); // 非特殊号码
                isSpecialTextView.setTextColor(getResources().getColor(
                        R.color.edit_text_color));
            } else {
                isSpecialTextView.setText(getResources().getString(
                        R.string.special)); // 特殊号码
                isSpecialTextView.setTextColor(getResources().getColor(
                        R.color.light_text_red));
            }
            TextView paperStatusTextView = (TextView) view
                    .findViewById(R.id.paper_status_tv);
            // The icon reflects the action a click will take. With no approval state, status "5"
            // shows the add button and anything else the pressed icon. With an approval state,
            // status "5" shows the normal operation icon, states "1", "4" and "6" show the edit
            // button, and the rest show the pressed icon.
            if (TextUtils.isEmpty(occupyBeans.get(position).getApproveState())) {
                // 没有提交审批
                if (occupyBeans.get(position).getStatus().equals("5")) {
                    rightImageView.setImageResource(R.drawable.add_data_btn);
                } else {
                    rightImageView
                            .setImageResource(R.drawable.occupy_operation_pressed);
                }
                paperStatusTextView.setText(getResources().getString(
                        R.string.approve_state)
                        + getResources().getString(
                                R.string.approve_status_null));
            } else {
                if (occupyBeans.get(position).getStatus().equals("5")) {
                    rightImageView
                            .setImageResource(R.drawable.occupy_operation_normal);
                } else if (occupyBeans.get(position).getApproveState()
                        .equals("1")
                        || occupyBeans.get(position).getApproveState()
                                .equals("4")
                        || occupyBeans.get(position).getApproveState()
                                .equals("6")) {
                    rightImageView.setImageResource(R.drawable.edit_btn);
                } else {
                    rightImageView
                            .setImageResource(R.drawable.occupy_operation_pressed);
                }
                paperStatusTextView.setText(getResources().getString(
                        R.string.approve_state)
                        + getResources().getString(
                                Tool.getApproveStatus(occupyBeans.get(position)
                                        .getApproveState())));
            }

            // The click handler mirrors the icon choice above, checking status "5" first and then
            // the approval state.
            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (occupyBeans.get(position).getStatus().equals("5")) {
                        // Status "5" with no approval state opens EditDataActivity in "add" mode,
                        // but only with the add permission; without it nothing happens.
                        if (TextUtils.isEmpty(occupyBeans.get(position)
                                .getApproveState())) {
                            if (Tool.hasPremission(getApplicationContext(),
                                    Contant.ADD_CUSTOMER_PREMISSION)) {
                                Intent addDataIntent = new Intent(
                                        MyReservationActivity.this,
                                        EditDataActivity.class);
                                addDataIntent.putExtra("number", occupyBeans
                                        .get(position).getNumber());
                                addDataIntent.setType("add");
                                startActivityForResult(addDataIntent, 101);
                            }
                        } else {
                            // 弹出操作菜单
                            selectedIndex = position;
                            mAdapter.notifyDataSetChanged();
                            mMenuWindow = new OccupyPopupWindow(
                                    MyReservationActivity.this,
                                    MyReservationActivity.this);
                            mMenuWindow.showAtLocation(
                                    (View) MyReservationActivity.this
                                            .findViewById(R.id.main),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                    } else {
                        // For rows not in status "5", an empty approval state gives a toast.
                        // States "1", "4" and "6" open the edit screen, and any other state gives
                        // a different toast.
                        if (occupyBeans.get(position).getApproveState()
                                .equals("")) {
                            // 没有提交审核,提醒无法编辑
                            Toast.makeText(MyReservationActivity.this,
                                    R.string.not_occupy_message,
                                    Toast.LENGTH_LONG).show();
                        } else if (occupyBeans.get(position).getApproveState()
                                .equals("1")
                                || occupyBeans.get(position).getApproveState()
                                        .equals("4")
                                || occupyBeans.get(position).getApproveState()
                                        .equals("6")) {
                            if (Tool.hasPremission(getApplicationContext(),
                                    Contant.EDIT_CUSTOMER_PREMISSION)) {
                                Intent editDataIntent = new Intent(
                                        MyReservationActivity.this,
                                        EditDataActivity.class);
                                editDataIntent.putExtra("number", occupyBeans
                                        .get(position).getNumber());
                                editDataIntent.putExtra("customerId",
                                        occupyBeans.get(position)
                                                .getCustomerId());
                                editDataIntent.setType("edit");
                                startActivityForResult(editDataIntent, 101);
                            } else {
                                return;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.approve_state_not_right,
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                }
            });
            return view;
        }

    }

    /** 如果键盘显示关闭 */
    public void closeSoft() {
        if (isClosedSoft) {
            InputMethodManager m = (InputMethodManager) MyReservationActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isClosedSoft = false;
        }
    }

    /**
     * Fetches the month-low options with the session cookie and no parameters. If the request
     * fails or returns nothing, only the "全部" entry is offered.
     */
    private void getMonthLow() {
        if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
        } else {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, MyReservationActivity.this, getResources().getString(
                    R.string.ask_month_low));
            FinalHttp fh = new FinalHttp();
            String JSESSIONID = "JSESSIONID = "
                    + Tool.getStringShared(getApplicationContext(),
                            Contant.JSESSIONID);
            fh.addHeader("Cookie", JSESSIONID);
            fh.post(Interface.GET_MONTH_LOWS,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            if (strMsg == null) {
                                strMsg = "fail to connect to service";
                            }
                            MyLog.d(TAG, strMsg);
                            Toast.makeText(MyReservationActivity.this,
                                    R.string.connect_failed,
                                    Toast.LENGTH_LONG).show();
                            cancle(dialog);
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            MyLog.d(TAG, t.toString());
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(t.toString());
                                if (jsonObject.has("list")) {
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("list");
                                    if (jsonArray == null
                                            || jsonArray.length() <= 0) {
                                        // 无数据
                                    } else {
                                        // Each month_low value becomes an option name after "全部".
                                        // An item without that key is still added, with no name
                                        // set.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray
                                                    .getJSONObject(i);
                                            SimpleBean bean = new SimpleBean();
                                            if (object.has("month_low")) {
                                                bean.setName(object
                                                        .getString("month_low"));
                                            }
                                            monthLowBeans.add(bean);
                                        }
                                    }
                                } else if (jsonObject.has("status")
                                        && jsonObject.has("msg")) {
                                    // A server message is shown as a toast. Status "-1000" sends
                                    // the user to LoginActivity, as in getData.
                                    Toast.makeText(getApplicationContext(),
                                            jsonObject.getString("msg"),
                                            Toast.LENGTH_LONG).show();
                                    if (jsonObject.getString("status").equals(
                                            "-1000")) {
                                        Intent loginIntent = new Intent(
                                                MyReservationActivity.this,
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
                        }
                    });
        }
    }

    /** 获取月低消条件字符串 */
    private String getMonthString(String monthLow) {
        if (monthLow.equals("全部")) {
            return "";
        } else {
            return monthLow;
        }
    }

    /** 月低消和状态的筛选条件适配器 */
    class ChooseItemAdapter extends BaseAdapter {
        /**
         * The filter buttons in onClick read and refill this list directly.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MyReservationActivity.this)
                    .inflate(R.layout.speed_type_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.textview);
            ImageView chooseImageView = (ImageView) view
                    .findViewById(R.id.choose_imge);
            textView.setText(mList.get(position).getName());
            // A month-low row is highlighted when its name equals the stored choice. Because the
            // initial choice is "", nothing is highlighted until one is picked.
            if (isMonthLow && !TextUtils.isEmpty(monthLowString)
                    && monthLowString.equals(mList.get(position).getName())) {
                textView.setTextColor(getResources().getColor(R.color.title_bg));
                chooseImageView.setVisibility(View.VISIBLE);
            }
            // A state row is highlighted when its id equals statusString. Because "全部" has id ""
            // and statusString starts as "", "全部" is highlighted before any choice is made.
            if (isStatus && statusString != null
                    && statusString.equals(mList.get(position).getId())) {
                textView.setTextColor(getResources().getColor(R.color.title_bg));
                chooseImageView.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

}
