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

public class SeatOperationWindow extends PopupWindow {
	private View		mMenuView = null;
	private Button		mListenTime = null;
	private Button		mEdit = null;
	private Button		mDelete = null;
	private Button		mCancel = null;
	

	public SeatOperationWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.seat_popup_window, null);

		mListenTime = (Button) mMenuView.findViewById(R.id.btn_listen_time);
		mEdit = (Button) mMenuView.findViewById(R.id.btn_edit);
		mDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
		mCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		mListenTime.setOnClickListener(itemsOnClick);
		mEdit.setOnClickListener(itemsOnClick);
		mDelete.setOnClickListener(itemsOnClick);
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
