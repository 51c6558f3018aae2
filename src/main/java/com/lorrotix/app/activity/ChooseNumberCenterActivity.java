/*
 * Shows a paged list of numbers fetched from the server and lets the user narrow that list and
 * occupy a number. Filter state lives in fields filled from the results of four child screens: the
 * pattern, the excluded digits, the screening and the special conditions. Each accepted result
 * resets to page 1 and refetches through getData. getData posts the filters and hands the parsed
 * beans to handler with code 0 (replace the list) or 1 (append), and the adapter renders
 * numberBeans. Occupying a number runs from the row button to a confirmation dialog, then code 801
 * on mHandler, commitOccupy, and the server reply as code 701.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.ChooseNumberBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNumberCenterActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener
{
    private static final String TAG = "ChooseNumberCenterActivity";
    private ImageView mBack;
    private ImageView topRight;
    private View topNumberLayout;
    private TextView mTitleTextView;
    private TextView topRightTextView;
    private TextView numberTextView1;
    private TextView numberTextView2;
    private TextView numberTextView3;
    private TextView numberTextView4;
    private TextView numberTextView5;
    private TextView numberTextView6;
    private TextView numberTextView7;
    private View screenButton;
    private View searchButton;
    private AutoListView mListView;
    private ChooseNumberAdapter mAdapter;
    private ProgressDialog dialog = null;
    /**
     * Kept as a string because it is sent as a request parameter as it is; initView also parses it
     * to an int, so the stored value must be numeric.
     */
    private String pageSize = "";
    /**
     * One-based page index; onLoad raises it before fetching, and endLoad lowers it again when
     * that page could not be fetched.
     */
    private int currentPageNo = 1;
    /**
     * Sent as eps400: empty until a pattern is chosen, then "400" followed by the seven-character
     * pattern, in which "_" marks a position left open.
     */
    private String number = "";//000_____
    /**
     * The seven-character pattern without the prefix; a new exclusion set is checked against it in
     * isConflict.
     */
    private String editNumber = "";
    /**
     * Excluded digits as one string such as "357"; getData sends it as "3,5,7".
     */
    private String noInclude = "";
    private String segment_id = "";//否 号码段id
    private String bigtype_id = "";//否 大类id
    /**
     * Like the other screening filters, it is replaced by whatever the screening result carries,
     * so a value missing from that result becomes null.
     */
    private String occupy_type = "";
    private String numtype_id = "";//否 号码类型id
    private String month_low = "";//否 最低消费
    private String condition = "";//否 条件 多个条件用;分割
    // 被占用号码在列表中的位置
    private int occupyIndex = -1;
    /**
     * Selections last returned by the special-condition screen, sent back when it reopens; -1
     * means nothing chosen yet.
     */
    private int specialIndex1 = -1;
    private int specialIndex2 = -1;
    private int specialIndex3 = -1;
    /**
     * The same for the screening screen's five selections.
     */
    private int screenIndex1 = -1;
    private int screenIndex2 = -1;
    private int screenIndex3 = -1;
    private int screenIndex4 = -1;
    private int screenIndex5 = -1;
    /**
     * Backing list of the adapter; in this class it is changed only inside handler, after a reply
     * has been parsed.
     */
    private ArrayList<ChooseNumberBean> numberBeans = new ArrayList<ChooseNumberBean>();
    /**
     * Receives parsed pages from getData; msg.what is the same 0/1 code getData was called with,
     * so a refresh and a load-more each end their own list animation.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            List<ChooseNumberBean> result = (List<ChooseNumberBean>) msg.obj;
            switch (msg.what)
            {
            case 0:
                mListView.onRefreshComplete();
                // A refresh replaces the whole list, so rows from earlier filters disappear even
                // when the new page is empty.
                numberBeans.clear();
                numberBeans.addAll(result);
                break;
            case 1:
                mListView.onLoadComplete();
                numberBeans.addAll(result);
                break;
            default:
                break;
            }
            MyLog.d(TAG, "the result size is===>" + result.size());
            // The list view is told how many rows this page returned, which may be zero.
            mListView.setResultSize(result.size());
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Handles the occupy flow: 801 comes from the confirmation dialog opened by a row click, and
     * 701 carries the server reply to commitOccupy.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            String result = (String) msg.obj;
            JSONObject jsonObject;

            switch (msg.what)
            {
                case 701:
                    jsonObject = Tool.getObjectFormString(result, ChooseNumberCenterActivity.this);
                    try
                    {
                        if(jsonObject.has("status"))
                        {
                            // Checked before the message toast, so a success shows no text and
                            // returns before the status checks below.
                            if(jsonObject.getString("status").equals("1"))
                            {
                                //获取占用成功返回，重新加载数据
                                initData();
                                return;
                            }
                        }
                        if (jsonObject.has("status") && jsonObject.has("msg"))
                        {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            // status状态为0失败，1成功，-1000登陆失效
                            if (jsonObject.getString("status").equals("0"))
                            {
                                // 失败的话,do nothing

                            }
                            else if (jsonObject.getString("status").equals("-1000"))
                            {
                                // 登陆失效
                                Intent intent = new Intent(ChooseNumberCenterActivity.this, LoginActivity.class);
                                enterActivity(intent);
                                finish();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 801:
                    // Reached when the dialog confirms; occupyIndex was set just before that
                    // dialog was shown.
                    commitOccupy();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_number_center);
        // Read before initView, because initView parses it for the list view; "20" is used when
        // nothing is stored.
        pageSize = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
        initView();
        // The first load runs as a refresh of page 1.
        initData();
    }

    /**
     * Resets to the first page and fetches with code 0, so handler replaces numberBeans instead of
     * appending; every accepted filter change goes through here.
     */
    private void initData()
    {
        currentPageNo = 1;
        getData(0);
    }

    private void initView()
    {
        mBack = (ImageView) findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.top_title);
        mTitleTextView.setText(getResources().getString(R.string.number_choose_center));
        topRightTextView = (TextView) findViewById(R.id.top_right_text);
        topRightTextView.setText(getResources().getString(R.string.not_include));
        topNumberLayout = findViewById(R.id.top_number_layout);
        // The title is hidden and replaced by the seven-position pattern layout and the exclusion
        // label, both of which open FuzzyQueryActivity.
        mTitleTextView.setVisibility(View.GONE);
        topRightTextView.setVisibility(View.VISIBLE);
        topNumberLayout.setVisibility(View.VISIBLE);
        numberTextView1 = (TextView) findViewById(R.id.number1_tv);
        numberTextView2 = (TextView) findViewById(R.id.number2_tv);
        numberTextView3 = (TextView) findViewById(R.id.number3_tv);
        numberTextView4 = (TextView) findViewById(R.id.number4_tv);
        numberTextView5 = (TextView) findViewById(R.id.number5_tv);
        numberTextView6 = (TextView) findViewById(R.id.number6_tv);
        numberTextView7 = (TextView) findViewById(R.id.number7_tv);
        screenButton = findViewById(R.id.screen_button);
        searchButton = findViewById(R.id.search_button);
        mListView = (AutoListView) findViewById(R.id.number_list);
        mAdapter = new ChooseNumberAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        // Integer.valueOf throws on a stored page size that is not a number.
        mListView.setPageSize(Integer.valueOf(pageSize));
        mBack.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        topRightTextView.setOnClickListener(this);
        topNumberLayout.setOnClickListener(this);
    }

    /**
     * Opens the child screens, each with its own request code (301 to 304), which onActivityResult
     * pairs with a matching result code.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
        case R.id.top_back:
            // 直接退出
            exitActivity();
            break;
        case R.id.top_right_text:
            // This local shadows the number field; it holds only the label text.
            String number = topRightTextView.getText().toString();
            intent = new Intent(this, FuzzyQueryActivity.class);
            intent.setType("noInclude");
            // Drops the first two characters of the label and passes on the rest; once an
            // exclusion is chosen, the label ends with the noInclude digits.
            intent.putExtra("number", number.substring(2));
            startActivityForResult(intent, 302);
            break;
        case R.id.top_number_layout:
            intent = new Intent(this, FuzzyQueryActivity.class);
            intent.setType("fuzzyQuery");
            // Passes the current pattern rebuilt from the seven text views, with "_" for blank
            // positions, so the query screen can start from it.
            intent.putExtra("number", getSearchNumber());
            startActivityForResult(intent, 301);
            break;
        case R.id.screen_button:
            intent = new Intent(this, ScreeningDetailActivity.class);
            intent.setType("screen");
            // Earlier selections go back so the screen can reopen with them; they are all -1
            // before the first result.
            intent.putExtra("screenIndex1", screenIndex1);
            intent.putExtra("screenIndex2", screenIndex2);
            intent.putExtra("screenIndex3", screenIndex3);
            intent.putExtra("screenIndex4", screenIndex4);
            intent.putExtra("screenIndex5", screenIndex5);
            startActivityForResult(intent, 303);
            break;
        case R.id.search_button:
            intent = new Intent(this, ChooseSpecialActivity.class);
            intent.setType("screen");
            intent.putExtra("specialIndex1", specialIndex1);
            intent.putExtra("specialIndex2", specialIndex2);
            intent.putExtra("specialIndex3", specialIndex3);
            startActivityForResult(intent, 304);
            break;
        default:
            break;
        }
    }

    /**
     * Sends the number of the row whose button was clicked; the reply arrives on mHandler as 701.
     */
    private void commitOccupy()
    {
        AjaxParams params = new AjaxParams();
        params.put("eps400", numberBeans.get(occupyIndex).getNumber());
        Tool.getDataByUrl(Interface.OCCUPY_NUMBER, this, params, TAG, mHandler, 701);
    }

    // 刷新是0，加载更多是1
    private void getData(final int what)
    {
        // Without a network, the pending refresh or load is ended at once; for a load, endLoad
        // also undoes the page increment made by onLoad.
        if (!Tool.getNetworkState(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
            endLoad(what);
            return;
        }
        // 此处应该有网络请求
        if (dialog == null)
        {
            dialog = new ProgressDialog(this);
        }
        show(dialog, this, this.getResources().getString(R.string.loading_data));
        FinalHttp fh = new FinalHttp();
        // The session id stored in preferences is sent as a cookie with the request.
        String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
        fh.addHeader("Cookie", JSESSIONID);
        AjaxParams params = new AjaxParams();
        // Every filter is sent on every request, empty strings included, so the server always
        // receives the full current filter set.
        params.put("eps400", number);
        params.put("segment_id", segment_id);
        params.put("bigtype_id", bigtype_id);
        params.put("numtype_id", numtype_id);
        params.put("occupy_type", occupy_type);
        params.put("month_low", month_low);
        params.put("condition", condition);
        params.put("notInclude", getCommaInString(noInclude));
        params.put("pageData.pageSize", pageSize);
        params.put("pageData.currentPageNo", "" + currentPageNo);
        // A request gives up after 15 seconds, which ends in onFailure.
        fh.configTimeout(15 * 1000);
        fh.post(Interface.BATCH_NUMBER_SELECTION, params, new AjaxCallBack<Object>()
        {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // strMsg is only logged; the user sees the fixed connect_failed text.
                if (strMsg == null)
                {
                    strMsg = "fail to connect to service";
                }
                MyLog.d(TAG, strMsg);
                Toast.makeText(ChooseNumberCenterActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
                endLoad(what);
                cancle(dialog);
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t)
            {
                // success, analysis data
                JSONObject jsonObject;
                MyLog.d(TAG, t.toString());
                try
                {
                    jsonObject = new JSONObject(t.toString());
                    if (jsonObject.has("list"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // An empty list is still sent to handler, so a refresh clears the rows and
                        // the list view gets a result size of zero.
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            List<ChooseNumberBean> beans = new ArrayList<ChooseNumberBean>();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ChooseNumberBean bean = new ChooseNumberBean();
                                // Each field is copied only when it is present, so absent fields
                                // keep the bean's defaults.
                                if (object.has("eps400"))
                                    bean.setNumber(object.getString("eps400"));
                                if (object.has("type_name"))
                                    bean.setTypeName(object.getString("type_name"));
                                if (object.has("is_special"))
                                    bean.setIsSpecial(object.getString("is_special"));
                                if (object.has("month_low"))
                                    bean.setMonthLow(object.getString("month_low"));
                                if (object.has("status"))
                                    bean.setStatus(object.getString("status"));
                                if (object.has("occupy_type"))
                                    bean.setOccupyType(object.getString("occupy_type"));
                                beans.add(bean);
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = beans;
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            List<ChooseNumberBean> beans = new ArrayList<ChooseNumberBean>();
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = beans;
                            handler.sendMessage(msg);
                        }
                    }
                    else if (jsonObject.has("status") && jsonObject.has("msg"))
                    {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        endLoad(what);
                        // status状态为-1000登陆失效
                        if (jsonObject.getString("status").equals("-1000"))
                        {
                            // 登陆失效
                            Intent intent = new Intent(ChooseNumberCenterActivity.this, LoginActivity.class);
                            enterActivity(intent);
                            finish();
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Unparsable JSON ends the pending load the same way, so that page is
                    // requested again the next time.
                    Toast.makeText(getApplicationContext(), R.string.service_unknown_error, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    endLoad(what);
                }
                // The dialog is closed after every reply that reaches onSuccess, whichever branch
                // ran.
                cancle(dialog);
                super.onSuccess(t);
            }
        });
    }

    /** 没有取到这一页时结束刷新或加载，加载失败的页下次重新请求 */
    private void endLoad(int what)
    {
        if (what == 0)
        {
            mListView.onRefreshComplete();
        }
        else
        {
            // Example: onLoad raises page 2 to 3; if page 3 fails, currentPageNo drops back to 2,
            // so the next onLoad asks for 3 again. A refresh leaves it at 1.
            mListView.onLoadComplete();
            currentPageNo--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A pattern is accepted only if none of its characters is an excluded digit. The seven
        // views get one character each, and "_" is shown as blank. The string needs at least seven
        // characters, and substring(6) gives the last view everything from the seventh character
        // on.
        if (requestCode == 301 && resultCode == 101)
        {
            if (data.getStringExtra("searchNumber") != null)
            {
                if (!isConflict(data.getStringExtra("searchNumber"), noInclude))
                {
                    editNumber = data.getStringExtra("searchNumber");
                    numberTextView1.setText(setNumber(editNumber.substring(0, 1)));
                    numberTextView2.setText(setNumber(editNumber.substring(1, 2)));
                    numberTextView3.setText(setNumber(editNumber.substring(2, 3)));
                    numberTextView4.setText(setNumber(editNumber.substring(3, 4)));
                    numberTextView5.setText(setNumber(editNumber.substring(4, 5)));
                    numberTextView6.setText(setNumber(editNumber.substring(5, 6)));
                    numberTextView7.setText(setNumber(editNumber.substring(6)));
                    // Example: the pattern "12____8" becomes "40012____8".
                    number = "400" + editNumber;
                    MyLog.d(TAG, "the number is====>" + number);
                    initData();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.the_same_number, Toast.LENGTH_LONG).show();
                }
            }
        }
        // A new exclusion is checked against the current pattern: with the pattern "12____8", the
        // exclusion "39" passes, but "29" is rejected because of '2'.
        if (requestCode == 302 && resultCode == 102)
        {
            if (data.getStringExtra("noInclude") != null)
            {
                if (!isConflict(editNumber, data.getStringExtra("noInclude")))
                {
                    noInclude = data.getStringExtra("noInclude");
                    topRightTextView.setText(getResources().getString(R.string.not_include) + noInclude);
                    initData();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.the_same_number, Toast.LENGTH_LONG).show();
                }
            }
        }
        if (requestCode == 303 && resultCode == 103)
        {
            MyLog.d(TAG, "here is get result from screen$$$$$$$$\n segment is===>" + data.getStringExtra("segment_id") + "\n bigtype is ====>"
                    + data.getStringExtra("bigtype_id") + "\n numtype is ====>"
                    + data.getStringExtra("numtype_id") + "\n month_low is ====>" + data.getStringExtra("month_low"));
            // The screening values replace the previous ones wholesale; getStringExtra returns
            // null for any key missing from the result.
            segment_id = data.getStringExtra("segment_id");
            bigtype_id = data.getStringExtra("bigtype_id");
            numtype_id = data.getStringExtra("numtype_id");
            occupy_type = data.getStringExtra("occupy_type");
            month_low = data.getStringExtra("month_low");
            screenIndex1 = data.getIntExtra("screenIndex1", -1);
            screenIndex2 = data.getIntExtra("screenIndex2", -1);
            screenIndex3 = data.getIntExtra("screenIndex3", -1);
            screenIndex4 = data.getIntExtra("screenIndex4", -1);
            screenIndex5 = data.getIntExtra("screenIndex5", -1);
            initData();
        }
        if (requestCode == 304 && resultCode == 104)
        {
            // The special conditions and their selections are replaced, and the list reloads from
            // page 1.
            condition = data.getStringExtra("condition");
            specialIndex1 = data.getIntExtra("specialIndex1", -1);
            specialIndex2 = data.getIntExtra("specialIndex2", -1);
            specialIndex3 = data.getIntExtra("specialIndex3", -1);
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the placeholder "_" to empty view text; getNumber does the reverse, so a blank position
     * survives the round trip as "_".
     */
    private String setNumber(String str)
    {
        if (str.equals("_"))
        {
            return "";
        }
        else
            return str;
    }

    // 判断模糊查询和不包含之间有没有重合的数字
    private boolean isConflict(String str1, String str2)
    {
        // If either string is empty there is no conflict, so an empty pattern or an empty
        // exclusion set is always accepted. One shared character is enough: "12____8" and "83"
        // conflict through '8'.
        boolean b = false;
        if (!(TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)))
        {
            for (int i = 0; i < str2.length(); i++)
            {
                if (str1.contains(str2.charAt(i) + ""))
                {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    // 在每个字符之间插入逗号
    private String getCommaInString(String str)
    {
        // Example: "357" gives "3,5,7" and "3" gives "3"; an empty string is returned unchanged,
        // so getData sends an empty notInclude when nothing is excluded.
        String result = "";
        if (str.length() >= 1)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (i != str.length() - 1)
                {
                    result += str.charAt(i) + ",";
                }
                else
                {
                    result += str.charAt(i);
                }
            }
            return result;
        }
        else
        {
            return str;
        }
    }

    /**
     * Turns an occupy_type value into display text. A non-numeric value is shown as it is, and "1"
     * to "3" pick that entry of occupy_type_name. An empty value or any other number falls back to
     * entry 0: "2" gives typeStrings[2], while "7" gives typeStrings[0].
     */
    private String getNumberTypeString(String type)
    {
        if (!TextUtils.isEmpty(type) && !TextUtils.isDigitsOnly(type))
        {
            return type;
        }
        int typeInt = TextUtils.isEmpty(type) ? 0 : Integer.valueOf(type);
        String[] typeStrings = getResources().getStringArray(R.array.occupy_type_name);
        switch (typeInt)
        {
        case 1:
            return typeStrings[1];
        case 2:
            return typeStrings[2];
        case 3:
            return typeStrings[3];
        default:
            return typeStrings[0];
        }
    }

    /**
     * Reads numberBeans directly, so a notifyDataSetChanged after each handler update is all the
     * adapter needs.
     */
    class ChooseNumberAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return numberBeans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return numberBeans.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call, so each row starts from the layout's defaults;
            // only even rows set a white background, and odd rows keep the layout's own.
            View view = LayoutInflater.from(ChooseNumberCenterActivity.this).inflate(R.layout.choose_number_list_item, null);
            if (position % 2 == 0)
            {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView numberTextView = (TextView) view.findViewById(R.id.number_tv);
            numberTextView.setText(numberBeans.get(position).getNumber());
            TextView typeNameTextView = (TextView) view.findViewById(R.id.type_name_tv);
            typeNameTextView.setText(getResources().getString(R.string.number_type) + numberBeans.get(position).getTypeName());
            TextView monthLowTextView = (TextView) view.findViewById(R.id.month_low_tv);
            monthLowTextView.setText(getResources().getString(R.string.month_low_head) + numberBeans.get(position).getMonthLow());
            TextView isSpecialTextView = (TextView) view.findViewById(R.id.is_special_tv);
            TextView statusTextView = (TextView) view.findViewById(R.id.status_tv);
            // Tool.getNumberStatus turns the status code into a string resource id.
            statusTextView.setText(getResources().getString(R.string.number_status) + getString(Tool.getNumberStatus(numberBeans.get(position).getStatus())));
            TextView occupyTypeTextView = (TextView) view.findViewById(R.id.occupy_type_tv);
            occupyTypeTextView.setText(getResources().getString(R.string.number_type2) + getNumberTypeString(numberBeans.get(position).getOccupyType()));
            // 如果用户选择不显示最低消费的话，月最低消费将不会被显示
            if (Tool.getBooleanShared(getApplicationContext(), Contant.IS_SHOW_MONTH_LOWEST))
            {
                monthLowTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                monthLowTextView.setVisibility(View.INVISIBLE);
            }
            // Any value other than "0" counts as special.
            if (numberBeans.get(position).getIsSpecial().equals("0"))
            {
                isSpecialTextView.setText(getResources().getString(R.string.no_pecial));
                isSpecialTextView.setTextColor(getResources().getColor(R.color.edit_text_color));
            }
            else
            {
                isSpecialTextView.setText(getResources().getString(R.string.special));
                isSpecialTextView.setTextColor(getResources().getColor(R.color.light_text_red));
            }
            ImageView rightImageView = (ImageView) view.findViewById(R.id.item_right_button);
            // The row position is stored on the button and read back from the tag when the button
            // is clicked.
            rightImageView.setTag(position);
            rightImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without the occupy permission, the click does nothing.
                    if (Tool.hasPremission(getApplicationContext(), Contant.OCCUPY_PERMISSION))
                    {
                        occupyIndex = (Integer) v.getTag();
                        String sAgeFormat1 = getResources().getString(R.string.occupy_hint);
                        String msg = String.format(sAgeFormat1, numberBeans.get(occupyIndex).getNumber());
                        // The dialog is given mHandler with the codes 801 and 800; when 801
                        // arrives on mHandler, commitOccupy runs for occupyIndex.
                        Tool.createDialog(msg, ChooseNumberCenterActivity.this, mHandler, 801, 800);
                    }
                }
            });
            return view;
        }

    }

    @Override
    public void onLoad()
    {
        // Load-more raises the page before fetching with code 1, so the new rows are appended;
        // endLoad lowers the page again if this one is not fetched.
        currentPageNo += 1;
        getData(1);
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh does the same as initData: page 1 with code 0.
        currentPageNo = 1;
        getData(0);

    }

    private String getSearchNumber()
    {
        // Rebuilds the seven-character pattern from the views: with "1", five blank views and "8"
        // shown, it returns "1_____8".
        String searchNumber = getNumber(numberTextView1) + getNumber(numberTextView2) + getNumber(numberTextView3) + getNumber(numberTextView4) + getNumber(numberTextView5) + getNumber(numberTextView6)
                + getNumber(numberTextView7);
        return searchNumber;
    }

    private String getNumber(TextView textView)
    {
        // A blank view gives "_", the inverse of setNumber.
        return TextUtils.isEmpty(textView.getText()) ? "_" : textView.getText().toString();
    }

}
