/*
 * Pairs an image address with the callback to run when that image loads. Tool's detail-image
 * callback forwards the address from one of these to its url-based handler.
 */
package com.lorrotix.app.utils;

/**
 * 图片下载任务：记录图片地址和回调，作为View的tag使用
 */
public class DownloadImageMode {

	private String imageUrl;

	private DownloadImage.ImageCallback callback;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}
}
