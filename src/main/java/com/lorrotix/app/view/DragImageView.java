package com.lorrotix.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的ImageView
 */
public class DragImageView extends ImageView {
	private static final int	NONE = 0;
	private static final int	DRAG = 1;
	private static final int	ZOOM = 2;
	/** 最大放大倍数 */
	private static final float	MAX_SCALE = 3.0f;

	private Activity	mActivity;
	/** 可显示区域的宽高 */
	private int			screen_W, screen_H;
	/** 初次触摸时的位置和大小，缩小的下限 */
	private int			original_L, original_T, original_W, original_H;
	private int			mode = NONE;
	private int			start_x, start_y;
	private float		beforeLenght;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (original_W == 0) {
				original_L = getLeft();
				original_T = getTop();
				original_W = getWidth();
				original_H = getHeight();
			}
			mode = DRAG;
			start_x = (int) event.getRawX();
			start_y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				move(x - start_x, y - start_y);
				start_x = x;
				start_y = y;
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float afterLenght = spacing(event);
				if (beforeLenght > 0 && original_W > 0) {
					zoom(afterLenght / beforeLenght);
				}
				beforeLenght = afterLenght;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		return true;
	}

	/** 比显示区域大时才能拖动，且不露出边 */
	private void move(int dx, int dy) {
		int left = getLeft();
		int top = getTop();
		if (getWidth() > screen_W) {
			left = clamp(left + dx, screen_W - getWidth(), 0);
		}
		if (getHeight() > screen_H) {
			top = clamp(top + dy, screen_H - getHeight(), 0);
		}
		layout(left, top, left + getWidth(), top + getHeight());
	}

	/** 以中心缩放，范围为原大小到MAX_SCALE倍 */
	private void zoom(float scale) {
		int w = clamp((int) (getWidth() * scale), original_W, (int) (original_W * MAX_SCALE));
		int h = w * original_H / original_W;
		if (w == original_W) {
			layout(original_L, original_T, original_L + w, original_T + h);
			return;
		}
		int left = getLeft() - (w - getWidth()) / 2;
		int top = getTop() - (h - getHeight()) / 2;
		layout(left, top, left + w, top + h);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/** 两指间距 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
