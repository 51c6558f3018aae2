package com.lorrotix.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorrotix.app.R;

/**
 * Holds the same eight business buttons as the detail popup, built from a separate layout. It
 * shows them as a full-width, content-height bottom popup that takes focus and has a translucent
 * background. There is no touch listener for the area outside the panel, so dismissal is left to
 * the window's defaults or to the caller's click listener.
 */
public class BusinessOpertionWindow extends PopupWindow {
	private View		mMenuView = null;
	private Button		mRateManager = null;
	private Button		mMonthLowManager = null;
	private Button		mPlansManager = null;
	private Button		mSeatSet = null;
	private Button		mFaultReport = null;
	private Button		mPasswordReset = null;
	private Button		mRecharge = null;
	private Button		mCancel = null;
	

	/**
	 * All buttons share one listener, which must branch on the id of the clicked view.
	 */
	public BusinessOpertionWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout must contain every button id looked up below, or the matching
		// setOnClickListener call fails.
		mMenuView = inflater.inflate(R.layout.business_operation_window, null);

		mRateManager = (Button) mMenuView.findViewById(R.id.btn_rate_manager);
		mMonthLowManager = (Button) mMenuView.findViewById(R.id.btn_monthlow_manager);
		mPlansManager = (Button) mMenuView.findViewById(R.id.btn_plans_manager);
		mSeatSet = (Button) mMenuView.findViewById(R.id.btn_seat_set);
		mFaultReport = (Button) mMenuView.findViewById(R.id.btn_fault_report);
		mPasswordReset = (Button) mMenuView.findViewById(R.id.btn_password_reset);
		mRecharge = (Button) mMenuView.findViewById(R.id.btn_recharge);
		mCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		mRateManager.setOnClickListener(itemsOnClick);
		mMonthLowManager.setOnClickListener(itemsOnClick);
		mPlansManager.setOnClickListener(itemsOnClick);
		mSeatSet.setOnClickListener(itemsOnClick);
		mFaultReport.setOnClickListener(itemsOnClick);
		mPasswordReset.setOnClickListener(itemsOnClick);
		mRecharge.setOnClickListener(itemsOnClick);
		mCancel.setOnClickListener(itemsOnClick);

		// Full width and content height give a panel that the bottom animation style slides in.
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A translucent black ARGB background that covers the window area outside the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}
	
}
