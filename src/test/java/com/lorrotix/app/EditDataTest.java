/*
 * Tests the customer data form reached from the reservation list. It adds data with text fields,
 * choice lists and photos from the gallery and the camera, saves it, and then edits it. It also
 * covers refusals, a failed load, an expired session, and trimming of the photo disk cache. The
 * Gallery provider registered by gallery() answers the form's image query with a file path, so
 * fromGallery can hand the form any file written by photo. fromCamera writes a photo to the path
 * the capture intent asks for. Choice lists load asynchronously, so choose retaps a row until item
 * finds the entry in the latest list dialog.
 */
package com.lorrotix.app;

import static com.lorrotix.app.ApplyOpenTest.action;
import static com.lorrotix.app.ApplyOpenTest.popupButton;
import static com.lorrotix.app.MyReservationTest.rowText;
import static com.lorrotix.app.SpeedOpenTest.numbers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.lorrotix.app.activity.EditDataActivity;
import com.lorrotix.app.activity.LoginActivity;
import com.lorrotix.app.activity.MyReservationActivity;
import com.lorrotix.app.utils.ImageFileCache;
import com.lorrotix.server.Backend;
import com.lorrotix.server.NumberApi;
import com.lorrotix.server.OpenApi;

public class EditDataTest extends AppTestBase {

