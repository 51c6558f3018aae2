/*
 * Tests the rate, monthly-low and plan settings of NumberRateActivity, checking that each saved
 * value reaches the backend rows in BusinessApi.numbers and shows on BusinessNumberDetailActivity.
 * The intent type selects rate, monthlow or plan, and the number and balance type go as extras.
 * setting opens the screen and waits for its current values, detail opens the detail screen and
 * waits for its answer, and field reads one column of a backend row. The last test shows refused
 * input leaves the stored values as they were.
 */
package com.lorrotix.app;

import static com.lorrotix.app.BusinessManagerTest.popup;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.lorrotix.app.activity.BusinessNumberDetailActivity;
import com.lorrotix.app.activity.NumberRateActivity;
import com.lorrotix.app.bean.BusinessNumberBean;
import com.lorrotix.server.BusinessApi;

public class NumberRateTest extends AppTestBase {

	/** The setting screen as the number's detail starts it. */
	private static NumberRateActivity setting(String number, String balanceType, String type) {
		Intent intent = new Intent().putExtra("number", number).putExtra("numberType", balanceType).setType(type);
		NumberRateActivity screen = open(NumberRateActivity.class, intent);
		// old_lowest_tv filling marks that the current values have loaded, for any of the three
		// types, so later reads of the fields see them.
		until(() -> text(screen, R.id.old_lowest_tv).length() > 0);
		return screen;
	}

	/** The detail screen of the number, once it shows the stand-in's answer. */
	private static BusinessNumberDetailActivity detail(String number, String status) {
		// Only number and status are set on the bean; the screen fetches the rest, and a filled
		// combo_name_tv marks that fetch as done.
		BusinessNumberBean bean = new BusinessNumberBean();
		bean.setNumber(number);
		bean.setStatus(status);
		BusinessNumberDetailActivity screen = open(BusinessNumberDetailActivity.class, new Intent().putExtra("bean", bean));
		until(() -> text(screen, R.id.combo_name_tv).length() > 0);
		return screen;
	}

	/**
	 * Scans the backend rows for the one whose eps400 equals the number and returns the named
	 * column, or null when no row matches; JSONObject.getString throws if the column is absent.
	 */
	private static String field(String number, String name) throws Exception {
		for (org.json.JSONObject row : BusinessApi.numbers) {
			if (row.getString("eps400").equals(number)) {
				return row.getString(name);
			}
		}
		return null;
	}

	@Test
	public void rateIsKeptAndTheDetailShowsIt() throws Exception {
		signIn("agent01", "123456");
		NumberRateActivity screen = setting("4001000002", "0", "rate");
		// The rate fields start filled with the stored rates.
		assertEquals("0.20", text(screen, R.id.long_rate_et));
		assertEquals("0.12", text(screen, R.id.local_rate_et));
		type(screen, R.id.long_rate_et, "0.25");
		type(screen, R.id.local_rate_et, "0.09");
		click(screen, R.id.top_right);
		untilToast("设置成功");
		// Once the success toast shows, the backend rows already hold the new rates.
		assertEquals("0.25", field("4001000002", "long_rate"));
		assertEquals("0.09", field("4001000002", "local_rate"));

		BusinessNumberDetailActivity detail = detail("4001000002", "4");
		assertEquals("长途费率：0.25", text(detail, R.id.long_rate_tv));
		assertEquals("本地费率：0.09", text(detail, R.id.local_rate_tv));
	}

	@Test
	public void monthLowIsKeptAndTheDetailShowsIt() throws Exception {
		signIn("agent01", "123456");
		NumberRateActivity screen = setting("4001000002", "0", "monthlow");
		assertEquals("300", text(screen, R.id.old_lowest_tv));
		type(screen, R.id.new_lowest_et, "200");
		click(screen, R.id.top_right);
		untilToast("设置成功");
		assertEquals("200", field("4001000002", "lowest_money"));
		assertEquals("月最低消费：200", text(detail("4001000002", "4"), R.id.lowest_money_tv));
	}

	@Test
	public void planIsChosenKeptAndTheDetailShowsIt() throws Exception {
		signIn("agent01", "123456");
		NumberRateActivity screen = setting("4001000002", "0", "plan");
		assertEquals("基础套餐", text(screen, R.id.combo_tv));
		click(screen, R.id.combo_layout);
		ListView plans = (ListView) popup().findViewById(R.id.choose_list);
		// The plan list loads asynchronously; position 1 of the three plans is the one saved with
		// combo_id 2.
		until(() -> plans.getAdapter().getCount() == 3);
		shadowOf(plans).performItemClick(1);
		assertEquals("商务套餐", text(screen, R.id.combo_tv));
		click(screen, R.id.top_right);
		untilToast("套餐设置成功");
		assertEquals("2", field("4001000002", "combo_id"));
		assertEquals("套餐名称：商务套餐", text(detail("4001000002", "4"), R.id.combo_name_tv));
	}

	@Test
	public void invalidValuesAreRefusedWithTheirMessages() throws Exception {
		signIn("agent01", "123456");
		NumberRateActivity lowest = setting("4001000002", "0", "monthlow");
		// A negative value, an eight-digit value and a lone dot are each refused with the same
		// new_lowest_not_right message.
		for (String wrong : new String[] { "-5", "12345678", "." }) {
			type(lowest, R.id.new_lowest_et, wrong);
			click(lowest, R.id.top_right);
			assertEquals(lowest.getString(R.string.new_lowest_not_right), ShadowToast.getTextOfLatestToast());
		}
		// An empty field has its own message.
		type(lowest, R.id.new_lowest_et, "");
		click(lowest, R.id.top_right);
		assertEquals(lowest.getString(R.string.new_lowest_null), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts changed lowest_money from 300.
		assertEquals("300", field("4001000002", "lowest_money"));

		NumberRateActivity rate = setting("4001000002", "0", "rate");
		type(rate, R.id.local_rate_et, "");
		click(rate, R.id.top_right);
		assertEquals(rate.getString(R.string.local_rate_null), ShadowToast.getTextOfLatestToast());
		assertEquals("0.12", field("4001000002", "local_rate"));

		// The stored plan shown but not chosen again counts as no choice: saving gives combo_null
		// and combo_id stays 1.
		NumberRateActivity unchosen = setting("4001000002", "0", "plan");
		assertEquals("基础套餐", text(unchosen, R.id.combo_tv));
		click(unchosen, R.id.top_right);
		assertEquals(unchosen.getString(R.string.combo_null), ShadowToast.getTextOfLatestToast());
		assertEquals("1", field("4001000002", "combo_id"));

		// Number 4001000008 with balance type 1 has an empty combo_id, and saving without a choice
		// is refused the same way and leaves it empty.
		NumberRateActivity plan = setting("4001000008", "1", "plan");
		click(plan, R.id.top_right);
		assertEquals(plan.getString(R.string.combo_null), ShadowToast.getTextOfLatestToast());
		assertEquals("", field("4001000008", "combo_id"));
	}
}
