/*
 * Drives the exact-number search screen through three cases. The first is a lookup that grows the
 * history list, after which the result rows are occupied or consulted. The second is a lookup with
 * too few digits, which is refused. The third is a paging case where a failed refresh and load
 * still leave the next load to bring page two. The private helpers all act on rows of
 * search_history_list, and row adds one to every index, so result and tapAndConfirm take the same
 * zero-based positions that the history assertions use. NumberApi is used to seed server state and
 * read it back.
 */
package com.lorrotix.app;

import static com.lorrotix.app.ChooseNumberCenterTest.numbers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrotix.app.activity.ExactSearchActivity;
import com.lorrotix.app.activity.MainActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.NumberApi;

public class ExactSearchTest extends AppTestBase {

	@Test
	public void lookedUpNumbersJoinTheHistoryAndAreOccupiedOrConsultedAsTheirFlagsAllow() throws Exception {
		signIn("agent01", "123456");
		MainActivity home = open(MainActivity.class);
		click(home, R.id.button_22);
		ExactSearchActivity search = open(ExactSearchActivity.class, started(home));
		// The history already holds two numbers before any lookup, so each later size check shows
		// that exactly one entry was added.
		until(() -> numbers(search, R.id.search_history_list).size() == 2);

		lookUp(search, "8252353");
		untilToast("查询成功");
		until(() -> numbers(search, R.id.search_history_list).size() == 3);
		// A successful lookup leaves radio_button1 checked and the history visible. The new number
		// is row 0, with 400 put in front of the seven typed digits, so 8252353 becomes
		// 4008252353.
		assertTrue(((RadioButton) search.findViewById(R.id.radio_button1)).isChecked());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_list).getVisibility());
		assertEquals("4008252353", numbers(search, R.id.search_history_list).get(0));
		assertEquals("空闲，可预占", result(search, 0));
		tapAndConfirm(search, 0);
		untilToast("预占成功");
		until(() -> "已被您预占".equals(result(search, 0)));
		assertEquals("agent01", NumberApi.number("4008252353").getString("occupier"));

		// another agent holds this one: it can be consulted in the name of the agent's unit
		NumberApi.number("4008095119").put("status", "5").put("occupier", "agent02");
		((RadioButton) search.findViewById(R.id.radio_button0)).performClick();
		// Status 5 with another occupier was set before this lookup, so the row offers
		// consultation instead of occupation.
		lookUp(search, "8095119");
		until(() -> numbers(search, R.id.search_history_list).indexOf("4008095119") == 0);
		assertEquals("已被占用，可协商", result(search, 0));
		// The confirm dialog names the occupier's unit, which ties the consultation to agent02
		// rather than to the signed-in agent.
		assertTrue(tapAndConfirm(search, 0).contains("华东一级代理"));
		untilToast("协商申请已提交");
		until(() -> "已提交协商".equals(result(search, 0)));

		// neither flag: the code says it can't be consulted
		assertEquals(Arrays.asList("4008095119", "4008252353", "4006158176", "4001234567"), numbers(search, R.id.search_history_list));
		// Row 3 is 4001234567, the last entry of the list asserted above. Its button only gives
		// the no_consult toast.
		row(search, 3).findViewById(R.id.item_right_button).performClick();
		untilToast(search.getString(R.string.no_consult));
	}

	@Test
	public void anIncompleteNumberIsNotLookedUp() {
		signIn("agent01", "123456");
		ExactSearchActivity search = open(ExactSearchActivity.class);
		until(() -> numbers(search, R.id.search_history_list).size() == 2);
		lookUp(search, "825235");
		untilToast(search.getString(R.string.all_number_write));
		// The query count is still 2 and radio_button0 stays checked, so the six-digit input sent
		// no lookup and the screen did not switch tabs.
		assertEquals(2, NumberApi.queries.size());
		assertTrue(((RadioButton) search.findViewById(R.id.radio_button0)).isChecked());
	}

	@Test
	public void aFailedRefreshOrLoadEndsAndTheNextLoadBringsTheNextPage() {
		// A SHOW_PAGING of "1" makes pages one number long, so the first load shows one row and
		// each later load adds one.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "1");
		signIn("agent01", "123456");
		ExactSearchActivity search = open(ExactSearchActivity.class);
		AutoListView list = search.findViewById(R.id.search_history_list);
		until(() -> numbers(search, R.id.search_history_list).size() == 1);
		// After the failed refresh and load, a single further onLoad call must still fetch page
		// two, giving both numbers in order.
		failRefreshAndLoad(list, search::onLoad);
		search.onLoad();
		until(() -> numbers(search, R.id.search_history_list).size() == 2);
		assertEquals(Arrays.asList("4006158176", "4001234567"), numbers(search, R.id.search_history_list));
	}

	/** Types the digits after 400 into the boxes and taps the search button. */
	private static void lookUp(ExactSearchActivity search, String digits) {
		// There are seven boxes, one digit each. Input longer than seven digits would index past
		// the array and throw, while shorter input leaves the remaining boxes empty.
		int[] boxes = { R.id.number1_et, R.id.number2_et, R.id.number3_et, R.id.number4_et, R.id.number5_et, R.id.number6_et,
				R.id.number7_et };
		// Resetting first stops a second lookup on the same screen from keeping digits left over
		// from the previous one.
		click(search, R.id.reset_btn);
		for (int i = 0; i < digits.length(); i++) {
			type(search, boxes[i], digits.substring(i, i + 1));
		}
		click(search, R.id.top_right);
	}

	private static View row(ExactSearchActivity search, int index) {
		AutoListView list = search.findViewById(R.id.search_history_list);
		// Adapter position 0 is the list header, so history index i is position i + 1. A null
		// convertView makes getView build a new row on each call.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static String result(ExactSearchActivity search, int index) {
		return ((TextView) row(search, index).findViewById(R.id.result_tv)).getText().toString();
	}

	/** Taps the row's button and the confirm dialog's OK; answers the dialog's message. */
	private static String tapAndConfirm(ExactSearchActivity search, int index) {
		row(search, index).findViewById(R.id.item_right_button).performClick();
		// The latest dialog is the one opened by the tap. Its message is read before the first
		// child of buttonLayout, the confirm button, is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		((LinearLayout) dialog.findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
		return message;
	}
}
