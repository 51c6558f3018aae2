/*
 * Base for every screen. It adds itself to a shared screen list when created and leaves that list
 * when destroyed. It pairs show and cancle for a progress dialog, and has start and finish helpers
 * that apply slide animations. The progressDialog field links the two dialog methods, so a caller
 * that passes null to both gets the same dialog closed.
 */
package com.lorrotix.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.ActivityStackControlUtil;

/**
 * 所有界面的父类：登记到界面栈，提供进度框和进出动画
 */
public class BaseActivity extends Activity {

	// 调用方多传入 null，这里记住实际显示的进度框，cancle 时关掉它
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStackControlUtil.remove(this);
		super.onDestroy();
	}

	public void show(ProgressDialog dialog, Context context, String msg) {
		// A null dialog means a new one is built from context. Either way it is stored, so a later
		// cancle(null) can find it.
		progressDialog = dialog != null ? dialog : new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void cancle(ProgressDialog dialog) {
		// Uses the dialog passed in if there is one. Otherwise it uses the last one show stored,
		// and does nothing if neither exists or it is already hidden.
		ProgressDialog showing = dialog != null ? dialog : progressDialog;
		if (showing != null && showing.isShowing()) {
			showing.dismiss();
		}
	}

	// 进入Activity动画
	public void enterActivity(Intent intent) {
		startActivity(intent);
		// overridePendingTransition must come right after startActivity, or after finish below, to
		// replace the default animation for that change.
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	// Activity退出动画
	protected void exitActivity() {
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}
}
