/*
 * Tests the feedback screen opened from the personal center's feedback row. A complete form is
 * sent, the screen finishes, and PersonalApi.feedbacks holds one entry. Empty fields are refused
 * one at a time, in the order contact name, telephone, text. Leaving with unsent text asks for
 * confirmation first. openFeedback signs in as agent01 itself, so both tests start with the same
 * user.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorrotix.app.activity.FeedBackActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;
import com.lorrotix.server.PersonalApi;

public class FeedBackTest extends AppTestBase {

	private static FeedBackActivity openFeedback() {
		signIn("agent01", "123456");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.feedback_layout);
		// The feedback screen is opened with the intent the center started when its row was
		// clicked.
		return open(FeedBackActivity.class, started(center));
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		FeedBackActivity feedback = openFeedback();
		type(feedback, R.id.contact_name_et, "张经理");
		type(feedback, R.id.telephone_et, "13800000000");
		type(feedback, R.id.feed_back_et, "希望增加按月导出账单");
		// The counter shows typed length out of 500. 希望增加按月导出账单 has ten characters, giving 10/500.
		assertEquals("10/500", text(feedback, R.id.feedback_words_tips));
		click(feedback, R.id.top_right);
		until(feedback::isFinishing);

		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PersonalApi.feedbacks.size());
		JSONObject stored = PersonalApi.feedbacks.get(0);
		// Joining the four stored fields lets one assertion check them together. userName comes
		// from the signed-in user, not from the form.
		assertEquals("agent01 张经理 13800000000 希望增加按月导出账单", stored.getString("userName") + " " + stored.getString("contact_name")
				+ " " + stored.getString("tel") + " " + stored.getString("description"));
	}

	@Test
	public void emptyFieldsAreRefusedAndUnsentTextAsksBeforeLeaving() {
		FeedBackActivity feedback = openFeedback();
		click(feedback, R.id.top_right);
		assertEquals(feedback.getString(R.string.contact_null), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.contact_name_et, "张经理");
		click(feedback, R.id.top_right);
		assertEquals(feedback.getString(R.string.telephone_null), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.telephone_et, "13800000000");
		click(feedback, R.id.top_right);
		assertEquals(feedback.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
		// The three refused submits stored nothing.
		assertTrue(PersonalApi.feedbacks.isEmpty());

		type(feedback, R.id.feed_back_et, "未写完的意见");
		click(feedback, R.id.top_back);
		// With text typed, back does not finish the screen but shows a dialog. Its first button,
		// 确定, then finishes it without sending anything.
		assertFalse(feedback.isFinishing());
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout buttons = (LinearLayout) discard.findViewById(R.id.buttonLayout);
		assertEquals("确定", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		assertTrue(feedback.isFinishing());
		assertTrue(PersonalApi.feedbacks.isEmpty());
	}
}
