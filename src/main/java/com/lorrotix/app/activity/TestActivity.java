/*
 * Shows one item's image from a list passed in through the launching intent, and turns horizontal
 * swipes into moves to the next or previous item. onCreate reads the list and index, and initView
 * writes an HTML img tag for that item into a zoomable WebView. dispatchTouchEvent runs on every
 * touch before the gesture detector does. It sets isfiling, so only one-finger gestures can
 * trigger onFling. A valid fling wraps the index around the list, starts Test2Activity with the
 * same list, the new index and the same MIME type, and then finishes this screen.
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

public class TestActivity extends Activity implements View.OnClickListener {
	
    final private static String TAG = "TestActivity";
	private ImageView mBack;
	private TextView mTitleTextView;
    /**
     * Default image address; onCreate replaces it with the selected item's path before initView
     * reads it.
     */
    private String imageUrl = "http://203.0.113.1:8089/resources/appImgs/fenjijf.jpg";
    private BusinessBean businessBean;
    private ArrayList<BusinessBean> businessList = new ArrayList<BusinessBean>();
    private GestureDetector mGestureDetector;
    /**
     * Position in businessList of the item on screen; a fling changes it and passes it on to the
     * next activity.
     */
    private int selectedIndex = 0;
    /**
     * Minimum horizontal travel, in MotionEvent coordinates (pixels), for a fling to count as a
     * page change.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private WebView webview_evacuation;
    /**
     * True only while the current gesture began with a single ACTION_DOWN and no second pointer
     * has appeared; onFling refuses to page while it is false.
     */
    private boolean isfiling = false;
    private ProgressDialog dialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        mGestureDetector = new GestureDetector(this,
                new MyOnGestureListener());
        // The intent must carry both extras; with "businessBeans" absent the cast yields null and
        // the get on the next lines throws, and an index outside the list throws too.
        businessList = (ArrayList<BusinessBean>) getIntent().getSerializableExtra("businessBeans");
        selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
    	businessBean = businessList.get(selectedIndex);
    	// Must run before initView, because the HTML built there embeds imageUrl.
    	imageUrl = businessBean.getIamgePath();
        initView();
        
    }

    
    private void initView() {
        //返回
        mBack = (ImageView)findViewById(R.id.top_back);
        mBack.setImageResource(R.drawable.back);
        mBack.setVisibility(View.VISIBLE);
        //标题
        mTitleTextView = (TextView) this.findViewById(R.id.top_title);
        mTitleTextView.setText(businessBean.getTitle());
        //wview
        webview_evacuation = (WebView)findViewById(R.id.webview_evacuation);
        // Divides the first Tool value by the second in float; for example, 1080 and 3.0 give
        // 360.0, which appears in the tag as "360.0px".
        float w = Tool.getwindowWidth(getApplicationContext())/Tool.getWindowDensity(this);//屏幕宽度
        // The tag's width attribute sets the image to w, so the image spans the WebView
        // horizontally while zoom stays available through the settings below.
        String data = "<HTML><IMG src=\""+imageUrl+"\"width="+w+"px/>";
        webview_evacuation.loadData(data, "text/html", "utf8");
        webview_evacuation.getSettings().setBuiltInZoomControls(true);//设置出现放大缩小按钮
        
        webview_evacuation.getSettings().setSupportZoom(true); 
        
        webview_evacuation.setSaveEnabled(true);
        webview_evacuation.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview_evacuation.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        
        //点击监听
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
        // Any event with two or more pointers clears the flag, so a pinch-zoom in the WebView
        // cannot also count as a swipe. Only the next ACTION_DOWN sets it again.
        if(ev.getPointerCount()>=2){
            isfiling = false;
            MyLog.d(TAG, "here is pointer isfilling===>"+isfiling);
        }else if(ev.getAction() == MotionEvent.ACTION_DOWN){
            isfiling = true;
            MyLog.d(TAG, "here is move isfilling===>"+isfiling);
        }
        // The detector sees the event after the flag is updated, so onFling reads the state for
        // this gesture. The event is still passed on to super so the WebView keeps its scroll and
        // zoom.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);    
    }
    
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Left swipe: the finger must move more than 100 left and more horizontally than
            // vertically, e.g. from (500,300) to (350,320): 150 > 100 and 150 > 20, so the next
            // item opens.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && isfiling && 
            		(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY()))) {
            	
            	// 最后一张之后回到第一张
            	if(selectedIndex==businessList.size()-1){
            		selectedIndex = 0;
            	}else{
            		selectedIndex = selectedIndex+1;
            	}
            	
            	Intent intent=new Intent(TestActivity.this, Test2Activity.class);
            	intent.putExtra("businessBeans", businessList);
            	intent.putExtra("selectedIndex", selectedIndex);
        		intent.setType(getIntent().getType());
        		// Uses the forward animation pair; finishing afterwards keeps the back stack from
        		// growing with each swipe.
        		enterActivity(intent);
        		finish();
            	
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && isfiling &&
            		(Math.abs(e2.getX()-e1.getX())>Math.abs(e2.getY()-e1.getY()))) {
            	
            	// 第一张之前回到最后一张
            	if(selectedIndex==0){
            		selectedIndex = businessList.size()-1;
            	}else{
            		selectedIndex = selectedIndex-1;
            	}
            	
            	Intent intent=new Intent(TestActivity.this, Test2Activity.class);
            	intent.putExtra("businessBeans", businessList);
            	intent.putExtra("selectedIndex", selectedIndex);
        		intent.setType(getIntent().getType());
        		startActivity(intent);
            	// Uses the back animation pair here instead of enterActivity, so a rightward swipe
            	// looks like returning.
            	overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            	finish();
            	
            }             
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
    }

    @Override
    public void finish() {
    	super.finish();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    // Activity退出动画
    protected void exitActivity() {
        // The transition set right after finish applies to this screen's closing.
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);// 每种动画都可以自己new个animation,自己定义开始样式和结束样式
    }

    // 进入Activity动画
    public void enterActivity(Intent intent) {
        // The transition must be set right after startActivity to take effect for that launch.
        startActivity(intent);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);// 每种动画都可以自己new个animation,自己定义开始样式和结束样式
    }
    
    
}
