/*
 * Tests the fault manager screen, which holds an application form and a list tab. It covers
 * sending an application after its confirm dialog, paging and searching the list by number, the
 * form's field checks, the move to login when nobody has signed in, and recovery after a failed
 * refresh and load. openList and rows are shared with FaultDetailTest. rows joins the textView1
 * and textView2 texts of each row with a space, so assertions compare strings like "4007120033
 * 待处理". Sent applications are read back from FaultApi.faults.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrotix.app.activity.FaultManagerActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.FaultApi;

public class FaultManagerTest extends AppTestBase {

	/** Opens the fault manager, waits for its list and shows the list tab. */
	static FaultManagerActivity openList() {
		FaultManagerActivity fm = open(FaultManagerActivity.class);
		AutoListView list = fm.findViewById(R.id.fault_list);
		// The test waits for rows before checking radio_button1, so callers get a list that has
		// already loaded.
		until(() -> rows(list).size() > 0);
		((RadioButton) fm.findViewById(R.id.radio_button1)).setChecked(true);
		return fm;
	}

	/** The rows the list shows: number, status label and date of each. */
	static List<String> rows(AutoListView list) {
		// The wrapped adapter leaves out the header, so index 0 here is the first fault, unlike
		// the row + 1 positions used for item clicks.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textView2)).getText());
		}
		return rows;
	}

	@Test
	public void applyForFaultHandlingSendsTheFaultAfterConfirm() throws Exception {
		signIn("agent01", "123456");
		FaultManagerActivity fm = open(FaultManagerActivity.class);
		type(fm, R.id.fault_number_et, "4007120151");
		type(fm, R.id.fault_description_et, "呼入后立即挂断");
		type(fm, R.id.customer_contact_et, "13912345678");
		click(fm, R.id.top_right);

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(fm.getString(R.string.make_sure_apply, "4007120151"), shadowOf(confirm).getMessage());
		// Nothing is stored until the positive button is pressed. The screen then finishes.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(fm::isFinishing);
		assertEquals("故障申报成功", ShadowToast.getTextOfLatestToast());
		// The new fault, id 7, is at index 0 ahead of the faults already stored. It records the
		// signed-in agent as proxy and starts with fault_status 1.
		JSONObject fault = FaultApi.faults.get(0);
		assertEquals("7", fault.getString("fault_id"));
		assertEquals("agent01", fault.getString("proxy"));
		assertEquals("4007120151", fault.getString("eps400"));
		assertEquals("呼入后立即挂断", fault.getString("description"));
		assertEquals("1", fault.getString("is_contact_customer"));
		assertEquals("13912345678", fault.getString("customer_contact_tel"));
		assertEquals("1", fault.getString("fault_status"));
	}

	@Test
	public void faultListPagesAndSearchesByNumber() {
		signIn("agent01", "123456");
		// SHOW_PAGING is set to "2" before the list opens, giving two rows per page: two faults
		// after the first load and four after the next.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "2");
		FaultManagerActivity fm = openList();
		AutoListView list = fm.findViewById(R.id.fault_list);
		assertEquals(Arrays.asList("4007120033 待处理", "4007120088 处理中"), rows(list));

		// The last row has to be visible before the idle scroll state is passed. After that event
		// the list grows to the second page.
		until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(list).size() == 4);
		assertEquals(Arrays.asList("4007120033 待处理", "4007120088 处理中", "4007120033 已处理", "4007120151 处理失败"),
				rows(list));

		// The search spans both pages: 4007120033 matches one pending fault and one handled one.
		click(fm, R.id.top_right);
		type(fm, R.id.search_et, "4007120033");
		click(fm, R.id.search_iv);
		until(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("4007120033 待处理", "4007120033 已处理"), rows(list));

		// a number without faults empties the list
		type(fm, R.id.search_et, "4009999999");
		click(fm, R.id.search_iv);
		until(() -> rows(list).isEmpty());
	}

	@Test
	public void applicationWithAWrongOrMissingFieldIsRefused() {
		signIn("agent01", "123456");
		FaultManagerActivity fm = open(FaultManagerActivity.class);
		// The checks run in field order: presence of the number, then its format, then
		// description, then customer contact. 8007120151 lacks the 400 prefix and 400712015 has
		// only nine digits. Each click reports only the first problem found.
		int before = FaultApi.faults.size();

		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_number_required_write), ShadowToast.getTextOfLatestToast());
		type(fm, R.id.fault_number_et, "8007120151");
		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_number_not_right), ShadowToast.getTextOfLatestToast());
		type(fm, R.id.fault_number_et, "400712015");
		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_number_not_right), ShadowToast.getTextOfLatestToast());
		type(fm, R.id.fault_number_et, "4007120151");
		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_desc_required_write), ShadowToast.getTextOfLatestToast());
		type(fm, R.id.fault_description_et, "无法呼入");
		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_customer_required_write), ShadowToast.getTextOfLatestToast());
		// not contacting the customer makes the agent's number the required one
		click(fm, R.id.is_contact_customer_iv);
		click(fm, R.id.top_right);
		assertEquals(fm.getString(R.string.the_agent_required_write), ShadowToast.getTextOfLatestToast());

		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// No confirm dialog appeared, since the latest alert dialog is absent or only a progress
		// dialog, and the fault count still equals before.
		assertTrue(latest == null || latest instanceof ProgressDialog);
		assertEquals(before, FaultApi.faults.size());
	}

	@Test
	public void expiredSessionLeadsToTheLogin() {
		// No signIn here, so the screen reports an expired session, finishes and starts
		// LoginActivity.
		FaultManagerActivity fm = open(FaultManagerActivity.class);
		untilToast("登录已失效，请重新登录");
		until(fm::isFinishing);
		assertEquals(LoginActivity.class.getName(), started(fm).getComponent().getClassName());
	}

	@Test
	public void aFailedRefreshOrLoadEndsAndTheLoadAfterItBringsTheNextPage() {
		signIn("agent01", "123456");
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "2");
		FaultManagerActivity fm = openList();
		AutoListView list = fm.findViewById(R.id.fault_list);
		// After the failed refresh and load, one more onLoad must still bring page two. Position 2
		// is its first fault, 4007120033 已处理.
		failRefreshAndLoad(list, fm::onLoad);
		fm.onLoad();
		until(() -> rows(list).size() == 4);
		assertEquals("4007120033 已处理", rows(list).get(2));
	}
}
