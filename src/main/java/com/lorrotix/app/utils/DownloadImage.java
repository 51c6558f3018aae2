/*
 * Loads images for views in two phases. addTask tags the view with its URL, or with a
 * DownloadImageMode holding the URL and a callback. It shows a memory-cache hit at once; otherwise
 * it queues the view in taskMap, keyed by the view's hash code. doTask later submits every queued
 * view to a thread pool, where getBitmap tries the file cache and then the network and posts the
 * result to a TaskHandler. The handler checks that the view's current tag still matches the
 * requested URL before showing the bitmap or calling the callback, and then dequeues the view.
 */
package com.lorrotix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImage {

	/**
	 * Threads per CPU core: with 4 cores the pool has 4 * 5 = 20 threads.
	 */
	private int POOL_SIZE = 5;

	private ExecutorService executorService;

	private ImageMemoryCache imageMemoryCache;

	private ImageFileCache imageFileCache;

	private Map<String, View> taskMap;

	/**
	 * addTask replaces this field each time a callback is given, so the memory-hit branch passes
	 * on the mode it has just made for that view.
	 */
	private DownloadImageMode downloadImageMode;

	public DownloadImage() {

		int cpuNums = Runtime.getRuntime().availableProcessors();

		executorService = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);

		imageMemoryCache = new ImageMemoryCache();
		imageFileCache = new ImageFileCache();
		downloadImageMode = new DownloadImageMode();
		taskMap = new HashMap<String, View>();
	}

	public void addTask(final String url, ImageView img) {
		addTask(url, img, null);
	}

	/**
	 * On a memory miss nothing loads yet; the view waits in taskMap until doTask runs. The tag is
	 * set first so that TaskHandler can drop a late result for an older URL.
	 */
	public void addTask(final String url, final View img, final ImageCallback imageCallback) {

		if (img == null || TextUtils.isEmpty(url)) {
			return;
		}

		if (imageCallback != null) {
			downloadImageMode = new DownloadImageMode();
			downloadImageMode.setCallback(imageCallback);
			downloadImageMode.setImageUrl(url);
			img.setTag(downloadImageMode);
		} else {
			img.setTag(url);
		}

		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			if (imageCallback != null) {
				imageCallback.imageLoaded(bitmap, downloadImageMode);
			} else {
				if (img instanceof ImageView) {
					((ImageView) img).setImageBitmap(bitmap);
				}
			}
		} else {
			if (taskMap != null) {
				synchronized (taskMap) {
					// The key is the view's hash code as text, so a view is queued only once. A
					// second addTask before doTask only changes its tag, and doTask reads the tag
					// when it submits.
					String mapKey = Integer.toString(img.hashCode());
					if (!taskMap.containsKey(mapKey)) {
						taskMap.put(mapKey, img);
					}
				}
			}
		}
	}

	/**
	 * Submits every pending view on each call, and entries leave taskMap only once their result is
	 * handled.
	 */
	public void doTask(int width, int height, Context context) {
		if (taskMap != null){
			synchronized (taskMap)
			{
				Collection<View> collection = taskMap.values();
				for (View view : collection)
				{
					if (view != null){
						Object object = view.getTag();
						String url = "";
						if (object instanceof DownloadImageMode)
						{
							url = ((DownloadImageMode) object).getImageUrl();
						} else
						{
							// A null tag gives a null url, which TextUtils.isEmpty treats as
							// empty, so the view is skipped but stays queued.
							url = (String) object;
						}
						if (!TextUtils.isEmpty(url)){
							loadImage(url, view, width, height, context);
						}
					}
				}
			}
		}
	}
	private void loadImage(String url, View view, int width, int height, Context context) {
		try {
			// Passes a null callback; a callback-mode view is still served through the callback
			// stored in its DownloadImageMode tag.
			loadImage(url, view, null, width, height, context);
		} catch (Exception e) {

		} catch (OutOfMemoryError e1) {

		}
	}

	private void loadImage(String url, View img, ImageCallback callback, int width, int height, Context context) {
		try {
			// The TaskHandler is built here on the calling thread and binds to that thread's
			// Looper, so doTask must run on a thread that has a Looper, and results are handled
			// there.
			executorService.submit(new TaskWithResult(new TaskHandler(url, img, callback), url, width, height, context));
		} catch (Exception e) {

		} catch (OutOfMemoryError e1) {

		}
	}

	/**
	 * Lookup order: file cache first, then network. A file hit is copied into memory, and a network
	 * hit goes into both caches.
	 */
	private Bitmap getBitmap(String url, int width, int height, Context context) {
		// An empty url is replaced by a fixed default image address.
		if (url.length() == 0) {
			url = "http://img.example/Images/default.jpg";
		}
		MyLog.i("lOG", "从内存缓存中得到图片内容");
		Bitmap bitmap = null;
		// Any exception or OutOfMemoryError ends the lookup and returns whatever bitmap holds so
		// far, possibly null, so the handler still receives a message.
		try {
			if (bitmap == null) {
				MyLog.i("lOG", "从本地缓存中得到图片内容");
				// Tag 1 makes the file cache look the image up by the file name it derives from
				// the URL.
				bitmap = imageFileCache.getImage(url, 1);
				if (bitmap == null) {
					MyLog.i("lOG", "从网络中得到图片内容");
					bitmap = ImageGetForHttp.downloadBitmap(url, context);
					if (bitmap != null) {
						imageMemoryCache.addBitmapToCache(url, bitmap);
						imageFileCache.saveBmpToSd(bitmap, url);
					}
				} else {
					imageMemoryCache.addBitmapToCache(url, bitmap);
				}
			}
		} catch (Exception e) {

		} catch (OutOfMemoryError e1) {

		}

		return bitmap;
	}

	/**
	 * Pass the same URL string that was used to load the image, since the file cache derives the
	 * file name from it.
	 */
	public void deleteImageCache(String imageName) {
		imageMemoryCache.deleteBitmapFromCache(imageName);
		imageFileCache.deleteImage(imageName);
	}

	/**
	 * Runs on the Looper of the thread that created it and finishes one load for one view.
	 */
	private class TaskHandler extends Handler {

		private String url;
		private View img;
		private ImageCallback callback;

		public TaskHandler(String url, View img, ImageCallback callback) {
			this.url = url;
			this.img = img;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message message) {
			Object tag = img.getTag();

			if (tag instanceof DownloadImageMode) {
				DownloadImageMode imageMode = (DownloadImageMode) tag;
				// Only the view's current URL is delivered (even when the bitmap is null); an older
				// result leaves the newer request pending.
				if (url.equals(imageMode.getImageUrl())) {
					imageMode.getCallback().imageLoaded((Bitmap) message.obj, imageMode);
					if (taskMap != null) {
						taskMap.remove(Integer.toString(img.hashCode()));
					}
				}
			} else if (tag instanceof String) {
				// With a String tag, a non-null callback receives every result, even for an
				// outdated URL or a null bitmap.
				if (callback != null) {
					callback.imageLoaded((Bitmap) message.obj, url);
				} else if (tag.equals(url) && message.obj != null) {
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null && img instanceof ImageView) {
						((ImageView) img).setImageBitmap(bitmap);
					}
				}
				// The view leaves the queue only when the result matches its current URL, so a
				// stale result keeps the newer request queued for the next doTask.
				if (taskMap != null && tag.equals(url)) {
					taskMap.remove(Integer.toString(img.hashCode()));
				}
			}
		}
	}

	/**
	 * Runs on a pool thread and always posts its result, even a null bitmap, as message.obj with
	 * what 0.
	 */
	private class TaskWithResult implements Callable<String> {

		private String url;
		private Handler handler;
		private int width;
		private int height;
		private Context context;

		public TaskWithResult(Handler handler, String url, int width, int height, Context context) {
			this.url = url;
			this.handler = handler;
			this.width = width;
			this.height = height;
			this.context = context;
		}

		@Override
		public String call() throws Exception {
			Message msg = handler.obtainMessage(0,getBitmap(url, width, height, context));
			handler.sendMessage(msg);
			return url;
		}
	}

	/**
	 * The DownloadImageMode overload serves views tagged with a mode; the String overload serves
	 * views tagged with a plain URL.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);

		public void imageLoaded(Bitmap bitmap, DownloadImageMode imageMode);
	}

}
