/*
 * Exercises the home screen after signIn: the ad flipper and its dots, the module buttons whose
 * opening depends on module control and permission flags, a switch answer that closes the screen,
 * an expired session, and the heartbeat of CheckConnectService. Backend behaviour is set and read
 * through static fields of HomeApi, switchState and the heartbeats list. Each call to started
 * consumes one started intent, so the tests drain intents in the order the screen started them.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.lorrotix.app.activity.ChooseNumberCenterActivity;
import com.lorrotix.app.activity.ExactSearchActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.MainActivity;
import com.lorrotix.app.service.CheckConnectService;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.server.HomeApi;

public class MainTest extends AppTestBase {

	/**
	 * Turns the next started intent into its class name, or null when nothing was started, so a
	 * refused click can be checked with assertNull.
	 */
	private static String startedClass(Activity activity) {
		Intent intent = started(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void adsFillTheFlipperWithTheirDots() {
		signIn("agent02", "654321");
		MainActivity main = open(MainActivity.class);
		ViewFlipper flipper = main.findViewById(R.id.cover_flipper);
		// Ads arrive asynchronously; after three flipper children appear, the dot row must hold
		// one dot per ad, three.
		until(() -> flipper.getChildCount() == 3);
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.dot_layout)).getChildCount());
		// Opening the home screen also starts CheckConnectService.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CheckConnectService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void moduleButtonsOpenTheirScreensOnlyWithControlAndPermission() {
		signIn("agent02", "654321");
		MainActivity main = open(MainActivity.class);
		startedClass(main); // the login screen's start of this screen
		click(main, R.id.button_12);
		assertEquals(ChooseNumberCenterActivity.class.getName(), startedClass(main));
		click(main, R.id.button_22);
		assertEquals(ExactSearchActivity.class.getName(), startedClass(main));

		// agent02 lacks the business-management permission: the app says so and opens nothing
		click(main, R.id.button_23);
		// Null means this click started nothing, because the earlier startedClass calls already
		// consumed the two earlier intents.
		assertNull(startedClass(main));
		assertEquals(main.getString(R.string.no_premission), ShadowToast.getTextOfLatestToast());

		// a module switched off in module control is refused whatever the permission
		Tool.setBooleanShared(main, Contant.CONTROL_2, false);
		click(main, R.id.button_12);
		assertNull(startedClass(main));
		assertEquals("您没有权限使用该模块", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAnsweringNoClosesTheHomeScreen() {
		signIn("agent01", "123456");
		// Set before open so the home screen's first request already gets the no answer.
		HomeApi.switchState = "no";
		MainActivity main = open(MainActivity.class);
		until(main::isFinishing);
	}

	@Test
	public void expiredSessionSendsTheUserBackToLogin() {
		// No signIn here: the stored session id is not one the backend issued, so the screen is
		// sent back to login.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.JSESSIONID, "expired");
		MainActivity main = open(MainActivity.class);
		until(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), startedClass(main));
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void connectionCheckSendsTheHeartbeatWithTheSession() {
		signIn("agent01", "123456");
		CheckConnectService service = org.robolectric.Robolectric.buildService(CheckConnectService.class).create().get();
		// Idling 61 seconds of looper time lets the service's delayed heartbeat run; the test then
		// waits for agent01 to appear in heartbeats.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		until(() -> HomeApi.heartbeats.contains("agent01"));
		service.onDestroy();
		// After onDestroy, two more minutes of looper time must add no heartbeat, so destroying
		// the service stops the repeating send.
		int sent = HomeApi.heartbeats.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertTrue(HomeApi.heartbeats.size() == sent);
	}
}
