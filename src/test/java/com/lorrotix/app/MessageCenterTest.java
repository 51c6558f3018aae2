/*
 * Checks the message list of MessageCenterActivity: paging with the page size set through
 * SHOW_PAGING, opening a message's detail screen, and that after a failed refresh and load the
 * next load still fetches the following page. The first test reaches the list from the personal
 * center, the second opens it directly.
 */
package com.lorrotix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.lorrotix.app.activity.MessageCenterActivity;
import com.lorrotix.app.activity.MessageDetailActivity;
import com.lorrotix.app.activity.PersonalCenterActivity;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AutoListView;

public class MessageCenterTest extends AppTestBase {

	@Test
	public void messagesLoadPageByPageAndOpenTheirDetail() {
		signIn("agent01", "123456");
		// With a page size of 10 the first page shows ten messages and the next load adds the
		// remaining two, twelve in all.
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "10");
		PersonalCenterActivity center = open(PersonalCenterActivity.class);
		click(center, R.id.message_center_layout);
		MessageCenterActivity messages = open(MessageCenterActivity.class, started(center));
		AutoListView list = (AutoListView) messages.findViewById(R.id.messgae_list);
		// the list has a header and a footer row around the messages
		until(() -> list.getCount() == 10 + 2);
		// scrolled to the bottom, the list asks for the next page when it comes to rest
		list.setSelection(list.getCount() - 2);
		// Idling applies the selection before the idle scroll state is delivered by calling the
		// listener directly.
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> list.getCount() == 12 + 2);
		// Once all twelve messages are shown the footer makes its loadFull view visible.
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());

		// Position 1 is the first message, since position 0 is the header row.
		shadowOf(list).performItemClick(1);
		Intent intent = started(messages);
		// The intent type marks the detail as a message.
		assertEquals("message", intent.getType());
		MessageDetailActivity detail = open(MessageDetailActivity.class, intent);
		assertEquals("元旦假期客服安排", text(detail, R.id.title_textview));
		assertEquals("2026-11-30", text(detail, R.id.date_textview));
		assertEquals("元旦期间客服热线正常服务，工单处理顺延至1月2日。", text(detail, R.id.content_textview));
	}

	@Test
	public void aFailedRefreshOrLoadEndsAndTheLoadAfterItBringsTheNextPage() {
		signIn("agent01", "123456");
		Tool.setStringShared(RuntimeEnvironment.getApplication(), Contant.SHOW_PAGING, "10");
		MessageCenterActivity messages = open(MessageCenterActivity.class);
		AutoListView list = (AutoListView) messages.findViewById(R.id.messgae_list);
		until(() -> list.getCount() == 10 + 2);
		// After the failed refresh and load, this onLoad must still bring messages 11 and 12, so
		// the failures must not move the page on.
		failRefreshAndLoad(list, messages::onLoad);
		messages.onLoad();
		until(() -> list.getCount() == 12 + 2);
	}
}
