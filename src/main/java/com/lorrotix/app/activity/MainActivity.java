/*
 * Main screen that loads a list of advertisements from the server, sorts them by their numeric
 * order and shows them as pages of a ViewFlipper, with a row of dots marking the current page. The
 * page moves forward on a 4-second timer and forward or back on a horizontal fling; both paths
 * update seleteIndex and then redraw the dots through setDot, so index and dots stay in step. A
 * separate remote switch can close the screen, and the background connection service is started if
 * it is not already running. Each module button opens its screen only after checks against stored
 * flags, permissions and, for one button, the proxy level.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.AdverBean;
import com.lorrotix.app.service.CheckConnectService;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,GestureDetector.OnGestureListener {

	private static final String TAG = "MainActivity";
	private Button btn_11,btn_12,btn_13,btn_14,btn_15,btn_21,btn_22,btn_23,btn_24;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private ViewFlipper photoFlipper;
	/**
	 * Index of the page currently shown, kept in the range 0 to adverList.size()-1 by the
	 * wrap-around in the handler and in onFling; setDot highlights the dot at this index.
	 */
	private int seleteIndex = 0;//当前的选中点
	private FinalBitmap fb;
	private LinearLayout dotLayout;
	private ProgressDialog dialog = null;
	private GestureDetector detector;
	/**
	 * Filled once by the advertisement response and then sorted; its size decides whether the
	 * timer or a fling may change pages at all.
	 */
	private ArrayList<AdverBean> adverList = new ArrayList<AdverBean>();
	/**
	 * Created while the activity is being built, so its messages are handled on the thread that
	 * built the activity rather than on the timer thread; message 1 advances one page.
	 */
	final Handler handler = new Handler() {
	     public void handleMessage(Message msg) { 
	    	switch(msg.what){
	    		case 1:
	    			// With zero or one advertisement nothing moves, so a single page is never
	    			// animated against itself.
	    			if(adverList.size()>1){
	    				//设置动画
	    				photoFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_in));
						photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out));
						photoFlipper.showNext();
						seleteIndex += 1;
						// Wraps past the last page, e.g. with 3 ads index 2 becomes 3 and is reset
						// to 0, matching showNext, which also cycles back to the first child.
						if(seleteIndex > adverList.size()-1){
							seleteIndex = 0;
						}
						setDot();
	    			}
	    			break;
	    		default:
	    			break;
	    	}
	    	super.handleMessage(msg);
	    }
	}; 
	
	/**
	 * Daemon timer, so its thread does not keep the process alive; it is stopped in onDestroy.
	 */
	private Timer timer = new Timer(true);
	private int period=4000;//重复间隔4秒
	/**
	 * Runs on the timer thread and only posts message 1, leaving all view changes to the handler.
	 */
	private TimerTask task = new TimerTask() {

	@Override
	public void run() {
	   Message message = new Message();
	   message.what = 1;
	   handler.sendMessage(message);
	  }
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		fb = FinalBitmap.create(this);
		isClose();
		getData();
		initView();
		// First tick after 4000 ms, then every 4000 ms; ticks before the ads arrive do nothing
		// because adverList is still empty.
		timer.schedule(task, period, period); //每隔period毫秒切换一次广告
		// The service is looked up by its class name string, so this string must stay in step with
		// the service class.
		boolean isServiceRunning = Tool.isServiceRunning(this, "com.lorrotix.app.service.CheckConnectService");
		if(!isServiceRunning){
			startService(new Intent(this,CheckConnectService.class));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		
		btn_11 = (Button)findViewById(R.id.button_11);
		btn_12 = (Button)findViewById(R.id.button_12);
		btn_13 = (Button)findViewById(R.id.button_13);
		btn_14 = (Button)findViewById(R.id.button_14);
		btn_15 = (Button)findViewById(R.id.button_15);
		btn_21 = (Button)findViewById(R.id.button_21);
		btn_22 = (Button)findViewById(R.id.button_22);
		btn_23 = (Button)findViewById(R.id.button_23);
		btn_24 = (Button)findViewById(R.id.button_24);
		dotLayout = (LinearLayout)findViewById(R.id.dot_layout);
		
		btn_11.setOnClickListener(this);
		btn_12.setOnClickListener(this);
		btn_13.setOnClickListener(this);
		btn_14.setOnClickListener(this);
		btn_15.setOnClickListener(this);
		btn_21.setOnClickListener(this);
		btn_22.setOnClickListener(this);
		btn_23.setOnClickListener(this);
		btn_24.setOnClickListener(this);
		
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				//按下按钮时
				case MotionEvent.ACTION_DOWN:
					// Shrinks the pressed button to 95% around its center; fillAfter keeps it
					// shrunk until ACTION_UP plays the reverse scale back to full size.
					Animation buttonAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					buttonAnimation.setDuration(200);
					buttonAnimation.setFillAfter(true);
					v.startAnimation(buttonAnimation);
					break;
				case MotionEvent.ACTION_UP:
					Animation buttonAnimation1 = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					buttonAnimation1.setDuration(200);
					buttonAnimation1.setFillAfter(true);
					v.startAnimation(buttonAnimation1);
					break;
		        default:
		            break;
				}
				
				// Returning false leaves the event unconsumed, so the button still gets its normal
				// click and onClick runs.
				return false;
			}
		};
		
		btn_11.setOnTouchListener(onTouchListener);
		btn_12.setOnTouchListener(onTouchListener);
		btn_13.setOnTouchListener(onTouchListener);
		btn_14.setOnTouchListener(onTouchListener);
		btn_15.setOnTouchListener(onTouchListener);
		btn_21.setOnTouchListener(onTouchListener);
		btn_22.setOnTouchListener(onTouchListener);
		btn_23.setOnTouchListener(onTouchListener);
		btn_24.setOnTouchListener(onTouchListener);
		
		// This detector reports flings back to this activity; it only sees touches passed in from
		// onTouchEvent, i.e. touches that no child view consumed.
		detector = new GestureDetector(this);
		
		
		photoFlipper = (ViewFlipper) this.findViewById(R.id.cover_flipper);
		// The response callbacks use photoFlipper and dotLayout, which are assigned here, after
		// getData has already started the request.
		final View activityRootView = this.findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(  
                new ViewTreeObserver.OnGlobalLayoutListener() {  
                    @SuppressLint("NewApi")
					@Override  
                    public void onGlobalLayout() {  
                        // A gap of more than 100 px between the full root view and the activity
                        // root is taken to mean the soft keyboard is showing, and the keyboard is
                        // toggled to hide it; this check runs on every layout pass.
                        int heightDiff = activityRootView.getRootView()  
                                .getHeight()  - activityRootView.getHeight();  
                        if (heightDiff > 100) {
                        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } 
                    }  
            }); 
	}
	/**
	 * 广告数据加载完成后初始化图片
	 */
	private void initImageView(){
		
		//动态增加图片到ViewFlipper
		for(int i = 0;i < adverList.size();i++){
        	//添加网络图片
        	MyLog.d(TAG, "the path is --->"+adverList.get(i).getImgPath());
        	// One page is added per ad in sorted order, so page i and dot i refer to the same ad.
        	photoFlipper.addView(getImageView(adverList.get(i).getImgPath()));
        }

		// Shows the page at seleteIndex so the flipper matches the highlighted dot.
		photoFlipper.setDisplayedChild(seleteIndex);
		
		setDot();
	}
	
	/**
	 * 获得广告数据
	 */
	private void getData() {
		// Without a network only a toast is shown; adverList stays empty, so no pages or dots
		// appear and timer ticks change nothing.
		if (Tool.getNetworkState(getApplicationContext()) == false) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
		}else {
			if(dialog==null)
				dialog = new ProgressDialog(this);
			show(dialog, this, getResources().getString(R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The stored session id is sent as a cookie so the server can identify the logged-in
			// session.
			String sessionid = "JSESSIONID = "+Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", sessionid);
		
			fh.post(Interface.ADVERTISEMENT, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if(strMsg == null){
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(MainActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// A "list" key marks success: each item's order_num and imgsrc are
							// copied only when present, then the list is sorted and the pages are
							// built.
							if(jsonObject.has("list")){
								JSONArray dataArray = jsonObject.getJSONArray("list");
								if(dataArray != null && dataArray.length() > 0){
									for(int i = 0;i < dataArray.length();i++){
										JSONObject itemObject = dataArray.getJSONObject(i);
										AdverBean temp = new AdverBean();
										if(itemObject.has("order_num")){
											temp.setOrder(itemObject.getString("order_num"));
										}
										if(itemObject.has("imgsrc")){
											temp.setImgPath(itemObject.getString("imgsrc"));
										}
										adverList.add(temp);
									}
								}
								MyLog.d(TAG, "the list size is ===>"+adverList.size());
								ComparatorAdver comparatorAdver = new ComparatorAdver();
								Collections.sort(adverList, comparatorAdver);
								// Also called when the array is empty, which adds no pages and
								// leaves the dot row empty.
								initImageView();
							}else{
								//请求失败
								if(jsonObject.has("status") && jsonObject.has("msg")){
									Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
									String status = jsonObject.getString("status");
									if(status.equals("-1000")){
										Intent intent = new Intent(MainActivity.this, LoginActivity.class);
										enterActivity(intent);
										finish();
									}
								}
							}
							} catch (JSONException e) {
								MyLog.d(TAG, ""+e);
								Toast.makeText(MainActivity.this, getResources().getString(R.string.service_unknown_error), Toast.LENGTH_LONG).show();
							}
							// Reached on both the parsed and the error path, so the loading dialog
							// opened in getData is always dismissed on success.
							cancle(dialog);
							super.onSuccess(t);
						}
						
					});
		}
	}
	private View getImageView(String path) {
		MyLog.d(TAG, "the image path is ===>"+path);

		View view = getLayoutInflater().inflate(R.layout.main_gallery_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
		
		// Image height is one fifth of the window height and the width is the full window width,
		// with a placeholder bitmap passed in for display while loading.
		Tool.getImageForMain(iv, path, Tool.getwindowWidth(this), Tool.getwindowHeight(this)/5, BitmapFactory.decodeResource(getResources(), R.drawable.image_loading), this);
	
	
		return view;
	}
	
	/**
	 * Rebuilds every dot on each call instead of updating one; e.g. with 3 ads and seleteIndex 1
	 * the row reads dark, white, dark.
	 */
	private void setDot() {

		//设置小点
		if(dotLayout.getChildCount()!=0){
			dotLayout.removeAllViews();//每设置一次先清空其中的元素
		}
		for(int i = 0;i< adverList.size();i++){
			ImageView imageView = new ImageView(this);
		
			imageView.setPadding(10, 10, 10, 10);
			
			if( i == seleteIndex){
				imageView.setImageResource(R.drawable.white_dot);
				dotLayout.addView(imageView);
			}
			else{
				imageView.setImageResource(R.drawable.dark_dot);
				dotLayout.addView(imageView);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer thread; without this the task would keep posting messages to a destroyed
		// activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Orders ads ascending by order_num parsed as integers, so "2" sorts before "10" (2 - 10 < 0
	 * gives -1), unlike plain string order.
	 */
	class ComparatorAdver implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			AdverBean temp0= (AdverBean)arg0;
			AdverBean temp1= (AdverBean)arg1;
			if (Integer.valueOf(temp0.getOrder()) - Integer.valueOf(temp1.getOrder()) > 0) {
				return 1;
			}else if (Integer.valueOf(temp0.getOrder()).equals(Integer.valueOf(temp1.getOrder()))) {
				return 0;
			}else{
				return -1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.button_11:
				
				// Each module button first checks its own stored boolean flag; when the flag is
				// false only a no-permission toast is shown.
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_1) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					intent.setClass(MainActivity.this, BusinessPublicityActivity.class);
					enterActivity(intent);
				}			
				break;
			case R.id.button_12:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_2) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					// A second check through Tool.hasPremission follows the flag; when it returns
					// false this method itself shows nothing and opens nothing.
					if(Tool.hasPremission(MainActivity.this, Contant.CHOOSE_NUMBER_PERMISSION)){
						intent.setClass(MainActivity.this, ChooseNumberCenterActivity.class);
						enterActivity(intent);
					}
				}
				break;
			case R.id.button_13:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_3) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					if(Tool.hasPremission(MainActivity.this, Contant.SPEED_OPEN_PERMISSION)){
						intent.setClass(MainActivity.this, SpeedOpenActivity.class);
						enterActivity(intent);
					}
				}
				break;
			case R.id.button_14:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_4) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					// This button checks the same permission key as button_12.
					if(Tool.hasPremission(MainActivity.this, Contant.CHOOSE_NUMBER_PERMISSION)){
						intent.setClass(MainActivity.this, MyReservationActivity.class);
						enterActivity(intent);
					}
				}
				break;
			case R.id.button_15:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_5) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					if(Tool.hasPremission(MainActivity.this, Contant.FAULT_REPORT_PREMISSION)){
						// Fault management additionally requires the stored proxy level to be
						// exactly "1"; any other level shows the level_1 message.
						if(Tool.getStringShared(getApplicationContext(), Contant.PROXY_LEVEL).equals("1")){
							intent.setClass(MainActivity.this, FaultManagerActivity.class);
							enterActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), R.string.level_1, Toast.LENGTH_LONG).show();
						}
					}
				}
				break;	
			case R.id.button_21:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_6) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					intent.setClass(MainActivity.this, FunctionIntroductionActivity.class);
					enterActivity(intent);
				}	
				break;	
			case R.id.button_22:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_7) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					if(Tool.hasPremission(MainActivity.this, Contant.EXACT_SEARCH_PERMISSION)){
						intent.setClass(MainActivity.this, ExactSearchActivity.class);
						enterActivity(intent);
					}
				}
				break;	
			case R.id.button_23:
				
				if(Tool.getBooleanShared(getApplicationContext(), Contant.CONTROL_8) == false){
					Toast.makeText(getApplicationContext(), "您没有权限使用该模块", Toast.LENGTH_SHORT).show();
				}else{
					if(Tool.hasPremission(MainActivity.this, Contant.BUSINESS_MANAGER_PREMISSION)){
						intent.setClass(MainActivity.this, BusinessManagerActivity.class);
						enterActivity(intent);
					}
				}
				break;	
			case R.id.button_24:
				
					// The personal center button is the only one opened with no flag or permission
					// check.
					intent.setClass(MainActivity.this, PersonalCenterActivity.class);
					enterActivity(intent);
				break;	
	
			default:
				break;
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only when the horizontal travel exceeds 120 px; velocity is ignored.
		// Finger moving left shows the next page, finger moving right the previous one.
		if(e1.getX()-e2.getX()>120){
			if(adverList.size()>1){
				//设置动画
				photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				//showNext()显示ViewFlipper中的下一个View，setDisplayedChild(int whichChild)显示ViewFlipper中的参数中设置整数所指定的View
				photoFlipper.showNext();
				seleteIndex++;
				if(seleteIndex>adverList.size()-1){
					seleteIndex = 0;
				}
				setDot();
			}
			Log.d("ShowPhoto", "here is 向右滑动");
			
		}else if(e2.getX()-e1.getX()>120){
			if(adverList.size()>1){
				//设置动画
				photoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				photoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				photoFlipper.showPrevious();
				Log.d("ShowPhoto", "here is 向左滑动");
				seleteIndex--;
				// Wraps backwards, e.g. with 3 ads index 0 becomes -1 and is reset to 2, matching
				// showPrevious cycling to the last child.
				if(seleteIndex<0){
					seleteIndex = adverList.size()-1;
				}
				setDot();
			}
		}
		// Returns false whether or not a page changed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	   public boolean onTouchEvent(MotionEvent event)
	   {
	      // Sole feed for the gesture detector, so flings are seen only where no child view
	      // handles the touch.
	      return detector.onTouchEvent(event);
	   }
	
	 /**
	  * 查询远程开关，返回"no"时关闭页面
	  */
	private void isClose(){
		// With no network the remote switch is skipped, so the screen stays open.
		if (Tool.getNetworkState(getApplicationContext()) == false) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_open_network), Toast.LENGTH_LONG).show();
		}else {
		FinalHttp fh = new FinalHttp();
			
		// Runs alongside the advertisement request without a dialog; a failed request is ignored
		// and the screen stays open.
		fh.post(Interface.IS_CLOSE, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(Object t) {
					
					// Only a response body exactly equal to "no" closes the screen; any other body
					// or a null result leaves it open.
					if(t!=null&&t.toString().equals("no"))
						MainActivity.this.finish();
					super.onSuccess(t);
				}
				
		});
		}
	}
}
