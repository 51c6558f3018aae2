/*
 * Drives the login screen through Robolectric with the helpers of AppTestBase, then checks which
 * screen a login starts and what it leaves in shared preferences. The four tests cover a
 * successful login, the remembered-password login at the next start, a rejected password and empty
 * fields. Stored values are read back through Tool.getStringShared with Contant keys.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.MainActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;

public class LoginTest extends AppTestBase {

	@Test
	public void logInStoresTheSessionAndOpensTheHomeScreen() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edt, "agent02");
		type(login, R.id.password_edt, "654321");
		click(login, R.id.ensure_login_btn);
		// Login runs asynchronously, so the test waits for the screen to finish before it reads
		// the started intent and the stored session.
		until(login::isFinishing);

		Intent next = started(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Only that some session id was stored is checked, not its value.
		assertFalse(Tool.getStringShared(login, Contant.JSESSIONID).isEmpty());
		assertEquals("江苏二级代理", Tool.getStringShared(login, Contant.UNIT));
		// Level and permissions are stored as strings; a permission this account lacks is stored
		// as the empty string, which the home screen tests rely on for agent02.
		assertEquals("2", Tool.getStringShared(login, Contant.PROXY_LEVEL));
		assertEquals("1", Tool.getStringShared(login, Contant.EXACT_SEARCH_PERMISSION));
		assertEquals("", Tool.getStringShared(login, Contant.BUSINESS_MANAGER_PREMISSION));
	}

	@Test
	public void rememberedPasswordLogsInAtTheNextStart() {
		LoginActivity first = open(LoginActivity.class);
		type(first, R.id.username_edt, "agent01");
		type(first, R.id.password_edt, "123456");
		((android.widget.CheckBox) first.findViewById(R.id.remember_cb)).setChecked(true);
		click(first, R.id.ensure_login_btn);
		until(first::isFinishing);

		LoginActivity next = open(LoginActivity.class);
		until(next::isFinishing);
		assertEquals(MainActivity.class.getName(), started(next).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndStays() {
		// The remember flag is turned off so the screen waits for input instead of logging in by
		// itself.
		Tool.setBooleanShared(org.robolectric.RuntimeEnvironment.getApplication(), "isRemember", false);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edt, "agent01");
		type(login, R.id.password_edt, "wrong");
		click(login, R.id.ensure_login_btn);
		// The expected toast is a literal, not a string resource, because it is the backend's own
		// error text.
		untilToast("用户名或密码错误");
		// A failed login leaves the password stored under pwd empty.
		assertEquals("", Tool.getStringShared(login, "pwd"));
		assertFalse(login.isFinishing());
		// started returns null here because no next screen was started.
		assertNull(started(login));
	}

	@Test
	public void emptyFieldsAreRefused() {
		Tool.setBooleanShared(org.robolectric.RuntimeEnvironment.getApplication(), "isRemember", false);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edt, "");
		// Validation runs before any request: the toast is read right after the click with no
		// wait, and the username is checked before the password.
		click(login, R.id.ensure_login_btn);
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		type(login, R.id.username_edt, "agent01");
		type(login, R.id.password_edt, "");
		click(login, R.id.ensure_login_btn);
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt stored a session.
		assertTrue(Tool.getStringShared(login, Contant.JSESSIONID).isEmpty());
	}
}
