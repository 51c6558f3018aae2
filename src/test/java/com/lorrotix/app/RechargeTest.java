/*
 * Drives the recharge screen under Robolectric against the in-memory backend and checks its
 * labels, its confirm question, the toast for each refused amount, and the balances the backend
 * keeps. recharge() opens the screen with the number and lowest amount as extras and waits for the
 * balance to load. confirm() types an amount, presses the top-right button and accepts the dialog.
 * The checks read the backend's records through BusinessApi's static fields, so they see the same
 * data the screen changed.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lorrotix.app.activity.RechargeActivity;
import com.lorrotix.server.BusinessApi;

public class RechargeTest extends AppTestBase {

	/** The recharge screen as the list or the detail starts it, once the account info shows. */
	private static RechargeActivity recharge(String number, String lowestMoney) {
		Intent intent = new Intent().putExtra("number", number).putExtra("lowest_money", lowestMoney);
		RechargeActivity screen = open(RechargeActivity.class, intent);
		// The label ends at its full-width colon until the balance arrives. For "号码余额：320.50" the
		// colon is at index 4 and the length is 11, and 11 > 5 ends the wait; the bare label has
		// length 5 and keeps waiting.
		until(() -> text(screen, R.id.num_money_tv).length() > text(screen, R.id.num_money_tv).indexOf('：') + 1);
		return screen;
	}

	/** Asks for the recharge of this amount and confirms it; answers the dialog's question. */
	private static String confirm(RechargeActivity screen, String money) {
		type(screen, R.id.recharge_et, money);
		click(screen, R.id.top_right);
		// This assumes the click opened a new dialog; an empty amount toasts at once, so the test
		// clicks directly in that case instead of calling confirm.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String question = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return question;
	}

	@Test
	public void rechargeFromTheProxyFundsReloadsTheAccount() throws Exception {
		signIn("agent01", "123456");
		RechargeActivity screen = recharge("4001000001", "100");
		assertEquals("号码余额：320.50", text(screen, R.id.num_money_tv));
		assertEquals("代理商资金余额：50000.00", text(screen, R.id.proxy_money_tv));
		assertEquals("100", text(screen, R.id.recharge_et));

		// With the deduction switched on, the question mentions the agent's funds and both sides
		// move: 320.50 + 200 = 520.50 on the number and 50000.00 - 200 = 49800.00 on the funds.
		click(screen, R.id.is_dec_proxy_money_iv);
		assertEquals("确定为该号码充值200元并从代理商资金中扣除吗？（最低预存金额：100元）", confirm(screen, "200"));
		until(() -> text(screen, R.id.num_money_tv).equals("号码余额：520.50"));
		assertEquals("代理商资金余额：49800.00", text(screen, R.id.proxy_money_tv));
		assertEquals("520.50", BusinessApi.numbers.get(0).getString("money"));
		assertEquals("49800.00", BusinessApi.proxy("1001").getString("proxy_money"));

		click(screen, R.id.top_back);
		// Going back hands result code 102 to whichever screen started the recharge.
		assertEquals(102, shadowOf(screen).getResultCode());
	}

	@Test
	public void rechargeRulesAndErrors() throws Exception {
		signIn("agent01", "123456");
		RechargeActivity plain = recharge("4001000005", "100");
		assertEquals(View.GONE, plain.findViewById(R.id.is_Dec_proxy_money_layout).getVisibility());
		// Three decimals, a negative amount and an empty field are each refused with their own
		// message, and the stored 88.00 stays as it was.
		confirm(plain, "10.123");
		untilToast(plain.getString(R.string.money_not_right));
		confirm(plain, "-5");
		untilToast(plain.getString(R.string.money_not_right2));
		type(plain, R.id.recharge_et, "");
		click(plain, R.id.top_right);
		assertEquals(plain.getString(R.string.can_not_recharge3), ShadowToast.getTextOfLatestToast());
		assertEquals("88.00", BusinessApi.numbers.get(4).getString("money"));

		RechargeActivity balance = recharge("4001000001", "100");
		// On number 4001000001, -400 is refused with can_not_recharge5; a lone "-" gets the same
		// message as an empty field; with the deduction on, -5 gets can_not_recharge4. The balance
		// stays 320.50.
		confirm(balance, "-400");
		untilToast(balance.getString(R.string.can_not_recharge5));
		type(balance, R.id.recharge_et, "-");
		click(balance, R.id.top_right);
		assertEquals(balance.getString(R.string.can_not_recharge3), ShadowToast.getTextOfLatestToast());
		click(balance, R.id.is_dec_proxy_money_iv);
		confirm(balance, "-5");
		untilToast(balance.getString(R.string.can_not_recharge4));
		assertEquals("320.50", BusinessApi.numbers.get(0).getString("money"));

		// A lowest amount of 300 fills the field and locks it.
		RechargeActivity toOpen = recharge("4001000008", "300");
		assertEquals("300", text(toOpen, R.id.recharge_et));
		assertFalse(toOpen.findViewById(R.id.recharge_et).isEnabled());

		// This is opened directly, because recharge() would wait for a balance that never shows
		// for a number the agent doesn't have.
		RechargeActivity notTheirs = open(RechargeActivity.class,
				new Intent().putExtra("number", "4009999999").putExtra("lowest_money", "100"));
		untilToast("号码不存在");
		assertTrue(notTheirs.isFinishing());
	}
}
