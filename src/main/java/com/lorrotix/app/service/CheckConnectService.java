/*
 * Keeps the server session alive. While the service exists, a Runnable on a Handler sends a
 * heartbeat request and reposts itself every PERIOD. onCreate schedules the first run one period
 * later rather than at once. onDestroy removes the pending run, so no further request is posted
 * after the service stops. Replies and failures are only logged.
 */
package com.lorrotix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 心跳服务：登录后由MainActivity启动，注销时由PersonalCenterActivity停止，
 * 运行期间定时带着会话Cookie请求心跳接口
 */
public class CheckConnectService extends Service {

	private static final String TAG = "CheckConnectService";
	private static final long PERIOD = 60 * 1000; // 心跳间隔（毫秒）

	private Handler mHandler = new Handler();

	private Runnable heartBeatTask = new Runnable() {

		@Override
		public void run() {
			heartBeat();
			mHandler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.postDelayed(heartBeatTask, PERIOD);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(heartBeatTask);
		super.onDestroy();
	}

	private void heartBeat() {
		FinalHttp fh = new FinalHttp();
		// Uses the session id stored in preferences as the cookie, in the same header form as the
		// requests built in Tool.
		String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(this, Contant.JSESSIONID);
		fh.addHeader("Cookie", JSESSIONID);
		fh.post(Interface.HEART_BEAT, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				MyLog.d(TAG, "heart beat: " + t);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyLog.d(TAG, "heart beat failed: " + strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
