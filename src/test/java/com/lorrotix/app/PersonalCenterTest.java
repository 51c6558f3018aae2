/*
 * Tests PersonalCenterActivity: the account line and the service phone loaded from the backend,
 * dialing that phone, logging out, and the return to login from four screens when there is no
 * valid session. Logout is checked on both sides: the backend's sessions empty, and the app clears
 * its stored session, permission and remember flag, stops CheckConnectService and starts the login
 * screen.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrotix.app.activity.CapitalAccountActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.MessageCenterActivity;
import com.lorrotix.app.activity.PaymentRemindersActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;
import com.lorrotix.app.service.CheckConnectService;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.server.Backend;

public class PersonalCenterTest extends AppTestBase {

	@Test
	public void showsTheAccountAndTheServicePhoneAndDialsIt() {
		signIn("agent01", "123456");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		// The service phone arrives asynchronously; the dial intent must use the same number.
		until(() -> text(center, R.id.service_number).equals("400-600-8800"));
		assertEquals("当前账号：agent01", text(center, R.id.my_account));

		click(center, R.id.customer_center_layout);
		Intent dial = started(center);
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-600-8800", dial.getDataString());
	}

	@Test
	public void logOutEndsTheSessionAndReturnsToTheLoginScreen() {
		signIn("agent01", "123456");
		Application app = RuntimeEnvironment.getApplication();
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		until(() -> !text(center, R.id.service_number).isEmpty());
		// signIn leaves exactly one backend session, which the logout must remove.
		assertEquals(1, Backend.sessions.size());

		click(center, R.id.exit_button);
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("退出程序", "退出账户"), Arrays.asList(chooser.getItems()));
		// Item 1 is the second of the two entries the chooser lists.
		chooser.clickOnItem(1);
		// The logout request is asynchronous, so the test waits for the backend's sessions to
		// empty before checking what the app cleared.
		until(Backend.sessions::isEmpty);

		assertEquals("", Tool.getStringShared(app, Contant.JSESSIONID));
		assertEquals("", Tool.getStringShared(app, Contant.CAPITAL_ACCOUNT_PREMISSION));
		assertFalse(Tool.getBooleanShared(app, "isRemember"));
		assertEquals(CheckConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), started(center).getComponent().getClassName());
		assertTrue(center.isFinishing());
	}

	@Test
	public void anExpiredSessionSendsEachScreenBackToLogin() {
		// No signIn in this test, so each screen's first request meets no valid session and the
		// screen finishes, starting the login screen.
		for (Class<? extends Activity> screen : Arrays.asList(PersonalCenterActivity.class, MessageCenterActivity.class,
				PaymentRemindersActivity.class, CapitalAccountActivity.class)) {
			Activity activity = open(screen);
			until(activity::isFinishing);
			assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
		}
		// The session-expired toast is checked once, after all four screens.
		untilToast("登录已失效，请重新登录");
	}
}
