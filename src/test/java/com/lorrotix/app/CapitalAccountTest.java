/*
 * Tests the capital account screens: the account list an agent reaches from the personal centre,
 * and the grants detail that an account row opens. The row helper flattens one list row into its
 * four cell texts, writing invisible cells as empty, so each assertion compares a whole row. The
 * first test walks a top-level agent through both blocks of its account list and into an account's
 * grants. The second signs in agent02, checks its different column label and single account, and
 * shows that agent01's account cannot be opened by passing its ids as extras.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotix.app.activity.CapitalAccountActivity;
import com.lorrotix.app.activity.GrantsDetailActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;

public class CapitalAccountTest extends AppTestBase {

	/** The texts of a row of the list, joined with "|". */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder text = new StringBuilder();
		// The index and three text cells are read in this order. A hidden or empty cell leaves
		// nothing between its separators.
		for (int id : new int[] { R.id.index, R.id.textView1, R.id.textView2, R.id.textView3 }) {
			TextView cell = (TextView) row.findViewById(id);
			text.append(cell.getVisibility() == View.VISIBLE ? cell.getText() : "").append('|');
		}
		return text.toString();
	}

	@Test
	public void accountsListAndAnAccountWithGrantsOpensItsDetail() {
		signIn("agent01", "123456");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.capital_account_layout);
		// The personal centre's capital account entry starts this screen, and its intent is reused
		// to open it.
		CapitalAccountActivity accounts = open(CapitalAccountActivity.class, started(center));
		ListView list = (ListView) accounts.findViewById(R.id.account_list);
		// Two blocks of three rows with one header row between them give 3 * 2 + 1 = 7 rows; the
		// wait ends once all have loaded.
		until(() -> list.getAdapter().getCount() == 3 * 2 + 1);
		// block 1 sorted by business, then the header of block 2, then block 2
		assertEquals("1|400业务|电信|0.70|", row(list, 0));
		// Block 1's third row has no carrier and shows "--".
		assertEquals("3|彩铃业务|--|0.85|", row(list, 2));
		assertEquals("序号|账户余额|本地通话费率|长途通话费率|", row(list, 3));
		// Positions 4 to 6 hold block 2, numbered again from 1.
		assertEquals("1|15800.50|0.12|0.18|", row(list, 4));

		// Position 6, the last row of block 2, has no grants, so the tap shows can_not_look and
		// starts nothing.
		shadowOf(list).performItemClick(6);
		assertEquals(accounts.getString(R.string.can_not_look), ShadowToast.getTextOfLatestToast());
		assertNull(started(accounts));
		// A block 1 row starts the grants screen with its business id and account id, and a block
		// 2 row passes its account id too.
		shadowOf(list).performItemClick(1);
		Intent intent = started(accounts);
		assertEquals("2", intent.getStringExtra("businessId"));
		assertEquals("A2001", intent.getStringExtra("accountId"));
		shadowOf(list).performItemClick(4);
		intent = started(accounts);
		assertEquals("A1001", intent.getStringExtra("accountId"));

		// The grants list also comes in two blocks with a header between them: 2 * 2 + 1 = 5 rows,
		// with the header at position 2.
		GrantsDetailActivity grants = open(GrantsDetailActivity.class, intent);
		ListView detail = (ListView) grants.findViewById(R.id.grants_list);
		until(() -> detail.getAdapter().getCount() == 2 * 2 + 1);
		assertEquals("1|ZS20260101||500.00|", row(detail, 0));
		assertEquals("1|120.50|379.50|2027-06-30|", row(detail, 3));
		// A missing date in the second block shows as "--".
		assertEquals("2|0.00|200.00|--|", row(detail, 4));
	}

	@Test
	public void aLowerLevelAgentSeesItsSegmentsAndOnlyItsOwnAccounts() {
		signIn("agent02", "654321");
		CapitalAccountActivity accounts = open(CapitalAccountActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.account_list);
		// One account per block plus the header gives 1 * 2 + 1 = 3 rows.
		until(() -> list.getAdapter().getCount() == 1 * 2 + 1);
		// For this agent the second column carries the segment label, and row 0 shows segment 4008
		// where agent01 saw a carrier.
		assertEquals(accounts.getString(R.string.segment), text(accounts, R.id.textView2));
		assertEquals("1|400业务|4008|0.80|", row(list, 0));

		// These extras name agent01's account A1001, which agent02's list does not show.
		Intent other = new Intent().putExtra("businessId", "1").putExtra("accountId", "A1001");
		GrantsDetailActivity grants = open(GrantsDetailActivity.class, other);
		untilToast("没有找到该资金账户");
		// The not-found toast leaves the grants list at a single row.
		assertEquals(1, ((ListView) grants.findViewById(R.id.grants_list)).getAdapter().getCount());
	}
}
