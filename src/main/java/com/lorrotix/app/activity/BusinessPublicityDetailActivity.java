/*
 * Shows one publicity or function-info item as an image and moves to the next or previous item on
 * a horizontal swipe. onCreate must call getData before initView, because getData picks
 * businessBean from the intent's list and index, and initView reads its title. getData posts the
 * item id and the display width to a URL chosen by the intent type, then hands the reply's "text"
 * to Tool.getImageForWith along with mImageView2. setBitmap shows a bitmap directly in the
 * DragImageView, or in a one-row ListView when it is taller than the screen space. Touch events go
 * through dispatchTouchEvent, which sets isfiling and feeds the gesture detector. A fling then
 * starts FunctionIntroductionDetailActivity at the neighbouring index and finishes this screen.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务宣传详情页，左右滑动切换上一条或下一条
 *  
 */
public class BusinessPublicityDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "BusinessPublicityDetailActivity";

	private ImageView mBack;

	private TextView mTitleTextView;
	// 显示图片
	private DragImageView mImageView2;
	private ListView listView;
	private ProgressDialog dialog = null;
	private String content = "";
	private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();
	private BusinessBean businessBean;
	// 手势检测器
	private GestureDetector mGestureDetector;
	/**
	 * Index of the shown item in businessList; a swipe changes it before it is passed on to the
	 * next screen.
	 */
	private int selectedIndex = 0;
	/**
	 * state_height belongs to the list adapter's image and state_height2 to mImageView2; both hold
	 * the status bar top, and 0 means it has not been measured yet.
	 */
	private int state_height;
	private int state_height2;
	/**
	 * Display width in pixels, sent as imgWidth and passed to the image loader.
	 */
	private int width;
	// 当前手机分辨率宽度
	private int window_width;
	// 当前手机分辨率高度
	private int window_height;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * True only while a single-finger gesture is in progress; onFling ignores swipes while it is
	 * false.
	 */
	private boolean isfiling = false;
	private int imageHeight;

	/**
	 * Minimum horizontal travel in pixels for a swipe to count.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_publicity_detail);
		getData();
		initView();
		mGestureDetector = new GestureDetector(this,
				new MyOnGestureListener());
		WindowManager manager = this.getWindowManager();
		// Full display size, later reduced by the status bar height before it is handed to the
		// drag views.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		mImageView2.setmActivity(BusinessPublicityDetailActivity.this);
		viewTreeObserver = mImageView2.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs the measurement only once: after the first layout, frame.top is non-zero
				// and the listener does nothing more. For example, a height of 1920 with a top of
				// 72 gives a screen height of 1848.
				if (state_height2 == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							frame);
					state_height2 = frame.top;
					mImageView2.setScreen_H(window_height - state_height2);
					mImageView2.setScreen_W(window_width);
				}

			}
		});
	}

	private void getData() {
		// The caller must supply both extras; a missing list or an index outside it makes the get
		// below throw.
		businessList = (ArrayList<BusinessBean>) getIntent()
				.getSerializableExtra("businessBeans");
		selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
		businessBean = businessList.get(selectedIndex);
		String REQUEST_URL;
		// getType must not be null; any type other than "business" selects FUN_INFO_DETAIL.
		if (getIntent().getType().equals("business")) {
			REQUEST_URL = Interface.PUBLICITY_DETAIL;
		} else {
			REQUEST_URL = Interface.FUN_INFO_DETAIL;
		}
		// Without a network only a toast is shown and no image is requested.
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this,
					getResources().getString(R.string.loading_data));

			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			AjaxParams params = new AjaxParams();
			// The id is sent as text, and the width with a "px" suffix, for example "1080px".
			params.put("id", businessBean.getId().toString());
			params.put("imgWidth", width + "px");
			fh.post(REQUEST_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if (strMsg == null) {
						strMsg = "fail to connect to service";
					}
					MyLog.d(TAG, strMsg);
					Toast.makeText(BusinessPublicityDetailActivity.this,
							R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// The "text" value is passed with the display width and a null placeholder
						// to the image loader, which targets mImageView2.
						if (jsonObject.has("text")) {
							content = jsonObject.getString("text");
							Tool.getImageForWith(mImageView2, content, width, null,
									BusinessPublicityDetailActivity.this);
						}
						// Unlike the list screen, the server message is shown only for status
						// "-1000", which leads to the login screen.
						if (jsonObject.has("status") && jsonObject.has("msg")) {
							if (jsonObject.getString("status").equals("-1000")) {
								Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										BusinessPublicityDetailActivity.this,
										LoginActivity.class);
								enterActivity(intent);
								finish();
							}
						}
					} catch (JSONException e) {
						Toast.makeText(BusinessPublicityDetailActivity.this,
								getResources().getString(R.string.service_unknown_error),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}

	/**
	 * Tall images go into the scrolling list, and shorter ones are shown directly. With a 1920 px
	 * screen and a 72 px bar the limit is 1920 - 72 - 48 = 1800, so a 2000 px image goes into the
	 * list and a 1500 px image does not.
	 */
	public void setBitmap(Bitmap bitmap) {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		int statusBarHeight = getBarHeight();
		imageHeight = bitmap.getHeight();
		if (imageHeight > screenHeight - statusBarHeight - 48) {
			listView.setVisibility(View.VISIBLE);
			ListAdapter listAdapter = new ListAdapter(
					BusinessPublicityDetailActivity.this, bitmap);
			listView.setAdapter(listAdapter);
			mImageView2.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mImageView2.setVisibility(View.VISIBLE);
			mImageView2.setImageBitmap(bitmap);
		}

	}

	// 获取状态栏高度
	public int getBarHeight() {
		// This default is returned whenever the reflective lookup below fails.
		int statusBarHeight = 38;
		try {
			// Reads the internal status_bar_height resource id through reflection, then converts
			// it to pixels with getDimensionPixelSize.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();

			Field field = c.getField("status_bar_height");

			int x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();

		}
		return statusBarHeight;
	}

	private void initView() {
		MyLog.d(TAG,"the pingmu width is=====> " + Tool.getwindowWidthDip(BusinessPublicityDetailActivity.this));
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		// Depends on getData having already set businessBean.
		mTitleTextView.setText(businessBean.getTitle());
		mImageView2 = (DragImageView) findViewById(R.id.imageView2);
		// The ListView that holds tall images through ListAdapter.
		listView = (ListView) findViewById(R.id.scrollView1);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 多点触控时不允许滑动切换，单指按下时允许
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Two or more pointers turn swiping off until the next ACTION_DOWN, which turns it back
		// on, so a pinch does not change the page.
		if (ev.getPointerCount() >= 2) {
			isfiling = false;
			MyLog.d(TAG,"here is pointer isfilling===>" + isfiling);
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			isfiling = true;
			MyLog.d(TAG,"here is move isfilling===>" + isfiling);
		}
		// Every event reaches the detector before normal dispatch, so flings are seen even when a
		// child view consumes the touch.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 监听手势
	 *  
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A leftward swipe (start x at least 100 px past end x, and more horizontal than
			// vertical) moves forward, wrapping from the last index to 0; with 5 items, index 4
			// becomes 0.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && isfiling
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				if(selectedIndex == businessList.size()-1){
					selectedIndex = 0;
				} else {
					selectedIndex = selectedIndex + 1;
				}
				Intent intent = new Intent(
						BusinessPublicityDetailActivity.this,
						FunctionIntroductionDetailActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(getIntent().getType());
				// Forward moves use enterActivity, while backward moves use startActivity with the
				// back animation pair.
				enterActivity(intent);
				finish();

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && isfiling
					&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())){
				if(selectedIndex == 0){
					selectedIndex = businessList.size()-1;
				} else {
					selectedIndex = selectedIndex - 1;
				}
				Intent intent = new Intent(
						BusinessPublicityDetailActivity.this,
						FunctionIntroductionDetailActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(getIntent().getType());
				startActivity(intent);
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				finish();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	/**
	 * Holds exactly one row, a DragImageView showing the bitmap, so that images taller than the
	 * screen can scroll.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private Bitmap bitmap;
		// 记录已经加载过的view
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater listContainer;

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListAdapter(Context context, Bitmap bitmap) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.bitmap = bitmap;
		}

		@Override
		public int getCount() {
			// Always one row, for the single bitmap.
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

		ListItemView listItemView;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 先从hashMap中查找已缓存的view
			convertView = hashMap.get(position);
			// A new holder is made on every call; it is filled only when a row is inflated, and
			// otherwise it is replaced by the one stored in the tag.
			listItemView = new ListItemView();
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.img, null);
				listItemView.imageView = (DragImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(listItemView);
				listItemView.imageView
						.setmActivity(BusinessPublicityDetailActivity.this);

				// 布局完成后设置图片可显示区域的大小
				viewTreeObserver = listItemView.imageView.getViewTreeObserver();
				// The listener's observer is stored in the shared viewTreeObserver field, which
				// overwrites the reference kept for mImageView2.
				viewTreeObserver
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Uses its own state_height rather than state_height2, so the list
								// image is sized separately from mImageView2.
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

				// The bitmap is set only when the row is first inflated.
				listItemView.imageView.setImageBitmap(bitmap);
			} else {
				// A stored row already holds its bitmap, so only its holder is read back from the
				// tag.
				listItemView = (ListItemView) convertView.getTag();
			}
			return convertView;
		}

		public class ListItemView {
			private DragImageView imageView;
		}
	}
}
