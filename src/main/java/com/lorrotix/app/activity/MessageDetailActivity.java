/*
 * Shows one message that arrives in the launching intent under the key "message". Its title, date
 * and content fill three text views, and the back arrow in the top bar finishes the screen with
 * the back animation.
 */
package com.lorrotix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.MessageBean;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mTitleTextView;
	private TextView titleTextView;
	private TextView dateTextView;
	private TextView contentTextView;
	private MessageBean message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// The intent must carry this extra as a Serializable MessageBean, because initView reads
		// its fields without a null check.
		message = (MessageBean) getIntent().getSerializableExtra("message");
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.message_detail));

		titleTextView = (TextView) findViewById(R.id.title_textview);
		dateTextView = (TextView) findViewById(R.id.date_textview);
		contentTextView = (TextView) findViewById(R.id.content_textview);
		titleTextView.setText(message.getTitle());
		dateTextView.setText(message.getDate());
		contentTextView.setText(message.getContent());

		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back arrow is registered with this listener, so every other id falls through to
		// default.
		case R.id.top_back:
			exitActivity();
			break;

		default:
			break;
		}
	}
}
