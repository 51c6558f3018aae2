/*
 * A two-level bitmap cache keyed by URL. Recent bitmaps sit in a per-instance access-ordered map
 * of at most 40 entries. Once that map goes past its limit, its least recently used entry is moved
 * into a static soft-reference map that all instances share, and the garbage collector may clear
 * it there. A lookup tries the strong map first, then the soft map, and a soft hit is put back
 * into the strong map. Writes go to both maps.
 */
package com.lorrotix.app.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {

	/**
	 * The strong map's size limit; its initial capacities use half of it, 20.
	 */
	private static final int HARD_CACHE_CAPACITY = 40;

	/**
	 * Static, so evicted bitmaps from every instance land here; a soft reference can be cleared
	 * under memory pressure.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * The true flag makes iteration follow access order, so the eldest entry is the least recently
	 * used.
	 */
	private HashMap<String, Bitmap> hashMap = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> Eldest) {
			// Runs after each put: the 41st distinct key pushes the least used entry into the soft
			// map instead of dropping it.
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(Eldest.getKey(), new SoftReference<Bitmap>(
						Eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	/**
	 * Returns null when neither map holds a live bitmap for the URL.
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (hashMap != null && hashMap.size() > 0) {
			synchronized (hashMap) {
				try {
					Bitmap bitmap = hashMap.get(url);
					if (bitmap != null) {
						hashMap.remove(url);
						hashMap.put(url, bitmap);
						return bitmap;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		// A soft hit is moved back into the strong map, which may in turn evict another entry into
		// this map.
		if (mSoftBitmapCache != null && !TextUtils.isEmpty(url)) {
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				try {
					Bitmap bitmap = bitmapReference.get();
					if (bitmap != null) {
						synchronized (hashMap) {
							hashMap.put(url, bitmap);
						}
						mSoftBitmapCache.remove(url);
						mSoftBitmapCache.put(url, new SoftReference<Bitmap>(
								bitmap));
						return bitmap;
					} else {
						// The referent was collected, so the empty reference is dropped.
						mSoftBitmapCache.remove(url);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * A null bitmap is ignored.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (hashMap) {
				hashMap.put(url, bitmap);
				mSoftBitmapCache
						.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	public void deleteBitmapFromCache(String url) {
		synchronized (hashMap) {
			if (hashMap.containsKey(url)) {
				hashMap.remove(url);
			}
		}
		if (mSoftBitmapCache.containsKey(url)) {
			mSoftBitmapCache.remove(url);
		}
	}
}
