/*
 * Shows a tree of routing nodes and the seats under each node, and lets the user edit them, for
 * the number passed in through the intent. On start it requests the node list. It then requests
 * each node's details one node at a time, with each answer sending the next request, and draws the
 * list only after the last node has answered. Network answers and dialog results all arrive in one
 * Handler, keyed by message code. That Handler updates nodeBeans and seatBeans and rebuilds
 * listLayout from scratch through setData. The selection lives in selectedNodeIndex and
 * selectedSeatIndex, which the dialogs and commit methods read, so the click that opens a dialog
 * must set it before any confirm arrives.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.NodeBean;
import com.lorrotix.app.bean.SeatBean;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.SeatOperationWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the top bar buttons and for the buttons of the seat operation
 * window, so both kinds of click end up in onClick.
 */
public class SetSeatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SetSeatActivity";

    private ImageView mBack;
    private TextView mTitleTextView;
    private ImageView mRefresh;
    private TextView mNameTv;

    /**
     * Holds the displayed rows. Every redraw clears it first, because setData only appends node
     * and seat rows in display order.
     */
    private LinearLayout listLayout; // 添加节点view

    /**
     * Read from the intent extra "number" in onCreate and sent as eps400 with every request.
     */
    private String number = ""; // 获取到的400号码
    /**
     * Set by getRootNode to the first node whose pId is "0". Every setData redraw starts from it.
     */
    private NodeBean rootNode; // 根节点
    /**
     * A position in seatBeans, not a seat id. The value -1 means nothing is selected, and the
     * window's dismiss listener sets it back to -1.
     */
    private int selectedSeatIndex = -1; // 点击后的坐席下标
    /**
     * A position in nodeBeans, set by a node's add or call-type button before its dialog opens.
     * commitAddSeat, setSeatToList, commitCallType and the 706 branch all read it.
     */
    private int selectedNodeIndex = -1; // 点击后节点下标
    /**
     * Kept so the 703 and 704 branches can write the new number into the local bean once the
     * server answers with status "1".
     */
    private String newSeat = ""; // 添加的新坐席
    private String newWaitMinute = ""; // 编辑的新听筒等待时间
    private String chooseCallTypeId = ""; // 选择的呼叫类型id
    /**
     * Created on the first 701 answer that has nodes. It is dismissed when the chain of 702
     * requests ends or breaks off.
     */
    private ProgressDialog dialog = null; // 加载数据中......

    private List<NodeBean> nodeBeans = new ArrayList<NodeBean>(); // 节点
    /**
     * A flat list of the seats of every node. Each SeatBean carries its node id, and setData
     * filters on that id; seat buttons store positions in this list as tags.
     */
    private List<SeatBean> seatBeans = new ArrayList<SeatBean>(); // 坐席类

    private SeatOperationWindow mMenuWindow = null;

    /**
     * True while the layout listener sees a height gap of more than 100 px. closeSoft checks it,
     * so toggleSoftInput runs only when the keyboard seems to be up.
     */
    private boolean isClosedSoft = false;
    /**
     * The position in nodeBeans of the node whose 702 answer is awaited. It walks from 0 to size-1
     * and goes back to 0 when the chain ends.
     */
    private int initId = 0; // 当前正在加载坐席信息的节点下标
    private int mSingleChoiceID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_seat);

        // Must be read before initView, which shows it in mNameTv, and before getData, which sends
        // it.
        number = getIntent().getStringExtra("number"); // 从其他页面得到的400号码

        initView(); // 初始化所有的控件

        getData(); // 初进页面时，开始进行网络加载更新数据
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);

        mTitleTextView = (TextView) findViewById(R.id.top_title);
        mTitleTextView.setText(getResources().getString(R.string.seat_set));

        mRefresh = (ImageView) findViewById(R.id.top_right);
        mRefresh.setImageResource(R.drawable.refresh);
        mRefresh.setVisibility(View.VISIBLE);

        mNameTv = (TextView) findViewById(R.id.number_tv);
        mNameTv.setText(number);

        listLayout = (LinearLayout) findViewById(R.id.list_layout);

        mBack.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        // 获取当前activity的顶层view
        final View activityRootView = findViewById(R.id.main);
        // 监听view的全局布局改变事件
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The window root height minus the content height. When the content
                        // shrinks for the keyboard the gap grows: for example, 1920 minus 1100
                        // gives 820, which is above the 100 threshold.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
                            isClosedSoft = true;
                        } else {
                            isClosedSoft = false;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // top_back and top_right are wired in initView. btn_cancel, btn_listen_time, btn_edit and
        // btn_delete belong to the SeatOperationWindow, which receives this activity as its
        // listener, so those four act on selectedSeatIndex.
        switch (v.getId()) {
        case R.id.top_back:// 后退
            if (mMenuWindow != null && mMenuWindow.isShowing()) {
                mMenuWindow.dismiss(); // 判断窗口是否创建，是否显示，如有，则销毁
            }

            closeSoft();

            exitActivity(); // 关闭当前activity
            break;
        case R.id.top_right:// 刷新
            // Refresh clears the rows and both lists before the 701/702 chain runs again.
            // seatBeans must be empty here because each 702 answer appends to it.
            if (listLayout.getChildCount() != 0) {
                listLayout.removeAllViews(); // 删除所有添加的view
            }

            if (nodeBeans.size() != 0) {
                // removeAll called with the list itself as argument leaves the list empty.
                nodeBeans.removeAll(nodeBeans);
            }

            if (seatBeans.size() != 0) {
                seatBeans.removeAll(seatBeans);
            }

            getData(); // 重新加载数据并更新页面
            break;
        case R.id.btn_cancel: // 点击关闭坐席操作窗口
            // The selection is cleared and the list redrawn here. The window's dismiss listener
            // repeats the same steps, so the final state is the same either way.
            selectedSeatIndex = -1;
            mMenuWindow.dismiss();

            if (listLayout.getChildCount() != 0) {
                listLayout.removeAllViews();
            }
            setData(rootNode);

            break;
        case R.id.btn_listen_time: // 编辑听筒时间
            // The dialog is prefilled from the seat at selectedSeatIndex, which was set when the
            // operation window opened.
            createEditTimeDialog();

            break;
        case R.id.btn_edit: // 编辑坐席
            createEditSeatDialog();
            break;
        case R.id.btn_delete: // 删除坐席
            createDeleteSeatDialog();
            break;
        default:
            break;
        }
    }

    // 获取数据handler
    private Handler mHandler = new Handler() {
        // 进行回调，并更新页面view
        public void handleMessage(Message msg) {
            // The Handler is created as a field while the activity is being built, so it runs on
            // that thread and may touch views. msg.obj holds either a response text or a dialog's
            // input, and msg.what is the code that was handed to Tool or to the dialog helper.
            String result = (String) msg.obj;
            switch (msg.what) {
            // 701 answers the node list request made by getData.
            case 701:
                // 初次进入当前页面时，获取对应400号码的节点信息表
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = Tool.getObjectFormString(result,
                            SetSeatActivity.this);
                    nodeBeans = NodeBean.getNodeBean(jsonObject);
                    // With no nodes, nothing is loaded or drawn and no progress dialog appears.
                    if (nodeBeans.size() == 0) {
                        break; // 没有节点，不加载坐席
                    }

                    // Must run before setExport and setGrade below, because both use rootNode.
                    getRootNode();// 查找根节点

                    // This is the flat layout case: one node, or two nodes where one has flag "0".
                    // For example, a root plus one flag "0" node gives size 2 and
                    // isOnlyOUtCallNode true, so the root is expanded and its seats show at once.
                    if (nodeBeans.size() == 1
                            || (nodeBeans.size() == 2 && isOnlyOUtCallNode())) {
                        // 判断是否需要展开根节点
                        rootNode.setExport(true);
                    }

                    if (dialog == null) {
                        dialog = new ProgressDialog(SetSeatActivity.this);
                    }
                    show(dialog, SetSeatActivity.this, getResources()
                            .getString(R.string.loading_data));

                    // initId is 0 at this point, so the chain starts at the first node. Each 702
                    // answer sends the request for the next node.
                    initSeatData(nodeBeans.get(initId)); // 获取初始节点的坐席信息表

                    // Grades are computed before any 702 answer arrives, so they are ready when
                    // setData draws after the last node.
                    setGrade(rootNode);
                }

                break;
            case 702:
                // An "error" result ends the chain: the dialog closes, initId is reset and nothing
                // is drawn. The return also skips closeSoft at the end of the method.
                if (result.equals("error")) {
                    dialog.dismiss();
                    initId = 0;
                    return;
                }

                // 得到坐席（工号）信息及调用等待
                JSONObject jsonObject = Tool.getObjectFormString(result,
                        SetSeatActivity.this);
                if (jsonObject != null) {
                    try {
                        // Missing or empty fields fall back to "" for ruleInfo and "0" for the two
                        // counts, so the format calls in addNodeView always get values.
                        if (jsonObject.has("ruleInfo")
                                && !TextUtils.isEmpty(jsonObject
                                        .getString("ruleInfo"))) {
                            // 获取调用类型
                            nodeBeans.get(initId).setRuleInfo(
                                    jsonObject.getString("ruleInfo"));
                        } else {
                            nodeBeans.get(initId).setRuleInfo("");
                        }

                        if (jsonObject.has("use_num")
                                && !TextUtils.isEmpty(jsonObject
                                        .getString("use_num"))) {
                            // 获取空闲坐席数
                            nodeBeans.get(initId).setUseNum(
                                    jsonObject.getString("use_num"));
                        } else {
                            nodeBeans.get(initId).setUseNum("0");
                        }

                        if (jsonObject.has("nodesCount")
                                && !TextUtils.isEmpty(jsonObject
                                        .getString("nodesCount"))) {
                            // 获取总坐席数
                            nodeBeans.get(initId).setNodesCount(
                                    jsonObject.getString("nodesCount"));
                        } else {
                            nodeBeans.get(initId).setNodesCount("0");

                        }

                        // Each list entry becomes one SeatBean. A key absent from the entry leaves
                        // that field at whatever the bean holds by default.
                        if (jsonObject.has("list")) {

                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("list");
                            // 获取该节点下的坐席信息集合

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectA = jsonArray
                                            .getJSONObject(i);
                                    SeatBean sb = new SeatBean();

                                    if (jsonObjectA.has("nodedtl_id")) {
                                        sb.setNodedtlId(jsonObjectA
                                                .getString("nodedtl_id"));
                                        MyLog.d(TAG,
                                                "the list get nodedtl_id ===>"
                                                        + jsonObjectA
                                                                .getString("nodedtl_id"));
                                        // 坐席id
                                    }

                                    if (jsonObjectA.has("turn_num")) {
                                        sb.setTurnNum(jsonObjectA
                                                .getString("turn_num"));
                                        // 坐席号码
                                    }

                                    if (jsonObjectA.has("wait_minute")) {
                                        sb.setWaitMinute(jsonObjectA
                                                .getString("wait_minute"));
                                        // 调用等待
                                    }

                                    if (jsonObjectA.has("work_id")) {
                                        sb.setWorkId(jsonObjectA
                                                .getString("work_id"));
                                        // 工号id
                                    }

                                    if (jsonObjectA.has("job_num")) {
                                        sb.setJobNum(jsonObjectA
                                                .getString("job_num"));
                                        // 工号
                                    }

                                    if (jsonObjectA.has("job_name")) {
                                        sb.setJobName(jsonObjectA
                                                .getString("job_name"));
                                        // 人名
                                    }

                                    // Tags the seat with the node being loaded. setData and the
                                    // flat layout match seats to nodes by this id.
                                    sb.setNodeId(nodeBeans.get(initId).getId());

                                    seatBeans.add(sb);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error drops the rest of this node's data, but the code below
                        // still moves the chain on to the next node.
                        e.printStackTrace();
                    }

                    // Example with 3 nodes: the answers for positions 0 and 1 send the requests
                    // for 1 and 2. The answer for 2 draws the list, closes the dialog and resets
                    // initId to 0.
                    if (initId < nodeBeans.size() - 1) {
                        // 表明当前还没有更新完所有的节点坐席表信息
                        initId++;
                        initSeatData(nodeBeans.get(initId));
                    } else {

                        // 更新完毕所有的坐席信息表，则更新页面
                        setData(rootNode);
                        dialog.dismiss();
                        initId = 0;
                    }
                } else {
                    // An unparsable answer ends the chain the same way as "error".
                    dialog.dismiss();
                    initId = 0;
                    return;
                }

                break;
            // 703 answers an add. Only on status "1" is the returned nodedtlID used as the new
            // seat's id; any other status changes nothing locally.
            case 703:
                // 增加坐席
                JSONObject jsonObject3 = Tool.getObjectFormString(result,
                        SetSeatActivity.this);
                if (jsonObject3 != null) {
                    try {
                        if (jsonObject3.has("status")
                                && jsonObject3.getString("status").equals("1")) {
                            setSeatToList(jsonObject3.getString("nodedtlID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 704 (number edited) and 705 (wait time edited) share editSeatToList. Its flag picks
            // which field takes the new value.
            case 704:
                // 修改坐席号码
                JSONObject jsonObject4 = Tool.getObjectFormString(result,
                        SetSeatActivity.this);
                if (jsonObject4 != null) {
                    try {
                        if (jsonObject4.has("status")
                                && jsonObject4.getString("status").equals("1")) {
                            editSeatToList(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 705:
                // 修改听筒等待时间
                JSONObject jsonObject5 = Tool.getObjectFormString(result,
                        SetSeatActivity.this);
                if (jsonObject5 != null) {
                    try {
                        if (jsonObject5.has("status")
                                && jsonObject5.getString("status").equals("1")) {
                            editSeatToList(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 706:
                // 设置节点呼叫类型
                JSONObject jsonObject6 = Tool.getObjectFormString(result,
                        SetSeatActivity.this);

                if (jsonObject6 != null) {
                    try {
                        if (jsonObject6.has("status")
                                && jsonObject6.getString("status").equals("1")) {

                            // The node's local call type changes only after the server succeeds.
                            // The redraw then gives its button the matching background.
                            nodeBeans
                                    .get(selectedNodeIndex)
                                    .setCalltype(
                                            chooseCallTypeId);
                            if (listLayout.getChildCount() != 0) {
                                listLayout.removeAllViews();
                            }
                            setData(rootNode);
                            if (mMenuWindow != null
                                    && mMenuWindow.isShowing()) {
                                mMenuWindow.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 707 answers a delete sent by commitDeleteSeat.
            case 707:
                // 删除坐席
                JSONObject jsonObject7 = Tool.getObjectFormString(result,
                        SetSeatActivity.this);
                if (jsonObject7 != null) {
                    try {
                        if (jsonObject7.has("status")
                                && jsonObject7.getString("status").equals("1")) {
                            deleteSeatfromList();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 800 is the cancel code given to every dialog helper. It drops the selection, closes
            // the window and redraws.
            case 800:
                // 取消对坐席操作
                if (mMenuWindow != null && mMenuWindow.isShowing()) {
                    mMenuWindow.dismiss(); // 判断窗口是否创建，是否显示，如有，则销毁
                }
                selectedSeatIndex = -1;
                if (listLayout.getChildCount() != 0) {
                    listLayout.removeAllViews();
                }
                setData(rootNode);
                break;
            case 801:
                // 新增坐席对话框中的确定
                if (7 < result.length() && result.length() < 20) {
                    commitAddSeat(result);
                    // Set after sending, which works because the server's answer reaches this
                    // handler as a later message and setSeatToList reads newSeat then.
                    newSeat = result;
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.not_telephone_number, Toast.LENGTH_LONG)
                            .show();
                    createAddSeatDialog();
                }
                break;
            case 802:
                // 修改坐席对话框中的确定
                if (7 < result.length() && result.length() < 20) {
                    commitEditSeat(result, true);
                    newSeat = result;
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.not_telephone_number, Toast.LENGTH_LONG)
                            .show();
                    createEditSeatDialog();
                }
                break;
            case 803:
                // 修改等待时间对话框中的确定
                if (result.matches("\\d{1,9}") && 15 <= Integer.valueOf(result)
                        && Integer.valueOf(result) <= 60) {
                    commitEditSeat(result, false);
                    newWaitMinute = result;
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.not_right_time, Toast.LENGTH_LONG)
                            .show();
                    createEditTimeDialog();
                }

                break;
            case 804:
                // 删除坐席
                commitDeleteSeat();
                break;
            default:
                break;
            }

            // Hides the keyboard after each handled message so it does not stay up once a dialog
            // closes.
            closeSoft();
        }
    };

    // 新增坐席后重新设置坐席列表
    private void setSeatToList(String nodedtlId) {
        // Builds the local copy with the same defaults commitAddSeat sent: wait "15" and workId
        // "-1".
        SeatBean sb = new SeatBean();
        sb.setNodedtlId(nodedtlId);

        sb.setNodeId(nodeBeans.get(selectedNodeIndex).getId());

        sb.setTurnNum(newSeat);

        sb.setWaitMinute("15");

        sb.setWorkId("-1");

        seatBeans.add(sb);

        // nodesCount is kept as a string, so it is parsed, incremented and stored back. For
        // example "3" becomes "4", and the node's detail line shows the new total.
        nodeBeans.get(selectedNodeIndex)
                .setNodesCount(
                        String.valueOf(Integer.valueOf(
                                nodeBeans.get(selectedNodeIndex).getNodesCount())
                                .intValue() + 1));

        // The add dialog has no popup window whose dismissal would redraw, so the list is rebuilt
        // here.
        if (listLayout.getChildCount() != 0) {
            listLayout.removeAllViews();
        }
        setData(rootNode);
    }

    // 编辑坐席后重新设置坐席列表
    private void editSeatToList(boolean isEditSeat) {
        if (listLayout.getChildCount() != 0) {
            listLayout.removeAllViews();
        }
        if (isEditSeat) {
            seatBeans.get(selectedSeatIndex).setTurnNum(newSeat);
        } else {
            seatBeans.get(selectedSeatIndex).setWaitMinute(newWaitMinute);
        }
        // Dismiss comes last. Its listener resets selectedSeatIndex to -1 and calls setData, which
        // rebuilds the rows cleared above using the updated bean.
        mMenuWindow.dismiss();
    }

    // 删除坐席后重新设置坐席列表
    private void deleteSeatfromList() {
        // The bean is removed while selectedSeatIndex still points at it. Later seats shift down
        // one position, and the redraw triggered by dismiss gives their buttons new tags.
        seatBeans.remove(seatBeans.get(selectedSeatIndex));
        if (listLayout.getChildCount() != 0) {
            listLayout.removeAllViews();
        }
        mMenuWindow.dismiss();

    }

    ///////////////////////////////
    // 调用接口，加载数据
    private void getData() {
        // Requests the node list for number. The answer comes back under 701.
        AjaxParams params = new AjaxParams();
        params.put("eps400", number);

        Tool.getDataByUrl(Interface.LOAD_NODES,
                SetSeatActivity.this, params, TAG, mHandler, 701);
    }

    /**
     * Requests one node's details and seats, keyed by node id and flag. The 702 branch reads
     * initId to know which node the answer belongs to, so initId must stay unchanged until that
     * answer arrives.
     */
    private void initSeatData(NodeBean nb) {
        AjaxParams params = new AjaxParams();
        params.put("eps400", number);
        params.put("nodeID", nb.getId());
        params.put("flag", nb.getFlag());

        Tool.getDataNoDialog(Interface.GET_NODE_INFO,
                SetSeatActivity.this, params, TAG, mHandler, 702);
    }

    // ///////////////////////////////////////////////////
    // 对坐席或者听筒时进行网络提交
    private void commitAddSeat(String phone) {
        // The new seat goes to the selected node with wait time 15, workID -1 and empty job
        // fields. setSeatToList mirrors these values locally.
        AjaxParams params = new AjaxParams();
        params.put("seatInstal.eps400", number);
        params.put("seatInstal.nodeID", nodeBeans.get(selectedNodeIndex).getId());
        params.put("seatInstal.turnNum", phone);
        params.put("seatInstal.waitTime", "15");
        params.put("seatInstal.workID", "-1");
        params.put("seatInstal.job_num", "");
        params.put("seatInstal.job_name", "");

        Tool.getDataByUrl(Interface.ADD_SEAT,
                SetSeatActivity.this, params, TAG, mHandler, 703);
    }

    /**
     * Sends the whole seat record. The edited field comes from string and the other field from the
     * current bean. Example: editing the wait time to "30" sends turnNum unchanged, waitTime "30"
     * and answer code 705.
     */
    private void commitEditSeat(String string, boolean isEditSeat) {
        int id = 704;
        String phone = string;
        String waitTime = seatBeans.get(selectedSeatIndex).getWaitMinute();

        if (!isEditSeat) {
            id = 705;
            phone = seatBeans.get(selectedSeatIndex).getTurnNum();
            waitTime = string;
        }
        AjaxParams params = new AjaxParams();
        params.put("seatInstal.eps400", number);
        params.put("seatInstal.nodedtlID", seatBeans.get(selectedSeatIndex)
                .getNodedtlId());
        params.put("seatInstal.nodeID", seatBeans.get(selectedSeatIndex)
                .getNodeId());
        params.put("seatInstal.turnNum", phone);
        params.put("seatInstal.waitTime", waitTime);
        params.put("seatInstal.workID", seatBeans.get(selectedSeatIndex)
                .getWorkId());
        params.put("seatInstal.job_num", seatBeans.get(selectedSeatIndex)
                .getJobNum());
        params.put("seatInstal.job_name", seatBeans.get(selectedSeatIndex)
                .getJobName());

        Tool.getDataByUrl(Interface.EDIT_SEAT,
                SetSeatActivity.this, params, TAG, mHandler, id);
    }

    /**
     * Only the seat id is needed to delete. The answer comes back under 707.
     */
    private void commitDeleteSeat() {
        AjaxParams params = new AjaxParams();
        params.put("seatInstal.eps400", number);
        params.put("seatInstal.nodedtlID", seatBeans.get(selectedSeatIndex)
                .getNodedtlId()); // 坐席id

        Tool.getDataByUrl(Interface.DELETE_SEAT,
                SetSeatActivity.this, params, TAG, mHandler, 707);
    }

    /**
     * Sends the node's id, dtfm and name together with the chosen code. The answer comes back
     * under 706.
     */
    private void commitCallType() {
        AjaxParams params = new AjaxParams();
        params.put("seatInstal.eps400", number);
        params.put("seatInstal.nodeID", nodeBeans.get(selectedNodeIndex).getId());
        params.put("seatInstal.dtfm", nodeBeans.get(selectedNodeIndex).getDtfm());
        params.put("seatInstal.nodeNames", nodeBeans.get(selectedNodeIndex)
                .getName()); // 节点名称
        params.put("seatInstal.callType", chooseCallTypeId);

        Tool.getDataNoDialog(Interface.SET_CALL_MODE,
                SetSeatActivity.this, params, TAG, mHandler, 706);
    }

    // 创建设置呼叫类型的提示窗口
    private void createCallTypeDialog() {
        // The position of the tapped item becomes the code in ChooseDialogClickListener.
        String[] callType = getResources().getStringArray(R.array.call_type);
        AlertDialog.Builder callTypeChoose = new AlertDialog.Builder(this);
        callTypeChoose.setItems(callType,
                new ChooseDialogClickListener());
        callTypeChoose.show();
    }

    // 创建新增坐席的提示窗口
    private void createAddSeatDialog() {
        // The helper sends the typed text as 801 on confirm and 800 on cancel. There is no preset
        // text.
        Tool.createEditDialog(getString(R.string.add_seat_number), null,
                getString(R.string.add_seat_hint), this, mHandler, 801, 800);
    }

    // 创建编辑坐席的提示窗口
    private void createEditSeatDialog() {
        // Prefilled with the current number of the selected seat. Confirm sends 802, cancel sends
        // 800.
        Tool.createEditDialog(getString(R.string.edit_seat_number), seatBeans
                .get(selectedSeatIndex).getTurnNum(), getString(R.string.add_seat_hint),
                this, mHandler, 802, 800);
    }

    // 创建编辑呼叫等待时间的提示窗口
    private void createEditTimeDialog() {
        // Prefilled with the current wait time and shown with an extra notice. Confirm sends 803,
        // cancel sends 800.
        Tool.createAllSeeEditDialog(getString(R.string.edit_seat_time),
                seatBeans.get(selectedSeatIndex).getWaitMinute(),
                getString(R.string.edit_time_hint),
                getString(R.string.seat_time_notice), this, mHandler, 803, 800);
    }

    // 创建坐席操作窗口
    private void createSeatOperationWindow() {
        // Created with this activity as its click listener, so its buttons reach onClick.
        // editSeatToList, deleteSeatfromList and the 706 branch rely on the dismiss listener to
        // clear the selection and redraw.
        mMenuWindow = new SeatOperationWindow(this, this);
        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectedSeatIndex = -1;
                if (listLayout.getChildCount() != 0) {
                    listLayout.removeAllViews();
                }
                setData(rootNode);
            }
        });
        mMenuWindow.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 创建删除坐席的提示窗口
    private void createDeleteSeatDialog() {
        // The delete_seat text is filled in with the seat's number. Confirm sends 804, cancel
        // sends 800.
        String msg = getResources().getString(R.string.delete_seat);
        msg = String.format(msg, seatBeans.get(selectedSeatIndex)
                .getTurnNum());
        Tool.createDialog(msg, this, mHandler, 804, 800);
    }

    /**
     * Returns true once any node has flag "0". Callers pair it with a check that there are exactly
     * 2 nodes.
     */
    private boolean isOnlyOUtCallNode() {
        boolean isOUtCall = false;

        for (int i = 0; i < nodeBeans.size(); i++) {
            if (nodeBeans.get(i).getFlag().equals("0")) {
                isOUtCall = true;
                break;
            }
        }
        return isOUtCall;
    }

    // nodeBeans存储节点 ，seatBeans存储坐席信息
    private void setData(NodeBean node) {
        // There are two layouts: a flat one for a lone root or a root with one flag "0" node, and
        // a depth-first tree otherwise.
        if (nodeBeans.size() == 1
                || (nodeBeans.size() == 2 && isOnlyOUtCallNode())) {
            mNameTv.setVisibility(View.GONE);
            // getRootNode also refreshes rootNode and returns the root's position in nodeBeans.
            addNodeView(getRootNode()); // 添加根节点
            if (rootNode.isExport()) {
                for (int i = 0; i < seatBeans.size(); i++) {
                    // In the flat layout every seat is placed under the root at grade 0, whichever
                    // node it was loaded for.
                    addseatView(seatBeans.get(i), 0, i); // 添加坐席
                }
            }
            // Flag "0" nodes are added after the root's seats, so they appear at the bottom.
            for (int i = 0; i < nodeBeans.size(); i++) {
                if (nodeBeans.get(i).getFlag().equals("0")) {
                    addNodeView(i); // 根节点下面一条线是呼出节点
                }
            }
        } else {
            // In the tree layout the root row itself is not drawn; mNameTv shows the number as a
            // header instead.
            mNameTv.setVisibility(View.VISIBLE);

            for (int i = 0; i < nodeBeans.size(); i++) {
                // Example: root R has children A (expanded) and B, and A has child C. The rows
                // come out as A, A's seats, C, then B.
                if (nodeBeans.get(i).getpId().equals(node.getId())) {
                    // 判断节点是否具有父子关系
                    addNodeView(i); // 添加该节点
                    if (nodeBeans.get(i).isExport()) { // 该节点是否需要展开
                        // Seat rows are added only for nodes that allow seat operations. Children
                        // are still visited whenever the node is expanded.
                        if (isShowButton(nodeBeans.get(i))) { // 判断该节点是否需要坐席操作
                            for (int j = 0; j < seatBeans.size(); j++) {
                                if (seatBeans.get(j).getNodeId()
                                        .equals(nodeBeans.get(i).getId())) { // 判断坐席信息是否处于该节点
                                    // j is the seat's position in seatBeans. It becomes the button
                                    // tag and is compared with selectedSeatIndex for highlighting.
                                    addseatView(seatBeans.get(j), nodeBeans
                                            .get(i).getGrade(), j); // 添加坐席
                                }
                            }
                        }
                        // Recursion happens only into expanded nodes, so collapsing a node hides
                        // its whole subtree.
                        setData(nodeBeans.get(i));
                    }

                }
            }
        }
    }

    /**
     * id is a position in nodeBeans. The row's tags and click handlers all refer back to it.
     */
    private void addNodeView(int id) {
        View nodeView = getLayoutInflater().inflate(
                R.layout.node_item_layout, null);
        ImageView leftIv = (ImageView) nodeView.findViewById(R.id.left_iv);
        TextView nameTv = (TextView) nodeView.findViewById(R.id.name_tv);
        Button listenType = (Button) nodeView.findViewById(R.id.right_btn);
        Button add = (Button) nodeView.findViewById(R.id.right2_btn);
        TextView detailTv = (TextView) nodeView.findViewById(R.id.detail_tv);
        View itemLayout = (View) nodeView.findViewById(R.id.item_layout);

        // The name is shown with dtfm in brackets, except for flag "0" nodes or a lone node, which
        // show the bare name.
        nameTv.setText(nodeBeans.get(id).getName() + " ["
                + nodeBeans.get(id).getDtfm() + "]"); // 设置名称
        if (nodeBeans.get(id).getFlag().equals("0")
                || nodeBeans.size() == 1) { // 呼出节点或者唯一节点
            nameTv.setText(nodeBeans.get(id).getName());

        }
        add.setTag(id);
        listenType.setTag(id);
        nodeView.setTag(id);
        // The button background follows calltype "1", "2" or anything else. These codes come from
        // which+1 in ChooseDialogClickListener.
        if (nodeBeans.get(id).getCalltype().equals("1")) {
            listenType.setBackgroundResource(R.drawable.order);
        } else if (nodeBeans.get(id).getCalltype().equals("2")) {
            listenType.setBackgroundResource(R.drawable.listen_type);
        } else {

            listenType.setBackgroundResource(R.drawable.cycle);
        }

        // An expanded node shows the down arrow and its detail text.
        if (nodeBeans.get(id).isExport()) { // 需要展开
            leftIv.setImageResource(R.drawable.left_down); // 设置箭头向下
            detailTv.setVisibility(View.VISIBLE);
        } else {
            leftIv.setImageResource(R.drawable.left_up); // 设置箭头向上
            detailTv.setVisibility(View.GONE);
        }

        // Nodes that allow seat operations get the add and call-type buttons. Their detail text
        // fills seat_detail with the name, nodesCount and useNum, and adds ruleInfo on a new line
        // when it is present.
        if (isShowButton(nodeBeans.get(id))) { // 是否需要坐席操作
            listenType.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
            String detail = getResources().getString(R.string.seat_detail);
            detail = String.format(detail, nodeBeans.get(id).getName(),
                    nodeBeans.get(id).getNodesCount(), nodeBeans.get(id)
                            .getUseNum());
            if (TextUtils.isEmpty(nodeBeans.get(id).getRuleInfo())) {
                detailTv.setText(detail);
            } else {
                detailTv.setText(detail + "\n" + nodeBeans.get(id).getRuleInfo());
            }
        } else { // 不需要坐席操作
            listenType.setVisibility(View.GONE);
            add.setVisibility(View.GONE);

            // Other nodes pick a detail template by flag "32", "16", "0" or the default, always
            // with the same three arguments.
            if (nodeBeans.get(id).getFlag().equals("32")) {
                String detail = getResources().getString(
                        R.string.node_detail_meeting);
                detail = String.format(detail, nodeBeans.get(id).getName(),
                        nodeBeans.get(id).getNodesCount(), nodeBeans.get(id)
                                .getUseNum());
                if (TextUtils.isEmpty(nodeBeans.get(id).getRuleInfo())) {
                    detailTv.setText(detail);
                } else {
                    detailTv.setText(detail + "\n"
                            + nodeBeans.get(id).getRuleInfo());
                }
            } else if (nodeBeans.get(id).getFlag().equals("16")) {
                String detail = getResources().getString(
                        R.string.node_detail_16);
                detail = String.format(detail, nodeBeans.get(id).getName(),
                        nodeBeans.get(id).getNodesCount(), nodeBeans.get(id)
                                .getUseNum());
                if (TextUtils.isEmpty(nodeBeans.get(id).getRuleInfo())) {
                    detailTv.setText(detail);
                } else {
                    detailTv.setText(detail + "\n"
                            + nodeBeans.get(id).getRuleInfo());
                }
            } else if (nodeBeans.get(id).getFlag().equals("0")) {

                String detail = getResources().getString(R.string.node_detail_0);
                detail = String.format(detail, nodeBeans.get(id).getName(),
                        nodeBeans.get(id).getNodesCount(), nodeBeans.get(id)
                                .getUseNum());
                if (TextUtils.isEmpty(nodeBeans.get(id).getRuleInfo())) {
                    detailTv.setText(detail);
                } else {
                    detailTv.setText(detail + "\n"
                            + nodeBeans.get(id).getRuleInfo());
                }

            } else {
                String detail = getResources().getString(R.string.node_detail);
                detail = String.format(detail, nodeBeans.get(id).getName(),
                        nodeBeans.get(id).getNodesCount(), nodeBeans.get(id)
                                .getUseNum());
                if (TextUtils.isEmpty(nodeBeans.get(id).getRuleInfo())) {
                    detailTv.setText(detail);
                } else {
                    detailTv.setText(detail + "\n"
                            + nodeBeans.get(id).getRuleInfo());
                }
            }
        }

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the node before opening the dialog, because commitAddSeat and
                // setSeatToList read selectedNodeIndex later.
                int id = (Integer) v.getTag();
                selectedNodeIndex = id;
                createAddSeatDialog();
            }
        });

        listenType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                selectedNodeIndex = id;
                createCallTypeDialog();
            }
        });

        nodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap toggles the node's expanded state and rebuilds the whole list from the
                // root.
                int id = (Integer) v.getTag();
                boolean isExport = nodeBeans.get(id).isExport();
                nodeBeans.get(id).setExport(!isExport);
                listLayout.removeAllViews();
                setData(rootNode);
            }
        });

        // Indents by grade*10 dp, converted to pixels by Tool.dip2px. For example, grade 2 gives
        // 20 dp.
        itemLayout.setPadding(
                Tool.dip2px(this, nodeBeans.get(id).getGrade() * 10), 0, 0, 0);

        listLayout.addView(nodeView);

    }

    /**
     * grade is the owning node's level and id is the seat's position in seatBeans.
     */
    private void addseatView(SeatBean sb, int grade, int id) {
        View seatView = getLayoutInflater().inflate(
                R.layout.seat_item_layout, null);
        TextView nameTv = (TextView) seatView.findViewById(R.id.name_tv);
        Button operationBtn = (Button) seatView.findViewById(R.id.right_btn);
        TextView timeTv = (TextView) seatView.findViewById(R.id.time_tv);
        View itemLayout = (View) seatView.findViewById(R.id.item_layout);

        nameTv.setText(sb.getTurnNum()); // 坐席号码
        MyLog.d(TAG, "the seatBean id is ===>" + sb.getNodedtlId()); // 坐席id
        // The seat whose position equals selectedSeatIndex gets the pressed background.
        if (id == selectedSeatIndex) {
            operationBtn
                    .setBackgroundResource(R.drawable.occupy_operation_pressed);
        } else {

            operationBtn
                    .setBackgroundResource(R.drawable.occupy_operation_normal);
        } // 设置点击坐席时的颜色

        // The wait time is shown with the suffix "秒".
        timeTv.setText(sb.getWaitMinute() + "秒"); // 听筒等待时间
        operationBtn.setTag(id);
        operationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selects the seat, opens the operation window, then redraws so the highlight
                // shows.
                int tag = (Integer) v.getTag();
                selectedSeatIndex = tag;
                createSeatOperationWindow();
                if (listLayout.getChildCount() != 0) {
                    listLayout.removeAllViews();
                }
                setData(rootNode);
            }
        });

        // Seats are indented one step further than their node: grade 2 gives (2+1)*10 = 30 dp.
        itemLayout.setPadding(Tool.dip2px(this, (grade + 1) * 10), 0, 0, 0);
        listLayout.addView(seatView);
    }

    // 节点是否需要展示坐席操作
    private boolean isShowButton(NodeBean nb) {
        // True only when the flag is none of "0", "1", "16" or "32" and immconnect is not "9". For
        // example, flag "2" with immconnect "1" gives true.
        if (!nb.getFlag().equals("0") && !nb.getFlag().equals("1")
                && !nb.getFlag().equals("16") && !nb.getFlag().equals("32")
                && !nb.getImmconnect().equals("9")) {
            return true;
        } else {
            return false;
        }
    }

    // 查找根节点
    private int getRootNode() {
        // The first node with pId "0" wins. When there is none, it returns -1 and leaves rootNode
        // unchanged.
        int id = -1;

        for (int i = 0; i < nodeBeans.size(); i++) {
            if (nodeBeans.get(i).getpId().equals("0")) {
                rootNode = nodeBeans.get(i);
                id = i;
                break;
            }
        }

        return id;
    }

    // 设置节点等级
    private void setGrade(NodeBean node) {
        // Each child gets its parent's grade plus one, going depth first. If the root holds 0, its
        // children get 1 and their children get 2.
        for (int i = 0; i < nodeBeans.size(); i++) {
            if (nodeBeans.get(i).getpId().equals(node.getId())) {
                nodeBeans.get(i).setGrade(node.getGrade() + 1);
                setGrade(nodeBeans.get(i));
            }
        }
    }

    // 关闭虚拟键盘
    public void closeSoft() {
        // toggleSoftInput flips the keyboard state, so it is guarded by the flag. Clearing the
        // flag keeps a second call from reopening the keyboard.
        if (isClosedSoft) { // 点击时判断是否开启虚拟键盘，如果是，则关闭
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            isClosedSoft = false;
        }
    }

    // 选择对话框点击事件消息处理使用
    class ChooseDialogClickListener implements
            android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Item position 0 becomes "1" and position 1 becomes "2". The value must be set before
            // commitCallType reads it.
            chooseCallTypeId = String.valueOf(which + 1);
            commitCallType();
            dialog.dismiss();
        }
    }
}
