package com.lorrotix.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.Backend;

/** Starts the backend stand-in, puts its state back before each test, and waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		Backend.reset();
	}

	/** Runs the main looper until the condition holds (the stand-in answers on another thread). */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until a toast with this text shows. */
	protected static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts an activity with this intent and brings it to the screen. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	/** The next activity the given one started, or null. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the action while the stand-in can't be reached, as when the connection fails. */
	protected static void unreachable(Runnable action) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Pulls the list down past its header and lets go, as the user does to refresh it. */
	protected static void pull(AutoListView list) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 3000, 0));
	}

	/**
	 * Pulls the list, then loads its next page, while the stand-in can't be reached: each failure shows
	 * its toast, and the refresh must end.
	 */
	protected static void failRefreshAndLoad(AutoListView list, Runnable load) {
		unreachable(() -> {
			pull(list);
			assertTrue(refreshing(list));
			untilToast(list.getContext().getString(R.string.connect_failed));
			int toasts = ShadowToast.shownToastCount();
			load.run();
			until(() -> ShadowToast.shownToastCount() > toasts);
		});
		assertFalse(refreshing(list));
	}

	/** Whether the list's header still says it is refreshing. */
	protected static boolean refreshing(AutoListView list) {
		return list.getContext().getString(R.string.loading_data).equals(((TextView) list.findViewById(R.id.tip)).getText().toString());
	}

	/**
	 * Logs in through the login screen, as the user does, and leaves the session in the preferences;
	 * forgets the home screen that the login started.
	 */
	protected static void signIn(String userName, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edt, userName);
		type(login, R.id.password_edt, password);
		click(login, R.id.ensure_login_btn);
		until(login::isFinishing);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
