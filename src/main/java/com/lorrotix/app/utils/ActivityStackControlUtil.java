/*
 * Static list of open screens, filled and emptied through BaseActivity's lifecycle. finishProgram
 * iterates over a copy so the list can change while screens finish, then empties it.
 */
package com.lorrotix.app.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 记录已打开的界面，退出程序时全部关闭
 */
public class ActivityStackControlUtil {

	private static final List<Activity> activityList = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}

	public static void finishProgram() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
