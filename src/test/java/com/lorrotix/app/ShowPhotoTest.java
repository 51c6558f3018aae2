/*
 * Opens the edit screen for a customer with two ID card photos and views them from imageView11. It
 * then deletes the second photo and checks that going back returns code 120 with the customer bean
 * minus that photo. Finally it hands that result back to the edit screen and checks that it drops
 * the second photo's delete mark and shows the add image in its place.
 */
package com.lorrotix.app;

import static com.lorrotix.app.SpeedOpenTest.dialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrotix.app.activity.EditDataActivity;
import com.lorrotix.app.activity.ShowPhotoActivity;
import com.lorrotix.app.bean.CustomerInfoBean;

public class ShowPhotoTest extends AppTestBase {

	@Test
	public void deletingTheSecondIdCardPhotoReturnsTheDataWithoutIt() {
		signIn("agent01", "123456");
		EditDataActivity edit = open(EditDataActivity.class, new Intent().putExtra("number", "4006158176")
				.putExtra("customerId", "C1001").setType("edit"));
		// The customer's data loads after the screen opens, so the test waits for the company name
		// to appear.
		until(() -> "南京蓝海科技有限公司".equals(text(edit, R.id.company_name_et)));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete11).getVisibility());

		click(edit, R.id.imageView11);
		// The viewer is started for a result, and that same intent is used later to deliver the
		// result back.
		Intent view = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(ShowPhotoActivity.class.getName(), view.getComponent().getClassName());
		ShowPhotoActivity photos = open(ShowPhotoActivity.class, view);
		// The viewer opens on the second of two photos.
		assertEquals("2/2", text(photos, R.id.top_title));
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.cover_flipper)).getAdapter().getCount());

		click(photos, R.id.top_right);
		dialogButton(0);
		// After the deletion answered through the dialog, one photo is left, and both the title
		// and the pager count drop to it.
		assertEquals("1/1", text(photos, R.id.top_title));
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.cover_flipper)).getAdapter().getCount());
		click(photos, R.id.top_back);
		assertTrue(photos.isFinishing());
		assertEquals(120, shadowOf(photos).getResultCode());
		Intent result = shadowOf(photos).getResultIntent();
		CustomerInfoBean bean = (CustomerInfoBean) result.getSerializableExtra("customerInfo");
		// The second attachment becomes an empty string while the first keeps its path.
		assertEquals("", bean.getLegalAttach2());
		assertTrue(bean.getLegalAttach().endsWith("/cust/c1001_legal.png"));

		// The edit screen applies the returned bean as it would on a real return.
		shadowOf(edit).receiveResult(view, 120, result);
		assertEquals(View.GONE, edit.findViewById(R.id.delete11).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete1).getVisibility());
		assertEquals(R.drawable.add_img_button, shadowOf(((android.widget.ImageView) edit.findViewById(R.id.imageView11))
				.getDrawable()).getCreatedFromResId());
	}
}
