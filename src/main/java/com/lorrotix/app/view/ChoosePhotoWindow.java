/*
 * Offers the choice between taking a photo and picking an existing one. It reuses the reservation
 * popup's layout and gives two of its buttons new labels. All three buttons report to the caller's
 * listener, which receives the reused view ids.
 */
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

public class ChoosePhotoWindow extends PopupWindow {
	private View		mMenuView = null;
	private Button		mApplyOpen = null;
	private Button		mEditData = null;
	private Button		mCancel = null;
	

	public ChoosePhotoWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 复用占号弹出框的布局，改写按钮文字
		mMenuView = inflater.inflate(R.layout.occupy_popup_window, null);

		// The apply-open button id now stands for taking a photo, so a listener must test for that
		// id.
		mApplyOpen = (Button) mMenuView.findViewById(R.id.btn_apply_open);
		mApplyOpen.setText(context.getResources().getString(R.string.make_photo));
		
		// The edit-data button id now stands for choosing an existing photo.
		mEditData = (Button) mMenuView.findViewById(R.id.btn_edit_data);
		mEditData.setText(context.getResources().getString(R.string.choose_photo));
		
		mCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		mApplyOpen.setOnClickListener(itemsOnClick);
		mEditData.setOnClickListener(itemsOnClick);
		mCancel.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A translucent ARGB background, the same as the other bottom popups.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

}
