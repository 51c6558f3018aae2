/*
 * Shows the app's settings screen and saves each choice to shared preferences as soon as it is
 * tapped. On creation it reads the dial-count switch, the month-lowest tariff switch and the page
 * size ("10", "20" or "50") into fields, then draws the views from those fields. onClick routes
 * every tap: switches flip their field, save it and redraw. Page-size rows update the highlight
 * before saving. The version row posts to the version-check endpoint and, when the server reports
 * a different version, offers an update through mHandler. Accepting the offer starts a download
 * service with the URL taken from the same response.
 */
package com.lorrotix.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.service.CheckVersionService;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "SettingsActivity";
	private ImageView mBack, dialCountShowImageView, tariffTypeShowImageView,
			pagingSettingImageView, chooseImageView3;
	private ImageView chooseImageView4, chooseImageView5;
	private TextView mTitleTextView, versionTv, twentyTextView, tenthTextView,
			fiftyTextView;
	private View tariffTypeView, checkVersionView, pagingSettingView,
			choosePagingView;
	private View twentyView, tenthVIew, fiftyView, showGradeView;
	private View modleControlView;
	/**
	 * Mirrors the saved preference; getData overwrites this default before any view is drawn.
	 */
	private boolean isShowDialCount = true;
	private boolean isShowMonthLowest = true;
	/**
	 * Page size kept as a string and compared by equals, so only the exact values "10", "20" and
	 * "50" pick their own row.
	 */
	private String showPaging = "20";
	private TextView pagingSettingTypeTextView;
	private FinalHttp fh;
	/**
	 * Filled from the package versionName in onCreate and compared as a plain string with the
	 * server's version.
	 */
	private String currentVersion = "";
	/**
	 * Set from the "url" field of a successful check response and read when the update is
	 * confirmed.
	 */
	private String updateUrl = "";
	private ProgressDialog dialog = null;
	private TextView gradeTextView, showTariffTypeTextView;
	/**
	 * isShowChoosePaging tracks whether the page-size list is expanded; it starts false, so the
	 * first tap on the header expands it.
	 */
	private boolean isShowChooseMonthLowest = false, isShowChoosePaging = false;
	private View monthLowestView;
	private TextView monthLowestTextView;
	private ImageView chooseImageView1, chooseImageView2, tariffTypeImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// getData must run before initView, because initView draws the switches and page-size
		// highlight from the fields it loads.
		getData();
		initView();
		try {
			PackageManager packageManager = getPackageManager();
			// Flags 0 request only the basic package info, which is enough for versionName.
			PackageInfo packInfo = packageManager
					.getPackageInfo(getPackageName(), 0);
			currentVersion = packInfo.versionName;
			versionTv.setText(getString(R.string.current_version)
					+ currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the two switches and the page size from shared preferences, falling back to "20" when
	 * no page size has been saved.
	 */
	private void getData() {
		isShowDialCount = Tool.getBooleanShared(this, Contant.IS_SHOW_DIAL_COUNT);
		isShowMonthLowest = Tool.getBooleanShared(this, Contant.IS_SHOW_MONTH_LOWEST);
		showPaging = Tool.getStringShared(this, Contant.SHOW_PAGING, "20");
	}
	@SuppressLint("ResourceAsColor") 
	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.setting));
		tariffTypeView = findViewById(R.id.tariff_type_layout);
		checkVersionView = findViewById(R.id.check_version_layout);
		modleControlView = findViewById(R.id.modle_control_layout);
		pagingSettingView = findViewById(R.id.paging_setting_layout);
		choosePagingView = findViewById(R.id.choose_paging_layout);
		tenthVIew = findViewById(R.id.tenth_layout);
		twentyView = findViewById(R.id.twenty_layout);
		fiftyView = findViewById(R.id.fifty_layout);
		pagingSettingTypeTextView = (TextView) findViewById(R.id.paging_setting_type);
		twentyTextView = (TextView) findViewById(R.id.twenty_textview);
		tenthTextView = (TextView) findViewById(R.id.tenth_textview);
		fiftyTextView = (TextView) findViewById(R.id.fifty_textview);
		versionTv = (TextView) findViewById(R.id.version_tv);
		dialCountShowImageView = (ImageView) findViewById(R.id.dial_count);
		tariffTypeShowImageView = (ImageView) findViewById(R.id.tariff_type);
		pagingSettingImageView = (ImageView) findViewById(R.id.paging_setting_image);
		chooseImageView3 = (ImageView) findViewById(R.id.choose_imge3);
		chooseImageView4 = (ImageView) findViewById(R.id.choose_imge4);
		chooseImageView5 = (ImageView) findViewById(R.id.choose_imge5);

		mBack.setOnClickListener(this);
		dialCountShowImageView.setOnClickListener(this);
		tariffTypeShowImageView.setOnClickListener(this);
		checkVersionView.setOnClickListener(this);
		choosePagingView.setOnClickListener(this);
		pagingSettingView.setOnClickListener(this);
		twentyView.setOnClickListener(this);
		tenthVIew.setOnClickListener(this);
		fiftyView.setOnClickListener(this);
		modleControlView.setOnClickListener(this);

		// Sets each switch icon to match the loaded state, so the screen shows the saved values on
		// entry.
		showDialCount(isShowDialCount);
		showMonthLow(isShowMonthLowest);

		if (showPaging.equals("10")) {
			pagingSettingTypeTextView.setText(getResources()
					.getString(R.string.tenth));
			tenthTextView.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView3.setVisibility(View.VISIBLE);
		} else if (showPaging.equals("20")) {
			pagingSettingTypeTextView.setText(getResources()
					.getString(R.string.twenty));
			twentyTextView.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView4.setVisibility(View.VISIBLE);
		} else {
			pagingSettingTypeTextView.setText(getResources().getString(
					R.string.fifty));
			fiftyTextView.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each switch, the version row, the page-size header, the three page-size rows, the back
		// button and the module-control row route here by view id; other ids fall to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.modle_control_layout:
			Intent intent = new Intent(this, ModleControlActivity.class);
			startActivity(intent);
			break;
		case R.id.dial_count:
			if (isShowDialCount) {
				isShowDialCount = false;
			} else {
				isShowDialCount = true;
			}
			// The new state is saved before the icon is redrawn, so leaving the screen right after
			// a tap keeps the change.
			Tool.setBooleanShared(this, Contant.IS_SHOW_DIAL_COUNT, isShowDialCount);
			showDialCount(isShowDialCount);
			break;
		case R.id.tariff_type:
			if (isShowMonthLowest) {
				isShowMonthLowest = false;
			} else {
				isShowMonthLowest = true;
			}
			Tool.setBooleanShared(this, Contant.IS_SHOW_MONTH_LOWEST, isShowMonthLowest);
			showMonthLow(isShowMonthLowest);
			break;
		case R.id.check_version_layout:
			checkVersion();
			break;
		case R.id.paging_setting_layout:
			if (isShowChoosePaging) {
				isShowChoosePaging = false;
			} else {
				isShowChoosePaging = true;
			}
			showChoosePaging(isShowChoosePaging);
			break;
		case R.id.tenth_layout:
			// Tapping the row that is already selected skips both the redraw and the write;
			// otherwise the UI is updated first, then the value is saved.
			if (!showPaging.equals("10")) {
				showPaging = "10";
				thePagingChange(showPaging);
				Tool.setStringShared(this, Contant.SHOW_PAGING, showPaging);
			}
			break;

		case R.id.twenty_layout:
			if (!showPaging.equals("20")) {
				showPaging = "20";
				thePagingChange(showPaging);
				Tool.setStringShared(this, Contant.SHOW_PAGING, showPaging);
			}
			break;

		case R.id.fifty_layout:
			if (!showPaging.equals("50")) {
				showPaging = "50";
				thePagingChange(showPaging);
				Tool.setStringShared(this, Contant.SHOW_PAGING, showPaging);
			}
			break;

		case R.id.top_back:
			exitActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the open or closed icon for the dial-count switch; showMonthLow uses the same two
	 * drawables for the tariff switch.
	 */
	private void showDialCount(boolean isShowDialCount) {
		if (isShowDialCount) {
			dialCountShowImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dial_count_open));
		} else {
			dialCountShowImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dial_count_closed));
		}
	}

	private void showMonthLow(boolean isShowMonthLow) {
		if (isShowMonthLow) {
			tariffTypeShowImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dial_count_open));
		} else {
			tariffTypeShowImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dial_count_closed));
		}

	}

	/**
	 * Expanding shows the list and turns the header arrow down; collapsing hides the list with
	 * GONE, so it takes no space, and restores the side arrow.
	 */
	private void showChoosePaging(boolean isShowChoosePaging) {
		if (isShowChoosePaging) {
			choosePagingView.setVisibility(View.VISIBLE);
			pagingSettingImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.seting_down));
		} else {
			choosePagingView.setVisibility(View.GONE);
			pagingSettingImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.setting_arrow));
		}

	}

	/**
	 * Resets all three rows to black with no check mark, then highlights only the row for the
	 * given size. An unmatched number hits default and leaves every row cleared.
	 */
	private void thePagingChange(String showPaging) {
		tenthTextView.setTextColor(getResources().getColor(R.color.black));
		twentyTextView.setTextColor(getResources().getColor(R.color.black));
		fiftyTextView.setTextColor(getResources().getColor(R.color.black));
		chooseImageView3.setVisibility(View.GONE);
		chooseImageView4.setVisibility(View.GONE);
		chooseImageView5.setVisibility(View.GONE);
		switch (Integer.valueOf(showPaging)) {
		case 10:
			pagingSettingTypeTextView
					.setText(getResources().getString(R.string.tenth));
			tenthTextView.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView3.setVisibility(View.VISIBLE);
			break;
		case 20:
			pagingSettingTypeTextView.setText(getResources().getString(
					R.string.twenty));
			twentyTextView
					.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView4.setVisibility(View.VISIBLE);
			break;
		case 50:
			pagingSettingTypeTextView
					.setText(getResources().getString(R.string.fifty));
			fiftyTextView.setTextColor(getResources().getColor(R.color.title_bg));
			chooseImageView5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Only sends the request when Tool reports a network. Otherwise it shows a toast asking for
	 * one and makes no call.
	 */
	public void checkVersion() {
		boolean isNetWorkAvailable = Tool.getNetworkState(getApplicationContext());
		if (isNetWorkAvailable) {
			// The progress dialog is created once and reused on later checks, so onDestroy and the
			// callbacks always cancel the same instance.
			if (dialog == null)
				dialog = new ProgressDialog(this);
			show(dialog, this, getResources().getString(R.string.get_version_info));
			fh = new FinalHttp();
			fh.post(Interface.CHECK_VERSION, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(
							SettingsActivity.this.getApplicationContext(),
							R.string.connect_failed, Toast.LENGTH_LONG).show();
					super.onFailure(t, errorNo, strMsg);
					cancle(dialog);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					JSONObject jsonObject = null;
					try {
						// Parses the raw response. Malformed JSON, or a missing key, jumps to the
						// catch, which shows a generic error toast.
						jsonObject = new JSONObject(t.toString());
						if (jsonObject.has("status")) {
							if (jsonObject.getString("status").equals("1")) {
								if (jsonObject.has("version")) {
									String version = jsonObject
											.getString("version");
									// The check is plain inequality, not an ordering: local "1.3"
									// and server "1.2" still offer an update. A status "1"
									// response without "version" shows neither the offer nor the
									// up-to-date toast.
									if (!TextUtils.isEmpty(version)
											&& !currentVersion.equals(version)) {
										Log.i(TAG, "版本号不同 ," + "提示用户升级 ");
										createUpdateDialog();
									} else {
										Toast.makeText(
												SettingsActivity.this
														.getApplicationContext(),
												"已是最新版本",
												Toast.LENGTH_LONG).show();
									}
								}
								if (jsonObject.has("url")) {
									// The URL is stored after the offer dialog is created; the
									// handler reads updateUrl only when message 101 is handled.
									updateUrl = jsonObject.getString("url");
								}
							}

							// Tested separately from status "1", so a response carrying "status"
							// and "msg" can also take this branch.
							if (jsonObject.has("status")
									&& jsonObject.has("msg")) {
								// session expired: go back to login
								if (jsonObject.getString("status").equals(
										"-1000")) {
									Toast.makeText(
											getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									Intent loginIntent = new Intent(
											SettingsActivity.this,
											LoginActivity.class);
									enterActivity(loginIntent);
									finish();
								}
							}
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),
								R.string.service_unknown_error,
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					// Reached on success, on any status and after a JSON error, so the progress
					// dialog is closed on every path except the failure callback, which closes it
					// itself.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		} else {
			Toast.makeText(this, getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		}
	}

	private void createUpdateDialog() {
		// Tool.createDialog is given mHandler together with codes 101 and 100. Only 101 has a case
		// in mHandler, where it starts the download.
		Tool.createDialog(getString(R.string.update_hint), SettingsActivity.this, mHandler, 101, 100);

	}

	/**
	 * Anonymous handler on the thread that creates the activity; it receives the codes passed to
	 * Tool.createDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// user confirmed the update: start downloading it
			case 101:
				Intent intent = new Intent(SettingsActivity.this, CheckVersionService.class);
				// The download service receives the URL under the "downLoadURL" extra; if the
				// response had no "url", updateUrl holds its last value or stays empty.
				intent.putExtra("downLoadURL", updateUrl);
				startService(intent);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before teardown, in case a check is still running when the
		// screen is left.
		cancle(dialog);
		super.onDestroy();
	}

}
