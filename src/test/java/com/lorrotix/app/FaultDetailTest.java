/*
 * Tests the fault detail screen that opens when a row of the fault list is tapped. It checks the
 * number, status and replies shown, a reply that is appended both on screen and in FaultApi's
 * stored fault, and replies refused when empty or when the fault has no replies yet. openRow
 * reuses FaultManagerTest.openList and checks that the tap started the detail activity before
 * opening it with that intent. replies finds the stored fault in FaultApi.faults by its fault_id.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotix.app.activity.FaultManagerActivity;
import com.lorrotix.app.activity.FaultManagerDetailActivity;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.FaultApi;

public class FaultDetailTest extends AppTestBase {

	/** Taps the row of the fault list (the list has a header above row 0) and opens the detail it starts. */
	static FaultManagerDetailActivity openRow(int row) {
		FaultManagerActivity fm = FaultManagerTest.openList();
		AutoListView list = fm.findViewById(R.id.fault_list);
		// Item clicks count the header, so list row n is clicked at position n + 1.
		shadowOf(list).performItemClick(row + 1);
		Intent intent = started(fm);
		assertEquals(FaultManagerDetailActivity.class.getName(), intent.getComponent().getClassName());
		return open(FaultManagerDetailActivity.class, intent);
	}

	static String reply(LinearLayout replies, int i) {
		return ((TextView) replies.getChildAt(i).findViewById(R.id.revert_content)).getText().toString();
	}

	static JSONArray replies(String faultId) throws Exception {
		for (org.json.JSONObject fault : FaultApi.faults) {
			if (fault.getString("fault_id").equals(faultId)) {
				// An unknown id makes this method return null, so a length() call on the result
				// would then throw.
				return fault.getJSONArray("revertList");
			}
		}
		return null;
	}

	@Test
	public void detailShowsNumberStatusAndRepliesAndAReplyJoinsThem() throws Exception {
		signIn("agent01", "123456");
		// Row 2 is fault 4 (4007120033, 已处理) with two replies, the same fault whose stored replies
		// are counted by id at the end.
		FaultManagerDetailActivity detail = openRow(2);
		LinearLayout replies = detail.findViewById(R.id.revert_list);
		until(() -> replies.getChildCount() == 2);
		assertEquals("故障号码：4007120033", text(detail, R.id.textView1));
		assertEquals("已处理", text(detail, R.id.fault_treatment_schedule_tv));
		assertEquals("已受理", reply(replies, 0));
		assertEquals("坐席号码已更正，请复测", reply(replies, 1));

		type(detail, R.id.answer_et, "复测正常，谢谢");
		// The counter shows typed length out of 200. The seven characters of 复测正常，谢谢 give 7/200.
		assertEquals("7/200", text(detail, R.id.answer_words_tips));
		click(detail, R.id.answer_button);
		until(() -> replies.getChildCount() == 3);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("复测正常，谢谢", reply(replies, 2));
		// After a successful reply the answer box is cleared and the stored fault holds three
		// replies.
		assertEquals("", text(detail, R.id.answer_et));
		assertEquals(3, replies("4").length());
	}

	@Test
	public void emptyReplyAndAFaultWithoutRepliesAreRefused() throws Exception {
		signIn("agent01", "123456");
		// Row 1 is fault 5 with one reply. An empty answer gives answer_null and leaves its stored
		// count at 1.
		FaultManagerDetailActivity detail = openRow(1);
		LinearLayout replies = detail.findViewById(R.id.revert_list);
		until(() -> replies.getChildCount() == 1);
		assertEquals("处理中", text(detail, R.id.fault_treatment_schedule_tv));
		click(detail, R.id.answer_button);
		assertEquals(detail.getString(R.string.answer_null), ShadowToast.getTextOfLatestToast());
		assertEquals(1, replies("5").length());

		// a fault nobody has answered yet has no task to reply to
		FaultManagerDetailActivity fresh = openRow(0);
		// Row 0 is fault 6, still 待处理 with no replies, so even a non-empty reply gives no_revert
		// and nothing is stored.
		until(() -> "待处理".equals(text(fresh, R.id.fault_treatment_schedule_tv)));
		type(fresh, R.id.answer_et, "请尽快处理");
		click(fresh, R.id.answer_button);
		assertEquals(fresh.getString(R.string.no_revert), ShadowToast.getTextOfLatestToast());
		assertEquals(0, replies("6").length());
	}
}
