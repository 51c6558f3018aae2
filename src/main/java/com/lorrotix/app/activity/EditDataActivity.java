/*
 * Lets the user create or edit a customer record tied to the number passed in the intent: text
 * fields, two fixed-choice pickers, a two-level document type, a province and city address, and up
 * to nine photo attachments. onCreate starts requests for document types and provinces and, in
 * edit mode, for the existing record. Each reply fills the shared lists or customerInfoBean, and
 * the document and address labels are redrawn from both the list replies and the record reply.
 * Tapping an empty photo slot records that slot in photoId, and the camera or gallery result is
 * then stored into the slot by setImagePath. The save button checks field lengths and required
 * attachments, then posts everything through addData or editData and finishes with result code
 * 102.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.AddressBean;
import com.lorrotix.app.bean.CustomerInfoBean;
import com.lorrotix.app.bean.PaperTypeBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.ChoosePhotoWindow;
import com.lorrotix.app.view.CleanableEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener, this activity, serves the title bar, the picker rows, every photo and
 * delete button and the three buttons of the photo chooser popup, all sorted by view id in
 * onClick.
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "EditDataActivity";

	/**
	 * Photo slot ids, kept in photoId so that a returning camera or gallery result can be routed
	 * to the right slot; they are also passed as request codes when an existing photo is opened in
	 * ShowPhotoActivity.
	 */
	private final static int ID_ANNEX = 101;
	/**
	 * Second identity card slot, shown in imageView11; its value, 1011, is set apart from the 101
	 * to 108 run of the other slots.
	 */
	private final static int ID_ANNEX_2 = 1011;
	/**
	 * Besides naming the licence slot, 102 is the request code of every camera launch, so
	 * onActivityResult treats requestCode 102 as "photo taken" whatever slot photoId holds.
	 */
	private final static int LINCENSE_ANNEX = 102;
	private final static int BUSINESS_RECEIPT_ANNEX = 103;
	private final static int BUSINESS_RECEIPT_ANNEX2 = 104;
	private final static int BUSINESS_RECEIPT_ANNEX3 = 105;
	private final static int ORGSTR_CODE_ANNEX = 106;
	private final static int ORGSTR_CODE_ANNEX2 = 107;
	private final static int PROVE_FILL_ANNEX = 108;

	/**
	 * Values for chooseType, which tells the shared dialog listeners which list is on screen: the
	 * two fixed lists, the two steps of the document type and the two steps of the address.
	 */
	private final static int REGISTER_MONEY = 109;
	private final static int COMPANY_SCALE = 110;
	private final static int DOCUMENT_TYPE = 111;
	private final static int DOCUMENT_TYPE2 = 112;
	private final static int PROVINCE = 113;
	private final static int CITY = 114;

	private ImageView titleRightImageView, mBack;
	private TextView mTitleTextView, numberTextView;
	private Context context;
	/**
	 * Slot targeted by the pending camera or gallery pick; starts at -1, which matches no case in
	 * setImagePath, so a result that arrives before any slot was tapped only saves the file.
	 */
	private int photoId = -1;
	/**
	 * Path of the picture being processed; set by makePhoto before the camera starts and read back
	 * when the result returns, which is why it is written to and restored from the saved instance
	 * state.
	 */
	private String imageFilePath = null;
	/**
	 * true for a new record, false when an existing customer is loaded by customerId; decides the
	 * title, whether initData runs and whether save calls addData or editData.
	 */
	private boolean isAdd = true;
	/**
	 * Number from the intent extras; shown in the header and sent as the eps400 parameter by both
	 * addData and editData.
	 */
	private String number = "";
	private String customerId = "";
	/**
	 * Side length in pixels of the square slot thumbnails, set in onCreate from 70 dp.
	 */
	private int photoWidth = 0;

	/**
	 * One progress dialog shared by every request; each request shows it and each callback cancels
	 * it, so overlapping requests share the same indicator.
	 */
	private ProgressDialog dialog = null;

	/**
	 * Holds the ids and attachment paths that are sent on save; attachment values are either local
	 * file paths from the camera or gallery or URLs starting with http from the server. Text
	 * fields are read from the views at save time instead.
	 */
	private CustomerInfoBean customerInfoBean = new CustomerInfoBean();

	private View registeredCapitalLayout;
	private View companyScaleLayout;
	private View documentTypeLayout;
	private View companyAddressLayout;
	private TextView registeredCapitalTextView;
	private TextView companyScaleTextView;
	private TextView documentTypeTextView;
	private TextView companyAddressTextView;
	private LinearLayout identityCardAnnexLayout;
	private LinearLayout licenseAnnexLayout;
	private LinearLayout businessReceiptAnnexLayout;
	private LinearLayout orgstrCodeAttachAnnexLayout;
	/**
	 * Extra photo rows; each becomes visible once the slot before it holds a photo and is hidden
	 * again by the delete handlers when the slots it depends on are empty.
	 */
	private View imageViewLayout11;
	private View imageViewLayout4;
	private View imageViewLayout5;
	private View imageViewLayout7;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	private ImageView imageView7;
	private ImageView imageView8;
	private ImageView imageView11;
	private CleanableEditText companyNameEditText;
	private CleanableEditText contactNameEditText;
	private CleanableEditText fixedTelephoneEditText;
	private CleanableEditText mobilePhoneEditText;
	private CleanableEditText identityCardEditText;
	private CleanableEditText licenseNumberEditText;
	private CleanableEditText qqNumberEditText;
	private CleanableEditText detailAddressEditText;

	private ChoosePhotoWindow mChoosePopupWindow = null;

	/**
	 * Delete buttons, one per photo slot; each is visible only while its slot holds a value.
	 */
	private ImageView delete1;
	private ImageView delete2;
	private ImageView delete3;
	private ImageView delete4;
	private ImageView delete5;
	private ImageView delete6;
	private ImageView delete7;
	private ImageView delete8;
	private ImageView delete11;

	/**
	 * Labels offered by the registered capital picker; the chosen label text itself is what
	 * addData and editData send.
	 */
	private String[] registeredMoney = { "50万以下", "100万以下", "500万以下", "1000万以下",
			"5000万以下", "5000万以上" };
	private String[] companyScale = { "10人以下", "10-20人", "20-50人",
			"50-100人", "100-300人", "300-500人", "500人以上" };

	/**
	 * Ids and values exactly as initData received them from the server.
	 */
	private String oldRegisteredCapital = "";
	private String oldCompanyScale = "";
	private String oldProvinceId = "";
	private String oldCityId = "";
	private String oldSpapersId = "";
	private String oldPapersId = "";

	/**
	 * Flags copied from the loaded record and sent back unchanged by editData; in add mode they
	 * stay empty and are not sent.
	 */
	private String isPackYear = "";
	private String isOutcallMax = "";

	/**
	 * true while the global layout listener measures a height gap of over 100 pixels; closeSoft
	 * only toggles the keyboard when this is set.
	 */
	private boolean isClosedSoft = false;

	/**
	 * Which chooser dialog is open; the dialog listeners and the city handler read it to decide
	 * what a tap means, and the two-step pickers change it between steps.
	 */
	private int chooseType = 0;

	/**
	 * Flat list of all document types from the server; a type whose id equals its parent id is top
	 * level, and the others are its children (see getPaperList).
	 */
	private List<PaperTypeBean> paperTypeList = new ArrayList<PaperTypeBean>();
	/**
	 * Province and city options for the address picker; cityList is cleared before each new fetch
	 * because getCityList appends to it.
	 */
	private List<AddressBean> provinceList = new ArrayList<AddressBean>();
	private List<AddressBean> cityList = new ArrayList<AddressBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_data);
		context = this;
		photoWidth = Tool.dip2px(context, 70);
		// getExtras() must not be null here, so the caller has to always put a number extra in the
		// intent.
		number = getIntent().getExtras().getString("number");

		// The intent type string chooses the mode: "add" creates a new record, and any other type
		// opens an edit that also needs a customerId extra.
		if (getIntent().getType().equals("add")) {
			isAdd = true;
		} else {
			customerId = getIntent().getExtras().getString("customerId");
			isAdd = false;
		}
		getPaperType();
		getProvince();
		initView();
		// In edit mode the record is fetched after initView, and its reply calls initView again so
		// that the loaded values reach the fields.
		if (!isAdd) {
			initData();
		}

	}

	/**
	 * Binds every view, sets the click listeners and, in edit mode, copies customerInfoBean into
	 * the fields. initData's reply calls it a second time, so each call binds again and adds
	 * another global layout listener.
	 */
	private void initView() {

		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);

		titleRightImageView = (ImageView) findViewById(R.id.top_right);
		titleRightImageView.setImageResource(R.drawable.sure);
		titleRightImageView.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.top_title);
		if (isAdd) {
			mTitleTextView.setText(getResources().getString(R.string.add_data));
		} else {
			mTitleTextView
					.setText(getResources().getString(R.string.edit_data));
		}

		numberTextView = (TextView) findViewById(R.id.number_tv);
		// Header text is the number_400 string with the intent's number appended.
		numberTextView.setText(getResources().getString(R.string.number_400)
				+ number);

		registeredCapitalTextView = (TextView) findViewById(R.id.registered_capital_tv);
		companyScaleTextView = (TextView) findViewById(R.id.company_scale_tv);
		documentTypeTextView = (TextView) findViewById(R.id.document_type_tv);
		companyAddressTextView = (TextView) findViewById(R.id.company_address_tv);

		companyNameEditText = (CleanableEditText) findViewById(R.id.company_name_et);
		contactNameEditText = (CleanableEditText) findViewById(R.id.contact_name_et);
		fixedTelephoneEditText = (CleanableEditText) findViewById(R.id.fixed_telephone_et);
		mobilePhoneEditText = (CleanableEditText) findViewById(R.id.mobile_phone_et);
		identityCardEditText = (CleanableEditText) findViewById(R.id.identity_card_et);
		licenseNumberEditText = (CleanableEditText) findViewById(R.id.license_number_et);
		detailAddressEditText = (CleanableEditText) findViewById(R.id.detail_address);
		qqNumberEditText = (CleanableEditText) findViewById(R.id.qq_number_et);

		registeredCapitalLayout = findViewById(R.id.registered_capital_layout);
		companyScaleLayout = findViewById(R.id.company_scale_layout);
		documentTypeLayout = findViewById(R.id.document_type_layout);
		companyAddressLayout = findViewById(R.id.company_address_layout);

		identityCardAnnexLayout = (LinearLayout) findViewById(R.id.identity_card_annex_layout);
		licenseAnnexLayout = (LinearLayout) findViewById(R.id.license_annex_layout);
		businessReceiptAnnexLayout = (LinearLayout) findViewById(R.id.business_receipt_annex_layout);
		orgstrCodeAttachAnnexLayout = (LinearLayout) findViewById(R.id.orgstr_code_attach_annex_layout);
		imageViewLayout11 = findViewById(R.id.image_layout11);
		imageViewLayout4 = findViewById(R.id.image_layout4);
		imageViewLayout5 = findViewById(R.id.image_layout5);
		imageViewLayout7 = findViewById(R.id.image_layout7);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		imageView8 = (ImageView) findViewById(R.id.imageView8);
		imageView11 = (ImageView) findViewById(R.id.imageView11);

		delete1 = (ImageView) findViewById(R.id.delete1);
		delete2 = (ImageView) findViewById(R.id.delete2);
		delete3 = (ImageView) findViewById(R.id.delete3);
		delete4 = (ImageView) findViewById(R.id.delete4);
		delete5 = (ImageView) findViewById(R.id.delete5);
		delete6 = (ImageView) findViewById(R.id.delete6);
		delete7 = (ImageView) findViewById(R.id.delete7);
		delete8 = (ImageView) findViewById(R.id.delete8);
		delete11 = (ImageView) findViewById(R.id.delete11);

		// Clicks from all of these views come back to onClick in this activity.
		mBack.setOnClickListener(this);
		titleRightImageView.setOnClickListener(this);
		registeredCapitalLayout.setOnClickListener(this);
		companyScaleLayout.setOnClickListener(this);
		documentTypeLayout.setOnClickListener(this);
		companyAddressLayout.setOnClickListener(this);

		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageView6.setOnClickListener(this);
		imageView7.setOnClickListener(this);
		imageView8.setOnClickListener(this);

		imageView11.setOnClickListener(this);

		delete1.setOnClickListener(this);
		delete2.setOnClickListener(this);
		delete3.setOnClickListener(this);
		delete4.setOnClickListener(this);
		delete5.setOnClickListener(this);
		delete6.setOnClickListener(this);
		delete7.setOnClickListener(this);
		delete8.setOnClickListener(this);
		delete11.setOnClickListener(this);

		// In edit mode the first call here runs before the record arrives, so the values come from
		// a still empty bean; the call made from initData fills them for real.
		if (!isAdd) {
			registeredCapitalTextView.setText(customerInfoBean
					.getRegisterMoney());
			companyScaleTextView.setText(customerInfoBean.getCompanyScale());
			companyNameEditText.setText(customerInfoBean.getCustomerName());
			contactNameEditText.setText(customerInfoBean.getContactName());
			fixedTelephoneEditText.setText(customerInfoBean.getCompanyTel());
			mobilePhoneEditText.setText(customerInfoBean.getCellPhone());
			identityCardEditText.setText(customerInfoBean.getLegalIdCard());
			licenseNumberEditText.setText(customerInfoBean.getLicenseNum());
			detailAddressEditText.setText(customerInfoBean.getAddress());
			qqNumberEditText.setText(customerInfoBean.getQq());
			setPaperType();
			// getCityList appends to cityList, so stale cities from an earlier province are
			// dropped before the record's province is fetched.
			if (cityList.size() != 0) {
				cityList.clear();
			}
			// Only a non-empty province id triggers a city fetch; its reply reaches the handler
			// with chooseType not set to CITY and so redraws the address label instead of opening
			// the dialog.
			if (customerInfoBean.getProvinceId() != null
					&& !customerInfoBean.getProvinceId().equals("")) {
				getCityList(customerInfoBean.getProvinceId());
			}
			initPhoto();
		}

		// Compares the window's root height with the content height after every layout to track
		// whether the soft keyboard is showing.
		final View activityRootView = findViewById(R.id.main);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					@SuppressLint("NewApi")
					public void onGlobalLayout() {
						// Example: a root height of 1920 and a content height of 1100 give 820,
						// above 100, so isClosedSoft becomes true.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // 高度差超过100像素视为软键盘已弹出
							isClosedSoft = true;
						} else {
							isClosedSoft = false;
						}
					}

				});
	}

	/**
	 * Redraws all nine slots from customerInfoBean: a non-empty value shows the delete button, a
	 * loading placeholder and the image fetched by Tool.getImage at photoWidth square, and an
	 * empty value shows the add button.
	 */
	private void initPhoto() {

		// The same filled-or-empty pattern is repeated for each slot below; only the getter, the
		// views and the row revealed differ.
		if (!TextUtils.isEmpty(customerInfoBean.getLegalAttach())) {
			delete1.setVisibility(View.VISIBLE);
			imageView1
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView1, customerInfoBean.getLegalAttach(),
					photoWidth, photoWidth, null, context);
			// A filled slot also reveals the following extra row; this method shows rows but never
			// hides them, and hiding is left to the delete handlers.
			imageViewLayout11.setVisibility(View.VISIBLE);
		} else {
			delete1.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getLegalAttach2())) {
			delete11.setVisibility(View.VISIBLE);
			imageView11
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView11, customerInfoBean.getLegalAttach2(),
					photoWidth, photoWidth, null, context);
		} else {
			delete11.setVisibility(View.GONE);
			imageView11.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getLicenseAttach())) {
			MyLog.d(TAG, "the attach is ===>"
					+ customerInfoBean.getLicenseAttach());
			delete2.setVisibility(View.VISIBLE);
			imageView2
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView2, customerInfoBean.getLicenseAttach(),
					photoWidth, photoWidth, null, context);
		} else {
			delete2.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getBusinessReceipt())) {
			delete3.setVisibility(View.VISIBLE);
			imageView3
					.setImageResource(R.drawable.add_image_loading);

			Tool.getImage(imageView3, customerInfoBean.getBusinessReceipt(),
					photoWidth, photoWidth, null, context);
			imageViewLayout4.setVisibility(View.VISIBLE);
		} else {
			delete3.setVisibility(View.GONE);
			imageView3.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getBusinessReceipt2())) {
			delete4.setVisibility(View.VISIBLE);
			imageView4
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView4, customerInfoBean.getBusinessReceipt2(),
					photoWidth, photoWidth, null, context);

			imageViewLayout5.setVisibility(View.VISIBLE);
		} else {
			delete4.setVisibility(View.GONE);
			imageView4.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getBusinessReceipt3())) {
			delete5.setVisibility(View.VISIBLE);
			imageView5
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView5, customerInfoBean.getBusinessReceipt3(),
					photoWidth, photoWidth, null, context);
		} else {
			delete5.setVisibility(View.GONE);
			imageView5.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getOrgstr_code_attach())) {
			delete6.setVisibility(View.VISIBLE);
			imageView6
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView6,
					customerInfoBean.getOrgstr_code_attach(), photoWidth,
					photoWidth, null, context);

			imageViewLayout7.setVisibility(View.VISIBLE);
		} else {
			delete6.setVisibility(View.GONE);
			imageView6.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getOrgstr_code_attach2())) {
			delete7.setVisibility(View.VISIBLE);
			imageView7
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView7,
					customerInfoBean.getOrgstr_code_attach2(), photoWidth,
					photoWidth, null, context);

		} else {
			delete7.setVisibility(View.GONE);
			imageView7.setImageResource(R.drawable.add_img_button);
		}
		if (!TextUtils.isEmpty(customerInfoBean.getProveFill())) {
			delete8.setVisibility(View.VISIBLE);
			imageView8
					.setImageResource(R.drawable.add_image_loading);
			Tool.getImage(imageView8, customerInfoBean.getProveFill(),
					photoWidth, photoWidth, null, context);

		} else {
			delete8.setVisibility(View.GONE);
			imageView8.setImageResource(R.drawable.add_img_button);
		}
	}

	/**
	 * Opens the camera or gallery chooser at the bottom of the main layout; its buttons report
	 * back to onClick because this activity is passed as the listener.
	 */
	private void createChoosePhotoWindow() {
		mChoosePopupWindow = new ChoosePhotoWindow(this, this);
		mChoosePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// photoId has to be set before the chooser opens, because the camera and gallery results
		// only carry their own request code and rely on this field to find the slot.
		case R.id.imageView2:
			photoId = LINCENSE_ANNEX;
			if (customerInfoBean.getLicenseAttach() == null
					|| customerInfoBean.getLicenseAttach().equals("")) {
				createChoosePhotoWindow();
			} else {
				MyLog.d(TAG, "the lience photo is====>"
						+ customerInfoBean.getLicenseAttach());
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				// ShowPhotoActivity receives the whole bean; a resultCode of 120 coming back makes
				// onActivityResult take over its returned bean and redraw the slots.
				startActivityForResult(showPhotoIntent, photoId);
			}

			break;
		case R.id.registered_capital_layout:
			// chooseType is set before the dialog opens so that ChooseDialogClickListener knows
			// which label the tapped index belongs to.
			chooseType = REGISTER_MONEY;
			createChooseDialog(registeredMoney);
			break;
		case R.id.company_scale_layout:
			chooseType = COMPANY_SCALE;
			createChooseDialog(companyScale);
			break;
		case R.id.document_type_layout:
			// Starts the two-step document type choice with the top-level types only; getPaperList
			// reads chooseType, so it must be set first.
			chooseType = DOCUMENT_TYPE;
			createChooseDialog2(getPaperList());
			break;
		case R.id.company_address_layout:
			// Starts the two-step address choice with the province list; the city step opens later
			// from the handler once the cities have loaded.
			chooseType = PROVINCE;
			createChooseDialog3(provinceList);
			break;

		case R.id.imageView1:
			photoId = ID_ANNEX;
			MyLog.d(TAG, "the fujian is ====>"
					+ customerInfoBean.getLegalAttach());
			if (customerInfoBean.getLegalAttach() == null
					|| customerInfoBean.getLegalAttach().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		// Clearing the first identity photo hides its extra row only when the second identity
		// photo is also empty.
		case R.id.delete1:
			customerInfoBean.setLegalAttach(null);
			delete1.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.add_img_button);
			if (customerInfoBean.getLegalAttach2() == null
					|| customerInfoBean.getLegalAttach2().equals("")) {
				imageViewLayout11.setVisibility(View.GONE);
			}
			break;
		case R.id.imageView11:
			photoId = ID_ANNEX_2;
			MyLog.d(TAG, "the fujian is ====>"
					+ customerInfoBean.getLegalAttach2());
			if (customerInfoBean.getLegalAttach2() == null
					|| customerInfoBean.getLegalAttach2().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		case R.id.delete11:
			customerInfoBean.setLegalAttach2(null);
			delete11.setVisibility(View.GONE);
			imageView11.setImageResource(R.drawable.add_img_button);
			break;
		case R.id.delete2:
			customerInfoBean.setLicenseAttach(null);
			delete2.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.add_img_button);
			break;
		case R.id.imageView3:
			photoId = BUSINESS_RECEIPT_ANNEX;
			if (customerInfoBean.getBusinessReceipt() == null
					|| customerInfoBean.getBusinessReceipt().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		case R.id.delete3:
			customerInfoBean.setBusinessReceipt(null);
			delete3.setVisibility(View.GONE);
			imageView3.setImageResource(R.drawable.add_img_button);
			if (customerInfoBean.getBusinessReceipt2() == null
					|| customerInfoBean.getBusinessReceipt2().equals("")) {
				imageViewLayout4.setVisibility(View.GONE);
			}
			break;
		case R.id.imageView4:
			photoId = BUSINESS_RECEIPT_ANNEX2;
			if (customerInfoBean.getBusinessReceipt2() == null
					|| customerInfoBean.getBusinessReceipt2().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		// The receipt row is hidden when the third receipt is empty, and the row before it also
		// goes when both the first and third receipts are empty. Example: with only the second
		// receipt set, deleting it hides both rows.
		case R.id.delete4:
			customerInfoBean.setBusinessReceipt2(null);
			delete4.setVisibility(View.GONE);
			imageView4.setImageResource(R.drawable.add_img_button);
			if (customerInfoBean.getBusinessReceipt3() == null
					|| customerInfoBean.getBusinessReceipt3().equals("")) {
				imageViewLayout5.setVisibility(View.GONE);
			}
			if ((customerInfoBean.getBusinessReceipt3() == null
					|| customerInfoBean.getBusinessReceipt3().equals(""))
					&& (customerInfoBean.getBusinessReceipt() == null || customerInfoBean
							.getBusinessReceipt().equals(""))) {
				imageViewLayout4.setVisibility(View.GONE);
			}

			break;
		case R.id.imageView5:
			photoId = BUSINESS_RECEIPT_ANNEX3;
			if (customerInfoBean.getBusinessReceipt3() == null
					|| customerInfoBean.getBusinessReceipt3().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		// Both extra receipt rows are hidden only when the first and second receipts are empty as
		// well; otherwise they stay visible.
		case R.id.delete5:
			customerInfoBean.setBusinessReceipt3(null);
			delete5.setVisibility(View.GONE);
			imageView5.setImageResource(R.drawable.add_img_button);
			if ((customerInfoBean.getBusinessReceipt2() == null || customerInfoBean
					.getBusinessReceipt2().equals(""))
					&& (customerInfoBean.getBusinessReceipt() == null || customerInfoBean
							.getBusinessReceipt().equals(""))) {
				imageViewLayout4.setVisibility(View.GONE);
				imageViewLayout5.setVisibility(View.GONE);
			}

			break;
		case R.id.imageView6:
			photoId = ORGSTR_CODE_ANNEX;
			if (customerInfoBean.getOrgstr_code_attach() == null
					|| customerInfoBean.getOrgstr_code_attach().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		case R.id.delete6:
			customerInfoBean.setOrgstr_code_attach(null);
			delete6.setVisibility(View.GONE);
			imageView6.setImageResource(R.drawable.add_img_button);
			if (customerInfoBean.getOrgstr_code_attach2() == null
					|| customerInfoBean.getOrgstr_code_attach2().equals("")) {
				imageViewLayout7.setVisibility(View.GONE);
			}
			break;
		case R.id.imageView7:
			photoId = ORGSTR_CODE_ANNEX2;
			if (customerInfoBean.getOrgstr_code_attach2() == null
					|| customerInfoBean.getOrgstr_code_attach2().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		// Deleting the second organisation code photo hides the row only when the first one is
		// also empty.
		case R.id.delete7:
			customerInfoBean.setOrgstr_code_attach2(null);
			delete7.setVisibility(View.GONE);
			imageView7.setImageResource(R.drawable.add_img_button);
			if ((customerInfoBean.getOrgstr_code_attach() == null || customerInfoBean
					.getOrgstr_code_attach().equals(""))) {
				imageViewLayout7.setVisibility(View.GONE);
			}
			break;
		case R.id.imageView8:
			photoId = PROVE_FILL_ANNEX;
			if (customerInfoBean.getProveFill() == null
					|| customerInfoBean.getProveFill().equals("")) {
				createChoosePhotoWindow();
			} else {
				Intent showPhotoIntent = new Intent(this,
						ShowPhotoActivity.class);
				showPhotoIntent.putExtra("customerInfo", customerInfoBean);
				showPhotoIntent.putExtra("photoId", photoId);
				startActivityForResult(showPhotoIntent, photoId);
			}
			break;
		case R.id.delete8:
			customerInfoBean.setProveFill(null);
			delete8.setVisibility(View.GONE);
			imageView8.setImageResource(R.drawable.add_img_button);
			break;
		// The keyboard is hidden before leaving so that it is not left open over the previous
		// screen.
		case R.id.top_back:
			closeSoft();
			exitActivity();
			break;
		// Save runs two groups of checks in turn, text lengths first and required attachments
		// second; the first failed check shows a toast and nothing is sent.
		case R.id.top_right:

			try {
				// An empty field passes every length check. The mobile number must be exactly 11
				// characters, while the others have upper bounds: 100 for the company name, 50 for
				// contact and address, 20 for telephone, 18 for ID, 30 for licence and 11 for QQ.
				// Example: a 10-character mobile is rejected.
				if (!TextUtils.isEmpty(companyNameEditText.getText())
						&& companyNameEditText.getText().toString().length() > 100) {
					Toast.makeText(getApplicationContext(),
							R.string.company_name_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(contactNameEditText.getText())
						&& contactNameEditText.getText().toString().length() > 50) {
					Toast.makeText(getApplicationContext(),
							R.string.contact_name_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(fixedTelephoneEditText.getText())
						&& fixedTelephoneEditText.getText().toString().length() > 20) {
					Toast.makeText(getApplicationContext(),
							R.string.company_tel_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(mobilePhoneEditText.getText())
						&& mobilePhoneEditText.getText().toString().length() != 11) {
					Toast.makeText(getApplicationContext(),
							R.string.cellphone_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(identityCardEditText.getText())
						&& identityCardEditText.getText().toString().length() > 18) {
					Toast.makeText(getApplicationContext(),
							R.string.legal_id_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(licenseNumberEditText.getText())
						&& licenseNumberEditText.getText().toString().length() > 30) {
					Toast.makeText(getApplicationContext(),
							R.string.license_number_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(detailAddressEditText.getText())
						&& detailAddressEditText.getText().toString().length() > 50) {
					Toast.makeText(getApplicationContext(),
							R.string.adress_count_not_true,
							Toast.LENGTH_LONG).show();
				} else if (!TextUtils.isEmpty(qqNumberEditText.getText())
						&& qqNumberEditText.getText().toString().length() > 11) {
					Toast.makeText(getApplicationContext(),
							R.string.qq_count_not_true, Toast.LENGTH_LONG)
							.show();
				}  else {
					// Runs only once all lengths are valid, so the keyboard stays open while the
					// user fixes a field.
					closeSoft();

					// Required before sending: the first identity photo, the licence photo and at
					// least one of the three receipts. Each missing one is reported by filling its
					// own name into the annix_is_null format string.
					if (TextUtils.isEmpty(customerInfoBean.getLegalAttach())) {
						String text = String.format(
								getResources().getString(
										R.string.annix_is_null),
								"身份证附件");

						Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(customerInfoBean
							.getLicenseAttach())) {
						String text = String.format(
								getResources().getString(
										R.string.annix_is_null),
								"营业执照附件");
						Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(customerInfoBean
							.getBusinessReceipt())
							&& TextUtils.isEmpty(customerInfoBean
									.getBusinessReceipt2())
							&& TextUtils.isEmpty(customerInfoBean
									.getBusinessReceipt3())) {
						String text = String.format(
								getResources().getString(
										R.string.annix_is_null),
								"至少一张业务受理单附件");
						Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_LONG).show();
					} else {
						// The mode chosen in onCreate decides whether a new record is posted or
						// the loaded one is updated.
						if (isAdd) {
							addData();
						} else {
							editData();

						}
					}
				}
			} catch (FileNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.file_no_found,
						Toast.LENGTH_LONG).show();
			}
			break;
		// These three ids belong to the chooser popup's buttons; every branch dismisses the popup
		// and clears the reference so that a later tap creates a new one.
		case R.id.btn_cancel:
			if (mChoosePopupWindow != null) {
				mChoosePopupWindow.dismiss();
				mChoosePopupWindow = null;
			}
			break;
		// Camera: makePhoto sets imageFilePath before starting, and the result comes back with
		// request code 102.
		case R.id.btn_apply_open:
			makePhoto();
			if (mChoosePopupWindow != null) {
				mChoosePopupWindow.dismiss();
				mChoosePopupWindow = null;
			}
			break;
		// Gallery: the result comes back with request code 101, and photoId decides which slot
		// receives it.
		case R.id.btn_edit_data:
			choosePhoto();
			if (mChoosePopupWindow != null) {
				mChoosePopupWindow.dismiss();
				mChoosePopupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("imagePath"))) {
			MyLog.d(TAG, "the restore is here =========");
			imageFilePath = savedInstanceState.getString("imagePath");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MyLog.d(TAG, "the save is here =========");

		outState.putString("imagePath", imageFilePath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Opens the system picker over external images; onActivityResult then reads the chosen file's
	 * path from MediaStore.
	 */
	private void choosePhoto() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 101 is only the request code here; which slot gets the picture is still decided by
		// photoId.
		startActivityForResult(i, ID_ANNEX);

	}

	/**
	 * Starts the camera. With external storage mounted it asks the camera to write a full-size
	 * file at a new imageFilePath; otherwise no output is set, and onActivityResult saves the
	 * returned thumbnail itself.
	 */
	private void makePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断sdcard是否存在
		if (ExistSDCard()) {
			// 创建一个文件夹
			MyLog.i(TAG, "存在SDCARD----->");
			// Both folders are created with mkdirs when missing; their return values are not
			// checked.
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Biotope/");
			if (!file.exists()) {
				file.mkdirs();
			}

			File fileMakePhoto = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/Biotope/makephoto/");
			if (!fileMakePhoto.exists()) {
				fileMakePhoto.mkdirs();
			}
			// 存储图片的名称，带一个时间
			imageFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Biotope/makephoto/"
					+ Tool.formatDay_now() + ".jpg";
			// The file name is Tool.formatDay_now() plus .jpg, so two photos taken under the same
			// formatted time share one path.
			File imageFile = new File(imageFilePath);
			Uri imageFileUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		} else {
			MyLog.i(TAG, "不存在SDCARD----->");
		}
		// 102 is always used as the camera request code, whatever slot is targeted.
		startActivityForResult(intent, LINCENSE_ANNEX);
	}

	/**
	 * Loads the record named by customerId into customerInfoBean, spread over three nested objects
	 * in the reply, then calls initView so the fields show it. Without a network only a toast is
	 * shown, and the fields keep the empty values from the first initView.
	 */
	private void initData() {

		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}

			show(dialog, this,
					getResources().getString(R.string.loading_data));

			// Each request carries the stored session id as a Cookie header in the form
			// "JSESSIONID = " plus the value saved under Contant.JSESSIONID.
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			AjaxParams params = new AjaxParams();
			// Server lookup key for the record being edited; it comes from the intent in onCreate.
			params.put("customerId", customerId);

			fh.post(Interface.GET_CUST_INFO,
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A null message is swapped for a fixed text only for logging; the
							// user sees the connect_failed toast, and the dialog is cancelled.
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(EditDataActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								// A status of "1" means success; any other status comes with an
								// optional msg that is shown as a toast.
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")
										&& jsonObject.getString("status")
												.equals("1")) {
									// custInfo, doc and contact are each read with getString and
									// parsed again, which works both for nested objects and for
									// strings that hold JSON. A missing key leaves that bean field
									// as it was.
									if (jsonObject.has("custInfo")) {
										JSONObject object = new JSONObject(
												jsonObject.getString("custInfo"));
										if (object.has("customer_name")) {
											customerInfoBean
													.setCustomerName(object
															.getString("customer_name"));
										}
										if (object.has("city_id")) {
											customerInfoBean
													.setCityId(object
															.getString("city_id"));
											// The ids and the capital and scale values are also
											// copied into the old* fields, keeping the values as
											// loaded.
											oldCityId = object
													.getString("city_id");
										}
										if (object.has("versions")) {
											customerInfoBean
													.setVersions(object
															.getString("versions"));
										}
										if (object.has("address")) {
											customerInfoBean
													.setAddress(object
															.getString("address"));
										}
										if (object.has("province_id")) {
											customerInfoBean
													.setProvinceId(object
															.getString("province_id"));
											oldProvinceId = object
													.getString("province_id");
										}
										if (object.has("company_tel")) {
											customerInfoBean
													.setCompanyTel(object
															.getString("company_tel"));
										}
										if (object.has("register_money")) {
											customerInfoBean
													.setRegisterMoney(object
															.getString("register_money"));
											oldRegisteredCapital = object
													.getString("register_money");
										}
										if (object.has("company_scale")) {
											customerInfoBean
													.setCompanyScale(object
															.getString("company_scale"));
											oldCompanyScale = object
													.getString("company_scale");
										}
										if (object.has("customer_id")) {
											customerInfoBean
													.setCustomerId(object
															.getString("customer_id"));
										}
										if (object.has("eps400")) {
											customerInfoBean.setNumber(object
													.getString("eps400"));
										}
										// These two flags are not shown on screen; editData sends
										// them back as they were received.
										if (object.has("is_pack_year")) {
											isPackYear = object
													.getString("is_pack_year");
										}
										if (object.has("is_outcall_mix")) {
											isOutcallMax = object
													.getString("is_outcall_mix");
										}

									}
									// The doc block carries the licence number, ID card, document
									// type ids and all attachment values, which the server gives
									// as strings that initPhoto passes to Tool.getImage.
									if (jsonObject.has("doc")) {
										JSONObject object = new JSONObject(
												jsonObject.getString("doc"));
										if (object.has("license_num")) {
											customerInfoBean
													.setLicenseNum(object
															.getString("license_num"));
										}
										if (object.has("legal_attach")) {
											customerInfoBean
													.setLegalAttach(object
															.getString("legal_attach"));
										}
										if (object.has("legal_attach2")) {
											customerInfoBean
													.setLegalAttach2(object
															.getString("legal_attach2"));
										}
										if (object.has("license_attach")) {
											customerInfoBean
													.setLicenseAttach(object
															.getString("license_attach"));
										}
										if (object.has("business_receipt")) {
											customerInfoBean
													.setBusinessReceipt(object
															.getString("business_receipt"));
										}
										if (object.has("business_receipt2")) {
											customerInfoBean
													.setBusinessReceipt2(object
															.getString("business_receipt2"));
										}
										if (object.has("business_receipt3")) {
											customerInfoBean
													.setBusinessReceipt3(object
															.getString("business_receipt3"));
										}
										if (object.has("legal_idcard")) {
											customerInfoBean
													.setLegalIdCard(object
															.getString("legal_idcard"));
										}
										if (object.has("spapers_id")) {
											customerInfoBean
													.setSpapersId(object
															.getString("spapers_id"));
											oldSpapersId = object
													.getString("spapers_id");
										}
										if (object.has("papers_id")) {
											customerInfoBean
													.setPapersId(object
															.getString("papers_id"));
											oldPapersId = object
													.getString("papers_id");
										}
										if (object
												.has("orgstr_code_attach")) {
											customerInfoBean
													.setOrgstr_code_attach(object
															.getString("orgstr_code_attach"));
										}
										if (object
												.has("orgstr_code_attach2")) {
											customerInfoBean
													.setOrgstr_code_attach2(object
															.getString("orgstr_code_attach2"));
										}
										if (object.has("prove_fill")) {
											customerInfoBean
													.setProveFill(object
															.getString("prove_fill"));
										}
									}
									// contact_id is kept so that editData can send it back to
									// update the same contact.
									if (jsonObject.has("contact")) {
										JSONObject object = new JSONObject(
												jsonObject.getString("contact"));
										if (object.has("contact_id")) {
											customerInfoBean
													.setContactId(object
															.getString("contact_id"));
										}
										if (object.has("cellphone")) {
											customerInfoBean
													.setCellPhone(object
															.getString("cellphone"));
										}
										if (object.has("contact_name")) {
											customerInfoBean
													.setContactName(object
															.getString("contact_name"));
										}
										if (object.has("qq")) {
											customerInfoBean
													.setQq(object
															.getString("qq"));
										}
									}

									// Calling initView again is what moves the loaded bean into
									// the text fields, starts the city fetch and draws the photos.
									initView();

								} else {
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										// A status of -1000 sends the user to LoginActivity and
										// closes this screen; every request callback in this class
										// repeats this check.
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													EditDataActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								// An unparsable reply gives a generic error toast; the dialog is
								// still cancelled just below because the cancel call sits outside
								// the try.
								Toast.makeText(
										EditDataActivity.this,
										EditDataActivity.this
												.getResources()
												.getString(
														R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							// Cancelled on every success path, including error statuses and parse
							// failures, so the shared dialog does not stay up.
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}

	}

	
	/**
	 * Fetches all document types into paperTypeList. If the record's parent type id is already
	 * known, it redraws the label, which covers a record reply that arrived before this one.
	 */
	private void getPaperType() {

		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}

			show(dialog, this,
					getResources().getString(R.string.loading_data));

			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);


			// No parameters are sent; the full type list comes back in one reply.
			fh.post(Interface.GET_PAPERS,

					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(EditDataActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")
										&& jsonObject.getString("status")
												.equals("1")) {
									if (jsonObject.has("list")) {
										JSONArray jsonArray = new JSONArray(
												jsonObject.getString("list"));
										// Fields missing from an entry stay unset on its bean; the
										// entry is still added to the list.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											PaperTypeBean bean = new PaperTypeBean();
											if (object.has("papers_id")) {
												bean.setPaperId(object.getString("papers_id"));
											}
											if (object.has("papers_name")) {
												bean.setPaperName(object.getString("papers_name"));
											}
											if (object.has("sup_papers_id")) {
												bean.setSupPapersId(object.getString("sup_papers_id"));
											}
											paperTypeList.add(bean);
										}
										// The record may already be loaded when the types arrive,
										// so the label is redrawn here; setPaperType also reads
										// getPapersId.
										if (customerInfoBean.getSpapersId() != null) {
											setPaperType();
										}
									}

								} else {
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													EditDataActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										EditDataActivity.this,
										EditDataActivity.this
												.getResources()
												.getString(
														R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}

	}
	
	/**
	 * Fetches the cities of one province, appends them to cityList and posts a CITY message to the
	 * handler, which opens the city dialog or redraws the address label depending on chooseType.
	 */
	private void getCityList(String provinceId) {
		// An empty province id skips the request, so neither the dialog nor the label update
		// happens.
		if (!TextUtils.isEmpty(provinceId)) {
			if (!Tool.getNetworkState(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.please_open_network),
						Toast.LENGTH_LONG).show();
			} else {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this,
						getResources().getString(R.string.loading_data));
				FinalHttp fh = new FinalHttp();
				String JSESSIONID = "JSESSIONID = "
						+ Tool.getStringShared(this, Contant.JSESSIONID);
				fh.addHeader("Cookie", JSESSIONID);
				AjaxParams params = new AjaxParams();
				params.put("province_id", provinceId);

				fh.post(Interface.GET_CITYS, params,
						new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (strMsg == null) {
									strMsg = "fail to connect to service";
								}
								MyLog.d(TAG, strMsg);
								Toast.makeText(EditDataActivity.this,
										R.string.connect_failed,
										Toast.LENGTH_LONG).show();
								cancle(dialog);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(Object t) {
								MyLog.d(TAG, t.toString());
								try {
									JSONObject jsonObject = new JSONObject(
											t.toString());
									if (jsonObject.has("status")
											&& jsonObject.getString("status")
													.equals("1")) {
										if (jsonObject.has("list")) {
											JSONArray jsonArray = new JSONArray(
													jsonObject
															.getString("list"));
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject object = jsonArray
														.getJSONObject(i);
												AddressBean bean = new AddressBean();
												if (object.has("city_id")) {
													bean.setAddressId(object
															.getString("city_id"));
												}
												if (object.has("city_name")) {
													bean.setAddressName(object
															.getString("city_name"));
												}
												// Appends without clearing; callers clear cityList
												// before each fetch so lists from two provinces do
												// not mix.
												cityList.add(bean);
											}
											// The work after loading is done in the handler, which
											// decides between the dialog and the label by
											// chooseType.
											Message msg = handler
													.obtainMessage();
											msg.what = CITY;
											handler.sendMessage(msg);
										}

									} else {
										if (jsonObject.has("status")
												&& jsonObject.has("msg")) {
											Toast.makeText(
													getApplicationContext(),
													jsonObject.getString("msg"),
													Toast.LENGTH_LONG).show();
											if (jsonObject.getString("status")
													.equals("-1000")) {
												Intent loginIntent = new Intent(
														EditDataActivity.this,
														LoginActivity.class);
												enterActivity(loginIntent);
												finish();
											}
										}
									}
								} catch (JSONException e) {
									Toast.makeText(
											EditDataActivity.this,
											EditDataActivity.this
													.getResources()
													.getString(
															R.string.service_unknown_error),
											Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
								cancle(dialog);
								super.onSuccess(t);
							}
						});
			}
		}
	}

	/**
	 * Fetches the provinces into provinceList; when a city id is already set, it redraws the
	 * address label in case the record reply came first.
	 */
	private void getProvince() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}

			show(dialog, this,
					getResources().getString(R.string.loading_data));

			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			fh.post(Interface.GET_PROVINCES,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(EditDataActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")
										&& jsonObject.getString("status")
												.equals("1")) {
									if (jsonObject.has("list")) {
										JSONArray jsonArray = new JSONArray(
												jsonObject.getString("list"));
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											AddressBean bean = new AddressBean();
											if (object.has("province_id")) {
												bean.setAddressId(object.getString("province_id"));
											}
											if (object.has("province_name")) {
												bean.setAddressName(object.getString("province_name"));
											}
											provinceList.add(bean);
										}
										// setCompanyAddress also reads getProvinceId and the
										// current cityList, which may still be empty; the city
										// reply redraws the label again through the handler.
										if (customerInfoBean.getCityId() != null) {
											setCompanyAddress();
										}
									}

								} else {
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													EditDataActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										EditDataActivity.this,
										EditDataActivity.this
												.getResources()
												.getString(
														R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}
	}

	/**
	 * Builds a new record from the views and customerInfoBean and posts it to ADD_CUST_INFO. On
	 * status 1 it sets result 102 and leaves; otherwise it shows the server message or redirects
	 * to login.
	 */
	private void addData() throws FileNotFoundException {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}

			show(dialog, this,
					getResources().getString(R.string.uploading_data));

			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			AjaxParams params = new AjaxParams();
			// Text values come straight from the views, so what the user typed is sent even though
			// the bean is never updated from the fields.
			params.put("eps400", number);
			params.put("custInfo.customer.customer_name",
					companyNameEditText.getText().toString());
			// The picker labels themselves are sent, for example one of the six registeredMoney
			// strings; an untouched picker sends an empty label text.
			params.put("custInfo.customer.register_money",
					registeredCapitalTextView.getText().toString());
			params.put("custInfo.customer.company_scale",
					companyScaleTextView.getText().toString());
			// The two document type ids picked in createChooseDialog2; they may be null if the
			// user never picked a type.
			params.put("custInfo.customer_doc.sup_paper",
					customerInfoBean.getSpapersId());
			params.put("custInfo.customer_doc.next_paper",
					customerInfoBean.getPapersId());
			params.put("custInfo.main_contact.contact_name",
					contactNameEditText.getText().toString());
			params.put("custInfo.customer.company_tel",
					fixedTelephoneEditText.getText().toString());
			params.put("custInfo.main_contact.cellphone",
					mobilePhoneEditText.getText().toString());
			params.put("custInfo.customer_doc.legal_idcard",
					identityCardEditText.getText().toString());
			params.put("custInfo.customer_doc.license_num",
					licenseNumberEditText.getText().toString());
			params.put("custInfo.customer.city_id", customerInfoBean
					.getCityId());
			params.put("custInfo.customer.address", detailAddressEditText
					.getText().toString());
			// The first identity photo and the licence photo are passed unchecked, as the save
			// handler has already required both to be non-empty.
			params.put("custInfo.customer_doc.legal_attach",
					getImageFile(customerInfoBean.getLegalAttach()));
			// getFile returns null for empty values and values starting with http, so an optional
			// receipt or second identity photo is only attached when it is a local path.
			if (getFile(customerInfoBean.getLegalAttach2()) != null) {
				params.put("custInfo.customer_doc.legal_attach2",
						getImageFile(customerInfoBean.getLegalAttach2()));
			}
			params.put("custInfo.customer_doc.license_attach",
					getImageFile(customerInfoBean.getLicenseAttach()));
			if (getFile(customerInfoBean.getBusinessReceipt()) != null) {
				params.put("custInfo.customer_doc.business_receipt",
						getImageFile(customerInfoBean.getBusinessReceipt()));
			}
			if (getFile(customerInfoBean.getBusinessReceipt2()) != null) {
				params.put("custInfo.customer_doc.business_receipt2",
						getImageFile(customerInfoBean.getBusinessReceipt2()));
			}
			if (getFile(customerInfoBean.getBusinessReceipt3()) != null) {
				params.put("custInfo.customer_doc.business_receipt3",
						getImageFile(customerInfoBean.getBusinessReceipt3()));

			}
			MyLog.d(TAG, "the orgstr_code_attach path  @ is ===>"
					+ customerInfoBean.getOrgstr_code_attach());
			// The organisation code and proof photos are sent whenever their value is non-empty;
			// getValue maps null to an empty string first.
			if (!TextUtils.isEmpty(getValue(customerInfoBean
					.getOrgstr_code_attach()))) {
				MyLog.d(TAG, "the orgstr_code_attach path is ===>"
						+ customerInfoBean.getOrgstr_code_attach());
				params.put("custInfo.customer_doc.orgstr_code_attach",
						getImageFile(customerInfoBean.getOrgstr_code_attach()));
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean
					.getOrgstr_code_attach2()))) {
				params.put("custInfo.customer_doc.orgstr_code_attach2",
						getImageFile(customerInfoBean.getOrgstr_code_attach2()));
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getProveFill()))) {
				params.put("custInfo.customer_doc.prove_fill",
						getImageFile(customerInfoBean.getProveFill()));
			}

			params.put("custInfo.main_contact.qq", qqNumberEditText.getText()
					.toString());

			// On the add path only the server reply decides success; the screen stays open on
			// failure so the user can retry.
			fh.post(Interface.ADD_CUST_INFO, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(EditDataActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")
										&& jsonObject.getString("status")
												.equals("1")) {
									Toast.makeText(getApplicationContext(),
											R.string.add_data_sucess,
											Toast.LENGTH_LONG).show();
									// 102 is the result the caller receives after a successful add
									// or edit.
									EditDataActivity.this.setResult(102);
									exitActivity();
								} else {
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													EditDataActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										EditDataActivity.this,
										EditDataActivity.this
												.getResources()
												.getString(
														R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}

	}

	/**
	 * Sends the full record to EDIT_CUST_INFO, mapping nulls to empty strings through getValue.
	 * Each attachment is uploaded as a file only when it is a new local path, and an empty string
	 * is sent otherwise.
	 */
	private void editData() throws FileNotFoundException {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}

			show(dialog, this,
					getResources().getString(R.string.uploading_data));

			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(this, Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			AjaxParams params = new AjaxParams();

			params.put("eps400", number);
			params.put("custInfo.customer.customer_id",
					customerInfoBean.getCustomerId());
			// is_material_update is always sent as "1" on this path.
			params.put("custInfo.customer.is_material_update", "1");
			// getValue turns null into "" so that every key is present in the request, even for
			// fields the user never touched.
			params.put("custInfo.customer.customer_name", getValue(companyNameEditText.getText()
					.toString()));
			params.put("custInfo.customer.register_money", getValue(registeredCapitalTextView
					.getText().toString()));
			params.put("custInfo.customer.company_scale", getValue(companyScaleTextView
					.getText().toString()));
			params.put("custInfo.customer_doc.sup_paper",
					getValue(customerInfoBean.getSpapersId()));
			params.put("custInfo.customer_doc.next_paper",
					getValue(customerInfoBean.getPapersId()));
			params.put("custInfo.main_contact.contact_id", getValue(customerInfoBean
					.getContactId()));
			params.put("custInfo.main_contact.contact_name", getValue(contactNameEditText
					.getText().toString()));
			params.put("custInfo.customer.company_tel", getValue(fixedTelephoneEditText
					.getText().toString()));
			params.put("custInfo.main_contact.cellphone", getValue(mobilePhoneEditText
					.getText().toString()));
			params.put("custInfo.customer_doc.legal_idcard",
					getValue(identityCardEditText.getText().toString()));
			params.put("custInfo.customer_doc.license_num", getValue(licenseNumberEditText
					.getText().toString()));
			params.put("custInfo.customer.city_id", getValue(customerInfoBean
					.getCityId()));
			params.put("custInfo.customer.address", getValue(detailAddressEditText
					.getText().toString()));
			// Rule for each slot: a non-empty value that does not start with "http" is a new local
			// photo and is uploaded as a file. A value starting with "http" is a photo already on
			// the server, and an empty one a removed photo; both send "".
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getLegalAttach()))
					&& !customerInfoBean.getLegalAttach().startsWith("http")) {
				params.put("custInfo.customer_doc.legal_attach",
						getImageFile(customerInfoBean.getLegalAttach()));
			} else {
				params.put("custInfo.customer_doc.legal_attach", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getLegalAttach2()))
					&& !customerInfoBean.getLegalAttach2().startsWith("http")) {
				params.put("custInfo.customer_doc.legal_attach2",
						getImageFile(customerInfoBean.getLegalAttach2()));
			} else {
				params.put("custInfo.customer_doc.legal_attach2", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getLicenseAttach()))
					&& !customerInfoBean.getLicenseAttach().startsWith("http")) {
				params.put("custInfo.customer_doc.license_attach",
						getImageFile(customerInfoBean.getLicenseAttach()));
			} else {
				params.put("custInfo.customer_doc.license_attach", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getBusinessReceipt()))
					&& !customerInfoBean.getBusinessReceipt().startsWith("http")) {
				params.put("custInfo.customer_doc.business_receipt", getImageFile(customerInfoBean
						.getBusinessReceipt()));
			} else {
				params.put("custInfo.customer_doc.business_receipt", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getBusinessReceipt2()))
					&& !customerInfoBean.getBusinessReceipt2().startsWith("http")) {
				params.put("custInfo.customer_doc.business_receipt2", getImageFile(customerInfoBean
						.getBusinessReceipt2()));
			} else {
				params.put("custInfo.customer_doc.business_receipt2", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getBusinessReceipt3()))
					&& !customerInfoBean.getBusinessReceipt3().startsWith("http")) {
				params.put("custInfo.customer_doc.business_receipt3", getImageFile(customerInfoBean
						.getBusinessReceipt3()));
			} else {
				params.put("custInfo.customer_doc.business_receipt3", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getOrgstr_code_attach()))
					&& !customerInfoBean.getOrgstr_code_attach().startsWith("http")) {
				params.put("custInfo.customer_doc.orgstr_code_attach",
						getImageFile(customerInfoBean.getOrgstr_code_attach()));
			} else {
				params.put("custInfo.customer_doc.orgstr_code_attach", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getOrgstr_code_attach2()))
					&& !customerInfoBean.getOrgstr_code_attach2().startsWith(
							"http")) {
				params.put("custInfo.customer_doc.orgstr_code_attach2",
						getImageFile(customerInfoBean.getOrgstr_code_attach2()));
			} else {
				params.put("custInfo.customer_doc.orgstr_code_attach2", "");
			}
			if (!TextUtils.isEmpty(getValue(customerInfoBean.getProveFill()))
					&& !customerInfoBean.getProveFill().startsWith("http")) {
				params.put("custInfo.customer_doc.prove_fill",
						getImageFile(customerInfoBean.getProveFill()));
			} else {
				params.put("custInfo.customer_doc.prove_fill", "");
			}
			params.put("custInfo.main_contact.qq", getValue(qqNumberEditText.getText()
					.toString()));
			// The two flags go back exactly as initData read them, or empty if the reply lacked
			// them.
			params.put("custInfo.customer.is_pack_year", isPackYear);
			params.put("custInfo.customer.is_outcall_mix", isOutcallMax);
			// dutyAttach is always sent as an empty string.
			params.put("custInfo.customer_doc.dutyAttach", "");

			MyLog.d(TAG, "the edit params is====>" + params.toString());
			fh.post(Interface.EDIT_CUST_INFO, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(EditDataActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(
										t.toString());
								if (jsonObject.has("status")
										&& jsonObject.getString("status")
												.equals("1")) {
									Toast.makeText(getApplicationContext(),
											R.string.edit_data_sucess,
											Toast.LENGTH_LONG).show();
									EditDataActivity.this.setResult(102);
									exitActivity();
								} else {
									if (jsonObject.has("status")
											&& jsonObject.has("msg")) {
										Toast.makeText(
												getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
										if (jsonObject.getString("status")
												.equals("-1000")) {
											Intent loginIntent = new Intent(
													EditDataActivity.this,
													LoginActivity.class);
											enterActivity(loginIntent);
											finish();
										}
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										EditDataActivity.this,
										EditDataActivity.this
												.getResources()
												.getString(
														R.string.service_unknown_error),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							cancle(dialog);
							super.onSuccess(t);
						}
					});
		}

	}
	

	/**
	 * Looks up the names of the chosen parent and child document types in paperTypeList and shows
	 * them as "parent child"; an id that is not found leaves its half empty.
	 */
	private void setPaperType() {
		String supPaperTypeStr = "";
		String paperTypeString = "";
		// Both ids are matched in one pass; a later match with the same id would overwrite an
		// earlier one.
		for (int i = 0; i < paperTypeList.size(); i++) {
			if (customerInfoBean.getSpapersId().equals(
					paperTypeList.get(i).getPaperId())) {
				supPaperTypeStr = paperTypeList.get(i).getPaperName();
			}
			if (customerInfoBean.getPapersId().equals(
					paperTypeList.get(i).getPaperId())) {
				paperTypeString = paperTypeList.get(i).getPaperName();
			}
		}
		// Example: parent id 3 named A and child id 7 named B show "A B"; with neither found the
		// label becomes a single space.
		documentTypeTextView.setText(supPaperTypeStr + " " + paperTypeString);
	}
	
	/**
	 * Shows "province city" by matching the bean's ids against provinceList and the current
	 * cityList; a name that is not found leaves its half empty.
	 */
	private void setCompanyAddress() {
		String provinceString = "";
		String cityString = "";
		for (int i = 0; i < provinceList.size(); i++) {
			if (customerInfoBean.getProvinceId().equals(
					provinceList.get(i).getAddressId())) {
				provinceString = provinceList.get(i).getAddressName();
			}
		}
		for (int i = 0; i < cityList.size(); i++) {
			if (customerInfoBean.getCityId().equals(
					cityList.get(i).getAddressId())) {
				cityString = cityList.get(i).getAddressName();
			}
		}
		companyAddressTextView.setText(provinceString + " " + cityString);
	}

	/**
	 * Handles three returns: a gallery pick (request 101 with data), a camera shot (request 102
	 * with RESULT_OK) and ShowPhotoActivity returning an updated bean (result code 120).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap bitmap = null;
		// The gallery branch checks only that data is present, not the resultCode; a cancelled
		// pick usually returns no data and so skips the branch.
		if (requestCode == ID_ANNEX && data != null) {
			Cursor cursor = null;
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Asks MediaStore for the file path column of the picked item and uses the first
				// row as the picture's path.
				cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				MyLog.i(TAG, "add------>");

				// 先不裁剪
				imageFilePath = picturePath;
				// The picture is decoded within bounds of 720 and 1080, then passed with its own
				// path to Tool.getImageFileToUpload2, and the bitmap is recycled afterwards.
				bitmap = Tool.getBitmapByWidth(imageFilePath, 720, 1080);
				Tool.getImageFileToUpload2(bitmap, imageFilePath);
				bitmap.recycle();
				// The slot comes from photoId, not from the request code, so the same gallery
				// result can fill any of the nine slots.
				setImagePath(photoId, imageFilePath);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closed after the try, so a failure inside it still releases the cursor if the query
			// returned one.
			if (cursor != null)
				cursor.close();
		}
		// Camera branch: with external storage the full-size file is already at imageFilePath;
		// without it the thumbnail in the returned intent is saved first.
		if (requestCode == LINCENSE_ANNEX && resultCode == RESULT_OK) {
			try {

				// 判断时候存在SDCARD卡
				if (ExistSDCard()) {
					MyLog.i(TAG, "存在SDCARD----->");
					// Because EXTRA_OUTPUT was given, the camera returns no data and the picture
					// is read from imageFilePath, which may have been restored from the saved
					// state.
					if (data == null) {
						MyLog.i(TAG, "add1------>");
						File imageFile = new File(imageFilePath);
						bitmap = Tool.getBitmapByWidth(imageFilePath, 720, 1080);
						Tool.getImageFileToUpload2(bitmap, imageFilePath);
						setImagePath(photoId, imageFilePath);
						bitmap.recycle();
					}
				} else {
					// 不存储图片在SDCARD
					MyLog.i(TAG, "不存在SDCARD----->");
					// Without external storage makePhoto set no output file, so the camera puts a
					// small bitmap in the "data" extra, which is written to a folder inside the
					// app's private directory.
					if (data != null) {
						File file = new File(this.getDir("Biotope", MODE_PRIVATE)
								+ "/Biotope/");
						if (!file.exists()) {
							file.mkdirs();
						}
						imageFilePath = this.getDir("Biotope", MODE_PRIVATE)
								+ "/Biotope/" + Tool.formatDay_now() + ".jpg";
						File imageFile = new File(imageFilePath);

						// The bitmap from the "data" extra is the camera's thumbnail, not a
						// full-size picture.
						Bitmap b = (Bitmap) data.getExtras().get("data");
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// Saved as JPEG at quality 100 and then decoded again along the same path
						// as the other branches before being assigned to the slot.
						b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						bitmap = Tool.getBitmapByWidth(imageFilePath, 720, 1080);
						Tool.getImageFileToUpload2(bitmap, imageFilePath);
						setImagePath(photoId, imageFilePath);
						bitmap.recycle();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Result 120 from ShowPhotoActivity carries a changed copy of the bean; it replaces the
		// current one, and initPhoto redraws all slots from it.
		if (resultCode == 120) {
			customerInfoBean = (CustomerInfoBean) data.getExtras().get(
					"customerInfo");
			initPhoto();
		}

	}

	// 获取照片的旋转角度
	public static int readPictureDegree(String path) {
		// Converts the EXIF orientation tag of a file into a clockwise angle; a missing tag, a
		// normal orientation or a read failure returns 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Example: ORIENTATION_ROTATE_270 gives 270. Flip and transpose values fall through
			// and leave the angle at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * True only when external storage is in the MEDIA_MOUNTED state, so read-only or missing
	 * storage sends the camera down the thumbnail path.
	 */
	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Stores a picked or taken picture into the slot named by what: a thumbnail at photoWidth
	 * square, the delete button and the path in customerInfoBean. Some slots also reveal the next
	 * row.
	 */
	private void setImagePath(int what, String imagePath) {
		switch (what) {
		// Filling the first identity slot reveals the row with the second identity slot.
		case ID_ANNEX:
			imageView1.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete1.setVisibility(View.VISIBLE);
			customerInfoBean.setLegalAttach(imagePath);
			imageViewLayout11.setVisibility(View.VISIBLE);
			break;
		case LINCENSE_ANNEX:
			imageView2.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete2.setVisibility(View.VISIBLE);
			customerInfoBean.setLicenseAttach(imagePath);
			break;
		// Each receipt fill reveals the next receipt row, so the three receipt slots open up one
		// after another.
		case BUSINESS_RECEIPT_ANNEX:
			imageView3.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete3.setVisibility(View.VISIBLE);
			customerInfoBean.setBusinessReceipt(imagePath);
			imageViewLayout4.setVisibility(View.VISIBLE);
			break;
		case BUSINESS_RECEIPT_ANNEX2:
			imageView4.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete4.setVisibility(View.VISIBLE);
			customerInfoBean.setBusinessReceipt2(imagePath);
			imageViewLayout5.setVisibility(View.VISIBLE);
			break;
		case BUSINESS_RECEIPT_ANNEX3:
			imageView5.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete5.setVisibility(View.VISIBLE);
			customerInfoBean.setBusinessReceipt3(imagePath);
			break;
		// Filling the first organisation code slot reveals the row for the second one.
		case ORGSTR_CODE_ANNEX:
			imageView6.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete6.setVisibility(View.VISIBLE);
			customerInfoBean.setOrgstr_code_attach(imagePath);
			MyLog.d(TAG, "here is Orgstr_code_attach path is ===>" + imagePath);
			imageViewLayout7.setVisibility(View.VISIBLE);
			break;
		case ORGSTR_CODE_ANNEX2:
			imageView7.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete7.setVisibility(View.VISIBLE);
			customerInfoBean.setOrgstr_code_attach2(imagePath);

			break;
		case PROVE_FILL_ANNEX:
			imageView8.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete8.setVisibility(View.VISIBLE);
			customerInfoBean.setProveFill(imagePath);
			break;
		case ID_ANNEX_2:
			imageView11.setImageDrawable(Tool.getBitmapByWidth(imagePath,
					photoWidth, photoWidth, 2));
			delete11.setVisibility(View.VISIBLE);
			customerInfoBean.setLegalAttach2(imagePath);
			break;
		}
	}

	/**
	 * Shows a plain list dialog over the given labels; the tap is handled by
	 * ChooseDialogClickListener according to chooseType.
	 */
	private void createChooseDialog(String[] showStrings) {
		AlertDialog.Builder registerMoneyChoose = new AlertDialog.Builder(this);
		registerMoneyChoose.setItems(showStrings, new ChooseDialogClickListener());
		registerMoneyChoose.show();
	}
	
	/**
	 * Shows one step of the document type choice; the labels come from the same list the listener
	 * indexes, so which always points at the entry that was shown.
	 */
	private void createChooseDialog2(final List<PaperTypeBean> list) {
		String[] typeStr = new String[list.size()];
		for(int i = 0;i<list.size();i++){
			typeStr[i] = list.get(i).getPaperName();
		}
		AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
		chooseDialog.setItems(typeStr, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first step stores the parent id, switches chooseType and opens the second
				// step filtered to that parent's children. The second step stores the child id and
				// redraws the label.
				if(chooseType == DOCUMENT_TYPE){
					customerInfoBean.setSpapersId(list.get(which).getPaperId());
					chooseType = DOCUMENT_TYPE2;
					createChooseDialog2(getPaperList());
				}else{
					customerInfoBean.setPapersId(list.get(which).getPaperId());
					setPaperType();
				}
				dialog.dismiss();
			}
			
		});
		chooseDialog.show();
	}
	
	/**
	 * Shows one step of the address choice. A province tap starts the city fetch, and a city tap
	 * stores the city and redraws the label.
	 */
	private void createChooseDialog3(final List<AddressBean> list) {
		String[] typeStr = new String[list.size()];
		for(int i = 0;i<list.size();i++){
			typeStr[i] = list.get(i).getAddressName();
		}
		AlertDialog.Builder chooseDialog = new AlertDialog.Builder(this);
		chooseDialog.setItems(typeStr, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyLog.d(TAG, "here is address cilck!!!!!===>"+chooseType);
				// chooseType becomes CITY before the fetch, which makes the handler open the city
				// dialog once cities have loaded instead of only redrawing the label.
				if(chooseType == PROVINCE){
					customerInfoBean.setProvinceId(list.get(which).getAddressId());
					chooseType = CITY;
					if(cityList.size()!=0){
						cityList.clear();
					}
					getCityList(list.get(which).getAddressId());
				}else{
					// Only the city id is stored here; the province id was set in the earlier
					// step.
					customerInfoBean.setCityId(list.get(which).getAddressId());
					
					setCompanyAddress();
				}
				dialog.dismiss();
			}
			
		});
		chooseDialog.show();
	}

	/**
	 * Listener for the two fixed-label dialogs; it copies the tapped label from the matching array
	 * into its TextView.
	 */
	class ChooseDialogClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Two separate ifs, so a chooseType that is neither value just dismisses the dialog
			// without changing anything.
			if (chooseType == REGISTER_MONEY) {
				registeredCapitalTextView.setText(registeredMoney[which]);
			}
			if (chooseType == COMPANY_SCALE) {
				companyScaleTextView.setText(companyScale[which]);
			}
			dialog.dismiss();
		}

	}
	
	/**
	 * Filters paperTypeList by the current step: top-level types during the first step, and
	 * children of the chosen parent during the second; for any other chooseType the list is empty.
	 */
	private List<PaperTypeBean> getPaperList() {
		List<PaperTypeBean> list = new ArrayList<PaperTypeBean>();
		if(chooseType == DOCUMENT_TYPE){
			for(int i = 0;i<paperTypeList.size();i++){
				// A top-level type is one whose own id equals its parent id.
				if(paperTypeList.get(i).getPaperId().equals(paperTypeList.get(i).getSupPapersId())){
					list.add(paperTypeList.get(i));
				}
			}
		}
		if(chooseType == DOCUMENT_TYPE2){
			for(int i = 0;i<paperTypeList.size();i++){
				// A child must point at the chosen parent and must not be a top-level entry
				// itself. Example: with parent 3 chosen, an entry with parent 3 and id 7 is kept,
				// and entry 3 itself is not.
				if(paperTypeList.get(i).getSupPapersId().equals(customerInfoBean.getSpapersId())&&!paperTypeList.get(i).getPaperId().equals(paperTypeList.get(i).getSupPapersId())){
					list.add(paperTypeList.get(i));
				}
			}
		}
		return list;
	}

	/**
	 * Receives the CITY message from getCityList's reply; this is the only message it acts on.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CITY:
				cancle(dialog);
				// The city dialog opens only during the address picker's second step; the fetch
				// started by initView has a different chooseType and only redraws the address
				// label.
				if (chooseType == CITY) {
					createChooseDialog3(cityList);
				}else {
					setCompanyAddress(); 
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns a File only for a non-empty value that does not start with "http"; null, empty and
	 * remote values give null, which addData uses to skip optional attachments.
	 */
	private File getFile(String path) {
		File file = null;
		MyLog.d(TAG, "the path is ==>" + path);
		if(path!=null){
			if (!path.equals("") && !path.startsWith("http")) {
				MyLog.d(TAG, "the path is =========>" + path);
				file = new File(path);
			}
		}
		return file;
	}
	
	/**
	 * Wraps the path without checking it; callers make sure the value is non-empty before calling.
	 */
	private File getImageFile(String imagePath){
        return new File(imagePath);
    }
	
	/**
	 * Maps null to an empty string so that every parameter value is a non-null string; other
	 * values, empty ones included, pass through unchanged.
	 */
	private String getValue(String value) {
		if(value == null) {
			return "";
		}
		return value;
	}
	
	/**
	 * Hides the keyboard only when the layout listener has seen it open, then clears the flag.
	 */
	public void closeSoft(){
		if(isClosedSoft){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput switches the keyboard's visibility rather than forcing it hidden,
			// which is why the isClosedSoft check comes first.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			isClosedSoft = false;
		}
	}

}
