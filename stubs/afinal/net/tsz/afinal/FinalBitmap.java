/*
 * Stand-in for the afinal library's FinalBitmap (net.tsz.afinal), which no registry serves:
 * the app only creates it; images are loaded by the app's own utils.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

	private FinalBitmap() {
	}

	/**
	 * The context is ignored and a new, empty object is returned on each call, whereas afinal's
	 * create hands back one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}
}
