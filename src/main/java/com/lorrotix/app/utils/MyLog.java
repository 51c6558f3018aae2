/*
 * Thin wrappers over android.util.Log that print only while the flag Contant.ISLOG is true;
 * otherwise each call does nothing.
 */
package com.lorrotix.app.utils;

import android.util.Log;

/**
 * Log打印类
 */
public class MyLog {
    /**
     * The tag and message go to Log unchanged.
     */
    public static void i(String tag, String msg) {
        if (Contant.ISLOG)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (Contant.ISLOG)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (Contant.ISLOG)
            Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (Contant.ISLOG)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (Contant.ISLOG)
            Log.e(tag, msg);
    }
}
