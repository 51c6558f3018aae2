/*
 * Exercises the number-selection centre. It covers paging a list of numbers for sale and narrowing
 * it through three input screens (pattern and excluded digits, special conditions, and screening).
 * It also covers occupying a number and the refusals and session expiry around that. Sub-screens
 * are reached with follow, which opens the centre's next started-for-result intent and stores it
 * in request. back then hands the finished screen's result to the centre under that same request,
 * so each back must pair with the latest follow. Rows are read through numbers, which skips header
 * and footer, and the list is driven by loadMore and pull with layout, scroll and touch events.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrotix.app.activity.ChooseNumberCenterActivity;
import com.lorrotix.app.activity.ChooseSpecialActivity;
import com.lorrotix.app.activity.FuzzyQueryActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.MainActivity;
import com.lorrotix.app.activity.ScreeningDetailActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;
import com.lorrotix.server.Backend;
import com.lorrotix.server.NumberApi;

public class ChooseNumberCenterTest extends AppTestBase {

	/**
	 * Written by follow and read by back, so only one sub-screen can be open between them at a
	 * time.
	 */
	private Intent request;

	@Test
	public void browsesTheNumbersForSalePageByPage() {
		signIn("agent01", "123456");
		// The page size is stored before the centre opens, so pages hold five numbers.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "5");
		MainActivity home = open(MainActivity.class);
		// button_12 on the home screen starts the centre, and the started intent opens it.
		click(home, R.id.button_12);
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class, started(home));
		until(() -> numbers(centre, R.id.number_list).size() == 5);
		assertEquals(Arrays.asList("4006682554", "4006050631", "4006075954", "4006861168", "4006561913"),
				numbers(centre, R.id.number_list));

		// The next page appends five more, starting with 4006098702.
		loadMore(centre);
		until(() -> numbers(centre, R.id.number_list).size() == 10);
		assertEquals("4006098702", numbers(centre, R.id.number_list).get(5));

		// A pull refresh drops the loaded pages and shows only the first page of five again.
		pull(centre);
		until(() -> numbers(centre, R.id.number_list).size() == 5);
		assertEquals("4006682554", numbers(centre, R.id.number_list).get(0));
	}

	@Test
	public void filtersByPatternAndExcludedDigits() {
		signIn("agent01", "123456");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		// No page size is stored in this test, and the first page holds 20.
		until(() -> numbers(centre, R.id.number_list).size() == 20);

		// The number layout opens the pattern input, and "8" in its first slot keeps 12 numbers.
		click(centre, R.id.top_number_layout);
		FuzzyQueryActivity fuzzy = follow(centre, FuzzyQueryActivity.class);
		type(fuzzy, R.id.number1_et, "8");
		click(fuzzy, R.id.top_right);
		back(centre, fuzzy);
		until(() -> numbers(centre, R.id.number_list).size() == 12);
		assertEquals("8", ((TextView) centre.findViewById(R.id.number1_tv)).getText().toString());

		// The top-right text opens the same input screen for digits to exclude. Excluding 0 and 1
		// leaves three numbers with neither digit after their 400 prefix, and the label becomes
		// "不含01".
		click(centre, R.id.top_right_text);
		FuzzyQueryActivity exclude = follow(centre, FuzzyQueryActivity.class);
		type(exclude, R.id.number1_et, "0");
		type(exclude, R.id.number2_et, "1");
		click(exclude, R.id.top_right);
		back(centre, exclude);
		until(() -> numbers(centre, R.id.number_list).size() == 3);
		assertEquals(Arrays.asList("4008953893", "4008438485", "4008252353"), numbers(centre, R.id.number_list));
		assertEquals("不含01", ((TextView) centre.findViewById(R.id.top_right_text)).getText().toString());

		// the same digit twice is refused by the input screen, a digit of the pattern by the centre
		click(centre, R.id.top_right_text);
		FuzzyQueryActivity again = follow(centre, FuzzyQueryActivity.class);
		// The exclude screen reopens with the earlier digits filled in, "0" in the first slot.
		assertEquals("0", ((TextView) again.findViewById(R.id.number1_et)).getText().toString());
		// "1" in the first slot would repeat the second slot's digit, so the input screen itself
		// refuses with can_not_same.
		type(again, R.id.number1_et, "1");
		click(again, R.id.top_right);
		assertEquals(again.getString(R.string.can_not_same), ShadowToast.getTextOfLatestToast());
		// "8" passes the input screen but is part of the pattern, so the centre refuses it with
		// the_same_number and keeps its label and three rows.
		type(again, R.id.number1_et, "8");
		click(again, R.id.top_right);
		back(centre, again);
		assertEquals(centre.getString(R.string.the_same_number), ShadowToast.getTextOfLatestToast());
		assertEquals("不含01", ((TextView) centre.findViewById(R.id.top_right_text)).getText().toString());
		assertEquals(3, numbers(centre, R.id.number_list).size());

		// the refused digits are not kept: a narrower pattern still excludes 0 and 1 only
		click(centre, R.id.top_number_layout);
		FuzzyQueryActivity narrower = follow(centre, FuzzyQueryActivity.class);
		// Slot 7 adds a pattern digit: both numbers kept end in 3, while 4008438485 drops out.
		type(narrower, R.id.number7_et, "3");
		click(narrower, R.id.top_right);
		back(centre, narrower);
		until(() -> numbers(centre, R.id.number_list).size() == 2);
		assertEquals(Arrays.asList("4008953893", "4008252353"), numbers(centre, R.id.number_list));
	}

	@Test
	public void filtersBySpecialConditionAndCategory() {
		signIn("agent01", "123456");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(centre, R.id.number_list).size() == 20);

		// The search button opens the special-condition tree, whose two big types are the first
		// rows to appear.
		click(centre, R.id.search_button);
		ChooseSpecialActivity special = follow(centre, ChooseSpecialActivity.class);
		LinearLayout tree = special.findViewById(R.id.list_layout);
		until(() -> tree.getChildCount() == 2);
		// Opening a row inserts its children right below it. After big type 1 opens, "尾号" sits at
		// row 2, and opening that puts its items from row 3.
		tree.getChildAt(1).performClick();
		assertEquals("尾号", name(tree, 2));
		tree.getChildAt(2).performClick();
		assertEquals("尾号8", ((TextView) tree.getChildAt(3).findViewById(R.id.textview)).getText().toString());
		// Choosing "尾号8" and confirming keeps the two numbers that end in 8.
		tree.getChildAt(3).performClick();
		click(special, R.id.top_right);
		back(centre, special);
		until(() -> numbers(centre, R.id.number_list).size() == 2);
		assertEquals(Arrays.asList("4006861168", "4008073248"), numbers(centre, R.id.number_list));

		// The screening result adds to the special condition: the one number left, 4008073248,
		// also ends in 8.
		click(centre, R.id.screen_button);
		ScreeningDetailActivity screen = follow(centre, ScreeningDetailActivity.class);
		LinearLayout rows = screen.findViewById(R.id.list_layout);
		// the segments and the month lows arrive in either order: open the big type once its segments show
		until(() -> {
			// Each attempt opens row 2. If its segments did not appear (more than four children),
			// the same click closes it again, so the next attempt starts from the closed state.
			rows.getChildAt(2).performClick();
			if (rows.getChildCount() > 4) {
				return true;
			}
			rows.getChildAt(2).performClick();
			return false;
		});
		// The opened type's first segment, 4008, is row 4, and opening it adds a number type at
		// row 5.
		assertEquals("4008", name(rows, 4));
		rows.getChildAt(4).performClick();
		until(() -> rows.getChildCount() == 6);
		assertEquals("AAAA号", ((TextView) rows.getChildAt(5).findViewById(R.id.textview)).getText().toString());
		rows.getChildAt(5).performClick();
		click(screen, R.id.top_right);
		back(centre, screen);
		until(() -> numbers(centre, R.id.number_list).size() == 1);
		assertEquals("4008073248", numbers(centre, R.id.number_list).get(0));
	}

	@Test
	public void occupiedNumberLeavesTheListAndJoinsTheReservations() {
		signIn("agent01", "123456");
		// Pages of five, loaded twice, so 10 rows are shown before the occupation.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "5");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(centre, R.id.number_list).size() == 5);
		loadMore(centre);
		until(() -> numbers(centre, R.id.number_list).size() == 10);

		// Row 0 is 4006682554, and occupying it asks for confirmation in an alert dialog.
		occupy(centre, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A successful occupation reloads the list as one first page of five without the occupied
		// number, so 4006098702 from the former second page moves up.
		until(() -> numbers(centre, R.id.number_list).size() == 5 && !numbers(centre, R.id.number_list).contains("4006682554"));
		assertEquals(Arrays.asList("4006050631", "4006075954", "4006861168", "4006561913", "4006098702"),
				numbers(centre, R.id.number_list));
		// Reservations are records with occupier agent01 and status "5"; there are five, the new
		// one among them.
		List<String> reserved = new ArrayList<String>();
		for (JSONObject number : NumberApi.numbers) {
			if (number.optString("occupier").equals("agent01") && number.optString("status").equals("5")) {
				reserved.add(number.optString("eps400"));
			}
		}
		assertEquals(5, reserved.size());
		assertTrue(reserved.contains("4006682554"));
	}

	@Test
	public void occupyIsRefusedWithoutPermissionOrWhenTakenMeanwhile() throws Exception {
		signIn("agent02", "654321");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(centre, R.id.number_list).size() == 20);
		occupy(centre, 0);
		// agent02 may not occupy: the tap shows no_premission, no confirmation stays open, and the
		// number keeps status "0".
		assertEquals(centre.getString(R.string.no_premission), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("0", NumberApi.number("4006682554").getString("status"));

		signIn("agent01", "123456");
		ChooseNumberCenterActivity other = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(other, R.id.number_list).size() == 20);
		// The record is taken by agent02 after agent01's list has loaded, so the list still offers
		// it.
		NumberApi.number("4006682554").put("status", "5").put("occupier", "agent02");
		occupy(other, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilToast("该号码已被占用");
		// The server refuses with the occupied toast, and agent02 stays the occupier.
		assertEquals("agent02", NumberApi.number("4006682554").getString("occupier"));
	}

	@Test
	public void expiredSessionGoesBackToLogin() {
		signIn("agent01", "123456");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(centre, R.id.number_list).size() == 20);
		// Clearing the server's sessions makes the next request, the pull refresh, find the login
		// expired.
		Backend.sessions.clear();
		pull(centre);
		until(centre::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(centre).getComponent().getClassName());
	}

	@Test
	public void aNumberWithoutOccupyTypeIsShownAsOther() throws Exception {
		// An empty occupy_type and a missing one both show as "其他". These are the first two
		// numbers, at positions 1 and 2 after the header.
		NumberApi.number("4006682554").put("occupy_type", "");
		NumberApi.number("4006050631").remove("occupy_type");
		signIn("agent01", "123456");
		ChooseNumberCenterActivity centre = open(ChooseNumberCenterActivity.class);
		until(() -> numbers(centre, R.id.number_list).size() == 20);
		AutoListView list = centre.findViewById(R.id.number_list);
		for (int row = 1; row <= 2; row++) {
			assertEquals("号码类别：其他", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.occupy_type_tv)).getText().toString());
		}
	}

	@Test
	public void earlierChoicesWhoseListsFailedToLoadAreDroppedOnConfirm() {
		signIn("agent01", "123456");
		// Both screens open with earlier choices already set, as if reopened after a previous
		// pick.
		Intent screenRequest = new Intent().putExtra("screenIndex1", 1).putExtra("screenIndex2", 1).putExtra("screenIndex3", 0)
				.putExtra("screenIndex5", 2);
		Intent specialRequest = new Intent().putExtra("specialIndex1", 1).putExtra("specialIndex2", 2).putExtra("specialIndex3", 5);
		Activity[] screens = new Activity[2];
		// Toasts are counted from here, so exactly three load failures are awaited while the
		// server cannot be reached.
		int toasts = ShadowToast.shownToastCount();
		unreachable(() -> {
			screens[0] = open(ScreeningDetailActivity.class, screenRequest);
			screens[1] = open(ChooseSpecialActivity.class, specialRequest);
			until(() -> ShadowToast.shownToastCount() == toasts + 3);
		});
		// On confirm the big type is sent as id "2". The choices whose lists failed to load are
		// sent as index -1 and empty ids.
		click(screens[0], R.id.top_right);
		Intent screen = shadowOf(screens[0]).getResultIntent();
		assertEquals("2", screen.getStringExtra("bigtype_id"));
		assertEquals(Arrays.asList(-1, -1, -1),
				Arrays.asList(screen.getIntExtra("screenIndex2", 0), screen.getIntExtra("screenIndex3", 0), screen.getIntExtra("screenIndex5", 0)));
		assertEquals(Arrays.asList("", "", ""),
				Arrays.asList(screen.getStringExtra("segment_id"), screen.getStringExtra("numtype_id"), screen.getStringExtra("month_low")));
		click(screens[1], R.id.top_right);
		// The special screen answers with result code 104 and an empty condition, dropping its
		// earlier path.
		assertEquals(104, shadowOf(screens[1]).getResultCode());
		assertEquals("", shadowOf(screens[1]).getResultIntent().getStringExtra("condition"));
	}

	@Test
	public void onlyTheNumberTypesSendTheirNameAsCondition() throws Exception {
		// Adds a small type "吉祥号" to the second big type, with one item whose condition is
		// "has168".
		NumberApi.conditionTree.getJSONObject(1).getJSONArray("small").put(new JSONObject()
				.put("small_type", "吉祥号").put("word", new org.json.JSONArray().put(new JSONObject().put("type_id", "8")
						.put("mem_word", "含168").put("feature_code", "后7位含有168").put("condition", "has168"))));
		signIn("agent01", "123456");
		// The added type's item sends its condition field, while the item reached by condition(0,
		// 2, 3) sends its name "AABB号".
		assertEquals("has168", condition(1, 3, 4));
		assertEquals("AABB号", condition(0, 2, 3));
	}

	/** Opens the special-condition screen, opens a big type, a small type, picks an item and confirms. */
	private static String condition(int big, int small, int item) {
		ChooseSpecialActivity special = open(ChooseSpecialActivity.class);
		LinearLayout tree = special.findViewById(R.id.list_layout);
		until(() -> tree.getChildCount() == 2);
		// big, small and item are child positions at the moment of each click, counted after the
		// previous click inserted its children.
		tree.getChildAt(big).performClick();
		tree.getChildAt(small).performClick();
		tree.getChildAt(item).performClick();
		click(special, R.id.top_right);
		return shadowOf(special).getResultIntent().getStringExtra("condition");
	}

	/** The numbers the list shows, top down. */
	static List<String> numbers(Activity activity, int listId) {
		AutoListView list = activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> shown = new ArrayList<String>();
		// Position 0 is the header and the last position the footer, so only the rows between are
		// read, each through its number_tv.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.number_tv)).getText().toString());
		}
		return shown;
	}

	/** Brings the list's end into view (a frame tall enough for every row), where it loads the next page. */
	private static void loadMore(Activity activity) {
		AutoListView list = activity.findViewById(R.id.number_list);
		// Laying the list out 10000 pixels tall puts every row and the footer on screen, and an
		// idle scroll state then makes the list load its next page.
		list.layout(0, 0, list.getWidth(), 10000);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down from its top and lets go: it refreshes. */
	private static void pull(Activity activity) {
		AutoListView list = activity.findViewById(R.id.number_list);
		// Down at y 10, a move to y 1000 and release there make a 990-pixel drag from the top,
		// which the list treats as pull-to-refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** Taps the occupy button of a row. */
	private static void occupy(Activity activity, int row) {
		AutoListView list = activity.findViewById(R.id.number_list);
		// Position row + 1 skips the header; the right button is the row's occupy button.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.item_right_button).performClick();
	}

	private static String name(LinearLayout rows, int index) {
		return ((TextView) rows.getChildAt(index).findViewById(R.id.name_tv)).getText().toString();
	}

	/** Opens the screen the caller started for a result. */
	private <T extends Activity> T follow(Activity caller, Class<T> type) {
		request = shadowOf(caller).getNextStartedActivityForResult().intent;
		// Fails at once if the caller started a different screen than expected.
		assertEquals(type.getName(), request.getComponent().getClassName());
		return open(type, request);
	}

	/** Hands the finished screen's result back to its caller. */
	private void back(Activity caller, Activity screen) {
		// The result is read from the finished screen, so back is valid only after that screen has
		// called finish.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
