/*
 * Stores bitmaps as PNG files in one external-storage directory, reads them back, and trims the
 * directory whenever an instance is created. The constructor runs removeCache, which sums the
 * sizes of the suffixed files and deletes the oldest share when they exceed 10 MB or free space
 * drops below 10 MB. getImage refreshes a file's modified time on each hit, so oldest-first order
 * means least recently read. saveBmpToSd checks free space before writeBmpToSd writes the file.
 */
package com.lorrotix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache under external storage. Each file is named after the last path segment of its URL, with
 * the ".cache" suffix that the trim looks for.
 */
public class ImageFileCache {

	/**
	 * Bytes per megabyte; with CACHE_SIZE the trim limit is 10 * 1048576 = 10485760 bytes.
	 */
	private int MB = 1024 * 1024;

	private static final String WHOLESALE_CONV = ".cache";

	private static final int CACHE_SIZE = 10;

	/**
	 * Minimum free space in MB; below it, saveBmpToSd writes nothing and removeCache trims.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	private static final String CACHDIR = "biotope/imagecache";

	public ImageFileCache() {
		removeCache(getDirectory());
	}

	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// A missing or unreadable directory lists as null and counts as nothing to trim.
		if (files == null) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		// Cache too large or storage nearly full: drop the oldest 40% of the files
		if (dirSize > MB * CACHE_SIZE || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// Counts all files, suffixed or not: with 12 files it takes the oldest (int)(4.8 + 1)
			// = 5, and deletes only the suffixed ones among them.
			int removeFactor = (int) ((0.4 * files.length) + 1);
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}
		}

		// Returns false if free space is still at most 10 MB after trimming; the constructor
		// ignores this result.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}

	// tag 1: look up the file named after the URL in the cache directory; tag 2: imageUrl is a file path
	public Bitmap getImage(final String imageUrl, int tag) {
		String imageUrlTemp = "";
		Bitmap bmp;
		if (tag == 1) {
			final String imageName = convertUrlToFileName(imageUrl);
			imageUrlTemp = getDirectory() + "/" + imageName;
		} else if (tag == 2) {
			// Any other tag leaves an empty path, which never exists, so null is returned.
			imageUrlTemp = imageUrl;
		}

		File file = new File(imageUrlTemp);
		boolean result = false;
		result = file.exists();
		try {
			if (result) {
				bmp = BitmapFactory.decodeFile(imageUrlTemp);
				// A file that exists but fails to decode is deleted, so the next lookup misses it.
				if (null == bmp) {
					file.delete();
					return null;
				}
				// Touching the file marks it as recently used for the oldest-first trim.
				updateFileTime(imageUrlTemp);
				return bmp;
			} else {
				return null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	private String getDirectory() {
		return getSDPath();
	}

	public void writeBmpToSd(final String url, Bitmap bmp) {
		MyLog.i("lOG", "保存到本地-----------》");
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String fileDirectory = getSDPath();
				File dir = new File(fileDirectory);
				if (!dir.exists()) {
					MyLog.i("lOG", "创建-----------》");
					dir.mkdirs();
				}
				String fileName = convertUrlToFileName(url);
				File file = new File(fileDirectory + "/" + fileName);
				// An existing file is never overwritten, so a newer image under the same name
				// keeps the old file until it is deleted.
				if (!file.exists()) {
					try {
						file.createNewFile();
						OutputStream outStream;
						outStream = new FileOutputStream(file);
						// PNG is lossless, so the quality value 100 does not change the output.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSDPath() {


		File sdcardDir = Environment.getExternalStorageDirectory();

		// Rebuilds the external storage path from its parent and name, which gives the same
		// directory.
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();

		return path + "/" + CACHDIR;
	}

	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1] + WHOLESALE_CONV;
	}

	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	public void saveBmpToSd(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}
		writeBmpToSd(url, bitmap);
	}

	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in whole MB rounded down; for example, 5000 blocks of
		// 4096 bytes give 19 MB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * Orders files by last-modified time, ascending, so Arrays.sort puts the oldest first.
	 */
	private class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Returns true only when the file existed and was deleted.
	 */
	public boolean deleteImage(String url) {
		String imageUrlTemp = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(imageUrlTemp);
		boolean result = false;

		if (file.exists()) {
			result = file.delete();
		}

		return result;
	}

}
