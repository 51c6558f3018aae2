/*
 * Shows the detail image for one entry of a list handed over by the previous screen, and lets a
 * horizontal fling step to the next or previous entry. getData reads the list, index and intent
 * type, picks PUBLICITY_DETAIL for type "business" or FUN_INFO_DETAIL otherwise, and posts the
 * entry id and screen width; the returned "text" goes to Tool.getImageForWith together with
 * mImageView2. The public setBitmap shows a bitmap either directly in the DragImageView or, when
 * it is taller than the usable screen, in a one-row ListView. dispatchTouchEvent feeds every touch
 * to a GestureDetector whose onFling wraps the index around the list and starts
 * BusinessPublicityDetailActivity with the new index, finishing this screen.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.BusinessBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.DragImageView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/* 定义类FunctionIntroductionDetail详情activity用于显示详细图片 */
public class FunctionIntroductionDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * A fling must cover more than this many pixels horizontally to count as a page change.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	// 定义成员变量
	private static final String TAG = "BusinessPublicityDetailActivity";
	private ImageView mBack;

	private TextView mTitleTextView;
	private BusinessBean businessBean;
	private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();

	private int selectedIndex = 0;
	private ProgressDialog dialog = null;
	private String content = "";
	private ListView listView;
	private DragImageView mImageView2;
	private ViewTreeObserver viewTreeObserver;
	private int width;
	private int window_width, window_height;// 变量屏幕宽度和高度
	private int state_height2;// 状态栏的高度
	private int imageHeight;// myBitmap的高度
	private int state_height;
	/**
	 * Set on each single-finger press and cleared whenever two or more fingers touch, so only
	 * one-finger flings change pages.
	 */
	private boolean isfiling = false;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_publicity_detail);
		// getData must run before initView, because initView reads businessBean for the title.
		getData();
		initView();
		mGestureDetector = new GestureDetector(this,
				new MyOnGestureListener());
		WindowManager manager = getWindowManager();
		// Full display size in pixels, used by both layout listeners to size the DragImageViews.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		this.mImageView2.setmActivity(this);

		viewTreeObserver = mImageView2.getViewTreeObserver();
		/* 实现IMG这个图片的全局监听器，用于设定图片信息 */
		
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener fires on every layout pass but acts only while no status
						// bar offset is recorded; the image view then gets the height below the
						// status bar, e.g. 1920 − 72 = 1848.
						if (state_height2 == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height2 = frame.top;
							mImageView2.setScreen_H(window_height
									- state_height2);
							mImageView2.setScreen_W(window_width);
						}
					}
				});
	}

	/* 获取数据的方法 */
	private void getData() {
		businessList = (ArrayList<BusinessBean>) getIntent()
				.getSerializableExtra("businessBeans");
		// The index defaults to 0 and is used directly with the passed list, so it must lie within
		// it.
		selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
		businessBean = businessList.get(selectedIndex);
		String REQUEST_URL = "";
		// Any type other than "business", including "function", selects FUN_INFO_DETAIL.
		if(getIntent().getType().equals("business")){
			REQUEST_URL = Interface.PUBLICITY_DETAIL;
		}else{
			REQUEST_URL = Interface.FUN_INFO_DETAIL;
		}
		/* 判断网络是否连接 */
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, FunctionIntroductionDetailActivity.this, getResources()
					.getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();

			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// The display width is sent as the requested image width and reused when the image is
			// loaded.
			width = wm.getDefaultDisplay().getWidth();
			/* 调用Params传值方法获取String值 */
			AjaxParams params = new AjaxParams();
			params.put("id", businessBean.getId().toString());
			// The width is sent with a pixel suffix, e.g. 1080 becomes "1080px".
			params.put("imgWidth", width + "px");
			/* 调用POST传值的方法请求url拿到数据 */
			fh.post(REQUEST_URL, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(FunctionIntroductionDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							/* 开始解析json数据，里面包含判断内容 */
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								// The "text" value is the image source; the status check below is
								// independent, so one reply may carry both.
								if (jsonObject.has("text")) { // 判断里面是否包含text
									content = jsonObject.getString("text");
									Tool.getImageForWith(mImageView2, content, width, null, FunctionIntroductionDetailActivity.this);
								}
								if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									// Unlike the list screen, msg is shown only for status
									// "-1000", which also forces a new login.
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Toast.makeText(getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										Intent loginIntent = new Intent(
												FunctionIntroductionDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										FunctionIntroductionDetailActivity.this,
										getResources().getString(
												R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}

	}

	/** 设置图片到listView或者imageView中，根据图片的高度判断 */
	public void setBitmap(Bitmap bitmap) {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight(); // 获取屏幕高度
		int statusBarHeight = getBarHeight(); // 获取状态栏高度
		imageHeight = bitmap.getHeight();
		// The bitmap is compared with the screen height minus the status bar and a further 48 px,
		// e.g. 1920 − 72 − 48 = 1800: a 2400 px tall bitmap goes into the scrollable list, a 1500
		// px one into mImageView2.
		if (imageHeight > screenHeight - statusBarHeight - 48) {

			listView.setVisibility(View.VISIBLE);
			ListAdapter listAdapter = new ListAdapter(
					FunctionIntroductionDetailActivity.this, bitmap);
			listView.setAdapter(listAdapter);
			mImageView2.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mImageView2.setVisibility(View.VISIBLE);
			mImageView2.setImageBitmap(bitmap);// 设置View显示对象

		}
	}

	/* 获取status状态栏高度 */
	public int getBarHeight() {
		// 38 px is returned whenever the lookup below fails.
		int sbar = 38;// 默认为38
		Class<?> c;
		Object obj;
		java.lang.reflect.Field field;
		int id;
		try {
			// Finds the resource id of the platform's internal status_bar_height dimension by
			// reflection and converts it to pixels; any exception keeps the default.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			id = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/* 定义初始化View方法 */
	@SuppressWarnings("deprecation")
	private void initView() {
		MyLog.d(TAG, "the pingmu width is=====> " + Tool.getwindowWidthDip(this));
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(businessBean.getTitle());
		mImageView2 = (DragImageView) findViewById(R.id.imageView2);
		listView = (ListView) findViewById(R.id.scrollView1);
		mBack.setOnClickListener(this);
	}

	/* 定义点击事件方法 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: // 当点击结束退出
			exitActivity();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 在屏幕上有两个手指操作的时候，屏蔽掉父亲的onFilling事件
		if (ev.getPointerCount() >= 2) {
			isfiling = false;
			MyLog.d(TAG, "here is pointer isfilling===>" + isfiling);

		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			isfiling = true;
			MyLog.d(TAG, "here is move isfilling===>" + isfiling);
		}
		mGestureDetector.onTouchEvent(ev);// 将事件交给手势识别去处理
		// The event still reaches the views, so the DragImageView handles dragging and zooming as
		// usual.
		return super.dispatchTouchEvent(ev);// 系统默认的行为处理
	}

	/* 定义适配器改写过的 */
	private class ListAdapter extends BaseAdapter {

		/* 用于记录位置的hashmap */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater listContainer;
		private Bitmap bitmap;
		private ListItemView listItemView;
		private Context context;

		/* 类的初始化 */
		public ListAdapter(Context context, Bitmap bitmap) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.bitmap = bitmap;

		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		/* 重写getCount */
		@Override
		public int getCount() {
			// The list holds a single row carrying the whole bitmap, so the ListView only provides
			// scrolling for tall images.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = hashMap.get(position);
			listItemView = new ListItemView();
			if (itemView == null) {
				itemView = listContainer.inflate(R.layout.img, null);
				listItemView.imageView = (DragImageView) itemView
						.findViewById(R.id.imageView1);
				/* 设置标记tag */
				itemView.setTag(listItemView);
				listItemView.imageView
						.setmActivity(FunctionIntroductionDetailActivity.this);
				/* 对ListView的image进行全局布局监听 */
				viewTreeObserver = listItemView.imageView
						.getViewTreeObserver();
				// This replaces the activity's viewTreeObserver field; the row image is measured
				// with its own state_height, apart from state_height2.
				viewTreeObserver
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (state_height == 0) {
									// 获取状况栏高度
									Rect frame = new Rect();
									getWindow()
											.getDecorView()
											.getWindowVisibleDisplayFrame(frame);
									state_height = frame.top;
									listItemView.imageView
											.setScreen_H(window_height
													- state_height);
									listItemView.imageView
											.setScreen_W(window_width);
								}
							}
						});
				listItemView.imageView.setImageBitmap(bitmap);
			} else {
				listItemView = (ListItemView) itemView.getTag();
			}
			return itemView;

		}

		/* 自定义控件集合类 */
		public class ListItemView {
			private DragImageView imageView;
		}
	}

	/* 解决1个点的时候滑动和手势的问题 */

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Leftward fling: start x minus end x above 100 px, armed by a single finger, and more
			// horizontal than vertical, e.g. x from 600 to 400 with little vertical travel.
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& isfiling
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY())) {
				// Moving past the last entry wraps to the first.
				if (selectedIndex == businessList.size() - 1) {
					selectedIndex = 0;
				} else {
					selectedIndex++;
				}

				Intent intent = new Intent(FunctionIntroductionDetailActivity.this,
						BusinessPublicityDetailActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(FunctionIntroductionDetailActivity.this.getIntent().getType());
				enterActivity(intent);
				finish();
			} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& isfiling
					&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY()
							- e1.getY())) {
				// Moving before the first entry wraps to the last, e.g. with 5 entries index 0
				// becomes 4.
				if (selectedIndex == 0) {
					selectedIndex = businessList.size() - 1;
				} else {
					selectedIndex--;
				}

				Intent intent = new Intent(FunctionIntroductionDetailActivity.this,
						BusinessPublicityDetailActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(FunctionIntroductionDetailActivity.this.getIntent().getType());
				startActivity(intent);
				// Only the backward step sets the reverse transition; the forward step goes
				// through enterActivity.
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				finish();
			}
			// The detector's result is not used by dispatchTouchEvent, so the value returned here
			// has no effect there.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

}
