/*
 * Fetches one image over HTTP and decodes it into a Bitmap. It returns null on a non-200 status,
 * any exception, or data that does not decode, and logs a warning for the first two. Connect and
 * read each time out after ten seconds, and the stream and connection are closed on every path. It
 * performs network I/O, so it must be called off the main thread.
 */
package com.lorrotix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetForHttp {

	private static final String TAG = "ImageGetForHttp";

	/** 下载图片，失败时返回null */
	public static Bitmap downloadBitmap(String url, Context context) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.w(TAG, "download failed " + connection.getResponseCode() + " " + url);
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			MyLog.w(TAG, "download failed " + url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
