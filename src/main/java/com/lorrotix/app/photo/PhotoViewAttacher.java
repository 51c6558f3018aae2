/*
 * Gives one ImageView pinch zoom, double-tap zoom and drag by installing itself as the view's
 * touch listener. The drawn matrix is base followed by supplement. Base is the fit-to-screen
 * matrix captured on the first touch; supplement holds the user's zoom and pan. After each
 * gesture, update recomposes the two and shifts the image so its edges cannot be dragged inside
 * the view. The pinch handler clamps the supplement scale to between 1 and MAX_SCALE.
 */
package com.lorrotix.app.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 让ImageView可以双指缩放、双击放大/还原、放大后拖动
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float		MAX_SCALE = 3.0f;

	private final ImageView			mImageView;
	/** 适应屏幕时的矩阵 */
	private final Matrix			mBaseMatrix = new Matrix();
	/** 在适应屏幕基础上的缩放和平移 */
	private final Matrix			mSuppMatrix = new Matrix();
	/**
	 * mDrawMatrix is reused scratch space for composing the drawn matrix, and mValues receives the
	 * nine matrix entries for getScale.
	 */
	private final Matrix			mDrawMatrix = new Matrix();
	private final float[]			mValues = new float[9];
	private final ScaleGestureDetector	mScaleDetector;
	private final GestureDetector	mGestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// 重新绑定时从适应屏幕开始
		mImageView.setScaleType(ScaleType.FIT_CENTER);
		Context context = imageView.getContext();

		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Clamps the step so the resulting scale stays within 1 to MAX_SCALE. For
						// example, at scale 2.5 a factor of 1.5 would give 3.75, so the factor
						// becomes 3 / 2.5 = 1.2 and the scale lands exactly on 3.
						if (scale * factor < 1) {
							factor = 1 / scale;
						} else if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						update();
						return true;
					}
				});

		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// Scroll distances are the old position minus the new one, so they are
						// negated to move the image along with the finger.
						mSuppMatrix.postTranslate(-distanceX, -distanceY);
						update();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// When zoomed in, reset returns to fit-to-screen. Otherwise it zooms 2x
						// around the tap point, which stays under the finger.
						if (getScale() > 1) {
							mSuppMatrix.reset();
						} else {
							mSuppMatrix.postScale(2, 2, e.getX(), e.getY());
						}
						update();
						return true;
					}
				});

		mImageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no drawable there is nothing to transform, and update would fail reading its size,
		// so the event is left unconsumed.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (mImageView.getScaleType() != ScaleType.MATRIX) {
			// 第一次触摸时接管ImageView当前适应屏幕的显示矩阵
			mBaseMatrix.set(mImageView.getImageMatrix());
			mSuppMatrix.reset();
			// Setting MATRIX together with the captured base keeps the picture exactly where
			// FIT_CENTER drew it, so the first gesture does not make it jump.
			mImageView.setScaleType(ScaleType.MATRIX);
			mImageView.setImageMatrix(mBaseMatrix);
		}
		// Both detectors see every event, so a pinch and a scroll can both change the supplement
		// within one event.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时不让ViewPager抢走拖动
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1);
		}
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read. Every scaling step here is uniform, so it equals the Y scale.
		return mValues[Matrix.MSCALE_X];
	}

	/** 限制图片不拖出边界（比控件小的方向居中），然后显示 */
	private void update() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, mImageView.getDrawable().getIntrinsicWidth(),
				mImageView.getDrawable().getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		float dx = 0, dy = 0;
		// If the image is narrower than the view, it is centred. For example, view 1000, image 600
		// and left 100 give dx = 200 - 100 = 100. If it is wider, a gap at the left or right edge
		// is closed by pulling that edge back to the view's border.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction goes into the supplement, so the next gesture starts from the bounded
		// position. The draw matrix is then rebuilt with it.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}
}
