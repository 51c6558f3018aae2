/*
 * Tests the seat setup screen for a number. Its node rows expand into seat rows, and buttons on
 * the rows add, edit, time and delete seats or set a node's call mode. Each change is checked both
 * on screen and in the backend's node data, which seatsOf reads live. seats() opens the screen and
 * waits for the first rows; row() finds a row by name prefix; answer() fills and accepts the
 * latest input dialog; operate() opens a seat's popup through BusinessManagerTest.popup.
 */
package com.lorrotix.app;

import static com.lorrotix.app.BusinessManagerTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrotix.app.activity.SetSeatActivity;
import com.lorrotix.server.BusinessApi;

public class SetSeatTest extends AppTestBase {

	private static SetSeatActivity seats(String number) {
		SetSeatActivity screen = open(SetSeatActivity.class, new Intent().putExtra("number", number));
		// Rows load after the screen opens, so callers can only look rows up once at least one has
		// arrived.
		until(() -> ((ViewGroup) screen.findViewById(R.id.list_layout)).getChildCount() > 0);
		return screen;
	}

	/** The row (node or seat) whose name starts so, or null. */
	private static View row(SetSeatActivity screen, String name) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.list_layout);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child is expected to carry a name_tv. If one doesn't, this line throws instead
			// of skipping the row.
			TextView nameTv = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
			// This is a prefix match, and the first matching row in list order wins. So "销售部"
			// finds the node row, and a number that is a prefix of another number would find
			// whichever row comes first.
			if (nameTv.getText().toString().startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Types into the input dialog shown last and presses its OK. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Passing null skips the typing. This is for the delete question, which has no input
		// field.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the operation window of the seat and clicks one of its buttons. */
	private static void operate(SetSeatActivity screen, String seat, int button) {
		row(screen, seat).findViewById(R.id.right_btn).performClick();
		popup().findViewById(button).performClick();
	}

	private static JSONArray seatsOf(String nodeId) throws Exception {
		// The node is looked up by its id inside the array for number 4001000001. The result is
		// not a copy, so later changes from the screen show up here.
		return BusinessApi.node(BusinessApi.nodes.getJSONArray("4001000001"), nodeId).getJSONArray("seats");
	}

	@Test
	public void seatsAreAddedEditedDeletedAndTheCallModeSet() throws Exception {
		signIn("agent01", "123456");
		SetSeatActivity screen = seats("4001000001");
		// Before any node is expanded, the list holds three rows.
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.list_layout)).getChildCount());
		row(screen, "销售部 [1]").performClick();
		// A seat's time label is its wait_minute followed by 秒; wait_minute "15" shows as "15秒",
		// as checked at the end of the last test.
		assertEquals("15秒", ((TextView) row(screen, "02585550001").findViewById(R.id.time_tv)).getText().toString());
		assertEquals("销售部\n坐席总数：2，使用数：2\n工作日 09:00-18:00",
				((TextView) row(screen, "销售部").findViewById(R.id.detail_tv)).getText().toString());

		// The second button on a node row adds a seat there, so the node's seat count goes from 2
		// to 3.
		row(screen, "销售部").findViewById(R.id.right2_btn).performClick();
		answer("02566668888");
		until(() -> row(screen, "02566668888") != null);
		assertEquals(3, seatsOf("101").length());

		operate(screen, "02566668888", R.id.btn_edit);
		// The edit dialog opens filled with the seat's current number.
		assertEquals("02566668888", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answer("02566669999");
		until(() -> row(screen, "02566669999") != null);
		operate(screen, "02566669999", R.id.btn_listen_time);
		answer("30");
		until(() -> ((TextView) row(screen, "02566669999").findViewById(R.id.time_tv)).getText().toString().equals("30秒"));
		// The added seat was appended, so it is at index 2. Both the renamed number and the new
		// wait time are stored on it.
		assertEquals("02566669999", seatsOf("101").getJSONObject(2).getString("turn_num"));
		assertEquals("30", seatsOf("101").getJSONObject(2).getString("wait_minute"));

		operate(screen, "02566669999", R.id.btn_delete);
		assertEquals("确定要删除坐席02566669999吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(null);
		until(() -> row(screen, "02566669999") == null);
		assertEquals(2, seatsOf("101").length());

		// On a node row, the first button opens a list dialog instead of the seat popup. Choosing
		// the item at index 2 is expected to store calltype "3" on the node at index 2 of this
		// number.
		row(screen, "售后服务").findViewById(R.id.right_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		until(() -> "3".equals(BusinessApi.nodes.optJSONArray("4001000001").optJSONObject(2).optString("calltype")));
	}

	@Test
	public void noNodesShowNothingAndAFailedNodeLoadStartsOverOnRefresh() throws Exception {
		signIn("agent01", "123456");
		SetSeatActivity none = open(SetSeatActivity.class, new Intent().putExtra("number", "4009999999"));
		// No row ever appears for an unknown number, so the test waits for the loading dialog to
		// close instead.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.list_layout)).getChildCount());

		JSONObject afterSales = BusinessApi.node(BusinessApi.nodes.getJSONArray("4001000001"), "102");
		Object seats = afterSales.remove("seats"); // the stand-in fails this node's request
		SetSeatActivity screen = open(SetSeatActivity.class, new Intent().putExtra("number", "4001000001"));
		untilToast(screen.getString(R.string.connect_failed));
		// The seats are put back before the refresh, so the reload succeeds only if it requests
		// every node again.
		afterSales.put("seats", seats);
		click(screen, R.id.top_right);
		until(() -> row(screen, "销售部") != null);
		row(screen, "销售部").performClick();
		assertEquals("15秒", ((TextView) row(screen, "02585550001").findViewById(R.id.time_tv)).getText().toString());
	}

	@Test
	public void wrongSeatNumbersAndWaitTimesAreRefused() throws Exception {
		signIn("agent01", "123456");
		SetSeatActivity screen = seats("4001000001");
		row(screen, "销售部").performClick();
		row(screen, "销售部").findViewById(R.id.right2_btn).performClick();
		// A 7-digit number and a 20-digit number are both refused, and the node keeps its two
		// seats.
		answer("1234567");
		// A refusal toasts but leaves the input dialog as the latest one, so the next answer types
		// into that same dialog.
		untilToast(screen.getString(R.string.not_telephone_number));
		answer("12345678901234567890");
		untilToast(screen.getString(R.string.not_telephone_number));
		assertEquals(2, seatsOf("101").length());

		operate(screen, "02585550001", R.id.btn_listen_time);
		answer("");
		untilToast(screen.getString(R.string.not_right_time));
		// An empty time, 61 and 14 are all refused, while 15 and 30 are stored elsewhere in these
		// tests. The seat keeps "15".
		answer("61");
		untilToast(screen.getString(R.string.not_right_time));
		answer("14");
		untilToast(screen.getString(R.string.not_right_time));
		assertEquals("15", seatsOf("101").getJSONObject(0).getString("wait_minute"));
		assertNull(row(screen, "12345678"));
	}
}
