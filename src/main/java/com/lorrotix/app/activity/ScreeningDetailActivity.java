/*
 * Lets the user pick screening filters on three tabs and returns the picks to the screen that
 * opened it. The first tab is a big-type list that expands to segments and then to small types;
 * the other two are a number-class list and a month-low list. onCreate builds the views and
 * restores earlier picks from the screenIndex1..5 extras. It then fills the big-type and
 * number-class lists from string arrays and starts network requests for segments and month lows;
 * small types are fetched for each chosen segment. Each click changes a selected index and calls
 * setData, which rebuilds the visible rows from the lists and indexes. The confirm button returns
 * ids through commit, while cancel or Back returns -1 and empty strings, both with result code
 * 103.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the title-bar click listener for the cancel and confirm images and as the owner
 * of all selection state; the row listeners are separate anonymous classes.
 */
public class ScreeningDetailActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "ScreeningDetailActivity";
	private TextView mTitleTextView;
	private ImageView mBack, mRight;
	private LinearLayout listLayout;
	private RadioGroup group;
	private RadioButton radioButton1, radioButton2;
	/**
	 * Each index is a position in its matching bean list, with -1 meaning nothing is chosen;
	 * setData and the add*View methods compare them with row positions to decide highlighting and
	 * which branches to expand.
	 */
	private int selectedBigTypeIndex = -1, selectedNumberClassIndex = -1,
			selectedMonthLowIndex = -1, selectedSegmentIndex = -1,
			selectedSmallTypeIndex = -1;
	/**
	 * Current tab: 0 is the big-type tree, 1 is number classes, and any other value is month lows;
	 * only the radio listener changes it.
	 */
	private int checkId = 0;
	/**
	 * One dialog is shared by the segment and small-type requests, created on first use and closed
	 * through cancle in their callbacks.
	 */
	private ProgressDialog dialog = null;
	private List<SimpleBean> bigTypeBeans = new ArrayList<SimpleBean>();
	/**
	 * Segments and month lows come from the server; small types are reloaded for each selected
	 * segment and cleared when the segment choice changes.
	 */
	private ArrayList<SimpleBean> segmentBeans = new ArrayList<SimpleBean>();
	private ArrayList<SimpleBean> smallTypeBeans = new ArrayList<SimpleBean>();
	private ArrayList<SimpleBean> numberClassBeans = new ArrayList<SimpleBean>();
	private ArrayList<SimpleBean> monthLowBeans = new ArrayList<SimpleBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_detail);
		initView();
		// getData fills the two resource lists at once, but the segment and month-low lists arrive
		// later, so the setData call below first draws only what is already present.
		getData();
		setData(checkId);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.cancel);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(
				R.string.classification_screening));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		// With the shared flag false the month-low button is hidden and the first button takes the
		// right-end background in place of the middle one.
		if (!Tool.getBooleanShared(getApplicationContext(), Contant.IS_SHOW_MONTH_LOWEST)) {
			radioButton2.setVisibility(View.GONE);
			radioButton1.setBackgroundResource(R.drawable.radio_right_button);
		} else {
			radioButton2.setVisibility(View.VISIBLE);
			radioButton1.setBackgroundResource(R.drawable.radio_middle_button);
		}
		group = (RadioGroup) findViewById(R.id.radiogroup);
		// The first child is checked before the listener is attached, so no setData call comes
		// from here and checkId stays 0.
		group.check(group.getChildAt(0).getId());
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// The tab is chosen by matching the button label against string resources; any
				// label that matches neither of the first two maps to tab 2.
				if (rb.getText().toString()
						.equals(getString(R.string.number_big_type))) {
					ScreeningDetailActivity.this.checkId = 0;
				} else if (rb.getText().toString()
						.equals(getString(R.string.number_class))) {
					ScreeningDetailActivity.this.checkId = 1;
				} else {
					ScreeningDetailActivity.this.checkId = 2;
				}
				// Passes the field just set, so the list is rebuilt for the newly chosen tab.
				setData(checkId);
			}
		});
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// A missing extra gives -1. Note the key order: screenIndex2 is the segment, 3 the small
		// type, 4 the number class and 5 the month low, the same keys commit and cancelSearch
		// write back.
		selectedBigTypeIndex = getIntent().getIntExtra("screenIndex1", -1);
		selectedNumberClassIndex = getIntent().getIntExtra("screenIndex4", -1);
		selectedMonthLowIndex = getIntent().getIntExtra("screenIndex5", -1);
		selectedSegmentIndex = getIntent().getIntExtra("screenIndex2", -1);
		selectedSmallTypeIndex = getIntent().getIntExtra("screenIndex3", -1);
	}

	/**
	 * Rebuilds every row from scratch. Segments appear only under the selected big type, and small
	 * types only under the selected segment. Example: with 3 big types, big index 1, 2 segments,
	 * segment index 0 and 4 small types, the rows are big0, big1, seg0, small0 to small3, seg1,
	 * big2, nine in all.
	 */
	private void setData(int checkId) {
		// Old rows must go first, since every add*View call appends to listLayout.
		if (listLayout.getChildCount() != 0) {
			listLayout.removeAllViews();
		}
		if (checkId == 0) {
			for (int i = 0; i < bigTypeBeans.size(); i++) {
				addBigTypeView(i);
				if (i == selectedBigTypeIndex) {
					for (int j = 0; j < segmentBeans.size(); j++) {
						addSegmentView(j);
						if (j == selectedSegmentIndex) {
							for (int j2 = 0; j2 < smallTypeBeans.size(); j2++) {
								addSmallTypeView(j2);
							}
						}
					}
				}
			}
		} else if (checkId == 1) {
			for (int i = 0; i < numberClassBeans.size(); i++) {
				addNumberClassView(i);
			}
		} else {
			for (int i = 0; i < monthLowBeans.size(); i++) {
				addMonthLowView(i);
			}
		}

	}

	/**
	 * Each row stores its position as the view tag, so the click handler can read its index
	 * without capturing the loop variable.
	 */
	private void addBigTypeView(int position) {
		View view = getLayoutInflater().inflate(R.layout.first_grade_item_layout, null);
		ImageView leftIv = (ImageView) view.findViewById(R.id.left_image);
		TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
		ImageView rightIv = (ImageView) view.findViewById(R.id.right_image);
		// The selected big type shows the left marker, the title colour and the down arrow.
		if (selectedBigTypeIndex == position) {
			leftIv.setVisibility(View.VISIBLE);
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setImageResource(R.drawable.seting_down);
		}
		nameTv.setText(bigTypeBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the selected row clears the choice, which collapses the branch;
				// clicking another row selects it.
				int index = (Integer) v.getTag();
				if (selectedBigTypeIndex == index) {
					selectedBigTypeIndex = -1;
				} else {
					selectedBigTypeIndex = index;
				}
				// Segment and small-type picks belong to the previous big type, so they are reset
				// whenever the big type changes.
				if (checkId == 0) {
					selectedSegmentIndex = -1;
					selectedSmallTypeIndex = -1;
				}
				setData(checkId);
			}
		});
		listLayout.addView(view);
	}

	private void addSegmentView(int position) {
		View view = getLayoutInflater().inflate(R.layout.first_grade_item_layout, null);
		ImageView leftIv = (ImageView) view.findViewById(R.id.left_image);
		TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
		ImageView rightIv = (ImageView) view.findViewById(R.id.right_image);
		// Text is indented twice the 10dp step on the left so segments sit visibly under their big
		// type.
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		if (selectedSegmentIndex == position) {
			leftIv.setVisibility(View.VISIBLE);
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setImageResource(R.drawable.seting_down);
		}
		nameTv.setText(segmentBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the segment also clears the small-type pick, because small types hang
				// under a segment.
				int index = (Integer) v.getTag();
				if (selectedSegmentIndex == index) {
					selectedSegmentIndex = -1;
					selectedSmallTypeIndex = -1;
				} else {
					selectedSegmentIndex = index;
				}
				// Small types loaded for the old segment are dropped before the new segment's list
				// is requested.
				if (smallTypeBeans.size() != 0) {
					selectedSmallTypeIndex = -1;
					smallTypeBeans.clear();
				}
				// A newly chosen segment triggers getSmallClass, and the redraw comes from its
				// success handler when the reply has a non-empty list. Clearing the segment needs
				// no request, so it redraws at once.
				if (selectedSegmentIndex != -1) {
					getSmallClass();
				} else {
					setData(checkId);
				}
			}
		});
		listLayout.addView(view);
	}

	/**
	 * Small types are leaf rows: a selected row shows the title colour and the check image, and a
	 * click toggles the pick and redraws.
	 */
	private void addSmallTypeView(int position) {
		View view = getLayoutInflater().inflate(
				R.layout.choose_screen_item_layout, null);
		TextView nameTv = (TextView) view.findViewById(R.id.textview);
		ImageView rightIv = (ImageView) view.findViewById(R.id.choose_imge);
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		if (selectedSmallTypeIndex == position) {
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setVisibility(View.VISIBLE);
		}
		nameTv.setText(smallTypeBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				if (selectedSmallTypeIndex == index) {
					selectedSmallTypeIndex = -1;
				} else {
					selectedSmallTypeIndex = index;
				}
				setData(checkId);
			}
		});
		listLayout.addView(view);

	}

	/**
	 * Number-class rows toggle one pick the same way; the chosen bean's id is later sent as
	 * occupy_type.
	 */
	private void addNumberClassView(int position) {
		View view = getLayoutInflater().inflate(
				R.layout.choose_screen_item_layout, null);
		TextView nameTv = (TextView) view.findViewById(R.id.textview);
		ImageView rightIv = (ImageView) view.findViewById(R.id.choose_imge);
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		if (selectedNumberClassIndex == position) {
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setVisibility(View.VISIBLE);
		}
		nameTv.setText(numberClassBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				if (selectedNumberClassIndex == index) {
					selectedNumberClassIndex = -1;
				} else {
					selectedNumberClassIndex = index;
				}
				setData(checkId);
			}
		});
		listLayout.addView(view);
	}

	/**
	 * Month-low rows work the same way; commit sends the chosen bean's name, not an id.
	 */
	private void addMonthLowView(int position) {
		View view = getLayoutInflater().inflate(
				R.layout.choose_screen_item_layout, null);
		TextView nameTv = (TextView) view.findViewById(R.id.textview);
		ImageView rightIv = (ImageView) view.findViewById(R.id.choose_imge);
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		if (selectedMonthLowIndex == position) {
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setVisibility(View.VISIBLE);
		}
		nameTv.setText(monthLowBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				if (selectedMonthLowIndex == index) {
					selectedMonthLowIndex = -1;
				} else {
					selectedMonthLowIndex = index;
				}
				MyLog.d(TAG, "the month low index is===>"
						+ selectedMonthLowIndex);
				setData(checkId);
			}
		});
		listLayout.addView(view);
	}

	/**
	 * Handles only the two title-bar images; the list rows have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			cancelSearch();
			break;
		case R.id.top_right:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// 列表没有取到时，带过来的选中项不再有效
		if (selectedSegmentIndex >= segmentBeans.size()) {
			selectedSegmentIndex = -1;
		}
		if (selectedSmallTypeIndex >= smallTypeBeans.size()) {
			selectedSmallTypeIndex = -1;
		}
		if (selectedMonthLowIndex >= monthLowBeans.size()) {
			selectedMonthLowIndex = -1;
		}
		Intent data = new Intent();
		data.putExtra("screenIndex1", selectedBigTypeIndex);
		data.putExtra("screenIndex2", selectedSegmentIndex);
		data.putExtra("screenIndex3", selectedSmallTypeIndex);
		data.putExtra("screenIndex4", selectedNumberClassIndex);
		data.putExtra("screenIndex5", selectedMonthLowIndex);
		// Each id extra holds the chosen bean's id, or an empty string when nothing is chosen. For
		// example, number-class index 1 sends occupy_type "1,2".
		if (selectedSegmentIndex != -1) {
			data.putExtra("segment_id", segmentBeans.get(selectedSegmentIndex).getId());
		} else {
			data.putExtra("segment_id", "");
		}
		if (selectedBigTypeIndex != -1) {
			data.putExtra("bigtype_id", bigTypeBeans.get(selectedBigTypeIndex).getId());
		} else {
			data.putExtra("bigtype_id", "");
		}
		if (selectedSmallTypeIndex != -1) {
			data.putExtra("numtype_id", smallTypeBeans.get(selectedSmallTypeIndex).getId());
		} else {
			data.putExtra("numtype_id", "");
		}
		if (selectedNumberClassIndex != -1) {
			data.putExtra("occupy_type", numberClassBeans.get(selectedNumberClassIndex).getId());
		} else {
			data.putExtra("occupy_type", "");
		}
		// Month-low beans carry only a name, so the name is what gets sent.
		if (selectedMonthLowIndex != -1) {
			data.putExtra("month_low", monthLowBeans.get(selectedMonthLowIndex).getName());
		} else {
			data.putExtra("month_low", "");
		}
		// Uses the same result code as cancelSearch; a cancel differs only by its -1 indexes and
		// empty ids.
		setResult(103, data);
		exitActivity();
	}

	/**
	 * The first two calls run synchronously from resources, while the segment and month-low
	 * requests finish later in their callbacks.
	 */
	private void getData() {
		getBigType();
		getsegment();
		getNumberClass();
		getMonthLow();
	}

	/**
	 * Ids are positions counted from 1, as strings: the first entry gets "1" and the third gets
	 * "3".
	 */
	private void getBigType() {
		String [] bigTypes = getResources().getStringArray(R.array.big_type);
		for (int i=0; i<bigTypes.length; i++) {
			SimpleBean bean = new SimpleBean();
			bean.setId(i+1+"");
			bean.setName(bigTypes[i]);
			bigTypeBeans.add(bean);
		}
	}

	/**
	 * Ids follow position only: the first entry gets "99", the second "1,2" and every later entry
	 * "3".
	 */
	private void getNumberClass() {
		String [] numberClass = getResources().getStringArray(R.array.number_classes);
		for (int i=0; i<numberClass.length; i++) {
			SimpleBean bean = new SimpleBean();
			if (i == 0) {
				bean.setId("99");
			} else if (i == 1) {
				bean.setId("1,2");
			} else {
				bean.setId("3");
			}
			bean.setName(numberClass[i]);
			numberClassBeans.add(bean);
		}
	}

	/**
	 * Without a network a toast is shown and the segment list stays empty, so commit resets any
	 * restored segment index.
	 */
	private void getsegment() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this,
					getResources().getString(R.string.ask_segment));
			FinalHttp fh = new FinalHttp();
			// The stored session id is sent as a cookie header on the request.
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			fh.post(Interface.GET_SEGMENTS,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							cancle(dialog);
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(ScreeningDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								// A reply without "list" but with "status" and "msg" is treated as
								// a server message; one with neither is ignored.
								if (jsonObject.has("list")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray
													.getJSONObject(i);
											SimpleBean bean = new SimpleBean();
											if (object.has("segment_id")) {
												bean.setId(object
														.getString("segment_id"));
											}
											if (object.has("segment_code")) {
												bean.setName(object
														.getString("segment_code"));
											}
											segmentBeans.add(bean);
										}
										cancle(dialog);
										// When both a big type and a segment were restored, the
										// small types for that segment are fetched so the reopened
										// tree can show them.
										if (selectedSegmentIndex != -1 && selectedBigTypeIndex != -1) {
											getSmallClass();
										}
									}
								} else if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									// Status "-1000" opens the login screen and closes this one;
									// any other status only shows the message.
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Intent loginIntent = new Intent(
												ScreeningDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										getApplicationContext(),
										R.string.service_unknown_error,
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
	 * Precondition: both selectedSegmentIndex and selectedBigTypeIndex must be valid positions,
	 * because their beans are read to build the request.
	 */
	private void getSmallClass() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.ask_small));
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			AjaxParams params = new AjaxParams();
			// The server gets the ids of the current segment and big type, and the returned small
			// types are appended to smallTypeBeans.
			params.put("segment_id", segmentBeans.get(selectedSegmentIndex).getId());
			params.put("bigtype_id", bigTypeBeans.get(selectedBigTypeIndex).getId());
			fh.post(Interface.GET_SMALL_TYPE, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(ScreeningDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								if (jsonObject.has("list")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray
													.getJSONObject(i);
											SimpleBean bean = new SimpleBean();
											if (object.has("numtype_id")) {
												bean.setId(object
														.getString("numtype_id"));
											}
											if (object.has("type_name")) {
												bean.setName(object
														.getString("type_name"));
											}
											smallTypeBeans.add(bean);
										}
										// Redraws the current tab so the new small types appear
										// under the selected segment.
										setData(checkId);
									}
								} else if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Intent loginIntent = new Intent(
												ScreeningDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										getApplicationContext(),
										R.string.service_unknown_error,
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
	 * Unlike the other two requests, this one shows no progress dialog of its own.
	 */
	private void getMonthLow() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			FinalHttp fh = new FinalHttp();
			String JSESSIONID = "JSESSIONID = " + Tool.getStringShared(getApplicationContext(), Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);
			fh.post(Interface.GET_MONTH_LOWS,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (strMsg == null) {
								strMsg = "fail to connect to service";
							}
							MyLog.d(TAG, strMsg);
							Toast.makeText(ScreeningDetailActivity.this,
									R.string.connect_failed, Toast.LENGTH_LONG)
									.show();
							cancle(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							MyLog.d(TAG, t.toString());
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());
								if (jsonObject.has("list")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("list");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray
													.getJSONObject(i);
											SimpleBean bean = new SimpleBean();
											// Only the name is filled; these beans have no id,
											// which is why commit returns names for this tab.
											if (object.has("month_low")) {
												bean.setName(object
														.getString("month_low"));
											}
											monthLowBeans.add(bean);
										}
										// Redraws whatever tab is current; the new rows show only
										// while tab 2 is active.
										setData(checkId);
									}
								} else if (jsonObject.has("status")
										&& jsonObject.has("msg")) {
									Toast.makeText(getApplicationContext(),
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									if (jsonObject.getString("status").equals(
											"-1000")) {
										Intent loginIntent = new Intent(
												ScreeningDetailActivity.this,
												LoginActivity.class);
										enterActivity(loginIntent);
										finish();
									}
								}
							} catch (JSONException e) {
								Toast.makeText(
										getApplicationContext(),
										R.string.service_unknown_error,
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
	 * Back first stores the cancel result and closes the screen; every key, Back included, is then
	 * passed to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键
	        cancelSearch();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the same ten extras as commit, but with every index set to -1 and every id set to an
	 * empty string.
	 */
	private void cancelSearch() {
		Intent data = new Intent();
		data.putExtra("screenIndex1", -1);
		data.putExtra("screenIndex2", -1);
		data.putExtra("screenIndex3", -1);
		data.putExtra("screenIndex4", -1);
		data.putExtra("screenIndex5", -1);
		data.putExtra("segment_id", "");
		data.putExtra("bigtype_id", "");
		data.putExtra("numtype_id", "");
		data.putExtra("occupy_type", "");
		data.putExtra("month_low", "");
		setResult(103, data);
		exitActivity();
	}
}
