/*
 * Shows nine on/off switches, each an image whose drawable reflects a boolean kept in shared
 * preferences under its own CONTROL_n key. onCreate builds the views first, then getData loads
 * every stored value into its control field and draws it with showOpen. A tap flips the matching
 * field, writes it back to preferences at once and redraws that image, so the field, the stored
 * value and the picture stay in step.
 */
package com.lorrotix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotix.app.R;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;

public class ModleControlActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBack;
	private TextView mTitleTextView;
	private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
	/**
	 * These true values only last until onCreate, where getData overwrites each one with its
	 * stored preference.
	 */
	private boolean control1 = true, control2 = true, control3 = true, control4 = true, control5 = true,
			control6 = true, control7 = true, control8 = true, control9 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modle_control);
		// initView must run before getData, because getData draws into img1 to img9, which are
		// null until found here.
		this.initView();
		this.getData();
	}

	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) this.findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.modle_control));
		img1 = (ImageView) findViewById(R.id.image1);
		img2 = (ImageView) findViewById(R.id.image2);
		img3 = (ImageView) findViewById(R.id.image3);
		img4 = (ImageView) findViewById(R.id.image4);
		img5 = (ImageView) findViewById(R.id.image5);
		img6 = (ImageView) findViewById(R.id.image6);
		img7 = (ImageView) findViewById(R.id.image7);
		img8 = (ImageView) findViewById(R.id.image8);
		img9 = (ImageView) findViewById(R.id.image9);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		img9.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.image1:
			// Flips the flag, e.g. true becomes false, saves it under CONTROL_1 and shows the
			// closed image; each case below does the same for its own image and key.
			control1 = control1 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_1, control1);
			this.showOpen(control1, img1);
			break;
		case R.id.image2:
			control2 = control2 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_2, control2);
			this.showOpen(control2, img2);
			break;
		case R.id.image3:
			control3 = control3 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_3, control3);
			this.showOpen(control3, img3);
			break;
		case R.id.image4:
			control4 = control4 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_4, control4);
			this.showOpen(control4, img4);
			break;
		case R.id.image5:
			control5 = control5 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_5, control5);
			this.showOpen(control5, img5);
			break;
		case R.id.image6:
			control6 = control6 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_6, control6);
			this.showOpen(control6, img6);
			break;
		case R.id.image7:
			control7 = control7 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_7, control7);
			this.showOpen(control7, img7);
			break;
		case R.id.image8:
			control8 = control8 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_8, control8);
			this.showOpen(control8, img8);
			break;
		case R.id.image9:
			control9 = control9 ? false : true;
			Tool.setBooleanShared(getApplicationContext(), Contant.CONTROL_9, control9);
			this.showOpen(control9, img9);
			break;
		}
	}
	
	/**
	 * Reads each key through Tool.getBooleanShared, so a never-saved switch takes whatever default
	 * that method returns.
	 */
	private void getData(){
		control1 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_1);
		this.showOpen(control1, img1);
		control2 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_2);
		this.showOpen(control2, img2);
		control3 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_3);
		this.showOpen(control3, img3);
		control4 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_4);
		this.showOpen(control4, img4);
		control5 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_5);
		this.showOpen(control5, img5);
		control6 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_6);
		this.showOpen(control6, img6);
		control7 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_7);
		this.showOpen(control7, img7);
		control8 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_8);
		this.showOpen(control8, img8);
		control9 = Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_9);
		this.showOpen(control9, img9);
	}

	/**
	 * true shows open_ic and false shows closed_ic; this is the only place the pictures are
	 * chosen.
	 */
	private void showOpen(boolean control, ImageView image) {
		if (control) {
			image.setImageDrawable((getResources().getDrawable(R.drawable.open_ic)));
		} else {
			image.setImageDrawable(getResources().getDrawable(R.drawable.closed_ic));
		}
	}

}
