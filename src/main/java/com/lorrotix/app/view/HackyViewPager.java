package com.lorrotix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrotix.app.utils.MyLog;

/**
 * 多点触控缩放图片时ViewPager会抛出IllegalArgumentException（pointerIndex out of range），在此吞掉
 */
public class HackyViewPager extends ViewPager {
	private static final String TAG = "HackyViewPager";

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			MyLog.e(TAG, "onInterceptTouchEvent: " + e.getMessage());
			return false;
		}
	}
}
