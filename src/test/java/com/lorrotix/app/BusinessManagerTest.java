/*
 * Drives the business-number screens end to end under Robolectric. It covers the agent's list with
 * its paging, search and filters, the detail screen reached from a row, the per-row operation
 * menu, password reset, refusals tied to a number's status, and the return to login when no
 * session exists. Each test signs in and opens the list through openList, which waits for the
 * first asynchronous page. Rows are then read through shown and acted on through choose and
 * operate. Popups come from the application's latest popup window, and started activities come
 * from a queue that forgetStarted drains, so later checks see only what the step under test
 * started.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotix.app.activity.BusinessManagerActivity;
import com.lorrotix.app.activity.BusinessNumberDetailActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.NumberRateActivity;
import com.lorrotix.app.activity.SetSeatActivity;
import com.lorrotix.app.bean.BusinessNumberBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.BusinessApi;

/**
 * Expectations such as 4001000001 being the first row and 4001000004 the fourth come from the
 * number records in BusinessApi.numbers, which some tests also read directly.
 */
public class BusinessManagerTest extends AppTestBase {

	/** The numbers the list shows. */
	private static List<String> shown(BusinessManagerActivity screen) {
		// The list's own adapter is a HeaderViewListAdapter. Unwrapping it drops the header and
		// footer views, so index 0 here is the first number and every item is a
		// BusinessNumberBean.
		ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.business_list)).getAdapter())
				.getWrappedAdapter();
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			numbers.add(((BusinessNumberBean) adapter.getItem(i)).getNumber());
		}
		return numbers;
	}

	private static BusinessManagerActivity openList() {
		BusinessManagerActivity screen = open(BusinessManagerActivity.class);
		// Loading is asynchronous, so the screen is returned only once at least one number is
		// shown.
		until(() -> !shown(screen).isEmpty());
		return screen;
	}

	/** Picks row of the filter popup that the button opens. */
	private static void choose(Activity screen, int button, int row) {
		// The button opens a popup whose choose_list holds the filter values; row is an index into
		// that list.
		click(screen, button);
		ListView list = (ListView) popup()
				.findViewById(R.id.choose_list);
		shadowOf(list).performItemClick(row);
	}

	/** Opens the operation menu of the list's row and clicks one of its buttons. */
	private static void operate(BusinessManagerActivity screen, int row, int button) {
		ListView list = (ListView) screen.findViewById(R.id.business_list);
		// Unlike shown, this goes through the unwrapped adapter, whose position 0 is the header
		// view, so data row 0 sits at position 1. The row's right button opens the operation menu
		// popup that the next line clicks into.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.item_right_button).performClick();
		popup().findViewById(button).performClick();
	}

	@Test
	public void myNumbersAreListedSearchedFilteredAndPaged() {
		// The page size is stored in shared preferences under SHOW_PAGING before the list opens.
		// With 10, the first page holds 4001000001 to 4001000010.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "10");
		signIn("agent01", "123456");
		BusinessManagerActivity screen = openList();
		assertEquals(10, shown(screen).size());
		assertEquals("4001000001", shown(screen).get(0));

		// One more page brings the total to 11, so the agent's second page here holds a single
		// number.
		screen.onLoad(); // what the list calls when it is scrolled to its end
		until(() -> shown(screen).size() == 11);

		// The search matches part of a number: "00011" leaves only 4001000011.
		type(screen, R.id.search_et, "00011");
		click(screen, R.id.search_iv);
		until(() -> shown(screen).size() == 1);
		assertEquals("4001000011", shown(screen).get(0));

		// Searching with an empty box returns to a fresh first page of 10, not the 11 rows loaded
		// before.
		type(screen, R.id.search_et, "");
		click(screen, R.id.search_iv);
		until(() -> shown(screen).size() == 10);
		click(screen, R.id.top_right);
		// Filters combine. Proxy row 2 gives two numbers, and adding status row 2 keeps one. The
		// status choice stays applied when the proxy choice changes to row 1, giving 4001000012
		// and 4001000014.
		choose(screen, R.id.proxy_button, 2);
		until(() -> shown(screen).size() == 2);
		assertEquals(List.of("4001000012", "4001000013"), shown(screen));
		choose(screen, R.id.status_button, 2);
		until(() -> shown(screen).size() == 1);
		assertEquals("4001000012", shown(screen).get(0));
		choose(screen, R.id.proxy_button, 1);
		until(() -> shown(screen).size() == 2);
		assertEquals(List.of("4001000012", "4001000014"), shown(screen));
	}

	@Test
	public void aFailedRefreshOrLoadEndsAndOtherKeysThanBackAreLeftToTheSystem() {
		// With pages of 5, a failed refresh and a failed load must leave the list able to load
		// again. The next onLoad still appends the second page, so position 5 holds 4001000006.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "5");
		signIn("agent01", "123456");
		BusinessManagerActivity screen = openList();
		AutoListView list = (AutoListView) screen.findViewById(R.id.business_list);
		failRefreshAndLoad(list, screen::onLoad);
		screen.onLoad();
		until(() -> shown(screen).size() == 10);
		assertEquals("4001000006", shown(screen).get(5));
		// Volume up is not consumed by the screen: onKeyDown returns false, leaving the key to the
		// system.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void detailOpensFromTheListAndItsMenuOffersWhatTheStatusAllows() {
		signIn("agent01", "123456");
		BusinessManagerActivity list = openList();
		// Position 1 is the first number because position 0 is the list header. The tap starts the
		// detail screen for a result, and that intent is reused to open it.
		shadowOf((ListView) list.findViewById(R.id.business_list)).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		BusinessNumberDetailActivity detail = open(BusinessNumberDetailActivity.class, intent);
		TextView combo = (TextView) detail.findViewById(R.id.combo_name_tv);
		// The package name is awaited as the sign that the detail has loaded, after which every
		// label below can be read.
		until(() -> combo.getText().length() > 0);
		assertEquals("400号码：4001000001", text(detail, R.id.number_tv));
		assertEquals("客户名称：南京星河科技有限公司", text(detail, R.id.customer_name_tv));
		assertEquals("代理商编号：P1001", text(detail, R.id.proxy_code_tv));
		assertEquals("号码状态：正常使用", text(detail, R.id.status_tv));
		assertEquals("套餐名称：商务套餐", combo.getText().toString());
		assertEquals("本地费率：0.10", text(detail, R.id.local_rate_tv));
		// A missing retain reason is shown as "--".
		assertEquals("保留原因：--", text(detail, R.id.retain_reason_tv));

		click(detail, R.id.top_right);
		popup().findViewById(R.id.btn_cancel).performClick();
		// Cancel only closes the menu popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// The started-activity queue still holds earlier intents. Draining it lets the null check
		// below see only what the plans button started.
		forgetStarted(detail);
		click(detail, R.id.top_right);
		popup().findViewById(R.id.btn_plans_manager).performClick();
		// This number's status rules out plan management, so the button shows can_not_plan and
		// starts nothing.
		assertEquals(detail.getString(R.string.can_not_plan), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		click(detail, R.id.top_right);
		popup().findViewById(R.id.btn_rate_manager).performClick();
		// Rate management opens NumberRateActivity for a result, marked by the intent type "rate"
		// and carrying the number.
		Intent rate = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(NumberRateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("rate", rate.getType());
		assertEquals("4001000001", rate.getStringExtra("number"));

		// Drained again so that started below returns the seat screen's intent, not the rate
		// screen's.
		forgetStarted(detail);
		click(detail, R.id.top_right);
		popup().findViewById(R.id.btn_seat_set).performClick();
		Intent seats = started(detail);
		assertEquals(SetSeatActivity.class.getName(), seats.getComponent().getClassName());
		assertEquals("4001000001", seats.getStringExtra("number"));
	}

	@Test
	public void passwordResetShowsAndCopiesTheNewLogin() throws Exception {
		signIn("agent01", "123456");
		BusinessManagerActivity screen = openList();
		// Row 0 is 4001000001, and the reset first asks for a confirmation that names the number.
		operate(screen, 0, R.id.btn_password_reset);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要重置号码4001000001的登录密码吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// While the reset request runs, a ProgressDialog is the latest dialog, so waiting only for
		// a different dialog would stop too early. The wait ends when the result dialog is
		// showing.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));

		// The new password is read from the server record that the reset changed, and it must no
		// longer be "111111".
		String password = BusinessApi.numbers.get(0).getString("password");
		assertTrue(!password.equals("111111"));
		// The login name here is the number prefixed with "u". The same text is both shown and
		// copied to the clipboard.
		String shownText = "号码4001000001的密码已重置\n登录名：u4001000001\n新密码：" + password;
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shownText, shadowOf(result).getMessage().toString());
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shownText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the result dialog reports the copy with the copy_already toast.
		untilToast(screen.getString(R.string.copy_already));
	}

	@Test
	public void operationsTheStatusForbidsAreRefused() throws Exception {
		signIn("agent01", "123456");
		BusinessManagerActivity screen = openList();
		// Row 3 is 4001000004, whose status, named in the recharge toast, forbids reset, recharge
		// and seat setting. Row 1 forbids fault reports.
		assertEquals("4001000004", shown(screen).get(3));
		// Draining first means the final null check covers only these refused operations.
		forgetStarted(screen);
		operate(screen, 3, R.id.btn_password_reset);
		untilToast(screen.getString(R.string.can_not_reset_password));
		operate(screen, 3, R.id.btn_recharge);
		untilToast("号码状态为“已销号”，不能充值");
		operate(screen, 3, R.id.btn_seat_set);
		untilToast(screen.getString(R.string.can_not_set_seat));
		operate(screen, 1, R.id.btn_fault_report);
		untilToast(screen.getString(R.string.can_not_report_fault));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// The refused reset leaves this number's stored password at "444444".
		assertEquals("444444", BusinessApi.numbers.get(3).getString("password"));
	}

	@Test
	public void anExpiredSessionGoesBackToLogin() {
		// There is no signIn here, so the list's first request finds no session. The screen shows
		// the expired-login toast, finishes and starts LoginActivity.
		BusinessManagerActivity screen = open(BusinessManagerActivity.class);
		untilToast("登录已失效，请重新登录");
		assertTrue(screen.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	/** Empties the queue of started activities (it is the application's, not the activity's). */
	static void forgetStarted(Activity screen) {
		// Each call to started takes one intent off the queue, so looping until it returns null
		// drains the queue; the loop body has nothing to do.
		while (started(screen) != null) {
			continue;
		}
	}

	/** The content of the popup window shown last. */
	static android.view.View popup() {
		// Popups are tracked by the application shadow, so this finds a menu opened from any
		// activity, but only the latest one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
