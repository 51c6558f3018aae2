/*
 * Tests PaymentRemindersActivity: the reminder list, its type and month choosers, a number pattern
 * set through FuzzyQueryActivity, paging after a failed refresh and load, and a pull refresh with
 * the network off. numbers unwraps the header adapter to read each ReminderBean's number, and
 * until waits for an exact list of them. The screen is opened for a result from the personal
 * center, whose red point is hidden once the result of a back press reaches it.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotix.app.activity.FuzzyQueryActivity;
import com.lorrotix.app.activity.PaymentRemindersActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;
import com.lorrotix.app.bean.ReminderBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;

public class PaymentRemindersTest extends AppTestBase {

	private static List<String> numbers(PaymentRemindersActivity screen) {
		// The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is read to get
		// only the beans, without header or footer rows.
		ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.reminder_list)).getAdapter()).getWrappedAdapter();
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			numbers.add(((ReminderBean) adapter.getItem(i)).getNumber());
		}
		return numbers;
	}

	/** Opens the type or month chooser and picks a row of it. */
	private static void choose(PaymentRemindersActivity screen, int button, int row) {
		click(screen, button);
		// The chooser is the application's latest popup window, and its choose_list row is clicked
		// by position, so row numbers follow the chooser's order.
		View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf((ListView) chooser.findViewById(R.id.choose_list)).performItemClick(row);
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void until(PaymentRemindersActivity screen, String... numbers) {
		until(() -> numbers(screen).equals(Arrays.asList(numbers)));
	}

	@Test
	public void remindersFilterByTypeMonthAndNumberPattern() {
		signIn("agent01", "123456");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.payment_reminders_layout);
		ShadowActivity.IntentForResult opened = shadowOf(center).getNextStartedActivityForResult();
		PaymentRemindersActivity reminders = open(PaymentRemindersActivity.class, opened.intent);
		// the stand-in's default: due within one month
		until(reminders, "4008101234", "4008101235", "4008208888");
		ListView list = (ListView) reminders.findViewById(R.id.reminder_list);
		// Position 1 skips the header row and gives the first reminder.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("南京星河科技有限公司 欠费暂停 2026-12-05", cell(first, R.id.textView1) + " " + cell(first, R.id.textView2) + " "
				+ cell(first, R.id.textView3));

		click(reminders, R.id.top_right);
		assertEquals(View.VISIBLE, reminders.findViewById(R.id.choose_layout).getVisibility());
		// Month row 2 widens the list from three numbers to seven; type row 2 then narrows those
		// seven to two.
		choose(reminders, R.id.month_button, 2);
		until(reminders, "4008101234", "4008101235", "4008205678", "4008208888", "4006301111", "4006302222", "4008106666");
		choose(reminders, R.id.type_button, 2);
		until(reminders, "4008101235", "4008106666");

		click(reminders, R.id.top_number_layout);
		ShadowActivity.IntentForResult query = shadowOf(reminders).getNextStartedActivityForResult();
		// Before any digit is set the pattern is seven underscores.
		assertEquals("_______", query.intent.getStringExtra("number"));
		FuzzyQueryActivity fuzzy = open(FuzzyQueryActivity.class, query.intent);
		// Typing 8, 1, 0 and 1 into the first four boxes leaves one match, 4008101235, once the
		// fuzzy screen's result is handed back with receiveResult.
		type(fuzzy, R.id.number1_et, "8");
		type(fuzzy, R.id.number2_et, "1");
		type(fuzzy, R.id.number3_et, "0");
		type(fuzzy, R.id.number4_et, "1");
		click(fuzzy, R.id.top_right);
		shadowOf(reminders).receiveResult(query.intent, shadowOf(fuzzy).getResultCode(), shadowOf(fuzzy).getResultIntent());
		until(reminders, "4008101235");
		// The typed digits show in the screen's number boxes, and the fifth box stays empty.
		assertEquals("1", text(reminders, R.id.number4_tv));
		assertEquals("", text(reminders, R.id.number5_tv));

		// The back key sets the result code that the personal center receives to hide its red
		// point.
		reminders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(center).receiveResult(opened.intent, shadowOf(reminders).getResultCode(), null);
		assertEquals(View.GONE, center.findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void aFailedRefreshOrLoadEndsAndTheLoadAfterItBringsTheNextPage() {
		// With page size 2 the first load shows two numbers, and the next onLoad adds the third
		// number of the default range.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "2");
		signIn("agent01", "123456");
		PaymentRemindersActivity reminders = open(PaymentRemindersActivity.class);
		AutoListView list = (AutoListView) reminders.findViewById(R.id.reminder_list);
		until(reminders, "4008101234", "4008101235");
		failRefreshAndLoad(list, reminders::onLoad);
		reminders.onLoad();
		until(reminders, "4008101234", "4008101235", "4008208888");

		// with the network off a pull refresh ends too
		shadowOf((ConnectivityManager) reminders.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A pull with no active network shows please_open_network and must leave the list not
		// refreshing.
		pull(list);
		assertEquals(reminders.getString(R.string.please_open_network), ShadowToast.getTextOfLatestToast());
		assertFalse(refreshing(list));
	}
}
