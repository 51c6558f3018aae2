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

public class OccupyPopupWindow extends PopupWindow {
	private View		mMenuView = null;
	private Button		mApplyOpen = null;
	private Button		mEditData = null;
	private Button		mCancel = null;
	

	public OccupyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.occupy_popup_window, null);

		mApplyOpen = (Button) mMenuView.findViewById(R.id.btn_apply_open);
		mEditData = (Button) mMenuView.findViewById(R.id.btn_edit_data);
		mCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		mApplyOpen.setOnClickListener(itemsOnClick);
		mEditData.setOnClickListener(itemsOnClick);
		mCancel.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

}
