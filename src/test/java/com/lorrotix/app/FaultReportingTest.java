/*
 * Tests the fault report screen reached from the business list. report() opens
 * BusinessManagerActivity, taps the operation button of adapter position 1 and the popup's fault
 * report button, then opens FaultReportingActivity with the intent that the tap started. One test
 * confirms a report and reads it back from FaultApi.faults. The other checks that missing or
 * over-long fields are refused one at a time, in order, before any confirm dialog appears.
 */
package com.lorrotix.app;

import static com.lorrotix.app.BusinessManagerTest.forgetStarted;
import static com.lorrotix.app.BusinessManagerTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrotix.app.activity.BusinessManagerActivity;
import com.lorrotix.app.activity.FaultReportingActivity;
import com.lorrotix.server.FaultApi;

public class FaultReportingTest extends AppTestBase {

	/** The fault report of the list's first number (in use), opened from its operation menu. */
	private static FaultReportingActivity report() {
		BusinessManagerActivity list = open(BusinessManagerActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.business_list);
		// More than two entries must be loaded before position 1, the first number 4001000001, can
		// be tapped.
		until(() -> rows.getAdapter().getCount() > 2);
		forgetStarted(list);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_right_button).performClick();
		popup().findViewById(R.id.btn_fault_report).performClick();
		Intent intent = started(list);
		assertEquals(FaultReportingActivity.class.getName(), intent.getComponent().getClassName());
		return open(FaultReportingActivity.class, intent);
	}

	@Test
	public void faultIsReportedAfterConfirmAndKept() throws Exception {
		signIn("agent01", "123456");
		FaultReportingActivity screen = report();
		type(screen, R.id.fault_description_et, "呼入无声音");
		type(screen, R.id.customer_contact_et, "13800000000");
		click(screen, R.id.top_right);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm message carries the number passed on from the list row, so the report screen
		// never asks for it.
		assertEquals("确定为号码4001000001申报故障吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilToast("故障申报成功");
		// The screen finishes only after the success toast for the confirmed report.
		assertTrue(screen.isFinishing());
		JSONObject fault = FaultApi.faults.get(0);
		assertEquals("4001000001", fault.getString("eps400"));
		assertEquals("呼入无声音", fault.getString("description"));
		assertEquals("1", fault.getString("is_contact_customer"));
		assertEquals("13800000000", fault.getString("customer_contact_tel"));
	}

	@Test
	public void missingOrTooLongFieldsAreRefusedBeforeAnythingIsSent() {
		signIn("agent01", "123456");
		FaultReportingActivity screen = report();
		// The number is shown read-only with its 400号码 label, taken from the tapped row.
		assertEquals("400号码：4001000001", text(screen, R.id.number_tv));

		click(screen, R.id.top_right);
		assertEquals(screen.getString(R.string.the_desc_required_write), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.fault_description_et, "呼入无声音");
		click(screen, R.id.top_right);
		assertEquals(screen.getString(R.string.the_customer_required_write), ShadowToast.getTextOfLatestToast());

		// Turning off customer contact changes the agent contact hint to required_write_item and
		// makes that field required.
		click(screen, R.id.is_contact_customer_iv);
		assertEquals(screen.getString(R.string.required_write_item),
				((EditText) screen.findViewById(R.id.agent_contact_et)).getHint().toString());
		click(screen, R.id.top_right);
		assertEquals(screen.getString(R.string.the_agent_required_write), ShadowToast.getTextOfLatestToast());
		// This 23-character value is refused with agent_word_too_long.
		type(screen, R.id.agent_contact_et, "025-8555000102585550001");
		click(screen, R.id.top_right);
		assertEquals(screen.getString(R.string.agent_word_too_long), ShadowToast.getTextOfLatestToast());
		// no confirm dialog: the last dialog is still the list's progress dialog
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
