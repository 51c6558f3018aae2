/*
 * Tests the reservation list of MyReservationActivity: row texts, search by part of a number, the
 * month-low and approval-status filters, editing a refused application, and that a search or the
 * reload after an edit starts again at page one. It reuses list and popup helpers from
 * SpeedOpenTest and ApplyOpenTest. Its own helpers wait for an exact list of numbers, read a text
 * in a number's row and pick an entry in a filter popup. The two filters combine, and each one
 * stays in force until it is set to another entry.
 */
package com.lorrotix.app;

import static com.lorrotix.app.ApplyOpenTest.action;
import static com.lorrotix.app.ApplyOpenTest.popupButton;
import static com.lorrotix.app.SpeedOpenTest.numbers;
import static com.lorrotix.app.SpeedOpenTest.popupList;
import static com.lorrotix.app.SpeedOpenTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrotix.app.activity.EditDataActivity;
import com.lorrotix.app.activity.MyReservationActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;

public class MyReservationTest extends AppTestBase {

	/**
	 * Waits until the list shows exactly these numbers in this order; with no numbers given it
	 * waits for an empty list.
	 */
	static void until(MyReservationActivity reservations, String... numbers) {
		until(() -> numbers(reservations, R.id.reservation_list).equals(Arrays.asList(numbers)));
	}

	/** The text of a view in the row that shows this number. */
	static String rowText(MyReservationActivity reservations, String number, int id) {
		// indexOf is -1 for an absent number, so callers first wait for the row with until.
		int i = numbers(reservations, R.id.reservation_list).indexOf(number);
		return ((TextView) row(reservations, R.id.reservation_list, i).findViewById(id)).getText().toString();
	}

	/** Picks the entry with this text in the filter popup, once the popup offers it. */
	static void pick(MyReservationActivity reservations, int button, String entry) {
		// The button is clicked again on each retry because the popup's entries can arrive after
		// the first click; each entry view is built from the adapter and its textview compared
		// exactly.
		until(() -> {
			reservations.findViewById(button).performClick();
			for (int i = 0; i < popupList().getCount(); i++) {
				View view = popupList().getAdapter().getView(i, null, popupList());
				if (((TextView) view.findViewById(R.id.textview)).getText().toString().equals(entry)) {
					shadowOf(popupList()).performItemClick(i);
					// True only after a matching entry was clicked, which ends the wait.
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void listSearchAndFiltersByMonthLowAndApprovalState() {
		signIn("agent01", "123456");
		MyReservationActivity reservations = open(MyReservationActivity.class);
		until(reservations, "4006339563", "4006993908", "4006158176", "4006414002");
		assertEquals("号码状态：已预占", rowText(reservations, "4006339563", R.id.number_status_tv));
		assertEquals("审核状态：未提交", rowText(reservations, "4006339563", R.id.paper_status_tv));
		assertEquals("审核状态：审核未通过", rowText(reservations, "4006158176", R.id.paper_status_tv));
		assertEquals("特殊号码", rowText(reservations, "4006339563", R.id.is_special_tv));
		assertEquals("2026-12-11 10:00:00", rowText(reservations, "4006339563", R.id.release_time_tv));

		// Search matches part of a number: 1581 keeps only 4006158176, and an empty search brings
		// all four back.
		type(reservations, R.id.search_et, "1581");
		click(reservations, R.id.search_iv);
		until(reservations, "4006158176");
		type(reservations, R.id.search_et, "");
		click(reservations, R.id.search_iv);
		until(reservations, "4006339563", "4006993908", "4006158176", "4006414002");

		// The top-right button swaps the search bar for the filter bar.
		click(reservations, R.id.top_right);
		assertEquals(View.GONE, reservations.findViewById(R.id.search_layout).getVisibility());
		assertEquals(View.VISIBLE, reservations.findViewById(R.id.choose_layout).getVisibility());
		// The filters combine: month-low 300 keeps one number, adding a status leaves none, and
		// resetting the month then shows the one number with that status.
		pick(reservations, R.id.monthlow_button, "300");
		until(reservations, "4006158176");
		pick(reservations, R.id.status_button, "待审核");
		until(reservations);
		pick(reservations, R.id.monthlow_button, "全部");
		until(reservations, "4006993908");
		pick(reservations, R.id.status_button, "未提交");
		until(reservations, "4006339563");
		pick(reservations, R.id.status_button, "全部");
		until(reservations, "4006339563", "4006993908", "4006158176", "4006414002");

		// a refused application is edited with the customer data that the number holds
		action(reservations, "4006158176");
		popupButton(R.id.btn_edit_data);
		// The edit screen is started for a result and carries the customer id of the chosen
		// number; the edit screen then loads the company for that id.
		Intent edit = shadowOf(reservations).getNextStartedActivityForResult().intent;
		assertEquals("C1001", edit.getStringExtra("customerId"));
		EditDataActivity data = open(EditDataActivity.class, edit);
		until(() -> "南京蓝海科技有限公司".equals(text(data, R.id.company_name_et)));
	}

	@Test
	public void aSearchAndTheReloadAfterAnEditStartAtTheFirstPage() {
		// Page size 2 makes each load bring two numbers, so the four come in two pages.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "2");
		signIn("agent01", "123456");
		MyReservationActivity reservations = open(MyReservationActivity.class);
		until(reservations, "4006339563", "4006993908");
		// onLoad is called directly to fetch the second page and append two numbers.
		reservations.onLoad();
		until(reservations, "4006339563", "4006993908", "4006158176", "4006414002");
		type(reservations, R.id.search_et, "1581");
		click(reservations, R.id.search_iv);
		until(reservations, "4006158176");

		type(reservations, R.id.search_et, "");
		click(reservations, R.id.search_iv);
		// Clearing the search reloads from page one, so only the first two numbers show, not all
		// four.
		until(reservations, "4006339563", "4006993908");
		reservations.onLoad();
		until(reservations, "4006339563", "4006993908", "4006158176", "4006414002");
		action(reservations, "4006158176");
		popupButton(R.id.btn_edit_data);
		// Returning result code 102 from the edit screen reloads the list, again from page one.
		shadowOf(reservations).receiveResult(shadowOf(reservations).getNextStartedActivityForResult().intent, 102, null);
		until(reservations, "4006339563", "4006993908");
	}
}
