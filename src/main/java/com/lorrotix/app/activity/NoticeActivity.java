/*
 * Fetches a list of text entries from the server and shows them joined together in one text view.
 * getData checks the network, shows a progress dialog and posts to BUY_FAST_NUMBER_REMARK with the
 * stored session cookie. The success callback parses the body as a JSON array and appends each
 * entry to content before displaying it.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {



	private final static String TAG = "NoticeActivity";
	private ImageView mBack;
	private TextView mTitleTextView;
	private TextView contentTextView;
	private ProgressDialog dialog = null;
	/**
	 * Starts empty and is built up entry by entry in onSuccess.
	 */
	private String content="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notice);
		this.initView();
		this.getData();
	}

	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) this.findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.open_notice));

		contentTextView = (TextView) this.findViewById(R.id.textview);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		}
	}

	private void getData() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, NoticeActivity.this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(NoticeActivity.this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			// The post carries only the Cookie header and no body parameters.
			fh.post(Interface.BUY_FAST_NUMBER_REMARK,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if(strMsg == null){
								strMsg="fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							// Unlike the message list screen, the raw error number and message are
							// shown to the user.
							Toast.makeText(NoticeActivity.this, "Error:" + errorNo + " Error message:" + strMsg,
									Toast.LENGTH_LONG).show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONArray array = new JSONArray(t.toString());
								// Entries are joined with a blank line between them and one
								// newline before the first, e.g. ["a","b"] gives "\na\n\nb".
								for (int i=0;i<array.length();i++) {
									if (i==0) {
										content=content+"\n"+array.getString(i);
									}else {
										content=content+"\n\n"+array.getString(i);
									}
									
								}
								MyLog.d(TAG, content);
								contentTextView.setText(content);
							} catch (JSONException e) {
								// On a body that is not a JSON array, the text view is left
								// unchanged, but the dialog is still closed below.
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}

					});
		}
	}
}
