/*
 * Tests the function introduction grid. It checks the four entries in order across three columns,
 * tapping an entry to open the shared viewer on that function's page, opening the detail activity
 * from the same intent, and the order kept among 32 functions that share order numbers. openGrid
 * waits for the four entries FaultApi.functions holds by default. PublicityTest helpers read
 * titles, tap entries and read pages.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.GridView;

import com.lorrotix.app.activity.FunctionIntroductionActivity;
import com.lorrotix.app.activity.FunctionIntroductionDetailActivity;
import com.lorrotix.app.activity.TestActivity;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.server.FaultApi;

public class FunctionIntroductionTest extends AppTestBase {

	static FunctionIntroductionActivity openGrid() {
		FunctionIntroductionActivity screen = open(FunctionIntroductionActivity.class);
		GridView grid = screen.findViewById(R.id.business_list);
		until(() -> grid.getAdapter().getCount() == 4);
		return screen;
	}

	@Test
	public void gridInOrderOpensTheViewer() {
		signIn("agent01", "123456");
		FunctionIntroductionActivity screen = openGrid();
		GridView grid = screen.findViewById(R.id.business_list);
		assertEquals(3, grid.getNumColumns());
		assertEquals(Arrays.asList("语音导航", "来电转接", "彩铃", "通话录音"), PublicityTest.titles(grid));

		Intent intent = PublicityTest.tap(screen, 3);
		assertEquals("function", intent.getType());
		TestActivity viewer = open(TestActivity.class, intent);
		assertEquals("通话录音", PublicityTest.title(viewer));
		// The viewer's page loads the function's image fun_24.jpg from under Interface.IMAGE_URL.
		assertTrue(PublicityTest.page(viewer).contains("src=\"" + Interface.IMAGE_URL + "/resources/appImgs/fun_24.jpg\""));
	}

	@Test
	public void functionDetailOpenedByIntentShowsTheImage() {
		signIn("agent01", "123456");
		Intent intent = PublicityTest.tap(openGrid(), 2);
		// setClass redirects the grid's intent to FunctionIntroductionDetailActivity and keeps its
		// extras, so the detail shows the tapped function, 彩铃.
		intent.setClass(RuntimeEnvironment.getApplication(), FunctionIntroductionDetailActivity.class);
		FunctionIntroductionDetailActivity detail = open(FunctionIntroductionDetailActivity.class, intent);
		assertEquals("彩铃", PublicityTest.title(detail));
		PublicityTest.untilDetailImage(detail);
	}

	@Test
	public void manyFunctionsSharingOrderNumbersKeepTheirOrder() throws Exception {
		signIn("agent01", "123456");
		JSONObject first = FaultApi.functions.get(0);
		FaultApi.functions.clear();
		// Each character becomes one function's order_num, copied from the first stored function,
		// with ids counting from 100. The ones sit at 0, 7, 8, 17, 21, 26 and 28.
		String orders = "12233331133332332133213332121333";
		for (int i = 0; i < orders.length(); i++) {
			FaultApi.functions.add(new JSONObject(first.toString()).put("order_num", orders.substring(i, i + 1))
					.put("id", String.valueOf(100 + i)).put("title", "功能" + i));
		}
		FunctionIntroductionActivity screen = open(FunctionIntroductionActivity.class);
		GridView grid = screen.findViewById(R.id.business_list);
		until(() -> grid.getAdapter().getCount() == 32);
		// The grid sorts by order_num ascending and keeps input order among equals. So 功能0, 功能7
		// and 功能8 come first, and 功能31, the last of the 3s, ends the grid.
		assertEquals(Arrays.asList("功能0", "功能7", "功能8"), PublicityTest.titles(grid).subList(0, 3));
		assertEquals("功能31", PublicityTest.titles(grid).get(31));
	}
}
