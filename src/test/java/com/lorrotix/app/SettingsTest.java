/*
 * Tests the settings area. A password dialog in the personal center guards the settings screen.
 * Its switches and page size are kept in shared preferences and read again by a fresh screen. The
 * version check offers a newer package, downloads it through CheckVersionService and starts its
 * install. The module switches block the main screen's buttons and the capital account. answer()
 * types a password into the latest dialog, then idles the main looper so the screen's response has
 * run before the next check.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrotix.app.activity.CapitalAccountActivity;
import com.lorrotix.app.activity.MainActivity;
import com.lorrotix.app.activity.ModleControlActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;
import com.lorrotix.app.activity.SettingsActivity;
import com.lorrotix.app.service.CheckVersionService;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.server.PersonalApi;

public class SettingsTest extends AppTestBase {

	/**
	 * This is the app's preferences and Robolectric's record of started services and activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static void answer(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the latest dialog offers the update. */
	private static boolean offered(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into "null", so a dialog without a message counts
		// as no offer instead of throwing.
		return dialog != null && activity.getString(R.string.update_hint).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private static int drawable(Activity activity, int id) {
		// Returns the resource id that the image's drawable was created from, which tells the open
		// and closed icons apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsOpenBehindThePasswordAndKeepTheChoices() {
		signIn("agent01", "123456");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.setting_layout);
		answer("654321");
		// A wrong password answers with a dialog beginning 密码错误 and starts nothing. The right
		// password starts the settings screen, and the test opens that screen with the very intent
		// that was started.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("密码错误"));
		assertNull(started(center));
		answer("123456");
		Intent intent = started(center);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = open(SettingsActivity.class, intent);
		assertEquals("20条", text(settings, R.id.paging_setting_type));
		// Each switch starts on and is turned off by one click. The new screen shows both switches
		// closed and finds them false in the preferences.
		click(settings, R.id.dial_count);
		click(settings, R.id.tariff_type);
		click(settings, R.id.paging_setting_layout);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.choose_paging_layout).getVisibility());
		click(settings, R.id.fifty_layout);

		SettingsActivity again = open(SettingsActivity.class);
		assertFalse(Tool.getBooleanShared(app, Contant.IS_SHOW_DIAL_COUNT));
		assertFalse(Tool.getBooleanShared(app, Contant.IS_SHOW_MONTH_LOWEST));
		assertEquals(R.drawable.dial_count_closed, drawable(again, R.id.dial_count));
		assertEquals(R.drawable.dial_count_closed, drawable(again, R.id.tariff_type));
		// Choosing fifty is kept: the new screen shows "50条", and of the two marks checked here
		// only choose_imge5 is visible.
		assertEquals("50条", text(again, R.id.paging_setting_type));
		assertEquals(View.VISIBLE, again.findViewById(R.id.choose_imge5).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.choose_imge4).getVisibility());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedTheSameIsTheLatest() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class);
		click(settings, R.id.check_version_layout);
		// The check answers asynchronously, so the test waits until the latest dialog carries the
		// update_hint message.
		until(() -> offered(settings));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(PersonalApi.UPDATE_FILE, download.getStringExtra("downLoadURL"));
		// Robolectric only records a started service without running it, so the test builds the
		// recorded service and runs its start command itself.
		Robolectric.buildService(CheckVersionService.class, download).create().startCommand(0, 1);
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install intent points at the downloaded file, and that file must hold the package
		// body the backend served.
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("update package 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// Giving the backend the installed versionName makes the check report the latest version.
		// The dialogs are reset first, so offered() cannot find the earlier offer.
		PersonalApi.version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		ShadowAlertDialog.reset();
		click(settings, R.id.check_version_layout);
		untilToast("已是最新版本");
		assertFalse(offered(settings));
	}

	@Test
	public void eachModuleSwitchTurnsItsModuleOffAndOn() {
		signIn("agent01", "123456");
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8 };
		int[] buttons = { R.id.button_11, R.id.button_12, R.id.button_13, R.id.button_14, R.id.button_15, R.id.button_21,
				R.id.button_22, R.id.button_23 };
		ModleControlActivity control = open(ModleControlActivity.class);
		for (int image : images) {
			click(control, image);
			// Each switch clicked once shows the closed icon.
			assertEquals(R.drawable.closed_ic, drawable(control, image));
		}
		click(control, R.id.image9);
		MainActivity main = open(MainActivity.class);
		for (int button : buttons) {
			click(main, button);
			assertEquals("您没有权限使用该模块", ShadowToast.getTextOfLatestToast());
			// With its module off, each main button toasts a refusal and starts no activity. The
			// capital account entry also starts nothing.
			assertNull(started(main));
		}
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.capital_account_layout);
		assertNull(started(center));

		ModleControlActivity again = open(ModleControlActivity.class);
		// A new control screen still shows the switch off, so the choice was kept.
		assertEquals(R.drawable.closed_ic, drawable(again, R.id.image1));
		for (int image : images) {
			click(again, image);
		}
		click(again, R.id.image9);
		for (int button : buttons) {
			// The screens opened earlier are reused, so the switches are read at click time and
			// not when the screen opens.
			click(main, button);
			assertNotNull(started(main));
		}
		click(center, R.id.capital_account_layout);
		assertEquals(CapitalAccountActivity.class.getName(), started(center).getComponent().getClassName());
	}
}
