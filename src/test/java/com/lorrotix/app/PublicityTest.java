/*
 * Tests the business publicity list and its viewers: the list order, a tap that opens TestActivity
 * with the item's image in a WebView, and horizontal flings that step through the items
 * alternating between TestActivity and Test2Activity, wrapping from last to first. It also opens
 * BusinessPublicityDetailActivity with the tap's intent, where the image fills the screen width
 * and a backward fling from the first item goes to the last on FunctionIntroductionDetailActivity.
 * fling sends a three-event touch sequence, and page reads the HTML the viewer last loaded.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorrotix.app.activity.BusinessPublicityActivity;
import com.lorrotix.app.activity.BusinessPublicityDetailActivity;
import com.lorrotix.app.activity.FunctionIntroductionDetailActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.Test2Activity;
import com.lorrotix.app.activity.TestActivity;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.view.DragImageView;

public class PublicityTest extends AppTestBase {

	/** The titles a list or grid shows, in its order. */
	static List<String> titles(AbsListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item view is built from the adapter with no view to reuse, so titles follow
			// adapter order rather than what is on screen.
			View item = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) item.findViewById(R.id.business_title)).getText().toString());
		}
		return titles;
	}

	/** Taps an item of the list and answers the intent it sends to the image viewer. */
	static Intent tap(Activity screen, int position) {
		AbsListView list = screen.findViewById(R.id.business_list);
		shadowOf(list).performItemClick(position);
		// The tap must start TestActivity; its intent is returned for the caller to open.
		Intent intent = started(screen);
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A quick single-finger swipe across the screen. */
	static void fling(Activity screen, float fromX, float toX) {
		// All three events share one down time and come 10 ms apart at y 200; from 300 to 60 the
		// move event sits at 180.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	static String page(Activity viewer) {
		// The image source appears in the HTML data the WebView last loaded.
		return shadowOf((WebView) viewer.findViewById(R.id.webview_evacuation)).getLastLoadData().data;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.top_title)).getText().toString();
	}

	/** Waits until the detail screen shows the image the stand-in named, as wide as the screen. */
	static void untilDetailImage(Activity detail) {
		DragImageView image = detail.findViewById(R.id.imageView2);
		until(() -> image.getDrawable() != null);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.scrollView1).getVisibility());
		// The bitmap's width must equal the display width.
		assertEquals(detail.getWindowManager().getDefaultDisplay().getWidth(),
				((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	static BusinessPublicityActivity openList() {
		BusinessPublicityActivity list = open(BusinessPublicityActivity.class);
		AbsListView view = list.findViewById(R.id.business_list);
		// The adapter is set only once the list arrives, so the wait checks for null before
		// counting three items.
		until(() -> view.getAdapter() != null && view.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void publicityListInOrderOpensTheViewerAndAFlingMovesOn() {
		signIn("agent01", "123456");
		BusinessPublicityActivity list = openList();
		assertEquals(Arrays.asList("400电话介绍", "全国统一号码", "彩铃定制"), titles(list.findViewById(R.id.business_list)));

		Intent intent = tap(list, 1);
		// The intent type business marks a publicity item.
		assertEquals("business", intent.getType());
		TestActivity viewer = open(TestActivity.class, intent);
		assertEquals("全国统一号码", title(viewer));
		// The page embeds the second item's image under IMAGE_URL.
		assertTrue(page(viewer).contains("src=\"" + Interface.IMAGE_URL + "/resources/appImgs/pub_12.jpg\""));

		// A leftward fling from x 300 to 60 finishes the viewer and starts Test2Activity with the
		// next item.
		fling(viewer, 300, 60);
		assertTrue(viewer.isFinishing());
		Intent next = started(viewer);
		assertEquals(Test2Activity.class.getName(), next.getComponent().getClassName());
		Test2Activity viewer2 = open(Test2Activity.class, next);
		assertEquals("彩铃定制", title(viewer2));
		assertTrue(page(viewer2).contains("pub_13.jpg"));

		// past the last item comes the first
		fling(viewer2, 300, 60);
		Intent wrapped = started(viewer2);
		assertEquals(TestActivity.class.getName(), wrapped.getComponent().getClassName());
		// After the third item, index 2, comes index 0, shown on TestActivity again since the two
		// viewers alternate.
		assertEquals(0, wrapped.getIntExtra("selectedIndex", -1));
	}

	@Test
	public void publicityDetailOpenedByIntentShowsTheImageAndAFlingMovesOn() {
		signIn("agent01", "123456");
		Intent intent = tap(openList(), 0);
		// The tap's intent is redirected to BusinessPublicityDetailActivity, so the detail screen
		// gets the same extras as the viewer.
		intent.setClass(RuntimeEnvironment.getApplication(), BusinessPublicityDetailActivity.class);
		BusinessPublicityDetailActivity detail = open(BusinessPublicityDetailActivity.class, intent);
		assertEquals("400电话介绍", title(detail));
		untilDetailImage(detail);

		// backwards from the first item comes the last, on the other detail screen
		fling(detail, 60, 300);
		// A rightward fling, from x 60 to 300, goes backward and finishes this screen.
		assertTrue(detail.isFinishing());
		Intent previous = started(detail);
		assertEquals(FunctionIntroductionDetailActivity.class.getName(), previous.getComponent().getClassName());
		FunctionIntroductionDetailActivity other = open(FunctionIntroductionDetailActivity.class, previous);
		assertEquals("彩铃定制", title(other));
		untilDetailImage(other);
	}

	@Test
	public void expiredSessionLeadsToTheLogin() {
		// Without signIn the list request finds no valid session, so the screen toasts, finishes
		// and starts the login screen.
		BusinessPublicityActivity list = open(BusinessPublicityActivity.class);
		untilToast("登录已失效，请重新登录");
		until(list::isFinishing);
		assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
	}
}
