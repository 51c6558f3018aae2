/*
 * Downloads an installer on a background thread from the address in the start intent's
 * "downLoadURL" extra. It then opens the system package installer on the saved file and stops
 * itself whether or not the download worked. The work runs off the main thread because Android
 * forbids network I/O there. START_NOT_STICKY stops the system from restarting the service after
 * it is killed.
 */
package com.lorrotix.app.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lorrotix.app.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务：下载SettingsActivity传来的安装包（downLoadURL），交给系统安装，然后停止
 */
public class CheckVersionService extends Service {

	private static final String TAG = "CheckVersionService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String downLoadURL = intent.getStringExtra("downLoadURL");
		new Thread() {
			@Override
			public void run() {
				try {
					File apk = downLoad(downLoadURL);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK is required because the activity is started from a service context
					// rather than from an activity.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
				} catch (Exception e) {
					MyLog.e(TAG, "download failed: " + e);
				}
				// Runs after both success and failure, so the service never outlives one download
				// attempt.
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载安装包到应用的外部文件目录（不可用时放到缓存目录）
	 */
	private File downLoad(String downLoadURL) throws Exception {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// The fixed file name means each download overwrites the previous one.
		File apk = new File(dir, "update.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(downLoadURL).openConnection();
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(apk);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
		}
		fos.close();
		is.close();
		conn.disconnect();
		MyLog.d(TAG, "downloaded " + apk.length() + " bytes to " + apk);
		return apk;
	}
}
