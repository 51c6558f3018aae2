/*
 * Shows one entry of a BusinessBean list as an image inside a WebView, with its title in the
 * header. The list and starting index arrive as intent extras. Every touch event is passed to a
 * gesture detector, and a single-finger horizontal swipe moves to the next or previous entry. It
 * does this by starting TestActivity with the new index and then finishing itself. The isfiling
 * flag is set in dispatchTouchEvent and read in onFling, so multi-finger gestures such as pinch
 * zoom don't change entries.
 */
package com.lorrotix.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.BusinessBean;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;

public class Test2Activity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "Test2Activity";
	private TextView mTitleTextView;
	private ImageView mBack;
	private WebView webview_evacuation;   //WebView展示图片
	/**
	 * Replaced in onCreate by the selected entry's image path.
	 */
	private String imageUrl = "http://203.0.113.10:8089/resources/appImgs/fenjijf.jpg";
	/**
	 * 屏蔽灵敏度，是指滑动多少个px有效
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	/**
	 * Fed every event from dispatchTouchEvent; its onFling decides on page changes.
	 */
	private GestureDetector mGestureDetector;
	
	private BusinessBean businessBean;
	private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();
	//当前选中的索引值
 	private int selectedIndex = 0;
 	/**
 	 * True after a single-finger down, false once two or more pointers are seen; swipes count only
 	 * while it is true.
 	 */
 	private boolean isfiling = false;
 	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.test_layout);
		mGestureDetector = new GestureDetector(this,new MyOnGestureListener());
		
		// Needs the "businessBeans" extra and an index within its bounds, or the get below fails.
		businessList = (ArrayList<BusinessBean>) this.getIntent().getSerializableExtra("businessBeans");
		selectedIndex = this.getIntent().getIntExtra("selectedIndex", 0);
		businessBean = businessList.get(selectedIndex);
		imageUrl = businessBean.getIamgePath();
		initView();
	}
	
	/**
	 * 界面初始化
	 */
	private void initView(){
		mBack = (ImageView)findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.top_title);
		mTitleTextView.setText(businessBean.getTitle());

		webview_evacuation = (WebView)findViewById(R.id.webview_evacuation);

		// 图片宽度按屏幕宽度（dp）显示
		float w = Tool.getwindowWidth(getApplicationContext())/Tool.getWindowDensity(this);
		// The pixel width is turned into dp for the img width, e.g. 1080 / 3.0 gives 360.
		String data = "<HTML><IMG src=\"" + imageUrl + "\"width="+ w+"px/>";
		webview_evacuation.loadData(data,"text/html", "utf8");
		webview_evacuation.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
		webview_evacuation.getSettings().setSupportZoom(true);
		webview_evacuation.setSaveEnabled(true);
		webview_evacuation.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView内侧显示
		webview_evacuation.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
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
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any event with two or more pointers cancels swiping until the next single-finger down.
		if(ev.getPointerCount() >= 2){
			isfiling = false;
			MyLog.d(TAG, "here is pointer isfilling===>"+isfiling);
		}
		else{
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				isfiling = true;
				MyLog.d(TAG, "here is move isfilling===>"+isfiling);
			}
			
		}
		mGestureDetector.onTouchEvent(ev);
		// The detector only observes; each event still goes to normal dispatch, so the WebView
		// keeps scrolling and zooming.
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 退出界面
	 */
	protected void exitActivity() {
		// The transition is overridden right after finish so the back animation plays.
		this.finish();
		this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	/**
	 * 进入到下个Activity，带过场动画
	 */
	public void enterActivity(Intent intent) {
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
	
	//手势左右滑动切画面
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// Left swipe: more than 100 px leftward and more horizontal than vertical; the index
			// wraps, e.g. with 4 entries 3 goes to 0.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&&isfiling &&Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				//向左滑动
				if(selectedIndex == businessList.size()-1){
					selectedIndex = 0;
				}
				else{
					selectedIndex++;
				}
				// The next screen is TestActivity, given the same list, the new index and this
				// intent's type; this screen then finishes.
				Intent intent = new Intent(Test2Activity.this,TestActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(Test2Activity.this.getIntent().getType());
				enterActivity(intent);
				finish();

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE&&isfiling&&Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				//向右滑动
				if(selectedIndex == 0){
					// Right swipe wraps the other way, e.g. with 4 entries 0 goes to 3.
					selectedIndex = businessList.size()-1;
				}
				else{
					selectedIndex--;
				}
				Intent intent = new Intent(Test2Activity.this,TestActivity.class);
				intent.putExtra("businessBeans", businessList);
				intent.putExtra("selectedIndex", selectedIndex);
				intent.setType(Test2Activity.this.getIntent().getType());
				startActivity(intent); 
				// A right swipe uses the back animations, while a left swipe uses enterActivity's
				// forward ones.
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
				finish(); 
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
