/*
 * Signs a user in against a remote login endpoint and saves the session details and per-feature
 * permission flags that the server returns. initView fills the account field from stored values
 * and, when the remember flag is set, also fills the stored password and starts login() at once.
 * login() checks the input and the network state, then posts the credentials asynchronously. Its
 * callback either stores the response fields and opens MainActivity, or shows the server or error
 * message. On both callback paths the progress dialog created in login() is closed.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen registers itself as the click handler, and onClick reacts only to the login button's
 * id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the MyLog calls in the HTTP callbacks.
     */
    private static final String TAG = "LoginActivity";
    /**
     * 账户输入框
     */
    private EditText accountEditText;
    /**
     * 密码输入框
     */
    private EditText passwordEditText;
    /**
     * 确认登录按钮
     */
    private Button loginButton;
    /**
     * 记住密码复选框
     */
    private CheckBox rememberCb;
    /**
     * 判断复选框是否被选中
     */
    private boolean isChecked = false;
    /**
     * 进度对话框
     */
    private ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, because findViewById resolves the widgets
        // from it and would return null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * <p>
     * Description: 初始化控件
     * </p>
     */
    private void initView() {
        accountEditText = (EditText) findViewById(R.id.username_edt);
        passwordEditText = (EditText) findViewById(R.id.password_edt);
        loginButton = (Button) findViewById(R.id.ensure_login_btn);
        rememberCb = (CheckBox) findViewById(R.id.remember_cb);
        // 设置用户名，默认为最后登录的用户名
        accountEditText.setText(Tool.getStringShared(this, Contant.ACCOUNT_NAME));
        // The click goes through onClick, which calls the same login() that the auto-login path
        // below uses.
        loginButton.setOnClickListener(this);
        // The remember flag is read once here, under the key "isRemember", and drives both the
        // checkbox state and the auto-login decision below.
        isChecked = Tool.getBooleanShared(getApplicationContext(), "isRemember");
        rememberCb.setChecked(isChecked);
        // Toggling the box writes the new state to storage at once. The isChecked field keeps the
        // value read at startup, so the change only affects the next launch of this screen.
        rememberCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // This isChecked is the listener parameter, which shadows the field, so the field
                // is left untouched.
                Tool.setBooleanShared(getApplicationContext(), "isRemember",
                        isChecked);
            }
        });
        // 如果选中了记住密码，自动填充密码
        if (isChecked) {
            // The "pwd" value is written only after a successful login, so this fills in the last
            // password that worked. login() still runs all its checks: if the stored password is
            // blank, it stops with the "please input password" toast instead of sending a request.
            passwordEditText.setText(Tool.getStringShared(
                    getApplicationContext(), "pwd"));
            // 并且自动登录
            login();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled. Any other view that uses this listener falls through
        // to the default case and does nothing.
        switch (v.getId()) {
            case R.id.ensure_login_btn:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Description: 登录
     * </p>
     */
    private void login() {
        // The checks run in a fixed order (account, then password, then network), and only the
        // first failing one shows a toast. Emptiness is tested on the trimmed text, but the
        // request sends the raw text. For example, "  bob " passes this check and is posted with
        // its spaces.
        if (accountEditText.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_input_username),
                    Toast.LENGTH_LONG).show();
        } else if (passwordEditText.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_input_password),
                    Toast.LENGTH_LONG).show();
        } else if (!Tool.getNetworkState(getApplicationContext())) {
            // The network is checked only after both fields are filled in, so an offline user with
            // empty fields sees the input prompt first.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.please_open_network),
                    Toast.LENGTH_LONG).show();
        } else {
            // 保存本次登录的用户名
            Tool.setStringShared(this, Contant.ACCOUNT_NAME, accountEditText.getText().toString());
            // The dialog is created on the first attempt and reused on later ones, so repeated
            // taps share one ProgressDialog instance.
            if (dialog == null) {
                dialog = new ProgressDialog(this);
            }
            // The dialog is shown before the request starts. Both callbacks close it through
            // cancle(dialog).
            show(dialog, LoginActivity.this, getResources().getString(R.string.logining));
            // The form field names userName and passWord are the names the LOGIN endpoint
            // receives. Changing them changes the request the server sees.
            AjaxParams params = new AjaxParams();
            params.put("userName", accountEditText.getText().toString());
            params.put("passWord", passwordEditText.getText().toString());
            // Each attempt builds its own FinalHttp client and posts in the background, so login()
            // returns before any result arrives.
            FinalHttp fh = new FinalHttp();
            fh.post(Interface.LOGIN, params,
                    new AjaxCallBack<Object>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // A null message is replaced so that MyLog.d always gets a string. The
                            // user sees only the fixed connect_failed text, whatever the cause.
                            if (strMsg == null) {
                                strMsg = "fail to connect to service";
                            }
                            MyLog.d(TAG, strMsg);
                            Toast.makeText(LoginActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
                            super.onFailure(t, errorNo, strMsg);
                            // Closing the dialog here lets the user retry. The account name saved
                            // before the request stays saved even though the login failed.
                            cancle(dialog);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            try {
                                // 响应中含有会话ID，不写入日志
                                MyLog.d(TAG, "login response received");
                                // The body is parsed as a JSON object. A body that is not JSON
                                // throws JSONException, which goes to the catch below and skips
                                // every store.
                                JSONObject jsonObject = new JSONObject(t.toString());
                                // Only a status string equal to "1" counts as success. A missing
                                // or different status falls to the else-if branch. The fields
                                // userName, JSESSIONID, unit and proxy_level stored below are read
                                // with getString, so a missing one throws midway. For example, if
                                // unit is absent, pwd, the user name and the session id are
                                // already saved, proxy_level is not, and the catch shows the
                                // unknown-error toast without navigating.
                                if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
                                    // 登录成功才保存密码（个人中心进入设置时核对）
                                    Tool.setStringShared(getApplicationContext(),
                                            "pwd", passwordEditText.getText()
                                                    .toString());

                                    // 保存用户名
                                    Tool.setStringShared(LoginActivity.this,
                                            Contant.USERNAME,
                                            jsonObject.getString("userName"));

                                    // 记录当前登录用户的session
                                    Tool.setStringShared(LoginActivity.this,
                                            Contant.JSESSIONID,
                                            jsonObject.getString("JSESSIONID"));
                                    // 保存单位
                                    Tool.setStringShared(LoginActivity.this,
                                            Contant.UNIT,
                                            jsonObject.getString("unit"));
                                    // 保存代理等级
                                    Tool.setStringShared(LoginActivity.this,
                                            Contant.PROXY_LEVEL,
                                            jsonObject.getString("proxy_level"));
                                    /** 保存我的代码 */
                                    if (jsonObject.has("proxy_id"))
                                        Tool.setStringShared(getApplicationContext(), "myProxyCode", jsonObject.getString("proxy_id"));
                                    // The auth field holds a JSON object encoded as a string, so
                                    // it is parsed a second time. When auth is absent or empty,
                                    // the else branch clears every permission key instead.
                                    if (jsonObject.has("auth") && !TextUtils.isEmpty(jsonObject.getString("auth"))) {
                                        // A malformed auth string throws JSONException here, after
                                        // the session fields above have already been stored.
                                        JSONObject object = new JSONObject(jsonObject.getString("auth"));
                                        // For each of the nineteen permission keys, the server's
                                        // value is copied when the key is present; otherwise an
                                        // empty string is written. No value from a previous user
                                        // survives this login.
                                        if (object.has(Contant.CHOOSE_NUMBER_PERMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.CHOOSE_NUMBER_PERMISSION, object.getString(Contant.CHOOSE_NUMBER_PERMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.CHOOSE_NUMBER_PERMISSION, "");
                                        if (object.has(Contant.OCCUPY_PERMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.OCCUPY_PERMISSION, object.getString(Contant.OCCUPY_PERMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.OCCUPY_PERMISSION, "");
                                        if (object.has(Contant.EXACT_SEARCH_PERMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.EXACT_SEARCH_PERMISSION, object.getString(Contant.EXACT_SEARCH_PERMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.EXACT_SEARCH_PERMISSION, "");
                                        // Same present-or-empty rule for each key. A key added to
                                        // the server response must also be handled here and in the
                                        // else branch, or it will never be stored.
                                        if (object.has(Contant.SPEED_OPEN_PERMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.SPEED_OPEN_PERMISSION, object.getString(Contant.SPEED_OPEN_PERMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.SPEED_OPEN_PERMISSION, "");
                                        if (object.has(Contant.BUY_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.BUY_PREMISSION, object.getString(Contant.BUY_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.BUY_PREMISSION, "");
                                        if (object.has(Contant.BUSINESS_MANAGER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.BUSINESS_MANAGER_PREMISSION, object.getString(Contant.BUSINESS_MANAGER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.BUSINESS_MANAGER_PREMISSION, "");
                                        if (object.has(Contant.RATE_MANAGER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.RATE_MANAGER_PREMISSION, object.getString(Contant.RATE_MANAGER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.RATE_MANAGER_PREMISSION, "");
                                        if (object.has(Contant.LOWEST_MANAGER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.LOWEST_MANAGER_PREMISSION, object.getString(Contant.LOWEST_MANAGER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.LOWEST_MANAGER_PREMISSION, "");
                                        if (object.has(Contant.BINDING_PACKAGE_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.BINDING_PACKAGE_PREMISSION, object.getString(Contant.BINDING_PACKAGE_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.BINDING_PACKAGE_PREMISSION, "");
                                        // The value is stored as the server sends it, whatever its
                                        // type, because getString returns a string form of it.
                                        if (object.has(Contant.RECHARGE_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.RECHARGE_PREMISSION, object.getString(Contant.RECHARGE_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.RECHARGE_PREMISSION, "");
                                        if (object.has(Contant.SEAT_SETTING_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.SEAT_SETTING_PREMISSION, object.getString(Contant.SEAT_SETTING_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.SEAT_SETTING_PREMISSION, "");
                                        if (object.has(Contant.RESET_PASSWORD_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.RESET_PASSWORD_PREMISSION, object.getString(Contant.RESET_PASSWORD_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.RESET_PASSWORD_PREMISSION, "");
                                        if (object.has(Contant.FAULT_REPORT_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.FAULT_REPORT_PREMISSION, object.getString(Contant.FAULT_REPORT_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.FAULT_REPORT_PREMISSION, "");
                                        if (object.has(Contant.CAPITAL_ACCOUNT_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.CAPITAL_ACCOUNT_PREMISSION, object.getString(Contant.CAPITAL_ACCOUNT_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.CAPITAL_ACCOUNT_PREMISSION, "");
                                        if (object.has(Contant.MESSAGE_CENTER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.MESSAGE_CENTER_PREMISSION, object.getString(Contant.MESSAGE_CENTER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.MESSAGE_CENTER_PREMISSION, "");
                                        if (object.has(Contant.ADD_CUSTOMER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.ADD_CUSTOMER_PREMISSION, object.getString(Contant.ADD_CUSTOMER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.ADD_CUSTOMER_PREMISSION, "");
                                        if (object.has(Contant.EDIT_CUSTOMER_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.EDIT_CUSTOMER_PREMISSION, object.getString(Contant.EDIT_CUSTOMER_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.EDIT_CUSTOMER_PREMISSION, "");
                                        if (object.has(Contant.APPLY_OPEN_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.APPLY_OPEN_PREMISSION, object.getString(Contant.APPLY_OPEN_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.APPLY_OPEN_PREMISSION, "");
                                        // This is the last of the nineteen keys. The else branch
                                        // below must clear the same set.
                                        if (object.has(Contant.NUMBER_CONSULT_PREMISSION))
                                            Tool.setStringShared(LoginActivity.this, Contant.NUMBER_CONSULT_PREMISSION, object.getString(Contant.NUMBER_CONSULT_PREMISSION));
                                        else
                                            Tool.setStringShared(LoginActivity.this, Contant.NUMBER_CONSULT_PREMISSION, "");
                                    } else {
                                        // With no usable auth object, all nineteen permission keys
                                        // are set to empty strings, in the same order as above.
                                        // This keeps a previous account's permissions from
                                        // remaining active.
                                        Tool.setStringShared(LoginActivity.this, Contant.CHOOSE_NUMBER_PERMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.OCCUPY_PERMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.EXACT_SEARCH_PERMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.SPEED_OPEN_PERMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.BUY_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.BUSINESS_MANAGER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.RATE_MANAGER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.LOWEST_MANAGER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.BINDING_PACKAGE_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.RECHARGE_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.SEAT_SETTING_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.RESET_PASSWORD_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.FAULT_REPORT_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.CAPITAL_ACCOUNT_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.MESSAGE_CENTER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.ADD_CUSTOMER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.EDIT_CUSTOMER_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.APPLY_OPEN_PREMISSION, "");
                                        Tool.setStringShared(LoginActivity.this, Contant.NUMBER_CONSULT_PREMISSION, "");
                                    }

                                    // msg is read with getString, so a success response without
                                    // msg throws here. By then all fields and permissions are
                                    // stored, but the catch runs and MainActivity is never opened.
                                    Toast.makeText(
                                            LoginActivity.this,
                                            jsonObject.getString("msg"),
                                            Toast.LENGTH_LONG).show();
                                    // The next screen is opened through enterActivity, and
                                    // finish() then removes this screen so Back does not return to
                                    // the login form.
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    enterActivity(intent);
                                    // The code after the if/else still runs after finish(), so the
                                    // dialog is cancelled on this path too.
                                    finish();

                                } else if (jsonObject.has("status") && jsonObject.has("msg")) {
                                    // A failed login with a server message shows that message. A
                                    // response that has status but no msg, or has neither, shows
                                    // nothing and just closes the dialog.
                                    Toast.makeText(LoginActivity.this,
                                            jsonObject.getString("msg"),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Any JSON problem, whether the body, a required field, the auth
                                // string or msg, ends here with a generic error. Fields already
                                // written before the exception stay stored.
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            // The base callback is called and the dialog closed on every path that
                            // leaves the try/catch, success or not, so the spinner never stays on
                            // screen.
                            super.onSuccess(t);
                            cancle(dialog);
                        }

                    });
        }
    }

}
