/*
 * Lets the user type a seven-digit number into seven one-character-style fields, submit it for a
 * query, and page through a server-side list of earlier query results with the option to occupy or
 * consult a listed number. The radio group switches between the entry form and the result list.
 * Submitting, occupying or consulting posts to the server and, on status "1", resets paging and
 * reloads page 1 through getData. getData parses the JSON off the callback and hands a bean list
 * to handler, which replaces or extends resultBeans and refreshes NumberAdapter. currentPageNo is
 * the shared paging cursor: onRefresh resets it, onLoad advances it, and endLoad rolls it back
 * when a page is not obtained.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.SearchNumberBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AlertDialog;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.app.widget.NumberEditTextWatcher;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExactSearchActivity extends BaseActivity implements OnClickListener, AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    /**
     * Log tag for every MyLog call in this activity.
     */
    private static final String TAG = "ExactSearchActivity";

    private ImageView mBack, resetBtn;

    /**
     * The seven digit fields, in entry order; commit concatenates them from 1 to 7, and onKeyDown
     * walks focus backwards through them on delete.
     */
    private EditText editText1, editText2, editText3, editText4, editText5, editText6, editText7;

    private TextView mTitleTextView;

    private ImageView sureImageView;

    private RadioGroup group;

    private LinearLayout searchLayout;

    /**
     * One ProgressDialog shared by every request, created lazily on first use and reused
     * afterwards, so overlapping requests show and cancel the same dialog.
     */
    private ProgressDialog dialog = null;

    /**
     * Page size as a string, read from shared preferences in onCreate (default "20"); sent as-is
     * in getData and parsed with Integer.valueOf for the list, so a non-numeric stored value
     * throws during initView.
     */
    private String pageSize = "";
    private AutoListView searchResultListView;

    private NumberAdapter mAdapter;
    /**
     * One-based index of the last page requested; onRefresh sets it to 1, onLoad increments it
     * before fetching, and endLoad decrements it again when a load-more fails.
     */
    private int currentPageNo = 1;

    /**
     * Set by the global layout listener and read by closeSoft to decide whether toggling the input
     * method is needed; closeSoft also clears it after toggling.
     */
    private boolean isClosedSoft = false;

    /**
     * Backing list for NumberAdapter; it is only mutated in handler and read by the adapter, so
     * all changes happen on the main thread before notifyDataSetChanged.
     */
    private ArrayList<SearchNumberBean> resultBeans = new ArrayList<SearchNumberBean>();

    /**
     * Created while the activity is constructed, so it runs on the main looper; getData's callback
     * sends parsed pages here rather than touching the list or adapter directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<SearchNumberBean> result = (List<SearchNumberBean>) msg.obj;
            // 0 replaces the list after a refresh, 1 appends a loaded page
            switch (msg.what) {
            case 0:
                searchResultListView.onRefreshComplete();
                resultBeans.clear();
                resultBeans.addAll(result);
                break;
            case 1:
                searchResultListView.onLoadComplete();
                resultBeans.addAll(result);
                break;
            }
            // result is the page just received, not the whole list; for example a load-more
            // returning 7 rows when pageSize is 20 passes 7 to setResultSize even if resultBeans
            // now holds 27.
            MyLog.d(TAG, "the result size is===>" + result.size());
            searchResultListView.setResultSize(result.size());
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * When a digit field gains focus and already holds text, moves the cursor to the end of that
     * text, so typing continues after the existing character instead of before it.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && view instanceof EditText) {
                if (!TextUtils.isEmpty(((EditText) view).getText())) {
                    CharSequence text = ((EditText) view).getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        }
    };

    /**
     * Selects the operation in createDialog and doOccupyOrConsult: OCCUPY picks the occupy message
     * and endpoint, any other value the consult ones.
     */
    private static final int OCCUPY = 0;
    private static final int CONSULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exact_search);
        // pageSize must be read before initView, which parses it for the list, and initView must
        // run before initData because the first request's callbacks use searchResultListView.
        pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
        MyLog.d(TAG, "the pageSize is--->" + pageSize);

        initView();
        initData();
    }

    private void initData() {
        // Loads page 1 as a refresh (what 0), so the handler replaces the list rather than
        // appending.
        getData(0);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.top_title);
        mTitleTextView.setText(getResources().getString(R.string.exact_search));

        sureImageView = (ImageView) findViewById(R.id.top_right);
        sureImageView.setImageResource(R.drawable.sure);
        sureImageView.setVisibility(View.VISIBLE);

        resetBtn = (ImageView) findViewById(R.id.reset_btn);
        searchLayout = (LinearLayout) findViewById(R.id.exact_search_layout);

        // Each field is paired with its successor through a NumberEditTextWatcher; the seventh
        // field is the last in the chain and gets no watcher of its own.
        editText1 = (EditText) findViewById(R.id.number1_et);
        editText2 = (EditText) findViewById(R.id.number2_et);
        editText3 = (EditText) findViewById(R.id.number3_et);
        editText4 = (EditText) findViewById(R.id.number4_et);
        editText5 = (EditText) findViewById(R.id.number5_et);
        editText6 = (EditText) findViewById(R.id.number6_et);
        editText7 = (EditText) findViewById(R.id.number7_et);

        editText1.addTextChangedListener(new NumberEditTextWatcher(editText1, editText2));
        editText2.addTextChangedListener(new NumberEditTextWatcher(editText2, editText3));
        editText3.addTextChangedListener(new NumberEditTextWatcher(editText3, editText4));
        editText4.addTextChangedListener(new NumberEditTextWatcher(editText4, editText5));
        editText5.addTextChangedListener(new NumberEditTextWatcher(editText5, editText6));
        editText6.addTextChangedListener(new NumberEditTextWatcher(editText6, editText7));

        // All seven fields share one focus listener instance, which needs no per-field state since
        // it reads the view it is given.
        editText1.setOnFocusChangeListener(focusChangeListener);
        editText2.setOnFocusChangeListener(focusChangeListener);
        editText3.setOnFocusChangeListener(focusChangeListener);
        editText4.setOnFocusChangeListener(focusChangeListener);
        editText5.setOnFocusChangeListener(focusChangeListener);
        editText6.setOnFocusChangeListener(focusChangeListener);
        editText7.setOnFocusChangeListener(focusChangeListener);

        searchResultListView = (AutoListView) findViewById(R.id.search_history_list);
        mAdapter = new NumberAdapter();
        searchResultListView.setAdapter(mAdapter);
        searchResultListView.setOnRefreshListener(this);
        searchResultListView.setOnLoadListener(this);
        // Throws NumberFormatException here if the stored page size is not an integer string.
        searchResultListView.setPageSize(Integer.valueOf(pageSize));
        searchResultListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a row only scrolls the list so that row becomes the selected position;
                // actions on a row go through its right-hand button in NumberAdapter.
                searchResultListView.setSelection(position);
            }
        });

        group = (RadioGroup) findViewById(R.id.radiogroup);
        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group1, int checkedId) {
                int radioButtonId = group1.getCheckedRadioButtonId();

                // The mode is chosen by comparing the checked button's label with the exact_search
                // string, not by its id, so the label text in the layout decides which branch
                // runs.
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                if (rb.getText().toString().equals(getResources().getString(R.string.exact_search))) {
                    sureImageView.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                    // Refocusing the last field when it already has text lets the focus listener
                    // put the cursor after that digit, ready for delete to start walking back.
                    if (!TextUtils.isEmpty(editText7.getText())) {
                        editText7.requestFocus();
                    }
                } else {
                    sureImageView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.VISIBLE);
                }
            }
        });
        mBack.setOnClickListener(this);
        sureImageView.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        final View activityRootView = findViewById(R.id.main);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The difference is the root view's height minus this layout's height; above 100
                // the flag is set, otherwise cleared, on every layout pass.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    // 说明键盘是弹出状态
                    isClosedSoft = true;
                } else {
                    isClosedSoft = false;
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; for a delete key with a digit field focused, the event
        // never reaches the superclass.
        boolean result = true;
        // Delete clears the focused field and moves focus one field back, e.g. with field 5
        // focused it empties field 5 and focuses field 4; on field 1 it only clears. Focus is
        // forced focusable first so requestFocus succeeds.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (editText7.hasFocus()) {
                editText7.setText("");
                editText6.setFocusable(true);
                editText6.setFocusableInTouchMode(true);
                editText6.requestFocus();
                return result;
            } else if (editText6.hasFocus()) {
                editText6.setText("");
                editText5.setFocusable(true);
                editText5.setFocusableInTouchMode(true);
                editText5.requestFocus();
                return result;
            } else if (editText5.hasFocus()) {
                editText5.setText("");
                editText4.setFocusable(true);
                editText4.setFocusableInTouchMode(true);
                editText4.requestFocus();
                return result;
            } else if (editText4.hasFocus()) {
                editText4.setText("");
                editText3.setFocusable(true);
                editText3.setFocusableInTouchMode(true);
                editText3.requestFocus();
                return result;
            } else if (editText3.hasFocus()) {
                editText3.setText("");
                editText2.setFocusable(true);
                editText2.setFocusableInTouchMode(true);
                editText2.requestFocus();
                return result;
            } else if (editText2.hasFocus()) {
                editText2.setText("");
                editText1.setFocusable(true);
                editText1.setFocusableInTouchMode(true);
                editText1.requestFocus();
                return result;
            } else if (editText1.hasFocus()) {
                editText1.setText("");
                return result;
            }
        }
        // Reached for any other key, or for delete when none of the seven fields has focus.
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reset_btn:
            resetNumberTextView();
            break;
        case R.id.top_back:
            // Hides the keyboard before leaving or submitting, so it does not stay open over the
            // next screen or the progress dialog.
            closeSoft();
            exitActivity();
            break;
        case R.id.top_right:
            closeSoft();
            commit();
            break;
        }
    }

    /**
     * Clears all seven fields and returns focus to the first, ready for a new number.
     */
    private void resetNumberTextView() {
        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        editText4.setText("");
        editText5.setText("");
        editText6.setText("");
        editText7.setText("");
        editText1.requestFocus();
    }

    /**
     * Validates that all seven fields are filled and the network is up, then posts the composed
     * number to the query endpoint. On status "1" it resets paging to page 1, reloads, and checks
     * the radio group's second child; on "-1000" it opens the login screen and finishes this
     * activity.
     */
    private void commit() {
        if (TextUtils.isEmpty(editText1.getText()) || TextUtils.isEmpty(editText2.getText())
                || TextUtils.isEmpty(editText3.getText()) || TextUtils.isEmpty(editText4.getText())
                || TextUtils.isEmpty(editText5.getText()) || TextUtils.isEmpty(editText6.getText())
                || TextUtils.isEmpty(editText7.getText())) {
            Toast.makeText(getApplicationContext(), R.string.all_number_write, Toast.LENGTH_LONG).show();
        } else if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
        } else {
            StringBuilder sb = new StringBuilder();

            // The query number is "400" followed by the seven fields in order; fields holding 1,
            // 2, 3, 4, 5, 6 and 7 give "4001234567".
            sb.append("400");
            sb.append(editText1.getText().toString());
            sb.append(editText2.getText().toString());
            sb.append(editText3.getText().toString());
            sb.append(editText4.getText().toString());
            sb.append(editText5.getText().toString());
            sb.append(editText6.getText().toString());
            sb.append(editText7.getText().toString());

            String searchNumber = sb.toString();

            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, this, getResources().getString(R.string.loading_update));

            AjaxParams params = new AjaxParams();
            params.put("eps400", searchNumber);

            FinalHttp fh = new FinalHttp();
            // Every request sends the session id saved in shared preferences as a Cookie header.
            String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
            fh.addHeader("Cookie", JSESSIONID);

            fh.post(Interface.ADD_QUERY_NUMBER, params,
                    new AjaxCallBack<Object>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A null failure message is replaced only for the log line; the user always
                    // sees the generic connect_failed toast.
                    if (strMsg == null) {
                        strMsg = "fail to connect to service";
                    }
                    MyLog.d(TAG, strMsg);
                    Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_LONG).show();
                    cancle(dialog);
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {
                    MyLog.d(TAG, t.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        // A reply lacking either status or msg is ignored apart from closing the
                        // dialog; the msg text is shown as-is for any status.
                        if (jsonObject.has("status") && jsonObject.has("msg")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
                            if (jsonObject.getString("status").equals("1")) {
                                currentPageNo = 1;
                                initData();
                                // Reload starts before the radio group switches, so the list may
                                // still be loading when it becomes visible.
                                group.check(group.getChildAt(1).getId());
                            }
                            if (jsonObject.getString("status").equals("-1000")) {
                                Intent loginIntent = new Intent(ExactSearchActivity.this, LoginActivity.class);
                                enterActivity(loginIntent);
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG)
                                .show();
                        e.printStackTrace();
                    }
                    // Runs after both the parsed and the JSONException paths, so the progress
                    // dialog is closed for every successful HTTP reply.
                    cancle(dialog);
                    super.onSuccess(t);
                }

            });
        }
    }

    /**
     * Fetches page currentPageNo with pageSize rows; what is 0 for a refresh and 1 for a load-more
     * and travels both into the handler message and into endLoad. Every path that does not produce
     * a page (no network, HTTP failure, missing list, JSON error) calls endLoad so the list's
     * refresh or load indicator is finished.
     */
    private void getData(final int what) {

        if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
            endLoad(what);
        } else {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, this, getResources().getString(R.string.loading_data));

            FinalHttp fh = new FinalHttp();
            String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
            fh.addHeader("Cookie", JSESSIONID);

            AjaxParams params = new AjaxParams();
            params.put("pageData.pageSize", pageSize);
            params.put("pageData.currentPageNo", currentPageNo + "");

            fh.post(Interface.GET_QUERY_NUMBER, params,
                    new AjaxCallBack<Object>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (strMsg == null) {
                        strMsg = "fail to connect to service";
                    }
                    MyLog.d(TAG, strMsg);
                    Toast.makeText(ExactSearchActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
                    endLoad(what);
                    cancle(dialog);
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {

                    MyLog.d(TAG, t.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        // A reply with a list key is treated as a page of data; without it the
                        // reply is read as a status message instead.
                        if (jsonObject.has("list")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");

                            // An empty list is still sent to the handler, so a refresh clears the
                            // old rows and a load-more finishes with a result size of 0.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<SearchNumberBean> beans = new ArrayList<SearchNumberBean>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SearchNumberBean bean = new SearchNumberBean();
                                    // Each key is copied only if present; a missing key leaves
                                    // that bean field unset rather than failing the whole page.
                                    if (object.has("eps400")) {
                                        bean.setNumber(object.getString("eps400"));
                                    }
                                    if (object.has("status")) {
                                        bean.setStatus(object.getString("status"));
                                    }
                                    if (object.has("result_desc")) {
                                        bean.setDesc(object.getString("result_desc"));
                                    }
                                    if (object.has("month_low")) {
                                        bean.setMonthLow(object.getString("month_low"));
                                    }
                                    if (object.has("apply_time")) {
                                        bean.setApplyTime(object.getString("apply_time"));
                                    }
                                    if (object.has("dis_flag")) {
                                        bean.setConsultFlag(object.getString("dis_flag"));
                                    }
                                    if (object.has("occupy_flag")) {
                                        bean.setOccupyFlag(object.getString("occupy_flag"));
                                    }
                                    beans.add(bean);
                                }
                                // The bean list is passed to handler instead of being added here,
                                // keeping resultBeans and the adapter updates on the main thread.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = beans;
                                handler.sendMessage(msg);
                            } else {
                                List<SearchNumberBean> beans = new ArrayList<SearchNumberBean>();

                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = beans;
                                handler.sendMessage(msg);
                            }

                        } else {
                            if (jsonObject.has("status") && jsonObject.has("msg")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
                                        .show();
                                // Status "-1000" sends the user to LoginActivity and finishes this
                                // activity; other statuses only show their msg.
                                if (jsonObject.getString("status").equals("-1000")) {
                                    Intent loginIntent = new Intent(ExactSearchActivity.this, LoginActivity.class);
                                    enterActivity(loginIntent);
                                    finish();
                                }
                            }
                            // No page was obtained, so the refresh or load-more indicator is ended
                            // and, for a load-more, the page index rolled back.
                            endLoad(what);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG)
                                .show();
                        e.printStackTrace();
                        endLoad(what);
                    }
                    cancle(dialog);
                    super.onSuccess(t);
                }

            });
        }
    }

    /** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
    private void endLoad(int what) {
        // Only a load-more advanced currentPageNo, so only that branch rolls it back; a refresh
        // already sits at page 1.
        if (what == 0) {
            searchResultListView.onRefreshComplete();
        } else {
            searchResultListView.onLoadComplete();
            currentPageNo--;
        }
    }

    /**
     * Posts the number to the occupy endpoint when isOccupy is OCCUPY, otherwise to the consult
     * endpoint, then handles the reply exactly like commit: status "1" reloads page 1 and checks
     * the radio group's second child, "-1000" goes to login.
     */
    private void doOccupyOrConsult(String number, final int isOccupy) {
        if (!Tool.getNetworkState(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
        } else {

            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            show(dialog, this, getResources().getString(R.string.loading_update));

            AjaxParams params = new AjaxParams();
            params.put("eps400", number);

            FinalHttp fh = new FinalHttp();
            String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
            fh.addHeader("Cookie", JSESSIONID);

            // Any value other than OCCUPY, including CONSULT, selects the consult endpoint.
            String url;
            if (isOccupy == OCCUPY) {
                url = Interface.OCCUPY_NUMBER;
            } else {
                url = Interface.DISCUSS_NUMBER;
            }

            fh.post(url, params, new AjaxCallBack<Object>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (strMsg == null) {
                        strMsg = "fail to connect to service";
                    }
                    MyLog.d(TAG, strMsg);
                    Toast.makeText(getApplicationContext(), R.string.connect_failed, Toast.LENGTH_LONG).show();
                    cancle(dialog);
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {
                    MyLog.d(TAG, t.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        if (jsonObject.has("status") && jsonObject.has("msg")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
                            // A successful action reloads from page 1 so the row's flags reflect
                            // the server's new state.
                            if (jsonObject.getString("status").equals("1")) {
                                currentPageNo = 1;
                                initData();
                                group.check(group.getChildAt(1).getId());
                            }
                            if (jsonObject.getString("status").equals("-1000")) {
                                Intent loginIntent = new Intent(ExactSearchActivity.this, LoginActivity.class);
                                enterActivity(loginIntent);
                                finish();
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG)
                                .show();
                        e.printStackTrace();
                    }
                    cancle(dialog);
                    super.onSuccess(t);
                }

            });
        }
    }

    @Override
    public void onLoad() {
        // Advances first, then fetches as a load-more; for example after pages 1 to 3 the cursor
        // becomes 4, and if that request fails endLoad sets it back to 3 so the next load-more
        // asks for page 4 again.
        currentPageNo++;
        getData(1);

    }

    @Override
    public void onRefresh() {
        // Resets paging before fetching so the handler's replace-on-refresh branch receives page
        // 1.
        currentPageNo = 1;
        getData(0);
    }

    /**
     * Presents resultBeans as list rows; the row's right-hand button offers occupy or consult
     * depending on the bean's flags.
     */
    class NumberAdapter extends BaseAdapter {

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
            // A new row view is inflated on every call and convertView is not reused, so no view
            // carries state such as listeners or background from an earlier position.
            View view = LayoutInflater.from(ExactSearchActivity.this).inflate(R.layout.search_number_list_item, null);
            // Even positions (0, 2, 4, ...) get a white background; odd rows keep the layout's
            // default.
            if (position % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView numberTextView = (TextView) view.findViewById(R.id.number_tv);
            numberTextView.setText(resultBeans.get(position).getNumber());

            TextView dateTextView = (TextView) view.findViewById(R.id.time_tv);
            dateTextView.setText(resultBeans.get(position).getApplyTime());

            TextView monthLowTextView = (TextView) view.findViewById(R.id.month_low_tv);
            monthLowTextView.setText(getResources().getString(R.string.month_low_head)
                    + resultBeans.get(position).getMonthLow());

            TextView searchStatusTextView = (TextView) view.findViewById(R.id.search_status_tv);
            ImageView statusImageView = (ImageView) view.findViewById(R.id.status_iv);

            TextView searchResultTextView = (TextView) view.findViewById(R.id.result_tv);

            ImageView rightImageView = (ImageView) view.findViewById(R.id.item_right_button);

            // The monthly-low line is hidden with INVISIBLE rather than GONE, so it keeps its
            // space and rows stay the same height whether or not the preference is set.
            if (Tool.getBooleanShared(getApplicationContext(), Contant.IS_SHOW_MONTH_LOWEST)) {
                monthLowTextView.setVisibility(View.VISIBLE);
            } else {
                monthLowTextView.setVisibility(View.INVISIBLE);
            }

            String searchStatus;
            // Status "0" is shown as not yet searched; every other value, including any unexpected
            // one, is shown as searched.
            if (resultBeans.get(position).getStatus().equals("0")) {
                statusImageView.setImageResource(R.drawable.unsearch_icon);
                searchStatus = getResources().getString(R.string.unsearch);
                searchStatusTextView.setTextColor(getResources().getColor(R.color.edit_text_color));
            } else {
                statusImageView.setImageResource(R.drawable.searched_icon);
                searchStatus = getResources().getString(R.string.have_searched);
                searchStatusTextView.setTextColor(getResources().getColor(R.color.light_text_red));
            }
            searchStatusTextView.setText(searchStatus);
            searchResultTextView.setText(resultBeans.get(position).getDesc());
            // The occupy flag is checked first, so a row with both flags set to "1" only offers
            // occupy; a row with neither gets a button that just shows the no_consult toast.
            if (resultBeans.get(position).getOccupyFlag().equals("1")) {
                rightImageView.setImageResource(R.drawable.occupy_bg);
                rightImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without the occupy permission the click does nothing in the code shown
                        // here; the bean is read from resultBeans by position when clicked, not
                        // captured when the row was built.
                        if (Tool.hasPremission(getApplicationContext(), Contant.OCCUPY_PERMISSION)) {
                            createDialog(resultBeans.get(position), OCCUPY);
                        }
                    }
                });
            } else if (resultBeans.get(position).getConsultFlag().equals("1")) {
                rightImageView.setImageResource(R.drawable.consult_bg);
                rightImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Tool.hasPremission(getApplicationContext(), Contant.NUMBER_CONSULT_PREMISSION)) {
                            createDialog(resultBeans.get(position), CONSULT);
                        }
                    }
                });
            } else {
                rightImageView.setImageResource(R.drawable.unconsult_bg);
                rightImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), R.string.no_consult, Toast.LENGTH_LONG).show();
                    }
                });
            }

            return view;
        }

    }

    /**
     * Builds the confirmation dialog: the occupy text is formatted with the number, the consult
     * text with the number and the unit saved in preferences. Confirming dismisses the dialog and
     * then starts doOccupyOrConsult with the same isOccupy value; cancelling only dismisses.
     */
    private void createDialog(final SearchNumberBean bean, final int isOccupy) {
        final AlertDialog ad = new AlertDialog(ExactSearchActivity.this);
        ad.setTitle("提示");
        if (isOccupy == OCCUPY) {
            String sAgeFormat1 = getResources().getString(R.string.occupy_hint);
            String msg = String.format(sAgeFormat1, bean.getNumber());
            ad.setMessage(msg);
        } else {
            String sAgeFormat1 = getResources().getString(R.string.unit_hint);
            String msg = String.format(sAgeFormat1, bean.getNumber(), Tool.getStringShared(getApplicationContext(),
                    Contant.UNIT));
            ad.setMessage(msg);
        }
        ad.setPositiveButton(getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                doOccupyOrConsult(bean.getNumber(), isOccupy);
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
     * toggleSoftInput flips the input method's state, so it is called only while the layout
     * listener reports the flag set; otherwise a hidden keyboard would be opened. The flag is
     * cleared straight away, and the next layout pass will set it again from the measured heights.
     */
    public void closeSoft() {
        if (isClosedSoft) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isClosedSoft = false;
        }
    }
}
