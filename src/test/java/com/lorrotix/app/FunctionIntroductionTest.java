package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.GridView;

import com.lorrotix.app.activity.FunctionIntroductionActivity;
import com.lorrotix.app.activity.FunctionIntroductionDetailActivity;
import com.lorrotix.app.activity.TestActivity;
import com.lorrotix.app.utils.Interface;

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
		assertTrue(PublicityTest.page(viewer).contains("src=\"" + Interface.IMAGE_URL + "/resources/appImgs/fun_24.jpg\""));
	}

	@Test
	public void functionDetailOpenedByIntentShowsTheImage() {
		signIn("agent01", "123456");
		Intent intent = PublicityTest.tap(openGrid(), 2);
		intent.setClass(RuntimeEnvironment.getApplication(), FunctionIntroductionDetailActivity.class);
		FunctionIntroductionDetailActivity detail = open(FunctionIntroductionDetailActivity.class, intent);
		assertEquals("彩铃", PublicityTest.title(detail));
		PublicityTest.untilDetailImage(detail);
	}
}