	/** The gallery: answers a picked image's Uri with the file path (its own path) in MediaStore's DATA column. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor has the columns the caller asked for and one row holding the Uri's path.
			// For a single requested column such as MediaStore's DATA, that value is the file
			// path.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as a JPEG image.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert gives null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a real JPEG photo. */
	static File photo(File file, int rgb) throws Exception {
		// A 120 by 90 image of one colour makes a small JPEG that decodes like a real photo.
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		// Missing parent folders are created first, so the file can be written under a folder that
		// does not exist yet.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Taps a photo slot, chooses the gallery in the popup and picks this file there. */
	static void fromGallery(EditDataActivity edit, int slot, File file) {
		click(edit, slot);
		// In this popup btn_edit_data chooses the gallery, and the form then starts a pick intent
		// for a result.
		popupButton(R.id.btn_edit_data);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned Uri carries the file's absolute path after the test authority, so Gallery
		// answers the form's query with that same path.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.lorrotix.test.gallery" + file.getAbsolutePath())));
	}

	/** Taps a photo slot, chooses the camera in the popup and takes a photo into the file it asks for. */
	static void fromCamera(EditDataActivity edit, int slot) throws Exception {
		click(edit, slot);
		// btn_apply_open chooses the camera, and the capture intent names its output file in
		// EXTRA_OUTPUT.
		popupButton(R.id.btn_apply_open);
		Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()), 0x2E7D32);
		// The result carries no data; the photo exists only in the file the form named.
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Clicks the entry with this text in the latest list dialog, if it offers it. */
	static boolean item(String entry) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the latest dialog may be one without a list (an answer still on its way)
		CharSequence[] items = dialog == null || shadowOf(dialog).getAdapter() == null ? null : shadowOf(dialog).getItems();
		// indexOf gives -1 when the entry is missing, and then nothing is clicked.
		int i = items == null ? -1 : Arrays.asList(items).indexOf(entry);
		if (i >= 0) {
			shadowOf(dialog).clickOnItem(i);
		}
		// true only when the entry was found and clicked, which tells until to stop retrying.
		return i >= 0;
	}

	/** Taps a choice row and picks this entry once its list (loaded from the stand-in) offers it. */
	static void choose(EditDataActivity edit, int layout, String entry) {
		until(() -> {
			// Each attempt taps the row again, opening a fresh dialog, until its list holds the
			// entry.
			click(edit, layout);
			return item(entry);
		});
	}

	static void gallery() {
		// External storage is reported mounted, and the provider is registered under the authority
		// that fromGallery puts in its Uris.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "com.lorrotix.test.gallery");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mode of StartApp: decoding a photo reflects on java.io
	public void addingDataWithPhotosFromTheGalleryAndTheCameraThenEditingIt() throws Exception {
		gallery();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		signIn("agent01", "123456");
		MyReservationActivity reservations = open(MyReservationActivity.class);
		until(() -> numbers(reservations, R.id.reservation_list).size() == 4);
		// action on 4006339563 starts the form for a result with type "add".
		action(reservations, "4006339563");
		Intent add = shadowOf(reservations).getNextStartedActivityForResult().intent;
		assertEquals("add", add.getType());

		EditDataActivity edit = open(EditDataActivity.class, add);
		assertEquals("400号码：4006339563", text(edit, R.id.number_tv));
		type(edit, R.id.company_name_et, "无锡星河贸易有限公司");
		type(edit, R.id.contact_name_et, "李华");
		type(edit, R.id.fixed_telephone_et, "0510-81234567");
		// This ten-digit mobile number makes the first save below fail with
		// cellphone_count_not_true.
		type(edit, R.id.mobile_phone_et, "1391234567");
		type(edit, R.id.identity_card_et, "320211199001012345");
		type(edit, R.id.license_number_et, "320200000067890");
		type(edit, R.id.detail_address, "滨湖区湖滨路8号");
		type(edit, R.id.qq_number_et, "123456");
		choose(edit, R.id.registered_capital_layout, "100万以下");
		choose(edit, R.id.company_scale_layout, "20-50人");
		choose(edit, R.id.document_type_layout, "企业法人营业执照");
		// Picking a document type opens a second list at once, whose entry is clicked directly;
		// the field shows both entries joined by a space.
		assertTrue(item("营业执照副本"));
		assertEquals("企业法人营业执照 营业执照副本", text(edit, R.id.document_type_tv));
		choose(edit, R.id.company_address_layout, "江苏省");
		// The city list loads only after the province is picked, hence the wait.
		until(() -> item("无锡市"));
		assertEquals("江苏省 无锡市", text(edit, R.id.company_address_tv));

		fromGallery(edit, R.id.imageView1, photo(new File(dir, "legal.jpg"), 0x1565C0));
		// A picked photo shows its delete button, and filling the first slot also reveals
		// image_layout11.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete1).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.image_layout11).getVisibility());
		fromCamera(edit, R.id.imageView2);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete2).getVisibility());
		fromGallery(edit, R.id.imageView3, photo(new File(dir, "receipt.jpg"), 0xF9A825));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete3).getVisibility());
		// only the second receipt stays
		fromGallery(edit, R.id.imageView4, photo(new File(dir, "receipt2.jpg"), 0xF9A825));
		click(edit, R.id.delete3);

		click(edit, R.id.top_right);
		assertEquals(edit.getString(R.string.cellphone_count_not_true), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.mobile_phone_et, "13912345678");
		click(edit, R.id.top_right);
		until(edit::isFinishing);
		// A successful add finishes the form with result code 102 and the add_data_sucess toast.
		assertEquals(102, shadowOf(edit).getResultCode());
		assertEquals(edit.getString(R.string.add_data_sucess), ShadowToast.getTextOfLatestToast());

		// The number now points to a new customer, the last one in OpenApi.customers, and has
		// approve_state "1".
		JSONObject number = NumberApi.number("4006339563");
		assertEquals("1", number.getString("approve_state"));
		JSONObject customer = OpenApi.customers.get(OpenApi.customers.size() - 1);
		assertEquals(number.getString("customer_id"), customer.getString("customer_id"));
		// The chosen address and document type are stored as ids.
		assertEquals("3202", customer.getJSONObject("custInfo").getString("city_id"));
		assertEquals("32", customer.getJSONObject("custInfo").getString("province_id"));
		assertEquals("12", customer.getJSONObject("doc").getString("papers_id"));
		// Three photos were uploaded (the gallery photo, the camera photo and the kept receipt),
		// each as non-empty bytes, and the documents hold URLs.
		assertEquals(3, Backend.uploads.size());
		for (byte[] upload : Backend.uploads.values()) {
			assertTrue(upload.length > 0);
		}
		assertTrue(customer.getJSONObject("doc").getString("business_receipt2").startsWith("http"));
		String license = customer.getJSONObject("doc").getString("license_attach");
		assertTrue(license.startsWith("http://203.0.113.20:8080/MobileAdmin/upload/"));

		// Handing result 102 to the reservation list refreshes it, so the row's review status
		// becomes pending.
		shadowOf(reservations).receiveResult(add, 102, null);
		until(() -> rowText(reservations, "4006339563", R.id.paper_status_tv).equals("审核状态：待审核"));
		action(reservations, "4006339563");
		// The menu's btn_edit_data now starts the form with type "edit" and the customer id.
		popupButton(R.id.btn_edit_data);
		Intent change = shadowOf(reservations).getNextStartedActivityForResult().intent;
		assertEquals("edit", change.getType());
		assertEquals(number.getString("customer_id"), change.getStringExtra("customerId"));

		EditDataActivity again = open(EditDataActivity.class, change);
		// The saved data loads asynchronously, and the company name marks its arrival.
		until(() -> "无锡星河贸易有限公司".equals(text(again, R.id.company_name_et)));
		assertEquals("13912345678", text(again, R.id.mobile_phone_et));
		assertEquals("100万以下", text(again, R.id.registered_capital_tv));
		// The camera photo's slot shows its delete button, while delete11 stays hidden.
		assertEquals(View.VISIBLE, again.findViewById(R.id.delete2).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.delete11).getVisibility());
		type(again, R.id.mobile_phone_et, "13700000000");
		click(again, R.id.top_right);
		until(again::isFinishing);
		assertEquals(102, shadowOf(again).getResultCode());
		assertEquals("13700000000", customer.getJSONObject("contact").getString("cellphone"));
		// The edit changes only the mobile number: the license URL is unchanged and no further
		// upload is made.
		assertEquals(license, customer.getJSONObject("doc").getString("license_attach"));
		assertEquals(3, Backend.uploads.size());
	}

	@Test
	public void missingPhotosAFailedLoadAndAnExpiredSession() throws Exception {
		signIn("agent01", "123456");
		EditDataActivity edit = open(EditDataActivity.class,
				new Intent().putExtra("number", "4006339563").setType("add"));
		type(edit, R.id.mobile_phone_et, "13912345678");
		// Without photos, the save stops at the first missing attachment.
		click(edit, R.id.top_right);
		assertEquals("请上传身份证附件", ShadowToast.getTextOfLatestToast());
		gallery();
		fromGallery(edit, R.id.imageView1, photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "legal.jpg"), 0x1565C0));
		click(edit, R.id.top_right);
		// With slot 1 filled, the toast names the next missing attachment, and the number still
		// has no customer.
		assertEquals("请上传营业执照附件", ShadowToast.getTextOfLatestToast());
		assertEquals("", NumberApi.number("4006339563").getString("customer_id"));

		Intent change = new Intent().putExtra("number", "4006158176").putExtra("customerId", "C1001").setType("edit");
		// While the server cannot be reached, loading an existing customer's data ends with
		// connect_failed, and the back button still closes the form.
		unreachable(() -> {
			EditDataActivity failed = open(EditDataActivity.class, change);
			untilToast(failed.getString(R.string.connect_failed));
			click(failed, R.id.top_back);
			assertTrue(failed.isFinishing());
		});

		// With sessions cleared, the form's load finds the login expired.
		Backend.sessions.clear();
		EditDataActivity expired = open(EditDataActivity.class, change);
		until(expired::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		Intent next = started(expired);
		// Other activities can be queued before the login screen, so intents are taken until
		// LoginActivity's appears.
		while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = started(expired);
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void thePhotosDiskCacheIsTrimmedWhenStorageRunsLow() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getPath();
		// The storage root is given 100000 blocks, all free, so photos can be cached.
		ShadowStatFs.registerStats(root, 100000, 100000, 100000);
		ImageFileCache cache = new ImageFileCache();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			// Three different URLs give three cached files.
			cache.saveBmpToSd(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "http://203.0.113.20:8080/MobileAdmin/upload/" + name);
		}
		File dir = new File(cache.getSDPath());
		assertEquals(3, dir.list().length);
		// With free blocks down to 100, constructing a new cache trims the directory, here from
		// three files to one.
		ShadowStatFs.registerStats(root, 100000, 100, 100);
		new ImageFileCache();
		assertEquals(1, dir.list().length);
	}
}
